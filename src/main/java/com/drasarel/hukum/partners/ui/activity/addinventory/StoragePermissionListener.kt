/*
 * Reacts to a Dexter multi-permission check on the add-inventory screen. When every requested
 * permission is granted, it either opens the camera or starts a gallery pick. When any permission
 * is permanently denied, it asks the activity to show its settings dialog.
 */
package com.drasarel.hukum.partners.ui.activity.addinventory

import android.content.Intent
import android.provider.MediaStore
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class StoragePermissionListener(
    private val isCamera: Boolean,
    private val activity: AddInventoryActivity
) :
    MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        if (report.areAllPermissionsGranted()) {
            if (isCamera) {
                activity.openCamera()
            } else {
                val pictureActionIntent = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
                // The picked image comes back to the activity's onActivityResult with request code
                // 2, so that handler must check for the same number.
                activity.startActivityForResult(pictureActionIntent, 2)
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
        // No rationale is shown; the request simply continues, so the system prompt is asked
        // again.
        token.continuePermissionRequest()
    }
}
