/*
 * Forwards a click on any of the camera, gallery, text or cancel views to
 * ProfileFragment.onOptionClicked, along with both permission arrays and the bottom-sheet dialog.
 */
package com.drasarel.hukum.partners.ui.fragment.profile

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Click listener for Camera/Gallery/Cancel buttons
 * */
class ProfileOptionClickListener(
    val fragment: ProfileFragment,
    val relCamera: View,
    val cameraPermissionArray: Array<String>,
    val relGallery: View,
    val storagePermissionArray: Array<String>,
    val txtCamera: View,
    val txtGallery: View,
    val relCancel: View,
    val mBottomSheetDialog: BottomSheetDialog
) : View.OnClickListener {
    /**
     * Every button shares this listener; onOptionClicked tells them apart by v.
     */
    override fun onClick(v: View) {
        // The fragment is passed in explicitly because onOptionClicked is called on the class, not
        // on an instance.
        ProfileFragment.onOptionClicked(fragment, relCamera, cameraPermissionArray, relGallery, storagePermissionArray, txtCamera, txtGallery, relCancel, mBottomSheetDialog, v)
    }
}
