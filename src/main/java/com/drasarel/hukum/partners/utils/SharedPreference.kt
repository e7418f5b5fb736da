package com.drasarel.hukum.partners.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Preferences by file name. CreatePreference selects the file that the following SavePreference
 * and SavePreferenceFloat calls write into.
 */
object SharedPreference {

    private var selected: SharedPreferences? = null

    fun CreatePreference(ctx: Context, file: String) {
        selected = ctx.getSharedPreferences(file, Context.MODE_PRIVATE)
    }

    fun SavePreference(key: String, value: String) {
        selected!!.edit().putString(key, value).apply()
    }

    fun SavePreferenceFloat(key: String, value: Float) {
        selected!!.edit().putFloat(key, value).apply()
    }

    // null when the key was never saved
    fun GetPreference(ctx: Context, file: String, key: String): String? =
        ctx.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null)

    // A size never saved reads as 14, the body text size
    fun GetPreferenceFloat(ctx: Context, file: String, key: String): Float =
        ctx.getSharedPreferences(file, Context.MODE_PRIVATE).getFloat(key, 14f)
}
