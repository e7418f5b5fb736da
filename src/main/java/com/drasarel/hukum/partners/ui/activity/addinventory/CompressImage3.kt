package com.drasarel.hukum.partners.ui.activity.addinventory

import id.zelory.compressor.Compressor

import java.io.File

import kotlinx.coroutines.Dispatchers

internal suspend fun compressImage3(activity: AddInventoryActivity, imageFile: File): File {
    // Compression runs on Dispatchers.IO, off the UI thread; the caller resumes with the result.
    return Compressor.compress(activity.mContext, imageFile, Dispatchers.IO)
}
