package com.drasarel.hukum.partners.ui.activity.setting

import android.view.View
import android.widget.CheckBox
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Holds the day boxes and dialog so every click passes them unchanged, plus the clicked view, to
 * StoreSettingActivity.onBottomSheetDialogClick.
 */
class StoreSettingClickListener (
    private val activity: StoreSettingActivity,
    private val chkSun: CheckBox,
    private val chkMon: CheckBox,
    private val chkTue: CheckBox,
    private val chkWed: CheckBox,
    private val chkThu: CheckBox,
    private val chkFri: CheckBox,
    private val chkSat: CheckBox,
    private val dialog: BottomSheetDialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        StoreSettingActivity.onBottomSheetDialogClick(
            activity, chkSun, chkMon, chkTue,
            chkWed, chkThu, chkFri, chkSat, dialog, view
        )
    }

}
