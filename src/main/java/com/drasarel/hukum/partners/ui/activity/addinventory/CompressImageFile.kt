package com.drasarel.hukum.partners.ui.activity.addinventory

import android.content.Context
import id.zelory.compressor.Compressor
import kotlinx.coroutines.Dispatchers
import java.io.File

suspend fun Context.compressImageFile(file: File): File {
    // Suspends until compression finishes and returns the compressed file; the work runs in the
    // Dispatchers.IO context passed here, off the UI thread.
    return Compressor.compress(this, file, Dispatchers.IO)
}
