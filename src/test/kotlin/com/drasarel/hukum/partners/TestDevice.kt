/*
 * Test helpers that act as a device would. row() scrolls a RecyclerView and settles the main
 * looper until the row is bound. picture() writes a small red bitmap to a file. A content provider
 * under the "media" authority answers every query with one row naming a single shared file and
 * serves that file for reads and writes. install() must run before the code under test touches the
 * media store, because it picks the file and registers the provider.
 */
package com.drasarel.hukum.partners

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The laid-out row at [position], scrolled into view. */
fun RecyclerView.row(position: Int): View {
    // Scrolling only requests a layout; settle advances the looper clock until the holder exists,
    // so the !! below holds unless settle ran out of steps.
    scrollToPosition(position)
    settle { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** A picture file as a camera or gallery leaves it. */
fun picture(name: String, format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG): File {
    val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
    // A 48 by 36 solid red image, so decoders and compressors get real pixels.
    val bitmap = Bitmap.createBitmap(48, 36, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
    file.outputStream().use { bitmap.compress(format, 100, it) }
    return file
}

/** The device's media store: each entry's DATA column names [file]; inserted images are written there. */
class MediaStoreStandIn : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf("_data")).apply { addRow(arrayOf(file.path)) }
    override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, "1")
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 1
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun getType(uri: Uri) = "image/jpeg"
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))

    companion object {
        var file = File("")

        fun install() {
            file = File(System.getProperty("java.io.tmpdir"), "media-store-entry.jpg").apply { delete() }
            Robolectric.setupContentProvider(MediaStoreStandIn::class.java, "media")
        }
    }
}
