/*
 * Robolectric tests of the order screens against the seeded TestServer. They check a New-tab row
 * opening the order details, the history fragment's four status tabs, the packing-slip download
 * both failing and succeeding, the order screen for a billing entry, and a recycled row bound for
 * a different order. They rely on the helpers openMain, page, orderList, orders and rowOf, which
 * open the main screen on a freshly seeded backend and read the order RecyclerViews. Every order
 * id and expected text comes from that seed. The tests wait with settle wherever a view is filled
 * by a network call.
 */
package com.drasarel.hukum.partners.ui.orders

import com.drasarel.hukum.partners.settle
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.drasarel.hukum.partners.AppConstant
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.network.APIClient
import com.drasarel.hukum.partners.ui.activity.orderdetail.OrderDetailActivity
import com.drasarel.hukum.partners.ui.adapter.OrderListAdapter
import com.drasarel.hukum.partners.ui.fragment.canceledorder.CancledOrderFragment
import com.drasarel.hukum.partners.ui.fragment.deliveredOrder.DeliveredOrderFragment
import com.drasarel.hukum.partners.ui.fragment.neworder.NewOrderFragment
import com.drasarel.hukum.partners.ui.fragment.orderhistory.OrderHistoryFragment
import com.drasarel.hukum.partners.ui.fragment.storeclosedorder.StoreClosedOrderFragment
import com.drasarel.hukum.partners.ui.fragment.undeliveredOrder.UndeliveredOrderFragment
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.tellezo.ui.activity.orderdetails.OrderDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class OrderHistoryTest {

    @Test
    fun historyTabsListOrdersByStatusAndTheOrderScreensShowAnOrder() {
        val activity = openMain()

        // a row of the New tab opens the order details screen
        val list = activity.page<NewOrderFragment>().requireView().orderList
        // The New tab lists the five seeded new orders once its call has returned. rowOf needs the
        // list loaded to find an order's position.
        settle { list.orders.size == 5 }
        // main_item is the row's clickable area; the click starts the details activity with the
        // order's id.
        list.rowOf(1001).findViewById<View>(R.id.main_item).performClick()
        val started = shadowOf(activity).nextStartedActivity
        // The class name and the orderID extra are compared as one pair. The extra is the id as a
        // string.
        assertEquals(OrderDetailsActivity::class.java.name to "1001", started.component!!.className to started.getStringExtra("orderID"))
        // The started intent is reused to build the details activity, so it receives the same
        // orderID extra. setup takes the activity through create, start and resume.
        val details = Robolectric.buildActivity(OrderDetailsActivity::class.java, started).setup().get()
        val products = details.findViewById<RecyclerView>(R.id.productAdaptor)
        // The adapter is null until the details call returns, hence the safe call. The order has
        // three product lines.
        assertTrue(settle { products.adapter?.itemCount == 3 })
        // The order number is shown zero-padded to eight digits: 1001 becomes 00001001.
        assertEquals("Order No. 00001001", details.findViewById<TextView>(R.id.tvOrderNo).text.toString())
        assertEquals("UPI", details.findViewById<TextView>(R.id.tvPaidVia).text.toString())

        // the history: one tab per status, the last one the store-closed orders
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_order_history, 0)
        // Runs the pending commit now so that page finds the history fragment among the fragments.
        activity.supportFragmentManager.executePendingTransactions()
        val history = activity.page<OrderHistoryFragment>()
        val tabs = history.requireView().findViewById<TabLayout>(R.id.tablayout)
        assertEquals(listOf("Delivered", "Undelivered", "Cancelled", "Store Closed"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Each status tab is expected to list exactly one seeded order. The pairs are in tab
        // order.
        val expected = listOf(DeliveredOrderFragment::class to 1009, UndeliveredOrderFragment::class to 1003,
            CancledOrderFragment::class to 1010, StoreClosedOrderFragment::class to 1004)
        for ((position, page) in expected.withIndex()) {
            tabs.getTabAt(position)!!.select()
            assertTrue(settle {
                // ViewPager2's FragmentStateAdapter tags its pages "f" plus the item id, which by
                // default is the position. That is how each tab's fragment is found here.
                val fragment = history.childFragmentManager.findFragmentByTag("f$position")
                page.first.isInstance(fragment) && fragment!!.view?.orderList?.orders?.map { it.id } == listOf(page.second)
            })
        }
        // After the last tab is selected, the pager must have moved to page 3, which shows the
        // tabs and the pager are linked.
        assertEquals(3, history.requireView().findViewById<ViewPager2>(R.id.pager).currentItem)

        // a delivered order's slip: one that fails on the way opens nothing, a saved one opens as a content: URI
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs()
        // Returns to the Delivered tab, whose fragment is tagged f0.
        tabs.getTabAt(0)!!.select()
        val delivered = { history.childFragmentManager.findFragmentByTag("f0")?.view?.orderList }
        assertTrue(settle { delivered()?.orders?.isNotEmpty() == true })
        val slip = delivered()!!.rowOf(1009).findViewById<View>(R.id.txt_view_slip)
        // The real base URL is kept so it can be restored after the failing download.
        val server = AppConstant.BASE_URL
        // ServerSocket(0) binds a free port, and use closes it again. BASE_URL then points at a
        // local port with nothing listening, so the download fails with a ConnectException.
        AppConstant.BASE_URL = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }
        slip.performClick()
        // The toast carries the exception's text, so the test matches on the exception class name.
        assertTrue(settle { ShadowToast.getTextOfLatestToast()?.startsWith("java.net.ConnectException") == true })
        // A failed download must start no viewer activity.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        // AppConstant.BASE_URL is static and shared, so it must be restored before the retry below
        // and before any other test runs.
        AppConstant.BASE_URL = server
        slip.performClick()
        assertTrue(settle { ShadowToast.getTextOfLatestToast()?.startsWith("File Downloaded at below path") == true })
        // The viewer is started through a chooser, so its data URI is read from the wrapped
        // intent. It must be a content: URI, not a file path.
        assertEquals("content", shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data!!.scheme)

        // a billing entry's order (BillingHistoryAdapter passes the entry's uuid)
        val billing = Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java).putExtra("id", "01c27d3f-c12c-592f-88b6-235247a3ff7b")
        // OrderDetailActivity is built directly with the billing entry's uuid as the id extra. The
        // entry's order is fetched from that uuid.
        val bill = Robolectric.buildActivity(OrderDetailActivity::class.java, billing).setup().get()
        // The title is filled only when the detail call returns, so the test waits for it before
        // checking the other fields.
        assertTrue(settle { bill.findViewById<TextView>(R.id.tvPubName).text.toString() == "Order #1009" })
        assertEquals("Delivered", bill.findViewById<TextView>(R.id.tvDeliverystatus).text.toString())
        assertEquals("Payment : Upi", bill.findViewById<TextView>(R.id.txt_payment_type).text.toString())
        // The adapter is read without waiting because it is filled by the same response as the
        // title above.
        assertEquals(2, bill.findViewById<RecyclerView>(R.id.recycler_view_order_item).adapter!!.itemCount)
    }

    @Test
    fun aCancelledSelfPickupRowBoundAgainForADeliveryShowsItsDeliveryFee() {
        val activity = openMain()
        val orders = activity.page<NewOrderFragment>().requireView().orderList
        settle { orders.orders.size == 5 }
        // Cancels order 1002 straight through the API and waits for the reply. The Cancelled tab
        // then holds two orders, 1002 and the seeded 1010.
        APIClient.getAPIClient().CancelOrder(orders.orders.first { it.id == 1002 }.uuid).blockingFirst()
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_order_history, 0)
        activity.supportFragmentManager.executePendingTransactions()
        val history = activity.page<OrderHistoryFragment>()
        val pages = history.childFragmentManager
        // Waits for the first history page to load so the pager is ready before tab 2 is selected.
        assertTrue(settle { pages.findFragmentByTag("f0")?.view?.orderList?.orders?.isNotEmpty() == true })
        history.requireView().findViewById<TabLayout>(R.id.tablayout).getTabAt(2)!!.select()
        // The Cancelled page, tagged f2, must list both cancelled orders before their rows are
        // looked up.
        assertTrue(settle { pages.findFragmentByTag("f2")?.view?.orderList?.orders?.size == 2 })
        val list = pages.findFragmentByTag("f2")!!.requireView().orderList
        // 1002's holder (self-pickup: no delivery fee) bound for 1010, as on a scroll
        val holder = list.getChildViewHolder(list.rowOf(1002)) as OrderListAdapter.ViewHolder
        (list.adapter as OrderListAdapter).onBindViewHolder(holder, list.orders.indexOfFirst { it.id == 1010 })
        // Order 1002 is self-pickup, so its row hides the delivery fee. Rebinding that holder for
        // 1010 must make the fee view visible again; otherwise the hidden state would carry over
        // from the reused row.
        assertEquals(View.VISIBLE, holder.txt_delivery_fee1.visibility)
    }
}
