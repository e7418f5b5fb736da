package com.drasarel.hukum.partners.ui.orders

import com.drasarel.hukum.partners.row
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.TestServer
import com.drasarel.hukum.partners.data.model.OrderList
import com.drasarel.hukum.partners.data.network.APIClient
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.ui.adapter.OrderListAdapter
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** The main screen, signed in as the seeded partner, against a freshly seeded backend. */
fun openMain(): MainActivity = mainScreen().get()

fun mainScreen(): ActivityController<MainActivity> {
    TestServer.start().reset()
    TestServer.signIn()
    return Robolectric.buildActivity(MainActivity::class.java).setup()
}

inline fun <reified F> MainActivity.page(): F = supportFragmentManager.fragments.filterIsInstance<F>().first()

/** The orders a list of order rows shows. */
val RecyclerView.orders: List<OrderList> get() = (adapter as OrderListAdapter).items

val View.orderList: RecyclerView get() = findViewById(R.id.recyclervieworder)

fun RecyclerView.rowOf(orderId: Int): View = row(orders.indexOfFirst { it.id == orderId })

/** The orders of one status as the server holds them. */
fun serverOrders(status: Int): List<OrderList> =
    APIClient.getAPIClient().getOrder("""{"vendorStatus":$status}""", 0, 30).blockingFirst().payload

