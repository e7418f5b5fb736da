package com.drasarel.hukum.partners.ui.activity.profile

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

/**
 * Each click is forwarded with the seven refs and the dialog in constructor order. That order must
 * match handleBottomSheetClick's parameters, because the refs are untyped and a swap still
 * compiles.
 */
class BottomSheetClickListener(
    private val activity: ProfileActivity,
    private val ref1: Ref.ObjectRef<*>,
    private val ref2: Ref.ObjectRef<*>,
    private val ref3: Ref.ObjectRef<*>,
    private val ref4: Ref.ObjectRef<*>,
    private val ref5: Ref.ObjectRef<*>,
    private val ref6: Ref.ObjectRef<*>,
    private val ref7: Ref.ObjectRef<*>,
    private val dialog: BottomSheetDialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        ProfileActivity.handleBottomSheetClick(
            activity,
            ref1,
            ref2,
            ref3,
            ref4,
            ref5,
            ref6,
            ref7,
            dialog,
            v
        )
    }
}
