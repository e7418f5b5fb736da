/*
 * Passes every click it receives to the static SettingFragment.onSettingClick, together with the
 * fragment, the five row layouts, the status text, the store switch and the bottom sheet dialog
 * captured at construction, with the clicked view given last.
 */
package com.drasarel.hukum.partners.ui.fragment.setting

import android.view.View
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textview.MaterialTextView

/**
 * Holds the sheet's views so that SettingFragment.onSettingClick can tell which one was clicked.
 */
class SettingFragmentClickListener(
    private val fragment: SettingFragment,
    private val slidingUpdate: LinearLayout,
    private val update: LinearLayout,
    private val privacyPolicy: LinearLayout,
    private val termAndCondition: LinearLayout,
    private val contactUs: LinearLayout,
    private val txtworkingstatus: MaterialTextView,
    private val storeSwitch: SwitchMaterial,
    private val bottomSheetDialog: BottomSheetDialog
) : View.OnClickListener {

    /**
     * One instance can be attached to several views, so the view argument is the only part that
     * differs between calls; every other argument is the same reference each time.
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
