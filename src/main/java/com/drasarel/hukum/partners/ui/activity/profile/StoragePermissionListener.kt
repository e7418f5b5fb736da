package com.drasarel.hukum.partners.ui.activity.profile

import android.content.Intent
import android.provider.MediaStore
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

/**
 * Handles storage permission results for ProfileActivity. With isCamera true, a full grant opens
 * nothing here.
 */
class StoragePermissionListener constructor(
    private val isCamera: Boolean,
    private val activity: ProfileActivity
) : MultiplePermissionsListener {

    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        // Handle case when all permissions are granted
        if (report.areAllPermissionsGranted() && !isCamera) {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            // Request code 2 marks the gallery pick when the result returns to the activity.
            activity.startActivityForResult(intent, 2)
        }

        // Handle case when any permission is permanently denied
        if (report.isAnyPermissionPermanentlyDenied) {
            // Show dialog for alert settings
            activity.showSettingsDialog()
        }
    }

    override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken) {
        // Call token.continuePermissionRequest() to continue asking for permissions
        token.continuePermissionRequest()
    }
}
