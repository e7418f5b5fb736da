package com.drasarel.hukum.partners.ui.fragment.profile

import id.zelory.compressor.Compressor
import java.io.File
import kotlinx.coroutines.Dispatchers

/**
 * Class used to compress the image
 */
internal class CompressProfileImage(
    var compressedImageFile: File?,
    private val fragment: ProfileFragment,
    val file: File
) {

    /**
     * The result is kept in compressedImageFile for the caller; requireActivity throws if the
     * fragment is detached.
     */
    suspend fun compress() {
        compressedImageFile = Compressor.compress(
            fragment.requireActivity(),
            file,
            Dispatchers.IO
        )
    }
}
