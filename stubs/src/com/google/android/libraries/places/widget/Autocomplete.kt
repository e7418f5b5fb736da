/*
 * Stand-in for the Google Places SDK's Autocomplete (not served here): builds the intent that opens
 * AutocompleteActivity with the wanted fields, and reads the picked Place (or the error status)
 * back from the intent that activity returns.
 */
package com.google.android.libraries.places.widget

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

object Autocomplete {
    internal const val EXTRA_FIELDS = "places.fields"
    internal const val EXTRA_ID = "places.id"
    internal const val EXTRA_NAME = "places.name"
    internal const val EXTRA_ADDRESS = "places.address"
    internal const val EXTRA_LAT = "places.lat"
    internal const val EXTRA_LNG = "places.lng"
    internal const val EXTRA_STATUS = "places.status"

    class IntentBuilder(mode: AutocompleteActivityMode, private val fields: List<Place.Field>) {
        fun build(context: Context): Intent =
            Intent(context, AutocompleteActivity::class.java)
                .putExtra(EXTRA_FIELDS, fields.map { it.name }.toTypedArray())
    }

    @JvmStatic
    fun getPlaceFromIntent(intent: Intent): Place {
        val latLng = if (intent.hasExtra(EXTRA_LAT) && intent.hasExtra(EXTRA_LNG))
            LatLng(intent.getDoubleExtra(EXTRA_LAT, 0.0), intent.getDoubleExtra(EXTRA_LNG, 0.0)) else null
        return Place(intent.getStringExtra(EXTRA_ID), intent.getStringExtra(EXTRA_NAME),
            intent.getStringExtra(EXTRA_ADDRESS), latLng)
    }

    @JvmStatic
    fun getStatusFromIntent(intent: Intent): Status =
        Status(CommonStatusCodes.ERROR, intent.getStringExtra(EXTRA_STATUS))
}
