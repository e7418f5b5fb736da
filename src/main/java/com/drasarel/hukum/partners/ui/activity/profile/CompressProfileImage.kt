package com.drasarel.hukum.partners.ui.activity.profile

import id.zelory.compressor.Compressor
import java.io.File
import kotlinx.coroutines.Dispatchers

suspend fun ProfileActivity.compressProfileImage(
    file: File
): File {
    // Returns a compressed copy of file, made on the IO dispatcher.
    return Compressor.compress(mContext, file, Dispatchers.IO)
}
