/*
 * Shows an address passed in through extras beside a map, then sends back what the user types once
 * they confirm. onCreate fills the two text views, requests the map asynchronously and wires the
 * confirm button. The map callback stores the map and then either starts a location permission
 * request or calls updatemap directly. A granted request also lands in updatemap, so on the shown
 * paths googleMap is assigned before that lateinit is read. Denial only shows a toast and leaves
 * the camera where the map opened.
 */
package com.drasarel.hukum.partners.ui.activity.profile

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputEditText
import com.drasarel.hukum.partners.R
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

/**
 * Centres the map on the "lat"/"lng" extras. Confirm broadcasts the entered flat, landmark and
 * passed address with action "com.add.store.location" to this app only, then closes.
 */
class AddressfromMapActivity : AppCompatActivity(), OnMapReadyCallback, PermissionListener {
    private lateinit var googleMap: GoogleMap
    var mContext = this
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient

    private var subLocality = ""
    private var postalCode = ""
    private var address = ""
    private var lat: Double? = 0.0
    private var lon: Double? = lat
    private var state = ""
    private var city = ""
    private var pincode = ""
    private var address1 = ""
    private var strType = ""

    companion object {

        public const val REQUEST_CHECK_SETTINGS = 43
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addressfrom_map)
        setSupportActionBar(findViewById<Toolbar?>(R.id.toolbarAddAddress))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        val supportMapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        supportMapFragment.getMapAsync(this)
        fusedLocationProviderClient = FusedLocationProviderClient(this)

        // These locals shadow the fields of the same name, and the confirm lambda captures this
        // address, so the broadcast carries the value passed in when the screen was created.
        var address = intent.getStringExtra("address")
        var sublocality = intent.getStringExtra("sublocality")

        findViewById<TextView>(R.id.tvAddressTitle).text = sublocality
        findViewById<TextView>(R.id.tvAddressDetails).text = address
        var btnConfirm = findViewById<Button>(R.id.btnProceed_add)
        btnConfirm.setOnClickListener {
            val intent = Intent()
            intent.setAction("com.add.store.location")
            // only this app's receiver (the profile screen) gets the address
            intent.setPackage(packageName)
            intent.putExtra("location", false)
            // The field texts are read at tap time, so a field left untouched sends an empty
            // string.
            intent.putExtra("flat", findViewById<TextInputEditText>(R.id.edtAddress1).getText().toString())
            intent.putExtra("landmark", findViewById<TextInputEditText>(R.id.edtLandmark).getText().toString())
            intent.putExtra("address", address)
            sendBroadcast(intent)
            // sendBroadcast does not wait for receivers, so the screen closes while delivery may
            // still be pending.
            finish()
        }
    }

    override fun onMapReady(map: GoogleMap?) {
        // The parameter is nullable here, and without a map there is nothing to set up, so no
        // permission is requested either.
        if(map == null){
            return
        }
        googleMap = map
        // Permission counts as missing only when both fine and coarse location are denied, so
        // either grant is enough to go straight to updatemap.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            givePermission()
            return
        }else{
            updatemap()
        }
    }

    private fun givePermission(){

        // Only fine location is requested, and Dexter reports back through this activity's
        // listener methods, so a grant continues in updatemap.
        Dexter.withContext(this)
            .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .withListener(this)
            .check()
    }

    override fun onPermissionGranted(response: PermissionGrantedResponse?) {
        updatemap()
    }

    override fun onPermissionDenied(response: PermissionDeniedResponse?) {
        Toast.makeText(this,"Permission required for showing location", Toast.LENGTH_LONG).show()
    }

    override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
        // Continuing without a custom rationale goes straight to the system prompt, and the token
        // is assumed non-null.
        token!!.continuePermissionRequest()
    }

    fun updatemap(){
        // This is checked again because enabling the my-location layer without either permission
        // throws SecurityException.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            return
        }
        googleMap.isMyLocationEnabled = true
        googleMap.uiSettings.isMyLocationButtonEnabled = true
        googleMap.uiSettings.setZoomControlsEnabled(false)
        // Both extras must be decimal strings: a missing one throws at !!, and unparseable text
        // throws NumberFormatException.
        var lat1 = intent.getStringExtra("lat")!!.toDouble()
        var lon1 = intent.getStringExtra("lng")!!.toDouble()

        // For example, lat "12.5" and lng "77.25" give LatLng(12.5, 77.25) at zoom 16, and the
        // zoom stays 16 whatever the location; moveCamera then jumps there without animation.
        val update: CameraUpdate = CameraUpdateFactory.newLatLngZoom(
            LatLng(lat1, lon1), 16f
        )
        googleMap.moveCamera(update)
    }

}
