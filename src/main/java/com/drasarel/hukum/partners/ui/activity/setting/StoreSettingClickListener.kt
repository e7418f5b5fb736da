package com.drasarel.hukum.partners.ui.activity.setting

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

/**
 * Holds the refs and dialog so every click passes them unchanged, plus the clicked view, to
 * StoreSettingActivity.onBottomSheetDialogClick.
 */
class StoreSettingClickListener (
    private val activity: StoreSettingActivity,
    private val ref: Ref.ObjectRef<*>,
    private val ref1: Ref.ObjectRef<*>,
    private val ref2: Ref.ObjectRef<*>,
    private val ref3: Ref.ObjectRef<*>,
    private val ref4: Ref.ObjectRef<*>,
    private val ref5: Ref.ObjectRef<*>,
    private val ref6: Ref.ObjectRef<*>,
    private val dialog: BottomSheetDialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        StoreSettingActivity.onBottomSheetDialogClick(
            activity, ref, ref1, ref2,
            ref3, ref4, ref5, ref6, dialog, view
        )
    }

}
