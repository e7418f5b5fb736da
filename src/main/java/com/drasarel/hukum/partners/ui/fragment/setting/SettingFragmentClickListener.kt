package com.drasarel.hukum.partners.ui.fragment.setting

import android.view.View
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textview.MaterialTextView
import kotlin.jvm.internal.Ref

/**
 * Holds the views in Ref.ObjectRef wrappers so that SettingFragment.onSettingClick reads each
 * element's current value at click time, not the value it had when this listener was built.
 */
class SettingFragmentClickListener(
    private val fragment: SettingFragment,
    private val slidingUpdate: Ref.ObjectRef<LinearLayout>,
    private val update: Ref.ObjectRef<LinearLayout>,
    private val privacyPolicy: Ref.ObjectRef<LinearLayout>,
    private val termAndCondition: Ref.ObjectRef<LinearLayout>,
    private val contactUs: Ref.ObjectRef<LinearLayout>,
    private val txtworkingstatus: Ref.ObjectRef<MaterialTextView>,
    private val storeSwitch: Ref.ObjectRef<SwitchMaterial>,
    private val bottomSheetDialog: BottomSheetDialog
) : View.OnClickListener {

    /**
     * Every click, whatever view it came from, goes to one shared handler, which receives the
     * clicked view.
     */
    override fun onClick(v: View) {
        SettingFragment.onSettingClick(
            this.fragment,
            this.slidingUpdate,
            this.update,
            this.privacyPolicy,
            this.termAndCondition,
            this.contactUs,
            this.txtworkingstatus,
            this.storeSwitch,
            this.bottomSheetDialog,
            v
        )
    }
}
