/*
 * Handles the outcome of a multi-permission request. When every permission is granted and the
 * request is not for the camera, it opens the system image picker for a result. If any permission
 * is permanently denied, it asks the fragment to show its settings dialog.
 */
package com.drasarel.hukum.partners.ui.fragment.profile

import android.content.Intent
import android.provider.MediaStore
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

/**
 * Storage permission listener
 * */
class StoragePermissionListener(
    private val isCamera: Boolean,
    private val fragment: ProfileFragment
) : MultiplePermissionsListener {
    override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport) {
        if (multiplePermissionsReport.areAllPermissionsGranted()) {
            // When isCamera is true, a full grant does nothing here.
            if (!isCamera) {
                val gallery = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                fragment.startActivityForResult(gallery, 2)
            }
        }
        if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied) {
            fragment.showSettingsDialog()
        }
    }

    override fun onPermissionRationaleShouldBeShown(
        list: List<PermissionRequest>?,
        permissionToken: PermissionToken
    ) {
        // Continues straight to the system prompt without showing any rationale.
        permissionToken.continuePermissionRequest()
    }

}
