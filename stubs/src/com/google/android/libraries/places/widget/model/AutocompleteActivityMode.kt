/*
 * Stand-in for the Google Places SDK's autocomplete mode (not served here): the app only opens the
 * search full screen.
 */
package com.google.android.libraries.places.widget.model

enum class AutocompleteActivityMode { FULLSCREEN }
