/*
 * Stand-in for the Google Places SDK's Place (not served here): a picked place with the fields
 * the app asks for; a field that was not asked for stays null.
 */
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place(val id: String?, val name: String?, val address: String?, val latLng: LatLng?) {
    enum class Field { ID, NAME, ADDRESS, LAT_LNG }
}
