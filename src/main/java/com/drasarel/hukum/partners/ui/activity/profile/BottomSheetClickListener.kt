package com.drasarel.hukum.partners.ui.activity.profile

import android.view.View
import android.widget.CheckBox
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Each click is forwarded with the seven day boxes and the dialog in constructor order. That order
 * must match handleBottomSheetClick's parameters, because the boxes share one type and a swap still
 * compiles.
 */
class BottomSheetClickListener(
    private val activity: ProfileActivity,
    private val chkSun: CheckBox,
    private val chkMon: CheckBox,
    private val chkTue: CheckBox,
    private val chkWed: CheckBox,
    private val chkThu: CheckBox,
    private val chkFri: CheckBox,
    private val chkSat: CheckBox,
    private val dialog: BottomSheetDialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        ProfileActivity.handleBottomSheetClick(
            activity,
            chkSun,
            chkMon,
            chkTue,
            chkWed,
            chkThu,
            chkFri,
            chkSat,
            dialog,
            v
        )
    }
}
