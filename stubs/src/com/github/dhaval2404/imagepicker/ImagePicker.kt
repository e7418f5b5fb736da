/*
 * Stand-in for the dhaval2404 ImagePicker library (not served on Maven Central): the members the
 * app calls. start() hands on to the system gallery (ACTION_PICK on the media store), so the
 * picked image's content Uri comes back as the result's data. The system picker has no crop or
 * resize step, so crop(), compress() and maxResultSize() are kept on the builder but not applied:
 * the image comes back as picked.
 */
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore

class ImagePicker {

    class Builder(private val activity: Activity) {
        private var cropX = 0f
        private var cropY = 0f
        private var maxSizeKb = 0
        private var maxWidth = 0
        private var maxHeight = 0

        fun crop(x: Float, y: Float): Builder {
            cropX = x
            cropY = y
            return this
        }

        fun compress(maxSize: Int): Builder {
            maxSizeKb = maxSize
            return this
        }

        fun maxResultSize(width: Int, height: Int): Builder {
            maxWidth = width
            maxHeight = height
            return this
        }

        fun start() {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    companion object {
        /** Result code of a failed pick; getError(data) tells why. */
        const val RESULT_ERROR = 64
        const val EXTRA_ERROR = "extra.error"
        const val REQUEST_CODE = 2404

        fun with(activity: Activity): Builder = Builder(activity)

        fun getError(data: Intent?): String = data?.getStringExtra(EXTRA_ERROR) ?: "Could not pick the image"
    }
}
