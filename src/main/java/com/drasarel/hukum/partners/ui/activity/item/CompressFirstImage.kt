package com.drasarel.hukum.partners.ui.activity.item

import id.zelory.compressor.Compressor

import java.io.File

import kotlinx.coroutines.Dispatchers

/**
 * Suspends until Compressor finishes and returns the file it produces, running on the IO
 * dispatcher, off the UI thread.
 */
internal suspend fun AddItemActivity.compressFirstImage(file: File): File {
    return Compressor.compress(mContext, file, Dispatchers.IO)
}
