/*
 * Robolectric tests of ProfileActivity against the test backend. They cover reaching the profile
 * from the drawer, field validation, picking a place, picking or adding a category, working days,
 * opening times and delivery persons, and the verification fee. Before each test, `signInAfresh`
 * resets the backend and marks the last request, so `storeUpdates()` and `bodies()` only see what
 * the test itself caused. `openProfile` builds the screen and waits until the store has loaded.
 * Device data comes from RowsProvider, which is registered per test under the media or contacts
 * authority, and from SeededGeocoder, which is installed through `@Config`.
 */
package com.drasarel.hukum.partners.ui.activity.profile

import android.Manifest
import android.app.Activity
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.network.APIClient
import com.drasarel.hukum.partners.idleUntil
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.ui.activity.payment.PaymentActivity
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.material.navigation.NavigationView
import java.awt.image.BufferedImage
import java.io.File
import java.util.Locale
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test, so each one starts signed in on a freshly seeded store.
     */
    @Before
    fun signIn() = signInAfresh()

    @Test
    fun theProfileFromTheDrawerChecksItsFieldsInOrderAndShowsWhatWasSaved() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Calls the activity's listener directly with the profile item, the same path a drawer tap
        // takes.
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_profile))
        // `openProfile` also asserts that the started intent targets ProfileActivity.
        val profile = openProfile(shadowOf(main).nextStartedActivity)
        assertEquals("Sharma Kirana Store", profile.text(R.id.name))
        assertEquals("9876501234", profile.text(R.id.phone2))
        assertEquals("Jaipur", profile.text(R.id.city))
        assertEquals("Grocery", profile.text(R.id.edt_category))
        assertEquals("2 Person", profile.text(R.id.tvpersoncount))

        // Listed in the order the screen checks its fields, so each refusal below lines up with
        // one pair.
        val fields = listOf(R.id.name to "Sharma General Store", R.id.phone1 to "9876543210", R.id.state to "Rajasthan",
            R.id.city to "Jaipur", R.id.store_open_time to "09:00", R.id.store_close_time to "22:00")
        // All six fields are blanked first, so the first tap fails on the first field.
        fields.forEach { profile.type(it.first, "") }
        // Each round taps update, keeps the latest toast, then fills that field. For example,
        // round one gets "Enter Store Name." and the next tap moves on to the phone.
        val refusals = fields.map { (id, value) ->
            profile.click(R.id.update)
            ShadowToast.getTextOfLatestToast().also { profile.type(id, value) }
        }
        assertEquals(listOf("Enter Store Name.", "Enter Phone.", "Enter State.", "Enter City.", "Enter Store Open time.",
            "Enter Store Close time."), refusals)
        // None of the refused taps may have sent a store update.
        assertTrue(storeUpdates().isEmpty())
        profile.type(R.id.city, "Udaipur")
        profile.click(R.id.update)
        // The city rejection arrives asynchronously, so it is awaited instead of read at once.
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "We don't serve Udaipur yet" })
        // Restores a served city so the next save can succeed.
        profile.type(R.id.city, "Jaipur")

        profile.type(R.id.email1, "orders@sharma.example")
        profile.click(R.id.update)
        // `shows` also searches Snackbar text, so this passes however the success message appears.
        assertTrue(idleUntil { profile.shows("Profile updated successfully.") })
        // no new place was picked: the store keeps its coordinates
        assertEquals(listOf(26.9157, 75.8195), serverStore().let { listOf(it.latitude.toDouble(), it.longitude.toDouble()) })

        // Reopening reads the store back from the server, proving the edits were saved and not
        // just left on screen.
        val again = openProfile()
        assertEquals("Sharma General Store", again.text(R.id.name))
        assertEquals("orders@sharma.example", again.text(R.id.email1))
        assertEquals("09:00", again.text(R.id.store_open_time))

        // a store the server names no city for still fills the whole form
        APIClient.getAPIClient().updateProfile(hashMapOf("operationCityId" to "0")).blockingFirst()
        // Both fields are compared as one pair. An empty city with the person count still shown
        // means loading went on past the missing city.
        assertEquals("" to "2 Person", openProfile().let { it.text(R.id.city) to it.text(R.id.tvpersoncount) })
    }

    /**
     * SeededGeocoder applies to this test only; every geocoder lookup returns the one seeded
     * address.
     */
    @Test
    @Config(shadows = [SeededGeocoder::class])
    fun aPlacePickedInAutocompleteIsPinnedOnTheMapAndFillsTheAddress() {
        SeededGeocoder.addresses = listOf(Address(Locale.US).apply {
            setAddressLine(0, "Sardarpura, Jodhpur, Rajasthan 342003")
            featureName = "Sardarpura"; subLocality = "Sardarpura"; locality = "Jodhpur"; adminArea = "Rajasthan"
            latitude = 26.2808; longitude = 73.0093
        })
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val profile = openProfile()

        profile.click(R.id.address)
        // The Places search is started for a result, and its intent is kept so the result can be
        // delivered back to the profile.
        val search = shadowOf(profile).nextStartedActivityForResult.intent
        val places = Robolectric.buildActivity(AutocompleteActivity::class.java, search).setup().get()
        // The search screen has no view ids to use, so it is reached by position: the first child
        // is the query field and the second is the result list.
        val content = places.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (content.getChildAt(0) as EditText).apply { setText("Sardarpura") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = content.getChildAt(1) as ListView
        // Waits for the search to list exactly one place.
        assertTrue(idleUntil { results.adapter.count == 1 })
        results.performItemClick(results, 0, 0)
        // Hands the place picker's result to the profile, as the system would on return.
        shadowOf(profile).receiveResult(search, Activity.RESULT_OK, shadowOf(places).resultIntent)
        assertEquals("Jodhpur", profile.text(R.id.city))
        assertEquals("Rajasthan", profile.text(R.id.state))

        // After a place is picked, the profile opens the map screen with a plain start, not for a
        // result.
        val map = shadowOf(profile).nextStartedActivity
        val pin = Robolectric.buildActivity(AddressfromMapActivity::class.java, map).setup().get()
        // Lets the map screen's pending answers reach it before its title is read.
        settle()
        assertEquals("Sardarpura", pin.text(R.id.tvAddressTitle))
        pin.type(R.id.edtAddress1, "Shop 4, Ratan Complex")
        pin.type(R.id.edtLandmark, "Near Clock Tower")
        pin.click(R.id.btnProceed_add)
        assertTrue(pin.isFinishing)
        // The map screen answers with a broadcast restricted to the app's own package.
        assertEquals(app.packageName, shadowOf(app).broadcastIntents.last().`package`)
        // The landmark arrives through that broadcast, so it is awaited.
        assertTrue(idleUntil { profile.text(R.id.edt_landmark) == "Near Clock Tower" })
        // The address joins the typed first line and the geocoder's full address line with a
        // single space.
        assertEquals("Shop 4, Ratan Complex Sardarpura, Jodhpur, Rajasthan 342003", profile.text(R.id.address))

        profile.click(R.id.update)
        assertTrue(idleUntil { storeUpdates().isNotEmpty() })
        val store = serverStore()
        assertEquals("Shop 4, Ratan Complex Sardarpura, Jodhpur, Rajasthan 342003", store.storeAddress)
        assertEquals("Near Clock Tower", store.storeLandmark)
        assertEquals("Jodhpur", store.operationcities.city.name)
        // A delta of `0.0` requires the saved coordinates to equal the picked place's exactly.
        assertEquals(26.2808, store.latitude.toDouble(), 0.0)
        assertEquals(73.0093, store.longitude.toDouble(), 0.0)
        // the map opens again
        Robolectric.buildActivity(AddressfromMapActivity::class.java, map).setup()
    }

    @Test
    fun aCategoryIsPickedFromTheListOrAddedWithItsPicture() {
        // Writes a real 8×8 PNG so the app has an actual file behind the picked image.
        val picture = File(app.cacheDir, "sweets.png").also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }
        Robolectric.setupContentProvider(RowsProvider::class.java, MediaStore.AUTHORITY)
        // The picked content URI resolves to a row whose DATA column is that file's path.
        RowsProvider.rows["content://media/external/images/media/41"] = mapOf(MediaStore.Images.Media.DATA to picture.path)
        // only what Android 13 and later can grant
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)
        val profile = openProfile()

        profile.click(R.id.edt_category)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerCategory)
        // `row` lays the list out first; row 1 is the second category offered.
        list.row(1).findViewById<View>(R.id.ll_main).performClick()
        assertEquals("Dairy & Bakery", profile.text(R.id.edt_category))

        profile.click(R.id.edt_category)
        // "Not listed" replaces the list with the add-category dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txt_not_listed).performClick()
        val add = ShadowDialog.getLatestDialog()
        add.findViewById<View>(R.id.addLayout).performClick()
        // backing out of the gallery changes nothing; the second time a picture is picked
        shadowOf(profile).receiveResult(shadowOf(profile).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // The second tap on the picture area must start a fresh pick after the cancelled one.
        add.findViewById<View>(R.id.addLayout).performClick()
        val gallery = shadowOf(profile).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, gallery.action)
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/41")))
        // `imagecaturl` stays `""` until the picked picture has been handled.
        assertTrue(idleUntil { profile.imagecaturl != "" })
        add.findViewById<EditText>(R.id.edt_name).setText("Sweets")
        add.findViewById<View>(R.id.btn_save).performClick()
        assertTrue(idleUntil { profile.text(R.id.edt_category) == "Sweets" })

        profile.click(R.id.update)
        assertTrue(idleUntil { storeUpdates().isNotEmpty() })
        val added = APIClient.getAPIClient().GetCategory().blockingFirst().payload.first { it.storeCatName == "Sweets" }
        // The stored path is also the failure message, so a failing run shows the actual value.
        assertTrue(added.storeCatPic, added.storeCatPic.startsWith("file:"))
        // the compressed copy (JPEG) went up, not the picked PNG
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), File(Uri.parse(added.storeCatPic).path!!).readBytes().take(2))
        // The saved store must point at the new category's uuid.
        assertEquals(added.uuid, serverStore().storeCatId)

        // the next new category, with no picture picked, has none
        profile.click(R.id.edt_category)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txt_not_listed).performClick()
        // No picture is picked this time; the name is typed and saved straight away.
        ShadowDialog.getLatestDialog().apply { findViewById<EditText>(R.id.edt_name).setText("Namkeen"); findViewById<View>(R.id.btn_save).performClick() }
        assertTrue(idleUntil { profile.text(R.id.edt_category) == "Namkeen" })
        assertEquals("", APIClient.getAPIClient().GetCategory().blockingFirst().payload.first { it.storeCatName == "Namkeen" }.storeCatPic)
    }

    @Test
    fun workingDaysTimesAndDeliveryPersonsTypedOrFromContactsGoWithTheSave() {
        Robolectric.setupContentProvider(RowsProvider::class.java, ContactsContract.AUTHORITY)
        RowsProvider.rows["content://com.android.contacts/contacts/7"] =
            mapOf(ContactsContract.Contacts._ID to "7", ContactsContract.Contacts.HAS_PHONE_NUMBER to "1")
        // The phone number is stored with brackets, a space and a dash, to check that the screen
        // strips them.
        RowsProvider.rows[Phone.CONTENT_URI.toString()] = mapOf(Phone.NUMBER to "(982) 904-4444", Phone.DISPLAY_NAME to "Mohan Lal")
        // before the store has loaded the sheet opens with no day ticked
        Robolectric.buildActivity(ProfileActivity::class.java).create().get().click(R.id.tvSelectDays)
        // Before the store loads, the day sheet opens with Monday unticked.
        assertFalse(ShadowDialog.getLatestDialog().findViewById<CheckBox>(R.id.chk_mon).isChecked)
        val profile = openProfile()

        profile.click(R.id.tvSelectDays)
        ShadowDialog.getLatestDialog().apply {
            findViewById<CheckBox>(R.id.chk_mon).isChecked = false
            findViewById<CheckBox>(R.id.chk_sun).isChecked = true
            // Starting from the loaded days, Monday is unticked and Sunday ticked.
            findViewById<View>(R.id.txt_submit).performClick()
        }
        // Ticked days are joined by commas in week order, which puts Sunday last.
        assertEquals("Tuesday,Wednesday,Thursday,Friday,Saturday,Sunday", profile.text(R.id.tvSelectDays))
        // Each picker is set to the given hour and minute 5, then confirmed. The open time becomes
        // "07:05" and the close time "22:05".
        for ((id, hour) in listOf(R.id.store_open_time to 7, R.id.store_close_time to 22)) {
            profile.click(id)
            (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(hour, 5) }
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        assertEquals("07:05", profile.text(R.id.store_open_time))

        // the blank last row is typed in; its "add" gives another, filled from the address book
        profile.click(R.id.tvpersonviewall)
        // The store loads with two persons ("2 Person"), so rows 0 and 1 are filled and row 2 is
        // the blank one.
        val people = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_contact)
        people.row(2).findViewById<View>(R.id.ll_contact).performClick()
        // Tapping a person row opens a popup offering manual entry or the address book.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tvManually).performClick()
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.edtPhoneNumber).setText("9829033333")
            findViewById<View>(R.id.btnAddManualContact).performClick()
        }
        // The add icon on row 2 appends row 3.
        people.row(2).findViewById<View>(R.id.ivadd).performClick()
        people.row(3).findViewById<View>(R.id.ll_contact).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tvAddressBook).performClick()
        val ask = shadowOf(profile).lastRequestedPermission
        // Robolectric neither grants a requested permission nor calls back, so the test does both
        // by hand.
        shadowOf(app).grantPermissions(*ask.requestedPermissions)
        profile.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val contacts = shadowOf(profile).nextStartedActivityForResult.intent
        // The picker must browse the contacts URI that RowsProvider answers.
        assertEquals(ContactsContract.Contacts.CONTENT_URI, contacts.data)
        shadowOf(profile).receiveResult(contacts, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")))
        ShadowDialog.getLatestDialog().apply {
            // The number the contact row returned arrives with everything but digits removed.
            assertEquals("9829044444", findViewById<EditText>(R.id.edtPhoneNumber).text.toString())
            findViewById<View>(R.id.btnAddManualContact).performClick()
        }

        profile.click(R.id.update)
        assertTrue(idleUntil { storeUpdates().isNotEmpty() })
        val sent = storeUpdates().last()
        // Seven booleans starting with Monday: false for the unticked Monday and true for Tuesday
        // through Sunday.
        assertEquals("[false,true,true,true,true,true,true]", sent["storeWorkingDays"].toString())
        assertEquals("07:05" to "22:05", sent["storeStartTime"].asString to sent["storeEndTime"].asString)
        // The two seeded persons come first, then the typed number, then the one from the address
        // book.
        assertEquals(listOf("9829011111", "9829022222", "9829033333", "9829044444"), serverStore().deliveryPerson.map { it.phone })
        // Four stored persons now read "4 Person" on reload.
        assertEquals("4 Person", openProfile().text(R.id.tvpersoncount))
    }

    @Test
    fun theVerificationFeeMustBePaidBeforeTheStoreApplies() {
        // a tap before the store has loaded starts nothing
        val early = Robolectric.buildActivity(ProfileActivity::class.java).create().get()
        // Before the store has loaded, the pay tap must not start the payment screen.
        early.click(R.id.btn_pay_verify)
        assertNull(shadowOf(early).nextStartedActivityForResult)
        val profile = openProfile()
        // An unapplied store offers "Apply".
        assertEquals("Apply", profile.text(R.id.btn_pay_verify))

        // the payment stand-in answers unpaid: the failure is shown and nothing is applied
        profile.click(R.id.btn_pay_verify)
        val pay = shadowOf(profile).nextStartedActivityForResult.intent
        // The fee of 99.0 is passed under the `amt` extra.
        assertEquals(99.0, pay.getDoubleExtra("amt", 0.0), 0.0)
        val payment = Robolectric.buildActivity(PaymentActivity::class.java, pay).setup().get()
        settle()
        payment.click(R.id.rbNetBanking)
        // Net banking must be selected before its bank list can be used; row 0 is the first bank.
        payment.findViewById<RecyclerView>(R.id.bank_recyclerView).row(0).findViewById<View>(R.id.bank_item).performClick()
        payment.click(R.id.btnPayNow)
        assertTrue(idleUntil { payment.isFinishing })
        // The payment screen's own result code and intent are forwarded to the profile.
        shadowOf(profile).receiveResult(pay, shadowOf(payment).resultCode, shadowOf(payment).resultIntent)
        assertEquals("Your Payment is failed. Please try again.", ShadowToast.getTextOfLatestToast())
        // A failed payment must not reach the apply endpoint.
        assertTrue(bodies("POST", "/vendor/api/v1/store/apply").isEmpty())
        assertEquals("Apply", profile.text(R.id.btn_pay_verify))

        // a paid result (which only a real gateway gives) applies with the fee
        profile.click(R.id.btn_pay_verify)
        val again = shadowOf(profile).nextStartedActivityForResult.intent
        // RESULT_OK with `isSuccess` true is the outcome the profile treats as paid.
        shadowOf(profile).receiveResult(again, Activity.RESULT_OK, Intent().putExtra("isSuccess", true))
        assertTrue(idleUntil { profile.text(R.id.btn_pay_verify) == "In Progress" })
        // The apply body carries the fee as the string "99", not 99.0.
        assertEquals("99", bodies("POST", "/vendor/api/v1/store/apply").single()["amount"].asString)
        assertTrue(serverStore().isApplied)
    }

    /**
     * The default intent opens the profile directly. Callers can instead pass the intent another
     * screen started.
     */
    private fun openProfile(intent: Intent = Intent(app, ProfileActivity::class.java)): ProfileActivity {
        assertEquals(ProfileActivity::class.java.name, intent.component!!.className)
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        // A filled name field is taken as the sign that the store has loaded.
        assertTrue(idleUntil { profile.text(R.id.name).isNotEmpty() })
        // Then lets any follow-up answers land before the test reads the form.
        settle()
        return profile
    }
}
