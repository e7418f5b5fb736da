/*
 * Suspends while Compressor compresses the file on Dispatchers.IO with the fragment's context,
 * then returns the compressed File.
 */
package com.drasarel.hukum.partners.ui.fragment.inventory

import id.zelory.compressor.Compressor
import java.io.File
import kotlinx.coroutines.Dispatchers

internal suspend fun InventoryFragment.compressImageFile(file: File): File {
    return Compressor.compress(
        requireContext(),
        file,
        Dispatchers.IO
    )
}
