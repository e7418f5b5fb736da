/*
 * Stand-in for Google Maps' map object and camera (play-services-maps is not used here, see
 * SupportMapFragment): keeps the camera target and zoom and the my-location settings, and redraws
 * the fragment's view when they change.
 */
package com.google.android.gms.maps

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import com.google.android.gms.maps.model.LatLng

interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap?)
}

class CameraUpdate internal constructor(internal val target: LatLng, internal val zoom: Float)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
}

class UiSettings internal constructor(private val view: View) {
    var isMyLocationButtonEnabled = true
        set(value) { field = value; view.invalidate() }
    internal var zoomControls = true

    fun setZoomControlsEnabled(enabled: Boolean) {
        zoomControls = enabled
        view.invalidate()
    }
}

class GoogleMap internal constructor(private val view: View) {
    val uiSettings = UiSettings(view)
    internal var target = LatLng(0.0, 0.0)
    internal var zoom = 2f

    /** As on a device: showing the user's location needs a location permission. */
    var isMyLocationEnabled = false
        set(value) {
            if (value && listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .none { view.context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) {
                throw SecurityException("my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION")
            }
            field = value
            view.invalidate()
        }

    fun moveCamera(update: CameraUpdate) {
        target = update.target
        zoom = update.zoom
        view.invalidate()
    }
}
