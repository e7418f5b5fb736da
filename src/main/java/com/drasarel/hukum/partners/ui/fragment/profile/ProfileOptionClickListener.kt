package com.drasarel.hukum.partners.ui.fragment.profile

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

/**
 * Click listener for Camera/Gallery/Cancel buttons
 * */
class ProfileOptionClickListener(
    val fragment: ProfileFragment,
    val relCamera: Ref.ObjectRef<*>,
    val cameraPermissionArray: Ref.ObjectRef<*>,
    val relGallery: Ref.ObjectRef<*>,
    val storagePermissionArray: Ref.ObjectRef<*>,
    val txtCamera: Ref.ObjectRef<*>,
    val txtGallery: Ref.ObjectRef<*>,
    val relCancel: Ref.ObjectRef<*>,
    val mBottomSheetDialog: BottomSheetDialog
) : View.OnClickListener {
    /**
     * Every button shares this listener; onOptionClicked tells them apart by v, and the Ref
     * holders give it their current values.
     */
    override fun onClick(v: View) {
        ProfileFragment.onOptionClicked(fragment, relCamera, cameraPermissionArray, relGallery, storagePermissionArray, txtCamera, txtGallery, relCancel, mBottomSheetDialog, v)
    }
}
