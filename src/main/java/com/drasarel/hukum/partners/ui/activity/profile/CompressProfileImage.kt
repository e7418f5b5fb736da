package com.drasarel.hukum.partners.ui.activity.profile

import id.zelory.compressor.Compressor
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers

suspend fun ProfileActivity.compressProfileImage(
    compressedImageFile: Ref.ObjectRef<File>,
    file: Ref.ObjectRef<File>
) {
    // Replaces compressedImageFile.element with a compressed copy of file.element, running on the
    // IO dispatcher.
    compressedImageFile.element = Compressor.compress(mContext, file.element, Dispatchers.IO)
}
