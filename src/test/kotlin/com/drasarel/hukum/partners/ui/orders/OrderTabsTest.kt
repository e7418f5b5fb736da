/*
 * Drives the dashboard's New, Accepted and Packed tabs and the customer-list review screen under
 * Robolectric, against the backend that mainScreen resets and signs in to. Each test opens
 * MainActivity, finds a tab's fragment with page, and reads its rows through orderList and orders.
 * It then clicks controls in those rows and waits in settle for a toast, a list change or a
 * finishing screen. Most outcomes are then checked on the server through serverOrders, by the
 * status the order should now have. Screens that a click starts are built by hand from the intent
 * the shadow activity recorded, because Robolectric records started activities without launching
 * them.
 */
package com.drasarel.hukum.partners.ui.orders

import com.drasarel.hukum.partners.row
import com.drasarel.hukum.partners.picture
import com.drasarel.hukum.partners.MediaStoreStandIn
import com.drasarel.hukum.partners.settle
import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.drasarel.hukum.partners.AppConstant
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.TestServer
import com.drasarel.hukum.partners.data.model.Order_items
import com.drasarel.hukum.partners.data.network.APIClient
import com.drasarel.hukum.partners.ui.activity.ConfirmationActivity
import com.drasarel.hukum.partners.ui.adapter.OrderItemAdapter
import com.drasarel.hukum.partners.ui.adapter.OrderListAdapter
import com.drasarel.hukum.partners.ui.fragment.deliveryorder.DeliveryOrderFragment
import com.drasarel.hukum.partners.ui.fragment.neworder.NewOrderFragment
import com.drasarel.hukum.partners.ui.fragment.packedOrder.PackedOrderFragment
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket

/** The dashboard's order tabs: New, Accepted and Packed, and the review of a customer's list. */
@RunWith(RobolectricTestRunner::class)
class OrderTabsTest {

