package com.drasarel.hukum.partners.utils

import android.content.Context
import java.io.File

/**
 * A small cache of text files, one per name, in the app's private files folder.
 */
object Utility {

    // null when no file of that name was created
    fun read(ctx: Context, name: String): String? {
        val file = File(ctx.filesDir, name)
        return if (file.exists()) file.readText() else null
    }

    fun create(ctx: Context, name: String, json: String) {
        File(ctx.filesDir, name).writeText(json)
    }

    fun deleteFile(ctx: Context, name: String) {
        File(ctx.filesDir, name).delete()
    }
}
