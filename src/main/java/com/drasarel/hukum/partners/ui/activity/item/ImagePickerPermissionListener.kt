/*
 * Handles Dexter's result for a multi-permission request from AddItemActivity. When every
 * permission is granted and isCamera is false, it opens the folder-mode multi-select picker,
 * capped by how many more images the activity can take. A granted camera request starts nothing
 * here. A permanent denial of any permission shows the activity's settings dialog.
 */
package com.drasarel.hukum.partners.ui.activity.item

import android.app.Activity

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.nguyenhoanglam.imagepicker.model.Config
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker

class ImagePickerPermissionListener(
    private val isCamera: Boolean,
    private val activity: AddItemActivity
) :
    MultiplePermissionsListener {

    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        if (report.areAllPermissionsGranted() && !isCamera) {
            ImagePicker.with(activity.mContext as Activity)
                .setFolderMode(true)
                .setFolderTitle("Album")
                .setShowCamera(false)
                .setRootDirectoryName(Config.ROOT_DIR_DCIM)
                .setDirectoryName("Tap to select")
                .setMultipleMode(true)
                .setShowNumberIndicator(true)
                .setMaxSize((4 + 2) - activity.images1.size)
                .setLimitMessage("You can select up to ".plus(((4 + 2) - activity.images1.size)).plus(" images"))
                .start()
        }

        if (report.isAnyPermissionPermanentlyDenied) {
            activity.showSettingsDialog()
        }
    }

    override fun onPermissionRationaleShouldBeShown(
        permissions: List<PermissionRequest>?,
        token: PermissionToken
    ) {
        // Continues straight to the system prompt without showing a rationale.
        token.continuePermissionRequest()
    }

}
