package com.drasarel.hukum.partners.ui.activity.item

import id.zelory.compressor.Compressor

import java.io.File

import kotlinx.coroutines.Dispatchers

/**
 * Returns the file that Compressor produces for file, compressed on the IO dispatcher.
 */
suspend fun EditProductActivity.compressImageFile(
    file: File
): File {
    return Compressor.compress(
        mContext, file, Dispatchers.IO
    )
}
