package com.drasarel.hukum.partners.ui.activity.item

import android.content.Context

import id.zelory.compressor.Compressor

import java.io.File

import kotlinx.coroutines.Dispatchers

import kotlin.jvm.internal.Ref

/**
 * Writes the compressed file into the caller's holder instead of returning it, so the caller reads
 * the result from compressedImageFile.
 */
suspend fun EditProductActivity.compressImageFile(
    compressedImageFile: Ref.ObjectRef<File?>,
    file: Ref.ObjectRef<File>
) {
    compressedImageFile.element = Compressor.compress(
        mContext, file.element, Dispatchers.IO
    )
}
