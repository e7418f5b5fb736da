/*
 * Handles the result of a multi-permission request made through Dexter for picking an image. If
 * every permission is granted, it either opens the fragment's camera or starts the system gallery
 * picker. If any permission was permanently denied, it shows the fragment's settings dialog
 * instead. The two checks are independent, but a report cannot be both fully granted and
 * permanently denied.
 */
package com.drasarel.hukum.partners.ui.fragment.inventory

import android.content.Intent
import android.provider.MediaStore
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

/**
 * The isCamera flag chooses between the camera and the gallery once the permissions are granted.
 */
internal class StoragePermissionListener(private val isCamera: Boolean, private val fragment: InventoryFragment) :
    MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        // check if all permissions are granted
        if (report.areAllPermissionsGranted()) {
            if (isCamera) {
                fragment.openCamera()
            } else {
                val intent =
                    Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                // The chosen image comes back to the fragment's onActivityResult with request code
                // 2.
                fragment.startActivityForResult(intent, 2)
            }
        }
        // check for permanent denial of any permission
        if (report.isAnyPermissionPermanentlyDenied) { // show alert dialog navigating to Settings
            fragment.showSettingsDialog()
        }
    }

    override fun onPermissionRationaleShouldBeShown(
        permissions: MutableList<PermissionRequest>?,
        token: PermissionToken
    ) {
        // Continues the request without showing a rationale, so the system permission prompt
        // appears again.
        token.continuePermissionRequest()
    }
}