    /**
     * findViewById gives a platform type here, so a missing id fails with a NullPointerException
     * at performClick rather than clicking nothing.
     */
    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Paging, refresh and resume must all leave the five seeded new orders each shown once, in
     * server order, before the accept and cancel paths run.
     */
    @Test
    fun newOrdersPageRefreshAndAreAcceptedOrCancelled() {
        val main = mainScreen()
        val activity = main.get()
        val tab = activity.page<NewOrderFragment>()
        val list = tab.requireView().orderList
        assertTrue(settle { list.orders.size == 5 })

        // a pull to refresh starts again from the first page; scrolling to the end fetches the next ones
        tab.limit = 2
        // With limit 2 the refresh reloads only the first page, so the list drops below five until
        // scrolling to the end asks for more.
        tab.onRefresh()
        assertTrue(settle { list.orders.size < 5 })
        // a next page that fails (a lapsed sign-in) is asked again when the list comes to its end again
        val prefs = activity.getSharedPreferences("tellezo_shared_prefs", Context.MODE_PRIVATE)
        // Kept so the real sign-in can be put back once the failing page has been seen.
        val token = prefs.getString("auth_token", "")
        // commit() writes synchronously, so the very next page request made by the scroll already
        // sends the lapsed token.
        prefs.edit().putString("auth_token", "lapsed").commit()
        // The scroll is repeated inside the wait because one scroll may not reach the end before
        // the earlier page lands; the wait ends only once a request with the lapsed header has hit
        // the backend.
        assertTrue(settle {
            list.scrollToPosition(list.orders.size - 1)
            TestServer.backend.requests().any { it.header("Authorization") == "lapsed" }
        })
        // With the token back, the same end-of-list scroll must ask for the failed page again
        // rather than treating the list as finished.
        prefs.edit().putString("auth_token", token).commit()
        list.row(0)
        // Pages of two start at offsets 0, 2 and 4, so the fifth order comes only with the
        // offset=4 request; both conditions together show paging reached the last page.
        assertTrue(settle {
            list.scrollToPosition(list.orders.size - 1)
            list.orders.size == 5 && TestServer.backend.requests().any { "offset=4&limit=2" in it.path }
        })
        // Pages append in server order: 1003 and 1002, then 1001 and 1004, then 1005. No id
        // appears twice even though the middle page was requested twice.
        assertEquals(listOf(1003, 1002, 1001, 1004, 1005), list.orders.map { it.id })
        // back from another screen, the list starts again from the first page: each order once
        main.pause().resume()
        assertTrue(settle {
            list.scrollToPosition(list.orders.size - 1)
            list.orders.size == 5
        })
        assertEquals(listOf(1003, 1002, 1001, 1004, 1005), list.orders.map { it.id })

        // Accepting removes the row from this tab and switches the pager to index 1, the Accepted
        // tab.
        list.rowOf(1001).click(R.id.btn_accept)
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == "Order #1001 accepted" })
        assertFalse(list.orders.any { it.id == 1001 })
        // The order now appears under vendorStatus 2, the same value the next test sends through
        // acceptOrder.
        assertTrue(serverOrders(2).any { it.id == 1001 })
        assertEquals(1, activity.findViewById<ViewPager>(R.id.pager).currentItem)
        val accepted = activity.page<DeliveryOrderFragment>().requireView().orderList
        assertTrue(settle { accepted.orders.any { it.id == 1001 } })

        // Cancel only asks for confirmation; nothing is sent until the positive button is pressed.
        list.rowOf(1002).click(R.id.btn_cancel1)
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("You want to cancel this order?", shadowOf(confirm).message)
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == "Order #1002 cancelled" })
        assertFalse(list.orders.any { it.id == 1002 })
        // A cancelled order is found under status 5 on the server.
        assertTrue(serverOrders(5).any { it.id == 1002 })
    }

    /**
     * The order is accepted through the API while the tab is not reloaded, so its row still offers
     * Accept; the server's refusal text must reach the toast and the row must stay.
     */
    @Test
    fun anAcceptTheServerRefusesShowsItsReasonAndKeepsTheRow() {
        val activity = openMain()
        val list = activity.page<NewOrderFragment>().requireView().orderList
        settle { list.orders.size == 5 }

        // accepted meanwhile (on another device): the stale row's Accept is refused with the server's reason
        APIClient.getAPIClient().acceptOrder(list.orders.first { it.id == 1001 }.uuid, hashMapOf("vendorStatus" to 2)).blockingFirst()
        list.rowOf(1001).click(R.id.btn_accept)
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == "Order #1001 is accepted and can't be marked accepted" })
        assertTrue(list.orders.any { it.id == 1001 })

        // the refusal's message made the loading dialog; the slip still downloads
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs()
        // The slip is written under the public Downloads directory, which is created just above
        // before the click.
        list.rowOf(1001).click(R.id.txt_view_slip)
        assertTrue(settle { ShadowToast.getTextOfLatestToast()?.startsWith("File Downloaded at below path") == true })
    }

    /**
     * Six rows make the review list longer than the screen; rows added, filled and then deleted
     * must all reach the server in their shown order.
     */
    @Test
    fun aReviewLongerThanTheScreenKeepsEveryRowThroughAddMoreDeleteAndSend() {
        val activity = openMain()
        val list = activity.page<NewOrderFragment>().requireView().orderList
        settle { list.orders.size == 5 }
        list.rowOf(1003).click(R.id.btn_accept)
        // The review screen is built from the intent MainActivity recorded when 1003's Review was
        // pressed.
        val screen = Robolectric.buildActivity(ConfirmationActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.recycler_item)
        // Row 0 exists when the screen opens; every later pass adds one row with Add More, so the
        // rows are named Item 0 to Item 5 and priced 10 to 15.
        for (i in 0 until 6) {
            if (i > 0) screen.findViewById<View>(R.id.btn_add_more).performClick()
            rows.row(i).findViewById<EditText>(R.id.edt_product_name).setText("Item $i")
            rows.row(i).findViewById<EditText>(R.id.edtAmount).setText("${10 + i}")
        }
        // Deleting row 1 removes Item 1 priced 11, leaving five rows.
        rows.row(1).click(R.id.img_delete)
        assertTrue(settle { rows.childCount == 5 })

        screen.findViewById<View>(R.id.btn_send).performClick()
        assertTrue(settle { screen.isFinishing })
        // Once sent, the order is found under status 7, with its lines read back as name and price
        // pairs.
        val sent = serverOrders(7).first { it.id == 1003 }.order_items.map { it.productDetails.name to it.productDetails.price }
        // Indexes 0, 2, 3, 4 and 5 give ("Item 0","10"), ("Item 2","12") through ("Item 5","15"),
        // so no deleted or shifted row is lost or duplicated.
        assertEquals(listOf(0, 2, 3, 4, 5).map { "Item $it" to "${10 + it}" }, sent)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aReviewedListIsSentWithItsRowsAndPhotos() {
        // Installed before any screen opens; its file is set further down to the picture the
        // camera returns.
        MediaStoreStandIn.install()
        val activity = openMain()
        val list = activity.page<NewOrderFragment>().requireView().orderList
        settle { list.orders.size == 5 }
        // Order 1003 is a customer's list, so its accept button reads Review and opens the review
        // screen rather than accepting.
        val review = list.rowOf(1003).findViewById<TextView>(R.id.btn_accept)
        assertEquals("Review", review.text.toString())
        review.performClick()
        val screen = Robolectric.buildActivity(ConfirmationActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val row = screen.findViewById<RecyclerView>(R.id.recycler_item).row(0)

        // Validation runs name first, then price, and the lone "." is refused as a price just like
        // an empty field.
        screen.findViewById<View>(R.id.btn_send).performClick()
        assertEquals("Enter item name!", ShadowToast.getTextOfLatestToast())
        row.findViewById<EditText>(R.id.edt_product_name).setText("Amul Butter 500 g")
        screen.findViewById<View>(R.id.btn_send).performClick()
        assertEquals("Enter item price!", ShadowToast.getTextOfLatestToast())
        row.findViewById<EditText>(R.id.edtAmount).setText(".")
        screen.findViewById<View>(R.id.btn_send).performClick()
        assertEquals("Enter item price!", ShadowToast.getTextOfLatestToast())
        row.findViewById<EditText>(R.id.edtAmount).setText("275")
        // One tap on plus makes the quantity 2, which is checked on the row looked up again below.
        row.click(R.id.img_plus)

        val photoRow = screen.findViewById<RecyclerView>(R.id.recycler_item).row(0)
        assertEquals("2", photoRow.findViewById<TextView>(R.id.tvQty).text.toString())
        photoRow.click(R.id.btnCaptureImage)
        // only the camera is asked for (the media store needs no storage permission), and it opens once granted
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(screen).lastRequestedPermission.requestedPermissions.toList())
        // Reading the prompt removes it from the queue, so the next read returns the camera
        // intent.
        shadowOf(screen).nextStartedActivityForResult // the system's permission prompt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // Robolectric does not answer permission requests itself, so the grant is delivered to the
        // screen by hand after the permission is granted to the application.
        screen.onRequestPermissionsResult(1000, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val camera = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        MediaStoreStandIn.file = picture("butter.jpg", Bitmap.CompressFormat.JPEG)
        // The result intent carries no data; the picture set on the line above is what the screen
        // receives.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, Intent())
        // The button label changes only after the photo has been taken in, so waiting for it
        // orders the send after the upload.
        assertTrue(settle {
            screen.findViewById<RecyclerView>(R.id.recycler_item).row(0).findViewById<TextView>(R.id.btnCaptureImage).text == "RE-TAKE PICTURE"
        })

        screen.findViewById<View>(R.id.btn_send).performClick()
        assertTrue(settle { screen.isFinishing })
        // A single line must arrive, with the typed name, quantity 2, price 275 and an image
        // stored as a file: URI.
        val line = serverOrders(7).first { it.id == 1003 }.order_items.single()
        assertEquals(listOf("Amul Butter 500 g", "2", "275"), with(line.productDetails) { listOf(name, quantity, price) })
        assertTrue(line.productDetails.images[0].image.startsWith("file:"))

        // the screen made anew while the camera was open asks for the photo again
        val again = Robolectric.buildActivity(ConfirmationActivity::class.java, screen.intent).setup().get()
        // A fresh instance has no capture in progress, so an OK result only shows a retry message.
        shadowOf(again).callOnActivityResult(1001, Activity.RESULT_OK, Intent())
        assertEquals("Please try again.", ShadowToast.getTextOfLatestToast())
        // a failed upload says why and takes the loading dialog down
        again.showLoading()
        again.uploadcatimage(Uri.parse("file:///missing.jpg"), File("missing.jpg"))
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == "The file to upload could not be read: file:///missing.jpg" })
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    /**
     * An accepted order is packed and moves the pager to the Packed tab. The self-pickup order
     * there is marked delivered, and item availability is submitted for another order.
     */
    @Test
    fun acceptedIsPackedThenSelfPickupDeliveredAndPackedItemsConfirmed() {
        val activity = openMain()
        val accepted = activity.page<DeliveryOrderFragment>().requireView().orderList
        assertTrue(settle { accepted.orders.any { it.id == 1006 } })

        // On the Accepted tab the same button reads Packed and moves the order on.
        val pack = accepted.rowOf(1006).findViewById<TextView>(R.id.btn_accept)
        assertEquals("Packed", pack.text.toString())
        pack.performClick()
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == "Order #1006 packed" })
        assertEquals(2, activity.findViewById<ViewPager>(R.id.pager).currentItem)
        val packed = activity.page<PackedOrderFragment>().requireView()
        // After packing, 1006 leads the Packed list, ahead of the seeded 1007 and 1008.
        assertTrue(settle { packed.orderList.orders.map { it.id } == listOf(1006, 1007, 1008) })

        val pickup = packed.orderList.rowOf(1007)
        // Only 1007 gets a Delivered button; 1008's is hidden.
        assertEquals(View.GONE, packed.orderList.rowOf(1008).findViewById<View>(R.id.btn_delivered).visibility)
        pickup.click(R.id.btn_delivered)
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == "Order #1007 delivered" })
        // A delivered order is found under status 4.
        assertTrue(serverOrders(4).any { it.id == 1007 })

        // The details open as an overlay inside the fragment's own view, not as a dialog.
        packed.orderList.rowOf(1008).click(R.id.order_detail)
        assertEquals(View.VISIBLE, packed.findViewById<View>(R.id.ll_order_dialog).visibility)
        val items = packed.findViewById<RecyclerView>(R.id.recycler_order_item)
        // Only the first item is ticked, so submitting must store availability true for it and
        // false for the second.
        items.row(0).findViewById<CheckBox>(R.id.chk_item).performClick()
        packed.click(R.id.btn_submit)
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == "Item availability updated" })
        assertEquals(listOf(true, false), serverOrders(3).first { it.id == 1008 }.order_items.map { it.isAvailable })
    }

    @Test
    fun theItemsOverlayRiderInfoAndTheCustomerCall() {
        val activity = openMain()
        val tab = activity.page<DeliveryOrderFragment>().requireView()
        assertTrue(settle { tab.orderList.orders.any { it.id == 1006 } })

        // The overlay shows item names and quantities in the "Item Qty. : n" format, and submit
        // hides it again.
        tab.orderList.rowOf(1006).click(R.id.order_detail)
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.ll_order_dialog).visibility)
        val items = tab.findViewById<RecyclerView>(R.id.recycler_order_item)
        assertEquals("Thums Up", items.row(0).findViewById<TextView>(R.id.txt_item_name).text.toString())
        assertEquals("Item Qty. : 3", items.row(0).findViewById<TextView>(R.id.txt_qty).text.toString())
        tab.click(R.id.btn_submit)
        assertEquals(View.GONE, tab.findViewById<View>(R.id.ll_order_dialog).visibility)

        // The rider dialog shows the rider's name and number, and tapping the number starts a tel:
        // intent.
        tab.orderList.rowOf(1006).click(R.id.rider_info)
        val rider = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Imran Khan", rider.findViewById<TextView>(R.id.rider_name).text.toString())
        val number = rider.findViewById<TextView>(R.id.rider_contact)
        assertEquals("9829044444", number.text.toString())
        number.performClick()
        assertEquals("tel:9829044444", shadowOf(activity).nextStartedActivity.dataString)

        // The customer's phone link opens the dialer for the customer's number rather than calling
        // directly.
        tab.orderList.rowOf(1006).click(R.id.mobile)
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:9950011223", call.action to call.dataString)

        // a rider named by the courier before the number came
        val new = activity.page<NewOrderFragment>().requireView().orderList
        // Order 1001 has a rider name without a number, and the dialog must still show the name.
        assertTrue(settle { new.orders.any { it.id == 1001 } })
        new.rowOf(1001).click(R.id.rider_info)
        assertEquals("Mohan Lal", ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.rider_name).text.toString())
    }

    @Test
    fun thePackingSlipIsSavedAsAPdf() {
        // The Downloads directory is created before any slip is saved into it.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs()
        val activity = openMain()
        val list = activity.page<NewOrderFragment>().requireView().orderList
        settle { list.orders.size == 5 }

        val slip = list.rowOf(1001).findViewById<TextView>(R.id.txt_view_slip)
        assertEquals("Download Slip", slip.text.toString())
        // a slip that fails on the way is no download, and opens nothing
        val server = AppConstant.BASE_URL
        // Port 0 binds a free port that use() closes again at once, so connecting to it is refused
        // and the slip request fails with a ConnectException.
        AppConstant.BASE_URL = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }
        slip.performClick()
        assertTrue(settle { ShadowToast.getTextOfLatestToast()?.startsWith("java.net.ConnectException") == true })
        // A failed download must start no viewer.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        // the fragment's loading dialog came up on its activity, and went
        assertFalse((ShadowDialog.getLatestDialog() as ProgressDialog).isShowing)

        // The real base URL is restored before the second, successful attempt.
        AppConstant.BASE_URL = server
        slip.performClick()

        assertTrue(settle { ShadowToast.getTextOfLatestToast()?.startsWith("File Downloaded at below path") == true })
        // The toast's second line holds the saved file's path.
        val pdf = File(ShadowToast.getTextOfLatestToast().substringAfter("\n"))
        // The first four bytes must be the PDF signature.
        assertEquals("%PDF", String(pdf.readBytes().copyOf(4)))
        // The started intent wraps the viewer intent in EXTRA_INTENT, as a chooser intent does.
        val open = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", open.type)
        // handed to the viewer as a content: URI that it may read
        assertEquals("content", open.data!!.scheme)
        assertTrue(open.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // Reading the URI through the content resolver proves it resolves to the saved PDF.
        assertEquals("%PDF", String(activity.contentResolver.openInputStream(open.data!!)!!.readBytes().copyOf(4)))
    }

    /**
     * A holder bound to 1001, which shows a rider link, then bound back to 1003 must clear the
     * total and slot text. The captured VISIBLE shows the first bind really changed the holder.
     */
    @Test
    fun aNewOrderRowBoundAgainShowsNothingOfTheEarlierOrder() {
        val list = openMain().page<NewOrderFragment>().requireView().orderList
        settle { list.orders.size == 5 }
        // 1003's holder (a customer's list: no total yet, no slot, no rider link) bound for 1001 and back, as on a scroll
        val rows = list.adapter as OrderListAdapter
        val holder = list.getChildViewHolder(list.rowOf(1003)) as OrderListAdapter.ViewHolder
        rows.onBindViewHolder(holder, list.orders.indexOfFirst { it.id == 1001 })
        val riderLink = holder.rider_info.visibility
        rows.onBindViewHolder(holder, list.orders.indexOfFirst { it.id == 1003 })
        assertEquals(listOf<Any>(View.VISIBLE, "", ""), listOf(riderLink, holder.txt_total1.text.toString(), holder.txt_schedule_time.text.toString()))
    }

    @Test
    fun aListOrdersLineWithoutDetailsBoundAgainShowsNothingOfTheEarlierLine() {
        val activity = openMain()
        val tab = activity.page<NewOrderFragment>()
        val list = tab.requireView().orderList
        settle { list.orders.size == 5 }
        // built as the New tab builds it for a customer's list (orderType 9)
        val lines = listOf(list.orders.first { it.id == 1004 }.order_items[0], Gson().fromJson("{}", Order_items::class.java))
        // The arguments match the New tab's adapter for a customer's list: orderType 9 and amount
        // 0.0.
        val items = OrderItemAdapter(lines, activity, true, tab, 9, 0.0)
        val line = items.createViewHolder(list, 0)
        items.onBindViewHolder(line, 0)
        items.onBindViewHolder(line, 1)
        // One holder is bound to the real line and then to the empty one; name, quantity and price
        // must all end up empty.
        assertEquals(listOf("", "", ""), listOf(line.txt_item_name, line.txt_qty, line.txt_price).map { it.text.toString() })
    }

    /**
     * After the list changes, a tap on a row with no adapter position must do nothing.
     */
    @Test
    fun aTapWhileTheListIsChangedIsIgnored() {
        val activity = openMain()
        val tab = activity.page<NewOrderFragment>().requireView()
        settle { tab.orderList.orders.size == 5 }
        val row = tab.orderList.rowOf(1001)
        // the list changed and is not laid out again yet: the row has no position
        tab.orderList.adapter!!.notifyDataSetChanged()
        // Every row action is tapped; none may start an activity, open a dialog or show the items
        // overlay.
        for (id in listOf(R.id.btn_accept, R.id.btn_cancel1, R.id.order_detail, R.id.rider_info, R.id.mobile)) row.click(id)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(View.GONE, tab.findViewById<View>(R.id.ll_order_dialog).visibility)
    }

    @Test
    fun aTickedItemStaysTickedWhenItsRowIsBoundAgain() {
        val activity = openMain()
        // The Packed tab is selected before its rows are used.
        activity.findViewById<ViewPager>(R.id.pager).currentItem = 2
        val packed = activity.page<PackedOrderFragment>().requireView()
        assertTrue(settle { packed.orderList.orders.any { it.id == 1008 } })
        packed.orderList.rowOf(1008).click(R.id.order_detail)
        val items = packed.findViewById<RecyclerView>(R.id.recycler_order_item)
        items.row(0).findViewById<CheckBox>(R.id.chk_item).performClick()
        // the ticked row's holder bound for the other item, as on a scroll
        val rows = items.adapter as OrderItemAdapter
        // The holder of the ticked row is bound to the second item. The tick must stay in the
        // first item's ischecked and not carry over to the second.
        rows.onBindViewHolder(items.findViewHolderForAdapterPosition(0) as OrderItemAdapter.ViewHolder, 1)
        assertEquals(listOf(true, false), rows.items.map { it.ischecked })
    }
}
