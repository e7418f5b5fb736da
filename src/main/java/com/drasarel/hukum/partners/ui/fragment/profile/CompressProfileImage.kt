package com.drasarel.hukum.partners.ui.fragment.profile

import id.zelory.compressor.Compressor
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers

/**
 * Class used to compress the image
 */
internal class CompressProfileImage(
    val compressedImageFile: Ref.ObjectRef<File?>,
    private val fragment: ProfileFragment,
    val file: Ref.ObjectRef<File>
) {

    /**
     * The result is written into the shared holder for the caller; requireActivity throws if the
     * fragment is detached.
     */
    suspend fun compress() {
        compressedImageFile.element = Compressor.compress(
            fragment.requireActivity(),
            file.element,
            Dispatchers.IO
        )
    }
}
