/*
 * Robolectric tests of the main partner screen, each run against the TestServer backend. Each test
 * starts from openMain, which resets and seeds the server and signs in before building
 * MainActivity. The tests drive the header picture, the navigation drawer, the slot bottom sheet
 * and the bottom navigation. After each action they wait with settle for the asynchronous network
 * work, then check both the views and what the server now holds, read through APIClient or
 * TestServer's recorded requests. Static state such as MediaStoreStandIn.file and
 * MoreJobsTest.Gallery is set before the activity action that reads it.
 */
package com.drasarel.hukum.partners.ui.orders

import com.drasarel.hukum.partners.picture
import com.drasarel.hukum.partners.MediaStoreStandIn
import com.drasarel.hukum.partners.settle
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.TestServer
import com.drasarel.hukum.partners.data.network.APIClient
import com.drasarel.hukum.partners.ui.activity.MoreJobsTest
import com.drasarel.hukum.partners.ui.activity.advertisement.AdvertisementActivity
import com.drasarel.hukum.partners.ui.activity.agent.AgentActivity
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.ui.activity.profile.ProfileActivity
import com.drasarel.hukum.partners.ui.activity.reward.RewardActivity
import com.drasarel.hukum.partners.ui.activity.rider.RiderActivity
import com.drasarel.hukum.partners.ui.activity.setting.StoreSettingActivity
import com.drasarel.hukum.partners.ui.adapter.AdapterSlotList
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoFragment
import com.drasarel.hukum.partners.ui.fragment.billing.BillingHistoryFragment
import com.drasarel.hukum.partners.ui.fragment.contactus.ContactusFragment
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryFragment
import com.drasarel.hukum.partners.ui.fragment.orderhistory.OrderHistoryFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectOutputStream
import java.net.URI
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * Header view 0 of this NavigationView holds the store name and picture. Its menu items are
     * fired with performIdentifierAction, which runs the activity's item listener as a tap would.
     */
    private val MainActivity.drawer get() = findViewById<NavigationView>(R.id.nav_view)

    @Test
    fun headerShowsTheStoreFromTheServerAboveTheThreeOrderTabs() {
        val activity = openMain()
        val prefs = activity.sharedPreferences
        val header = activity.drawer.getHeaderView(0)

        // Waiting until store_url is no longer empty means the store details call has returned and
        // its values were written. Checking the header or the preferences before that would see
        // defaults.
        assertTrue(settle { activity.store_url != "" })
        // blockingFirst waits for the first value of the call's observable. This fetches the
        // server's current details independently of what the activity loaded.
        val details = APIClient.getAPIClient().getStoreDetails().blockingFirst()
        // the store details go into a bundle or an intent as they are
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(details)
        // The preferences are compared with the server's payload rather than with literals, so
        // they must match whatever the seed holds. The missing-key default of "" fails the check
        // unless the server value is also empty.
        val store = details.payload
        // The header name is a fixed seeded value, so this assertion depends on the seed data that
        // TestServer.reset loads.
        assertEquals("Rajesh Sharma", header.findViewById<TextView>(R.id.store_name).text.toString())
        assertEquals(store.storePic, prefs.getString("store_pic", ""))
        assertEquals(store.webPage, prefs.getString("store_url", ""))
        val tabs = activity.findViewById<TabLayout>(R.id.tablayout)
        // Titles are read for every index from 0 until tabCount. A missing, extra or reordered tab
        // changes the list and fails.
        assertEquals(listOf("New Orders", "Accepted Orders", "Packed Orders"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    /**
     * NATIVE graphics mode makes Robolectric encode and decode bitmaps for real. Without it, the
     * compressed upload would not be real JPEG bytes and the header check below would not hold.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aGalleryPictureIsUploadedCompressedAndBecomesTheStorePicture() {
        MediaStoreStandIn.install()
        MediaStoreStandIn.file = picture("shop-front.png", Bitmap.CompressFormat.PNG)
        // reading pictures is all the gallery needs
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val activity = openMain()
        // pick taps the header picture and waits for an activity started for result. It checks
        // that the intent is ACTION_PICK and feeds back RESULT_OK with a media content URI, as a
        // gallery app would. The activity then resolves that URI through the content resolver.
        fun pick() {
            activity.drawer.getHeaderView(0).findViewById<View>(R.id.imageView).performClick()
            // peek does not consume the intent, so the following nextStartedActivityForResult
            // still gets it. Without the wait it could be read before the click's work has started
            // it.
            settle { shadowOf(activity).peekNextStartedActivityForResult() != null }
            val pick = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_PICK, pick.action)
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        }
        // Counts every recorded PUT to the store detail endpoint since the server was reset. The
        // count is cumulative over the whole test, so the second pick expects 2, not 1.
        val uploads = { TestServer.backend.requests().count { it.method == "PUT" && it.path == "/vendor/api/v1/store/detail" } }

        pick()
        assertTrue(settle { uploads() == 1 })
        // The server's storePic is a file URI, which lets the test read back exactly the bytes
        // that were uploaded.
        val storePic = APIClient.getAPIClient().getStoreDetails().blockingFirst().payload.storePic
        // the upload is Compressor's JPEG copy, not the PNG picked from the gallery
        val uploaded = File(URI(storePic)).readBytes()
        // FF D8 is the JPEG start-of-image marker; a PNG starts with different bytes. This shows
        // the picked picture was re-encoded before upload.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), uploaded.take(2))

        // a gallery whose DATA column names no file: the picture is read through its URI
        MoreJobsTest.Gallery.path = MediaStoreStandIn.file.path
        MoreJobsTest.Gallery.listed = false
        Robolectric.setupContentProvider(MoreJobsTest.Gallery::class.java, "media")
        pick()
        // A second upload, making the count 2, shows this route also ends in a PUT of the store
        // details.
        assertTrue(settle { uploads() == 2 })

        // an upload that fails (its file is gone) hides the loading dialog and says why
        activity.showLoading()
        // The loading dialog is shown first so the test can see the failure path hide it. The file
        // passed in is never created in cacheDir.
        activity.UploadImage(arrayListOf(File(activity.cacheDir, "gone.jpg")))
        // The failure arrives asynchronously. The safe call keeps the condition false while no
        // toast has been shown yet.
        assertTrue(settle { ShadowToast.getTextOfLatestToast()?.startsWith("The file to upload could not be read") == true })
        // The latest dialog is the one showLoading opened, since nothing else opens a dialog in
        // between.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aSwitchedDeliverySlotReachesTheServerAndShowsWhenTheSlotsOpenAgain() {
        val activity = openMain()
        // Four slots means the slot list has been loaded from the server into the activity. The
        // sheet below is built from that list.
        assertTrue(settle { activity.slot_list.size == 4 })

        // openSlots fires the drawer item and takes the newest dialog as the bottom sheet. It
        // waits for four laid-out rows, then returns each row's switch in adapter order.
        // findViewHolderForAdapterPosition gives null for positions not yet laid out, hence the
        // wait.
        fun openSlots(): List<Switch> {
            activity.drawer.menu.performIdentifierAction(R.id.nav_schedule_slot, 0)
            val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
            val rows = sheet.findViewById<RecyclerView>(R.id.recycler_slot_list)!!
            settle { rows.childCount == 4 }
            return (0 until 4).map { rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<Switch>(R.id.switchbtn) }
        }
        // Index 3 is the fourth, evening slot, which the seed has switched off.
        val evening = openSlots()[3]
        assertEquals(false, evening.isChecked)
        // performClick toggles the switch, and the row's listener sends that change to the server.
        evening.performClick()

        // The server's copy of slot 3 must now be on, read fresh through GetSlot.
        assertTrue(settle { APIClient.getAPIClient().GetSlot().blockingFirst().payload[3].status })
        // The activity's own list must follow too, because a reopened sheet is bound from it
        // rather than from the old views.
        assertTrue(settle { activity.slot_list[3].status })
        ShadowDialog.getLatestDialog().dismiss()
        // Reopening builds a new sheet and new rows, so the checked switch proves the state
        // survived outside the dismissed views.
        assertTrue(openSlots()[3].isChecked)
    }

    @Test
    fun aSlotRowBoundAgainForASlotOfAnotherStatusSendsNoChange() {
        val activity = openMain()
        assertTrue(settle { activity.slot_list.size == 4 })
        activity.drawer.menu.performIdentifierAction(R.id.nav_schedule_slot, 0)
        val rows = (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<RecyclerView>(R.id.recycler_slot_list)!!
        settle { rows.childCount == 4 }
        // the evening row's holder (off) bound for the morning slot (on), as on a scroll
        (rows.adapter as AdapterSlotList).onBindViewHolder(rows.findViewHolderForAdapterPosition(3) as AdapterSlotList.ViewHolder, 1)
        settle { true }
        // The statuses must stay as seeded: the first three on, the evening off. Any toggle
        // request sent by the rebind would flip one of them on the server.
        assertEquals(listOf(true, true, true, false), APIClient.getAPIClient().GetSlot().blockingFirst().payload.map { it.status })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theDrawerSharesTheStoreQrOpensWhatsAppSupportAndEveryNamedScreen() {
        MediaStoreStandIn.install()
        MediaStoreStandIn.file = File(RuntimeEnvironment.getApplication().cacheDir, "store-qr.jpg")
        val activity = openMain()
        // The same shadow is used for every check below. Each nextStartedActivity call consumes
        // one started intent, so the assertions must follow the order in which the items are
        // fired.
        val started = shadowOf(activity)
        // store_url must be loaded first, because both the share text and the QR code carry it.
        settle { activity.store_url != "" }

        activity.drawer.menu.performIdentifierAction(R.id.nav_share, 0)
        // The started intent is a chooser wrapping the real send intent in EXTRA_INTENT, so the
        // send intent is unwrapped before its action and type are checked.
        val share = started.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "image/jpeg", share.action to share.type)
        // The share text must begin with the store URL followed by a newline; anything after that
        // is not checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(activity.store_url + "\n"))
        val qr = BitmapFactory.decodeStream(activity.contentResolver.openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM)!!))
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        // The shared image's ARGB pixels are copied out and read with ZXing's QR reader. The code
        // must decode to exactly store_url.
        assertEquals(activity.store_url, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels)))).text)

        activity.drawer.menu.performIdentifierAction(R.id.nav_custom_support, 0)
        val whatsApp = started.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, whatsApp.action)
        // Only the phone part of the link is checked; the text parameter after it is left free.
        assertTrue(whatsApp.dataString!!.startsWith("https://api.whatsapp.com/send?phone=9876543210&text="))

        // These drawer items each start a separate activity. Each one is checked by the class name
        // of the started component.
        val activities = mapOf(R.id.nav_advertise to AdvertisementActivity::class, R.id.nav_agent to AgentActivity::class,
            R.id.nav_profile to ProfileActivity::class, R.id.nav_reward to RewardActivity::class, R.id.nav_rider to RiderActivity::class,
            R.id.nav_setting to StoreSettingActivity::class)
        for ((item, screen) in activities) {
            activity.drawer.menu.performIdentifierAction(item, 0)
            assertEquals(screen.java.name, started.nextStartedActivity.component!!.className)
        }
        // Fragment transactions are committed asynchronously, so they are executed before the nav
        // host is inspected. Showing any of these screens must also hide the home layout rl_home.
        fun shows(screen: KClass<out Fragment>) {
            activity.supportFragmentManager.executePendingTransactions()
            assertTrue(screen.isInstance(activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)))
            assertEquals(View.GONE, activity.findViewById<View>(R.id.rl_home).visibility)
        }
        val fragments = mapOf(R.id.nav_account to AccountInfoFragment::class, R.id.nav_inventory to InventoryFragment::class,
            R.id.nav_bill to BillingHistoryFragment::class, R.id.nav_contactus to ContactusFragment::class,
            R.id.nav_order_history to OrderHistoryFragment::class)
        for ((item, screen) in fragments) {
            activity.drawer.menu.performIdentifierAction(item, 0)
            shows(screen)
        }
        // Home is fired last so that rl_home's return to visible is checked after several fragment
        // screens have hidden it.
        activity.drawer.menu.performIdentifierAction(R.id.nav_home, 0)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rl_home).visibility)

        val bottom = activity.findViewById<BottomNavigationView>(R.id.navigationView)
        val tabs = mapOf(R.id.navigation_billing to BillingHistoryFragment::class, R.id.navigation_inventory to InventoryFragment::class,
            R.id.navigation_my_order to OrderHistoryFragment::class)
        for ((item, screen) in tabs) {
            // Setting selectedItemId runs the same selection listener as a tap on the bottom bar.
            bottom.selectedItemId = item
            shows(screen)
        }
        // Selecting home on the bottom bar must show rl_home again, as the drawer's home item did
        // above.
        bottom.selectedItemId = R.id.navigation_home
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rl_home).visibility)
    }
}
