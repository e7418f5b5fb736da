package com.drasarel.hukum.partners.ui.activity.profile

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.LoggedRequest
import com.drasarel.hukum.partners.TestServer
import com.drasarel.hukum.partners.data.model.MyStoreDetails
import com.drasarel.hukum.partners.data.network.APIClient
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The store as the backend holds it now, read through the app's API client. */
fun serverStore(): MyStoreDetails = APIClient.getAPIClient().getStoreDetails().blockingFirst().payload

private var mark: LoggedRequest? = null

/** Signs the seeded partner in on a freshly seeded backend; bodies() then counts from here. */
fun signInAfresh() {
    TestServer.start().reset()
    TestServer.signIn()
    mark = TestServer.backend.requests().lastOrNull()
}

/** Bodies the backend received for [method] [path] since signInAfresh(), oldest first. */
fun bodies(method: String, path: String): List<JsonObject> = TestServer.backend.requests()
    .let { all -> all.subList(all.indexOfFirst { it === mark } + 1, all.size) }
    .filter { it.method == method && it.path.substringBefore('?') == path }
    .map { JsonParser.parseString(it.body).asJsonObject }

fun storeUpdates() = bodies("PUT", "/vendor/api/v1/store/detail")

/** Lets answers already on their way (the second of two requests, an upload) reach the screen. */
fun settle() = repeat(10) {
    Thread.sleep(20)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
}

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

/** Whether a text view on this screen (a Snackbar too) shows [text]. */
fun Activity.shows(text: String): Boolean {
    fun View.has(): Boolean = (this is TextView && this.text.toString() == text) ||
        (this is ViewGroup && (0 until childCount).any { getChildAt(it).has() })
    return window.decorView.has()
}

/** Lays the list out, as the screen would, and gives its row [i]. */
fun RecyclerView.row(i: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    layout(0, 0, 1080, measuredHeight)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

/** The device's gallery and address book: each URI answers the one row put in [rows]. */
class RowsProvider : ContentProvider() {
    companion object {
        val rows = HashMap<String, Map<String, String>>()
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val row = rows[uri.toString()] ?: emptyMap()
        return MatrixCursor(row.keys.toTypedArray()).apply { if (row.isNotEmpty()) addRow(row.values.toTypedArray()) }
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** The device's geocoder, answering every look-up with [addresses] (Robolectric's keeps answers per instance). */
@Implements(Geocoder::class)
class SeededGeocoder {
    companion object {
        var addresses: List<Address> = emptyList()

        @JvmStatic
        @Implementation
        fun isPresent() = true
    }

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = addresses.take(maxResults)

    @Implementation
    fun getFromLocationName(name: String, maxResults: Int): List<Address> = addresses.take(maxResults)
}
