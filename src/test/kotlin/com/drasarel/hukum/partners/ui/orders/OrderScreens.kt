package com.drasarel.hukum.partners.ui.orders

import com.drasarel.hukum.partners.settle
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.TestServer
import com.drasarel.hukum.partners.data.model.OrderList
import com.drasarel.hukum.partners.data.network.APIClient
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.ui.adapter.OrderListAdapter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The main screen, signed in as the seeded partner, against a freshly seeded backend. */
fun openMain(): MainActivity {
    TestServer.start().reset()
    TestServer.signIn()
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

inline fun <reified F> MainActivity.page(): F = supportFragmentManager.fragments.filterIsInstance<F>().first()

/** The orders a list of order rows shows. */
val RecyclerView.orders: List<OrderList> get() = (adapter as OrderListAdapter).items

val View.orderList: RecyclerView get() = findViewById(R.id.recyclervieworder)

/** The laid-out row at [position], scrolled into view. */
fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    settle { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

fun RecyclerView.rowOf(orderId: Int): View = row(orders.indexOfFirst { it.id == orderId })

/** The orders of one status as the server holds them. */
fun serverOrders(status: Int): List<OrderList> =
    APIClient.getAPIClient().getOrder("""{"vendorStatus":$status}""", 0, 30).blockingFirst().payload

/** A picture file as a camera or gallery leaves it. */
fun picture(name: String, format: Bitmap.CompressFormat): File {
    val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
    val bitmap = Bitmap.createBitmap(48, 36, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
    file.outputStream().use { bitmap.compress(format, 100, it) }
    return file
}

/** The device's media store: each entry's DATA column names [file]; inserted images are written there. */
class MediaStoreStandIn : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf("_data")).apply { addRow(arrayOf(file.path)) }
    override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, "1")
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 1
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun getType(uri: Uri) = "image/jpeg"
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))

    companion object {
        var file = File(System.getProperty("java.io.tmpdir"), "media-store-entry.jpg")

        fun install() {
            Robolectric.setupContentProvider(MediaStoreStandIn::class.java, "media")
        }
    }
}
