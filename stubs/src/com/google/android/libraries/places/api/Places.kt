/*
 * Stand-in for the Google Places SDK (not served here): the members the app calls. Places only
 * remembers that it was set up and with which locale; the place search itself is done by
 * AutocompleteActivity through the platform Geocoder.
 */
package com.google.android.libraries.places.api

import android.content.Context
import java.util.Locale

object Places {
    internal var locale: Locale = Locale.getDefault()
    private var apiKey: String? = null

    @JvmStatic
    fun isInitialized(): Boolean = apiKey != null

    @JvmStatic
    fun initialize(context: Context, apiKey: String, locale: Locale) {
        this.apiKey = apiKey
        this.locale = locale
    }
}
