/*
 * Stand-in for the Google Places SDK's search screen (not served here): a text field and a list.
 * The typed text is looked up with the platform Geocoder; tapping a result returns RESULT_OK with
 * the asked-for fields of that place, a failed lookup returns RESULT_ERROR with its message.
 * Needs a manifest entry (library manifests are not merged).
 */
package com.google.android.libraries.places.widget

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place

/**
 * Looks up the typed text with the platform Geocoder on a background thread, taking at most five
 * matches, then refills results and the adapter together on the UI thread, so a tapped row's
 * position indexes its Address.
 */
class AutocompleteActivity : Activity() {

    companion object {
        const val RESULT_ERROR = RESULT_FIRST_USER
    }

    private val results = ArrayList<Address>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val query = EditText(this).apply {
            hint = "Search a place"
            setSingleLine()
            imeOptions = EditorInfo.IME_ACTION_SEARCH
        }
        val list = ListView(this)
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ArrayList())
        list.adapter = adapter
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(query)
            addView(list)
        })
        query.setOnEditorActionListener { v, _, _ ->
            search(v.text.toString(), adapter)
            true
        }
        list.setOnItemClickListener { _, _, position, _ -> pick(results[position]) }
    }

    private fun search(text: String, adapter: ArrayAdapter<String>) {
        if (!Geocoder.isPresent()) {
            fail("No geocoder on this device")
            return
        }
        Thread {
            try {
                val found = Geocoder(this, Places.locale).getFromLocationName(text, 5) ?: emptyList()
                runOnUiThread {
                    results.clear()
                    results.addAll(found)
                    adapter.clear()
                    adapter.addAll(found.map { it.getAddressLine(0) ?: it.featureName ?: "" })
                }
            } catch (e: Exception) {
                runOnUiThread { fail(e.message ?: "Search failed") }
            }
        }.start()
    }

    private fun pick(address: Address) {
        val fields = intent.getStringArrayExtra(Autocomplete.EXTRA_FIELDS)?.toSet() ?: emptySet()
        val data = Intent()
        // The ID here is the coordinates joined by a comma, not a Places place ID.
        if (Place.Field.ID.name in fields) data.putExtra(Autocomplete.EXTRA_ID, "${address.latitude},${address.longitude}")
        if (Place.Field.NAME.name in fields) data.putExtra(Autocomplete.EXTRA_NAME, address.featureName)
        if (Place.Field.ADDRESS.name in fields) data.putExtra(Autocomplete.EXTRA_ADDRESS, address.getAddressLine(0))
        if (Place.Field.LAT_LNG.name in fields) {
            data.putExtra(Autocomplete.EXTRA_LAT, address.latitude)
            data.putExtra(Autocomplete.EXTRA_LNG, address.longitude)
        }
        setResult(RESULT_OK, data)
        finish()
    }

    private fun fail(message: String) {
        setResult(RESULT_ERROR, Intent().putExtra(Autocomplete.EXTRA_STATUS, message))
        finish()
    }
}
