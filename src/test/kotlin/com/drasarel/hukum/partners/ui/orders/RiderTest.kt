/*
 * Reaches the rider screen from the drawer, then checks three things there. Delivery rates and
 * rider numbers load from the test backend and save back to it. Riders can be added by typing or
 * by picking from AddressBook, and deleted. The list shown and the server's GetRiderInfo answer
 * must agree after each step. AddressBook is registered as the contacts provider so the pick flow
 * has one contact with one number to read. The local addRider helper drives the add dialog, the
 * source popup, the contact picker and the number bottom sheet in the order the screen needs.
 */
package com.drasarel.hukum.partners.ui.orders

import com.drasarel.hukum.partners.row
import com.drasarel.hukum.partners.settle
import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.network.APIClient
import com.drasarel.hukum.partners.ui.activity.rider.RiderActivity
import com.drasarel.hukum.partners.ui.adapter.AdapterContactAdd
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RiderTest {

    /** The address book: one contact, with one number written the way people type it. */
    class AddressBook : ContentProvider() {
        override fun onCreate() = true
        /**
         * Contacts URIs return one contact with id 5 that has a phone number. Any other URI
         * returns the number only when the selection is exactly "contact_id = 5". The number keeps
         * its dash, so the screen must strip it before saving.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            if (uri.pathSegments[0] == "contacts") MatrixCursor(arrayOf("_id", "has_phone_number")).apply { addRow(arrayOf("5", "1")) }
            else MatrixCursor(arrayOf("data1", "display_name")).apply { if (selection == "contact_id = 5") addRow(arrayOf("98290-88888", "Ramesh")) }
        /**
         * Writes are not supported: insert, update and delete change nothing.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    /**
     * Reads the rider settings straight from the server with a blocking call, independent of what
     * the screen shows.
     */
    private fun riders() = APIClient.getAPIClient().GetRiderInfo().blockingFirst().payload

    @Test
    fun ratesAndRidersLoadSaveAndRidersAreAddedByHandOrFromContactsAndDeleted() {
        // Registers AddressBook under the contacts authority and grants READ_CONTACTS up front, so
        // picking a contact needs no permission prompt.
        Robolectric.setupContentProvider(AddressBook::class.java, ContactsContract.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        val main = openMain()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_rider, 0)
        val screen = Robolectric.buildActivity(RiderActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val rate = screen.findViewById<EditText>(R.id.edt_minimum_base_rate)
        val list = screen.findViewById<RecyclerView>(R.id.recycler_rider_list)
        // Reads the name field of every adapter row, which these assertions expect to hold the
        // phone number.
        fun shown() = (0 until list.adapter!!.itemCount).map { list.row(it).findViewById<TextView>(R.id.txt_name).text.toString() }
        assertTrue(settle { rate.text.toString() == "30" })
        // The minimum km base and the extra km fields load as 3 and 8, next to the minimum rate of
        // 30.
        assertEquals(listOf("3", "8"), listOf(R.id.edt_minimum_km_base, R.id.edt_eatra_km).map { screen.findViewById<EditText>(it).text.toString() })
        assertEquals(listOf("9829011111", "9829022222"), shown())

        rate.setText("45")
        screen.findViewById<View>(R.id.txt_save).performClick()
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.update_profile_) })
        // The saved rate is read back from the server, not from the screen.
        assertEquals("45", riders().selfDeliveryMinAmount)

        // A null typed value means picking from contacts; otherwise the number is typed, after
        // first checking that an empty number is refused with a toast. Save in the add dialog
        // sends the new rider.
        fun addRider(source: Int, typed: String?) {
            screen.findViewById<View>(R.id.btn_Add_new).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<RecyclerView>(R.id.recycler_contact).row(0).findViewById<View>(R.id.ll_contact).performClick()
            shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(source).performClick()
            if (typed == null) {
                val pick = shadowOf(screen).nextStartedActivityForResult.intent
                assertEquals(Intent.ACTION_PICK, pick.action)
                // The returned URI names contact 5, the id that AddressBook answers for.
                shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/contacts/5")))
            }
            val number = (ShadowDialog.getLatestDialog() as BottomSheetDialog)
            typed?.let {
                number.findViewById<View>(R.id.btnAddManualContact)!!.performClick()
                assertEquals("Please enter mobile number.", ShadowToast.getTextOfLatestToast())
                number.findViewById<EditText>(R.id.edtPhoneNumber)!!.setText(it)
            }
            number.findViewById<View>(R.id.btnAddManualContact)!!.performClick()
            dialog.findViewById<View>(R.id.btn_save).performClick()
        }
        addRider(R.id.tvManually, "9829077777")
        assertTrue(settle { shown() == listOf("9829011111", "9829022222", "9829077777") })
        addRider(R.id.tvAddressBook, null)
        assertTrue(settle { shown().size == 4 })
        // The picked number is stored with its dash removed, after the typed one.
        assertEquals(listOf("9829011111", "9829022222", "9829077777", "9829088888"), riders().deliveryPerson.map { it.phone })

        // Deleting the first row also removes that rider on the server, leaving three.
        list.row(0).findViewById<View>(R.id.img_delete).performClick()
        assertTrue(settle { shown() == listOf("9829022222", "9829077777", "9829088888") })
        assertEquals(3, riders().deliveryPerson.size)

        // every row but the last shows the delete icon, and the number ends before it
        screen.findViewById<View>(R.id.btn_Add_new).performClick()
        val contacts = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_contact)
        val count = contacts.adapter!!.itemCount
        // The add icon on the last row appends one empty row.
        contacts.row(count - 1).findViewById<View>(R.id.ivadd).performClick()
        assertTrue(settle { contacts.childCount == count + 1 })
        val first = contacts.row(0)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.ivdelete).visibility)
        // The first row's contact area must end at or before the delete icon's left edge.
        assertTrue(first.findViewById<View>(R.id.ll_contact).right <= first.findViewById<View>(R.id.ivdelete).left)
        // a number typed in the first row; its holder bound for the new empty row, as on a scroll, shows no number
        first.findViewById<View>(R.id.ll_contact).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tvManually).performClick()
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).run {
            findViewById<EditText>(R.id.edtPhoneNumber)!!.setText("9829099999")
            findViewById<View>(R.id.btnAddManualContact)!!.performClick()
        }
        val holder = contacts.getChildViewHolder(contacts.row(0)) as AdapterContactAdd.ViewHolder
        (contacts.adapter as AdapterContactAdd).onBindViewHolder(holder, count)
        assertEquals("", holder.tvPhone.text.toString())
    }
}
