package com.drasarel.hukum.partners.utils

import android.Manifest
import android.content.Context
import android.net.Uri
import android.os.Build
import java.io.File

/**
 * What a picture picker asks for: the camera needs CAMERA (and storage writes before Android 10,
 * for its media store entry), the gallery read access to pictures, which Android 13 and later
 * grant as READ_MEDIA_IMAGES.
 */
fun picturePermissions(isCamera: Boolean): List<String> = listOfNotNull(
    if (isCamera) Manifest.permission.CAMERA else if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE.takeIf { isCamera && Build.VERSION.SDK_INT < 29 }
)

/** A copy of the picked picture in the cache, for a picture whose URI names no file. */
fun Context.copyToCache(uri: Uri): File =
    File.createTempFile("picked", ".jpg", cacheDir).apply {
        contentResolver.openInputStream(uri)!!.use { input -> outputStream().use { input.copyTo(it) } }
    }
