package com.drasarel.hukum.partners.ui.activity.item

import id.zelory.compressor.Compressor

import java.io.File

import kotlinx.coroutines.Dispatchers

/**
 * Same compression as compressFirstImage, also run on the IO dispatcher; callers use the
 * returned file.
 */
internal suspend fun AddItemActivity.compressPickedImage(file: File): File {
    return Compressor.compress(mContext, file, Dispatchers.IO)
}
