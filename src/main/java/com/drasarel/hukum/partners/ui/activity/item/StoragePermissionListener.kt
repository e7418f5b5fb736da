package com.drasarel.hukum.partners.ui.activity.item

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.nguyenhoanglam.imagepicker.model.Config
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker

class StoragePermissionListener(
    private val isCamera: Boolean,
    private val activity: AddItemActivity
) : MultiplePermissionsListener {

    /**
     * The camera or the gallery opens only when every permission is granted. A permanent denial is
     * checked separately and opens the settings dialog.
     */
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        if (report.areAllPermissionsGranted()) {
            if (isCamera) {
                activity.openCamera()
            } else {
                val pickPhoto = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
                // The result handler must look for this same code, 2, to recognise the picked
                // image.
                activity.startActivityForResult(pickPhoto, 2) // request code for the gallery pick
            }
        }

        if (report.isAnyPermissionPermanentlyDenied) {
            activity.showSettingsDialog()
        }
    }

    override fun onPermissionRationaleShouldBeShown(
        permissions: List<PermissionRequest>?,
        token: PermissionToken
    ) {
        // No rationale is shown; the request goes straight on to the system prompt.
        token.continuePermissionRequest()
    }
}

/**
 * The same check for EditProductActivity, whose gallery is the multiple-image picker.
 */
class EditProductPermissionListener(private val isCamera: Boolean,
                                    private val activity: EditProductActivity
) : MultiplePermissionsListener {

    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        // Opens the picker only for gallery requests with every permission granted; camera
        // requests do nothing here.
        if (report.areAllPermissionsGranted() && !isCamera) {
            ImagePicker.with(activity.mContext as Activity) //  Initialize ImagePicker with activity context
                .setFolderMode(true) //  Set folder mode
                .setFolderTitle("Album") //  Set folder title
                .setShowCamera(false) //  Hide camera button
                .setRootDirectoryName(Config.ROOT_DIR_DCIM) //  Set folder name for storing images taken from camera
                .setDirectoryName("Tap to select") //  Set folder name
                .setMultipleMode(true) //  Set multiple mode
                .setShowNumberIndicator(true) //  Show number indicator in multiple mode
                .setMaxSize(6 - activity.images1.size) //  Max images that can still be selected
                .setLimitMessage("You can select up to " + (6 - activity.images1.size) + " images") //  Set the message when images limit maximum.
                .start() //  Start image picker activity
        }
        // The system will not prompt again, so send the user to the settings screen.
        if (report.isAnyPermissionPermanentlyDenied()) {
            activity.showSettingsDialog()
        }
    }

    override fun onPermissionRationaleShouldBeShown(
        permissions: List<PermissionRequest>?,
        token: PermissionToken
    ) {
        // Re-asks straight away without showing a rationale.
        token.continuePermissionRequest()
    }


}
