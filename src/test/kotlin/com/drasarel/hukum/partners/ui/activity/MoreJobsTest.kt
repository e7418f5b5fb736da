/*
 * Drives each job reached from MainActivity's drawer, end to end under Robolectric. Each test
 * opens the drawer item and builds the activity that was started, or reads the fragment that is
 * shown. It then works the views and dialogs and checks both the screen and the requests
 * TestServer.backend logged. The helpers below do the device's part. They lay a RecyclerView out
 * tall enough to bind every row, pick spinner rows and dates, and answer the gallery pick with a
 * PNG that the Gallery content provider serves.
 */
package com.drasarel.hukum.partners.ui.activity

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import backend.LoggedRequest
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.TestServer
import com.drasarel.hukum.partners.idleUntil
import com.drasarel.hukum.partners.ui.activity.advertisement.AdvertisementActivity
import com.drasarel.hukum.partners.ui.activity.agent.AgentActivity
import com.drasarel.hukum.partners.ui.activity.agent.MembersListActivity
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.ui.activity.orderdetail.OrderDetailActivity
import com.drasarel.hukum.partners.ui.activity.reward.AddEditRewardActivity
import com.drasarel.hukum.partners.ui.activity.reward.RewardActivity
import com.drasarel.hukum.partners.ui.adapter.OrderItemAdapterNew
import com.drasarel.hukum.partners.ui.fragment.billing.BillingHistoryFragment
import com.drasarel.hukum.partners.ui.orders.serverOrders
import com.google.android.material.navigation.NavigationView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URI
import java.time.Duration

/** The "more" jobs, each started from MainActivity's drawer: advertisements, agents, rewards, billing history, contact us. */
@RunWith(RobolectricTestRunner::class)
class MoreJobsTest {

