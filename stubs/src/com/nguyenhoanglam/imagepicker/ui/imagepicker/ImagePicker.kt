/*
 * Stand-in for the nguyenhoanglam ImagePicker library (not served on Maven Central): the members the
 * app calls. start() hands on to the system pickers: ACTION_GET_CONTENT for images (several at once
 * in multiple mode), or ACTION_IMAGE_CAPTURE into a new media-store entry in camera-only mode.
 * getImages() copies each picked image into the app's cache, so every Image has a real file path,
 * keeps at most maxSize of them (showing the limit message when more were picked) and hands them
 * back. Folder, title, directory and indicator settings belong to the library's own gallery screen,
 * which the system picker has no counterpart for; they are kept but not used.
 */
package com.nguyenhoanglam.imagepicker.ui.imagepicker

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import com.nguyenhoanglam.imagepicker.model.Image
import java.io.File

class ImagePicker {

    class Builder(private val activity: Activity) {
        internal var multipleMode = false
        internal var cameraOnly = false
        internal var maxSize = Int.MAX_VALUE
        internal var limitMessage: String? = null
        internal var captureUri: Uri? = null
        internal val context: Context = activity.applicationContext
        private var folderMode = false
        private var folderTitle = ""
        private var showCamera = true
        private var rootDirectoryName = ""
        private var directoryName = ""
        private var showNumberIndicator = false

        fun setFolderMode(folderMode: Boolean): Builder = apply { this.folderMode = folderMode }
        fun setFolderTitle(title: String): Builder = apply { folderTitle = title }
        fun setShowCamera(showCamera: Boolean): Builder = apply { this.showCamera = showCamera }
        fun setRootDirectoryName(name: String): Builder = apply { rootDirectoryName = name }
        fun setDirectoryName(name: String): Builder = apply { directoryName = name }
        fun setShowNumberIndicator(show: Boolean): Builder = apply { showNumberIndicator = show }
        fun setMultipleMode(multipleMode: Boolean): Builder = apply { this.multipleMode = multipleMode }
        fun setCameraOnly(cameraOnly: Boolean): Builder = apply { this.cameraOnly = cameraOnly }
        fun setMaxSize(maxSize: Int): Builder = apply { this.maxSize = maxSize }
        fun setLimitMessage(message: String): Builder = apply { limitMessage = message }

        fun start() {
            val intent = if (cameraOnly) {
                val values = ContentValues().apply { put(MediaStore.Images.Media.TITLE, "New Picture") }
                captureUri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
            } else {
                Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multipleMode)
            }
            request = this
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    companion object {
        const val REQUEST_CODE = 9700

        // The picker started last; its settings decide how the result is read.
        private var request: Builder? = null

        fun with(activity: Activity): Builder = Builder(activity)

        fun shouldHandleResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
            requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK &&
                (data != null || request?.captureUri != null)

        fun getImages(data: Intent?): ArrayList<Image> {
            val builder = request ?: return ArrayList()
            val uris = ArrayList<Uri>()
            val clip = data?.clipData
            if (clip != null) {
                for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
            } else if (data?.data != null) {
                uris.add(data.data!!)
            } else if (builder.captureUri != null) {
                uris.add(builder.captureUri!!)
            }
            val limit = if (builder.multipleMode) builder.maxSize else 1
            if (uris.size > limit && builder.limitMessage != null) {
                Toast.makeText(builder.context, builder.limitMessage, Toast.LENGTH_SHORT).show()
            }
            val images = ArrayList<Image>()
            for (uri in uris.take(maxOf(limit, 0))) {
                images.add(Image(uri, copyToCache(builder.context, uri).path))
            }
            return images
        }

        private fun copyToCache(context: Context, uri: Uri): File {
            if (uri.scheme == "file") return File(uri.path!!)
            val dir = File(context.cacheDir, "imagepicker").apply { mkdirs() }
            val file = File(dir, "IMG_" + System.nanoTime() + ".jpg")
            context.contentResolver.openInputStream(uri)!!.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
            return file
        }
    }
}
