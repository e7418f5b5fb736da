package com.drasarel.hukum.partners.ui.activity.item

import android.content.Intent
import android.provider.MediaStore

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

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