    /**
     * Runs before every test, so every test starts signed in and after a backend reset; the
     * request checks then read TestServer.backend.requests().
     */
    @Before
    fun signIn() {
        TestServer.signIn()
        TestServer.backend.reset()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun advertisementsListAddEditSwitchAndDelete() {
        // started checks which activity the drawer item launched and returns its controller; get
        // gives the activity itself.
        val ads = started<AdvertisementActivity>(R.id.nav_advertise).get()
        val list = ads.findViewById<RecyclerView>(R.id.recycler_advertisement)
        // The list fills from the server after setup, so the test waits for its 2 starting rows
        // before reading any of them.
        assertTrue(idleUntil { list.adapter!!.itemCount == 2 })
        // texts returns the strings in the order the ids are given: title, category, position,
        // city.
        assertEquals(listOf("Category", "Snacks", "Bottom", "Jaipur"), list.row(0).texts(R.id.itemTitle, R.id.itemcategory, R.id.itemposition, R.id.itemcity))

        // a category advertisement for Jodhpur, with a picture from the gallery
        ads.findViewById<View>(R.id.iv_add).performClick()
        // The add form is a dialog, so it is taken as Robolectric's latest dialog right after the
        // tap.
        val add = ShadowDialog.getLatestDialog()
        pickPicture(ads)
        // The type comes first because the category spinner belongs to a Category advertisement.
        // Each pick idles the main looper, so the form has handled one choice before the next one
        // is made.
        add.pick(R.id.sp_add_type, "Category")
        add.pick(R.id.sp_category, "Beverages")
        add.pick(R.id.sp_city, "Jodhpur")
        add.pick(R.id.sp_position, "Top")
        add.findViewById<View>(R.id.btn_add).performClick()
        // After the save the list holds 3 rows, and the new advertisement is row 0.
        assertTrue(idleUntil { list.adapter!!.itemCount == 3 })
        assertEquals(listOf("Category", "Beverages", "Top", "Jodhpur"), list.row(0).texts(R.id.itemTitle, R.id.itemcategory, R.id.itemposition, R.id.itemcity))
        // advertiseImage in the add request is a file: URI, which the test opens as a local file
        // to check its first byte.
        val picture = JSONObject(request("POST", "/vendor/api/v1/advertise/add").body).getString("advertiseImage")
        // the compressed picture (JPEG) is uploaded, not the picked PNG
        assertEquals(0xFF, File(URI(picture)).readBytes()[0].toInt() and 0xFF)

        // edit: move it to the bottom
        list.row(0).findViewById<View>(R.id.txt_edit).performClick()
        // The edit form opens as a new dialog, again taken as the latest one.
        val edit = ShadowDialog.getLatestDialog()
        edit.pick(R.id.sp_position, "Bottom")
        edit.findViewById<View>(R.id.btn_add).performClick()
        // The row count stays 3 on an edit, so the test waits on row 0's position text itself.
        assertTrue(idleUntil { list.row(0).texts(R.id.itemposition) == listOf("Bottom") })

        // switch it off, then delete it
        list.row(0).findViewById<SwitchCompat>(R.id.sw_state).performClick()
        // Waits on the activity's model list. The switch must then agree with it, and the PUT body
        // must have carried isActive false.
        assertTrue(idleUntil { !ads.advertiselist[0].isActive })
        assertFalse(list.row(0).findViewById<SwitchCompat>(R.id.sw_state).isChecked)
        // request takes the last logged PUT under this path, which is the switch's update, not the
        // earlier edit.
        assertEquals(false, JSONObject(request("PUT", "/vendor/api/v1/advertise/").body).getBoolean("isActive"))
        list.row(0).findViewById<View>(R.id.img_delete).performClick()
        // Deleting brings the list back to its 2 starting rows.
        assertTrue(idleUntil { list.adapter!!.itemCount == 2 })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun advertisementFormNamesWhatIsMissing() {
        val ads = started<AdvertisementActivity>(R.id.nav_advertise).get()
        val list = ads.findViewById<RecyclerView>(R.id.recycler_advertisement)
        assertTrue(idleUntil { list.adapter!!.itemCount == 2 })
        ads.findViewById<View>(R.id.iv_add).performClick()
        val add = ShadowDialog.getLatestDialog()
        // Each saveShows taps save and expects one refusal. The order follows what the form
        // checks: first the picture, then a category for a Category advertisement, then a date for
        // a Date one.
        add.saveShows("Please Select Image.")
        pickPicture(ads)
        add.pick(R.id.sp_add_type, "Category")
        add.saveShows("Please Select Category.")
        // Switching the type to Date makes the form ask for a date instead of a category.
        add.pick(R.id.sp_add_type, "Date")
        add.saveShows("Please Select Date.")
        // pickDate takes months 1 to 12, so 8 is August, and the list shows 15/08/2024.
        add.findViewById<View>(R.id.txtDate).pickDate(2024, 8, 15)
        add.findViewById<View>(R.id.btn_add).performClick()
        assertTrue(idleUntil { list.adapter!!.itemCount == 3 })
        assertEquals(listOf("Date", "15/08/2024"), list.row(0).texts(R.id.itemTitle, R.id.itemdate))

        // an edit with a new picture (from a gallery whose DATA column names no file: read through
        // its URI) leaves none behind for the next new advertisement, nor does a cancelled dialog
        list.row(1).findViewById<View>(R.id.txt_edit).performClick()
        val edit = ShadowDialog.getLatestDialog()
        // With listed false the Gallery's DATA column is null, so the picture can only be read
        // through its content URI.
        pickPicture(ads, listed = false)
        edit.findViewById<View>(R.id.btn_add).performClick()
        // The edit is done when row 1's model holds a file: URI, the uploaded copy of the new
        // picture.
        assertTrue(idleUntil { ads.advertiselist[1].advertiseImage.startsWith("file:") })
        // A new form with a picked picture is cancelled. The form opened next must still refuse
        // for lack of a picture, so neither the edit's picture nor the cancelled one carries over.
        ads.findViewById<View>(R.id.iv_add).performClick()
        pickPicture(ads)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCancel).performClick()
        ads.findViewById<View>(R.id.iv_add).performClick()
        ShadowDialog.getLatestDialog().saveShows("Please Select Image.")

        // a picture that can't be uploaded (its file is gone): the loading dialog goes, the reason shows
        pickPicture(ads)
        // Deleting the picked file after the pick leaves the save nothing to upload;
        // pickedImageUri holds a file path here, so path is not null.
        File(ads.pickedImageUri.path!!).delete()
        // Lets the pick's pending main-thread work run before the save is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_add).performClick()
        // The upload failure reaches the user as a toast starting with this text. The latest
        // dialog must then no longer be showing.
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast()?.startsWith("The file to upload could not be read") == true })
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // the Date advertisement's row, recycled for one without a date, shows no date
        val dated = ads.advertiselist.indexOfFirst { it.publishDate != null }
        val row = list.findViewHolderForAdapterPosition(dated)!!
        // The adapter's holder type is not known here, so it is cast to take a plain ViewHolder
        // for bindViewHolder.
        @Suppress("UNCHECKED_CAST")
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(row, ads.advertiselist.indexOfFirst { it.publishDate == null })
        // The bind must clear itemdate, not keep 15/08/2024 from the earlier bind.
        assertEquals(listOf(""), row.itemView.texts(R.id.itemdate))
    }

    @Test
    fun agentsSearchAddRemoveSwitchAndReferredMembers() {
        val agents = started<AgentActivity>(R.id.nav_agent).get()
        val list = agents.findViewById<RecyclerView>(R.id.recycler_agent)
        // The agent list loads 2 agents from the server before the test acts.
        assertTrue(idleUntil { list.adapter!!.itemCount == 2 })

        agents.findViewById<View>(R.id.iv_add).performClick()
        val search = ShadowDialog.getLatestDialog()
        // Typing a number in the search dialog makes it look the user up; the test waits for the
        // single match.
        search.findViewById<EditText>(R.id.edt_number).setText("9829100003")
        val users = search.findViewById<RecyclerView>(R.id.recycler_other_agent)
        assertTrue(idleUntil { users.adapter!!.itemCount == 1 })
        // Tapping the match adds that user as an agent, and the list grows to 3 with the new agent
        // last.
        users.row(0).performClick()
        assertTrue(idleUntil { list.adapter!!.itemCount == 3 })
        assertEquals(listOf("Manish Jain", "Sunita Devi", "Ramesh Choudhary"), list.rows().map { it.texts(R.id.txt_name)[0] })

        // Row 1, the middle agent, is deleted; the other two keep their order.
        list.row(1).findViewById<View>(R.id.img_delete).performClick()
        assertTrue(idleUntil { list.adapter!!.itemCount == 2 })
        assertEquals(listOf("Manish Jain", "Ramesh Choudhary"), list.rows().map { it.texts(R.id.txt_name)[0] })

        // put Manish on hold: the switch shows what the server holds
        list.row(0).findViewById<SwitchCompat>(R.id.sw_state).performClick()
        // The test waits on the model, then the switch must show the same state, and the PUT body
        // must carry isActive false.
        assertTrue(idleUntil { !agents.agentList[0].isActive })
        assertFalse(list.row(0).findViewById<SwitchCompat>(R.id.sw_state).isChecked)
        assertEquals(false, JSONObject(request("PUT", "/vendor/api/v1/store/agent/").body).getBoolean("isActive"))

        // Row 1 has no referrals, so tapping its count only shows a toast. Row 0's count starts
        // MembersListActivity, which is built from the intent that was started.
        list.row(1).findViewById<View>(R.id.txt_count).performClick()
        assertEquals("No referral found!", ShadowToast.getTextOfLatestToast())
        list.row(0).findViewById<View>(R.id.txt_count).performClick()
        val members = Robolectric.buildActivity(MembersListActivity::class.java, shadowOf(agents).nextStartedActivity).setup().get()
        val referred = members.findViewById<RecyclerView>(R.id.recycler_referred_agent)
        // The referred members load after setup; the test waits for all 3 before reading their
        // names.
        assertTrue(idleUntil { referred.adapter!!.itemCount == 3 })
        assertEquals(listOf("Priya Saxena", "Aman Khandelwal", "Farhan Qureshi"), referred.rows().map { it.texts(R.id.txt_name)[0] })
    }

    @Test
    fun rewardsAddAndEditShowInTheList() {
        // The controller is kept because the test drives pause and resume on it, as returning from
        // the add and edit screens would, so that the list loads again.
        val rewards = started<RewardActivity>(R.id.nav_reward)
        val list = rewards.get().findViewById<RecyclerView>(R.id.recycler_reward)
        assertTrue(idleUntil { list.adapter!!.itemCount == 2 })

        rewards.get().findViewById<View>(R.id.iv_add).performClick()
        // The add screen is built from the intent RewardActivity started. Its 6 reward types load
        // into a list before the type field is tapped.
        val add = Robolectric.buildActivity(AddEditRewardActivity::class.java, shadowOf(rewards.get()).nextStartedActivity).setup().get()
        val types = add.findViewById<RecyclerView>(R.id.recycler_reward_type)
        assertTrue(idleUntil { types.adapter!!.itemCount == 6 })
        add.findViewById<View>(R.id.txt_reward_type).performClick()
        // The Membership row is found by its name, and tapping that name view chooses the type.
        types.rows().first { it.texts(R.id.txt_name)[0] == "Membership" }.findViewById<View>(R.id.txt_name).performClick()
        add.findViewById<EditText>(R.id.edt_weekly_budget).setText("1000")
        add.findViewById<EditText>(R.id.edt_max_amount).setText("100")
        add.findViewById<EditText>(R.id.edt_min_amount).setText("10")
        // Months run 1 to 12, so this is 1 July to 31 July 2024.
        add.pickDate(R.id.txt_start_date, 2024, 7, 1)
        add.pickDate(R.id.txt_end_date, 2024, 7, 31)
        add.findViewById<View>(R.id.btn_save).performClick()
        // A successful save finishes the add screen; the test waits for that before going back to
        // the list.
        assertTrue(idleUntil { add.isFinishing })
        // Going back is done with pause and resume. The new reward then shows as row 0.
        rewards.pause().resume()
        assertTrue(idleUntil { list.adapter!!.itemCount == 3 })
        // The entered 1000, 100 and 10 show as ₹1000, ₹100 and ₹10, and the picked dates as
        // yyyy-MM-dd.
        assertEquals(listOf("Membership", "₹1000", "₹100", "₹10", "2024-07-01", "2024-07-31"),
            list.row(0).texts(R.id.txt_type, R.id.txt_budget, R.id.txt_max_amt, R.id.txt_min_amt, R.id.txt_start_date, R.id.txt_enddate))

        list.row(0).findViewById<View>(R.id.ll_edit).performClick()
        val edit = Robolectric.buildActivity(AddEditRewardActivity::class.java, shadowOf(rewards.get()).nextStartedActivity).setup().get()
        // Waits until the loaded reward fills the type field, so the budget is typed over loaded
        // data rather than before the load.
        assertTrue(idleUntil { edit.findViewById<TextView>(R.id.txt_reward_type).text.toString() == "Membership" })
        edit.findViewById<EditText>(R.id.edt_weekly_budget).setText("1500")
        edit.findViewById<View>(R.id.btn_save).performClick()
        assertTrue(idleUntil { edit.isFinishing })
        rewards.pause().resume()
        // The list must still hold 3 rewards, with row 0 showing the edited budget.
        assertTrue(idleUntil { list.adapter!!.itemCount == 3 && list.row(0).texts(R.id.txt_budget) == listOf("₹1500") })
        // The edit goes out as a PUT to the budget path, with weeklyBudget as a string.
        assertEquals("1500", JSONObject(request("PUT", "/vendor/api/v1/reward/budget").body).getString("weeklyBudget"))
    }

    @Test
    fun billingHistoryBetweenTwoDatesPagedAndARowOpensItsOrder() {
        // fromDrawer leaves the billing fragment in MainActivity's nav_host_fragment, where it is
        // looked up.
        val main = fromDrawer(R.id.nav_bill)
        val bills = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as BillingHistoryFragment
        val view = bills.requireView()
        // last month up to today holds nothing
        assertTrue(idleUntil { view.findViewById<View>(R.id.txt_nodata).visibility == View.VISIBLE })
        // A limit of 3 makes the 4 bills between the picked dates arrive as two pages.
        bills.limit = 3
        // Months run 1 to 12, so the range is 1 May to 30 June 2024.
        view.findViewById<View>(R.id.txt_start_date).pickDate(2024, 5, 1)
        view.findViewById<View>(R.id.txt_end_date).pickDate(2024, 6, 30)
        view.findViewById<View>(R.id.btn_get_bill).performClick()
        val list = view.findViewById<RecyclerView>(R.id.recycler_transaction)
        // the first page holds 3 rows, the next one comes as the list shows its end
        assertTrue(idleUntil { list.adapter!!.itemCount == 3 })
        // rows is called for its layout: 20000 pixels of height bind every row, the list shows its
        // end, and that asks for the next page.
        list.rows()
        assertTrue(idleUntil { list.adapter!!.itemCount == 4 })
        // The second page is requested from offset 3 with the same limit of 3.
        assertTrue(requests("GET", "/vendor/api/v1/store/billing/history?offset=3&limit=3").isNotEmpty())
        // Row 0 shows its date as day and short month, and its amounts with two decimals.
        assertEquals(listOf("03 Jun", "₹1401.00", "₹0.00", "₹734.00"), list.row(0).texts(R.id.txt_date, R.id.txt_debit, R.id.txt_credit, R.id.txt_blance))

        list.row(1).findViewById<View>(R.id.txt_detail).performClick()
        // The detail link starts OrderDetailActivity with the order's uuid as the id extra.
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("01c27d3f-c12c-592f-88b6-235247a3ff7b", detail.getStringExtra("id"))
        val order = Robolectric.buildActivity(OrderDetailActivity::class.java, detail).setup().get()
        // The order screen has loaded once its date text is filled.
        assertTrue(idleUntil { order.findViewById<TextView>(R.id.txt_date).text.isNotEmpty() })
        // a list order's line (no store item) in the holder of a store item's line, as on a scroll
        val lines = arrayListOf(serverOrders(4)[0].order_items[0], serverOrders(7).first { it.orderType == 9 }.order_items[0])
        // The adapter is built on its own, with a click listener that does nothing, because only
        // binding is checked.
        val items = OrderItemAdapterNew(order, lines, object : OrderItemAdapterNew.OnClick { override fun onClick() {} })
        // Both lines are bound into the same holder, made with view type 0.
        val line = items.createViewHolder(order.findViewById(R.id.recycler_view_order_item), 0)
        items.onBindViewHolder(line, 0)
        items.onBindViewHolder(line, 1)
        // The second bind must clear the item name left by the first.
        assertEquals("", line.txt_item_name!!.text.toString())

        // left while a search is on its way: the answer no longer reaches (and crashes in) the screen left behind
        view.findViewById<View>(R.id.btn_get_bill).performClick()
        // The drawer moves to contact us before the new search answers; executePendingTransactions
        // swaps the fragment at once.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_contactus, 0)
        main.supportFragmentManager.executePendingTransactions()
        // idleUntil with a condition that is already true only gives the pending answer its turn
        // to arrive. The billing fragment left behind must still hold its 4 bills.
        assertTrue(idleUntil { true })
        assertEquals(4, bills.billinghistory.size)
    }

    @Test
    fun contactUsDialsAndMailsWhatTheScreenShows() {
        val main = fromDrawer(R.id.nav_contactus)
        // Reads the text a view shows, so the intents are checked against the screen and not
        // against constants.
        val shown = { id: Int -> main.findViewById<TextView>(id).text.toString() }
        // Pairs each tappable card with the TextView whose number it must dial.
        for ((card, number) in listOf(R.id.call_us to R.id.call1, R.id.call_us2 to R.id.call2, R.id.emergency to R.id.call3)) {
            main.findViewById<View>(card).performClick()
            val dial = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_DIAL, dial.action)
            assertEquals("tel:" + shown(number), dial.dataString)
        }
        main.findViewById<View>(R.id.email_us).performClick()
        // The mail goes out through a chooser, so the ACTION_SEND intent is read from the started
        // intent's EXTRA_INTENT.
        val mail = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals(listOf(shown(R.id.mail)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }

    // ---- helpers ----

    private fun fromDrawer(item: Int): MainActivity {
        // The drawer item runs as a tap would, and idle then runs the main-thread work it queued,
        // so the started activity or shown fragment is in place.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /**
     * The reified A lets the helper compare the started intent's class with A and build A from
     * that intent. It fails if the drawer item started another screen.
     */
    private inline fun <reified A : Activity> started(item: Int): ActivityController<A> {
        val intent = shadowOf(fromDrawer(item)).nextStartedActivity
        assertEquals(A::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(A::class.java, intent).setup()
    }

    /**
     * Matches by prefix, so paths followed by a query string or an id still count.
     */
    private fun requests(method: String, path: String): List<LoggedRequest> =
        TestServer.backend.requests().filter { it.method == method && it.path.startsWith(path) }

    /**
     * last throws if no such request was logged, which fails the test there.
     */
    private fun request(method: String, path: String) = requests(method, path).last()

    /** Lays the list out tall enough for every row, and gives the rows in adapter order. */
    private fun RecyclerView.rows(): List<View> {
        // An exact 1080 by 20000 pixel layout makes RecyclerView bind every row.
        // findViewHolderForAdapterPosition returns null for a row not laid out, and the !! would
        // then fail.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
        return (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * Each call measures and lays out the whole list again.
     */
    private fun RecyclerView.row(i: Int) = rows()[i]

    /**
     * Returns the shown texts in the order of the given ids; each id must name a TextView inside
     * this view.
     */
    private fun View.texts(vararg ids: Int) = ids.map { findViewById<TextView>(it).text.toString() }

    /** Picks the spinner row with this text; the spinner tells its listener on the next layout, as on a device. */
    private fun Dialog.pick(spinner: Int, text: String) {
        val s = findViewById<Spinner>(spinner)
        // The property is set only around this selection and cleared in finally, so other spinners
        // keep Robolectric's default behaviour even when the pick fails.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        try {
            // Idles first, so the dialog's spinner has been laid out with its adapter before it is
            // set.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // first throws when no row's text matches, so a misspelt choice fails here.
            s.setSelection((0 until s.adapter.count).first { s.adapter.getItem(it).toString() == text })
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection")
        }
    }

    private fun Dialog.saveShows(message: String) {
        // The toast record is reset, so a toast shown earlier cannot pass as this save's message.
        ShadowToast.reset()
        findViewById<View>(R.id.btn_add).performClick()
        assertEquals(message, ShadowToast.getTextOfLatestToast())
    }

    /** The user taps the picture, grants reading pictures and picks a PNG in the gallery. */
    private fun pickPicture(ads: AdvertisementActivity, listed: Boolean = true) {
        // A 64 by 32 PNG in one colour is written to a temporary file that the gallery then
        // serves.
        val png = File.createTempFile("ad-picture", ".png")
        Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF2E7D32.toInt()) }
            .compress(Bitmap.CompressFormat.PNG, 100, png.outputStream())
        // The provider instance is made by Robolectric, so its picture path and listing are passed
        // through Gallery's companion fields before it is created.
        Gallery.path = png.path
        Gallery.listed = listed
        // Registered under the authority media, so MediaStore's EXTERNAL_CONTENT_URI resolves to
        // this provider.
        Robolectric.buildContentProvider(Gallery::class.java).create("media")
        // The permission is granted beforehand, so tapping the picture goes straight to the
        // gallery pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        ads.img_add.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val pick = shadowOf(ads).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Answers the pick with RESULT_OK and a content URI ending in 1 under MediaStore's image
        // URI.
        shadowOf(ads).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")))
        // The pick is done once the activity marks a picture as selected.
        assertTrue(idleUntil { ads.imageselected })
    }

    private fun Activity.pickDate(textView: Int, year: Int, month: Int, day: Int) = findViewById<View>(textView).pickDate(year, month, day)

    /** Taps the date field and sets the date (month 1-12) in the picker. */
    private fun View.pickDate(year: Int, month: Int, day: Int) {
        performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog counts months from 0, so the 1 to 12 month is lowered by one.
        picker.updateDate(year, month - 1, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the main-thread work the date queued, so the field shows the date before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The device's media store: one picture, at [path], which its DATA column names when [listed]. */
    class Gallery : ContentProvider() {
        /**
         * The provider is made by Robolectric, so its settings live in the companion and must be
         * set before create.
         */
        companion object { var path = ""; var listed = true }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(path.takeIf { listed })) }
        /**
         * Any URI opens the same file read-only, which is how the picture is still read when DATA
         * is null.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
