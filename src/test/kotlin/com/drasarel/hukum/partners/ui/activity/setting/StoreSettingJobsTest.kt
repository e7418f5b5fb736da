/*
 * Robolectric tests drive the store settings screen against the server reached through APIClient,
 * and check both the fields each control sends and what the server holds afterwards. Before each
 * test, signInAfresh runs. openSettings then reaches the screen the way a user does, through the
 * main activity's navigation drawer, and waits for the working days to load. The first test flips
 * every switch, sets the opening time, sale type, range, minimum days, working days and one slot,
 * then presses update and reads the stored store back through serverStore. The second test checks
 * that loading alone sends nothing and that the cash-on-delivery switch stays on after a tap.
 */
package com.drasarel.hukum.partners.ui.activity.setting

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.network.APIClient
import com.drasarel.hukum.partners.idleUntil
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.ui.activity.profile.click
import com.drasarel.hukum.partners.ui.activity.profile.row
import com.drasarel.hukum.partners.ui.activity.profile.serverStore
import com.drasarel.hukum.partners.ui.activity.profile.settle
import com.drasarel.hukum.partners.ui.activity.profile.signInAfresh
import com.drasarel.hukum.partners.ui.activity.profile.storeUpdates
import com.drasarel.hukum.partners.ui.activity.profile.text
import com.drasarel.hukum.partners.ui.activity.profile.type
import com.google.android.material.navigation.NavigationView
import com.google.android.material.timepicker.MaterialTimePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoreSettingJobsTest {

    /**
     * Runs before each test, so every test starts signed in. The empty storeUpdates check in the
     * second test relies on no update being recorded between sign-in and the end of openSettings.
     */
    @Before
    fun signIn() = signInAfresh()

    @Test
    fun eachSwitchSendsItsFieldAndUpdateSendsAllTheSettings() {
        // before the store has loaded the days sheet opens with no day ticked
        Robolectric.buildActivity(StoreSettingActivity::class.java).create().get().click(R.id.rl_working_day_main)
        assertFalse(ShadowDialog.getLatestDialog().findViewById<CheckBox>(R.id.chk_mon).isChecked)
        val settings = openSettings()
        // Each switch's view id is paired with the JSON key its own update request must carry. The
        // key is also the assertion message, so a failure names the switch.
        val switches = listOf(R.id.store_private_rider to "onlyPrivateRider", R.id.store_self_pickup to "selfPickupOnly",
            R.id.store_active to "isActive", R.id.store_close to "isClosed", R.id.store_order to "onlyOfflineOrder",
            R.id.store_quick_delivery to "quickDelivery", R.id.store_show_pickup to "showSelfPickup")
        for ((id, key) in switches) {
            // A click flips the switch, so the expected value is the opposite of the loaded state.
            // For example, a switch shown unchecked must produce a request with its key set to
            // true.
            val on = !settings.findViewById<CompoundButton>(id).isChecked
            settings.click(id)
            // idleUntil keeps the main looper running until some recorded update carries this key
            // with exactly the flipped value.
            assertTrue(key, idleUntil { storeUpdates().any { it.has(key) && it[key].asBoolean == on } })
        }
        // hiding self-pickup unchecks it too, in a request of its own
        assertTrue(idleUntil { storeUpdates().any { it.has("selfPickupOnly") && !it["selfPickupOnly"].asBoolean } })
        serverStore().run {
            // Worked through: store_self_pickup is clicked before store_show_pickup, so
            // selfPickupOnly first goes true. Then showSelfPickup goes false and takes
            // selfPickupOnly back to false. lateDelivery has no switch in the list, so its false
            // is the loaded value.
            assertEquals(listOf(true, false, true, true, true, false, false, false), listOf(onlyPrivateRider, isActive, isClosed,
                onlyOfflineOrder, quickDelivery, lateDelivery, showSelfPickup, selfPickupOnly))
        }

        settings.click(R.id.store_open_time)
        // settle runs the pending fragment transaction, so the picker exists when it is looked up
        // by the "tag" tag.
        settle()
        val picker = settings.supportFragmentManager.findFragmentByTag("tag") as MaterialTimePicker
        // editTexts walks the picker's views depth-first in child order, so the hour input comes
        // first and the minute input second. Typing 7 and 45 then reads back as "07:45", padded to
        // two digits.
        val inputs = picker.requireView().editTexts()
        inputs[0].setText("7")
        inputs[1].setText("45")
        picker.requireView().findViewById<View>(com.google.android.material.R.id.material_timepicker_ok_button).performClick()
        assertEquals("07:45", settings.text(R.id.store_open_time))

        settings.click(R.id.rl_sale_main)
        ShadowDialog.getLatestDialog().apply {
            // rb_Sub is the sale type that the final check reads back from the server as saleType
            // "2".
            findViewById<View>(R.id.rb_Sub).performClick()
            findViewById<View>(R.id.txt_submit).performClick()
        }
        // The range "7" is stored as serviceRangeKM 7.0, and min days "2" as minDays "2".
        settings.type(R.id.store_service_range, "7")
        settings.type(R.id.store_min_days, "2")
        settings.click(R.id.rl_working_day_main)
        ShadowDialog.getLatestDialog().apply {
            // Sunday is ticked on top of the loaded days. The final check expects all seven days
            // set.
            findViewById<CheckBox>(R.id.chk_sun).isChecked = true
            findViewById<View>(R.id.txt_submit).performClick()
        }

        settings.click(R.id.rl_slotmain)
        // The fourth row's switch toggles a slot. GetSlot().blockingFirst() reads the server's
        // current list synchronously, and the slot with id 3 and type 2 must now have status true.
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_slot_list).row(3)
            .findViewById<View>(R.id.switchbtn).performClick()
        assertTrue(idleUntil { APIClient.getAPIClient().GetSlot().blockingFirst().payload.single { it.id == 3 && it.type == 2 }.status })

        settings.click(R.id.update)
        // The toast is the sign that the update request succeeded. Only after it appears is the
        // server store read back.
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "Store settings updated." })
        serverStore().run {
            // storeEndTime "21:30" was never touched here, so it is the loaded value that the
            // update sends back unchanged.
            assertEquals(listOf("07:45", "21:30", "2", "2"), listOf(storeStartTime, storeEndTime, minDays, saleType))
            assertEquals(7.0, serviceRangeKM, 0.0)
            assertEquals(listOf(true, true, true, true, true, true, true), storeWorkingDays)
        }
    }

    @Test
    fun loadingSendsNothingBackAndAnUnverifiedStoreKeepsCashOnDelivery() {
        val settings = openSettings()
        // Loading and binding the loaded values must not fire any switch's change handler into a
        // request.
        assertTrue(storeUpdates().isEmpty())

        val cod = settings.findViewById<CompoundButton>(R.id.store_cod)
        assertTrue(cod.isChecked)
        // After the tap the switch is still checked, no request sets isCODAccept false, and the
        // server still accepts cash on delivery.
        settings.click(R.id.store_cod)
        settle()
        assertTrue(cod.isChecked)
        assertTrue(storeUpdates().none { it.has("isCODAccept") && !it["isCODAccept"].asBoolean })
        assertTrue(serverStore().isCODAccept)
    }

    /**
     * Selecting nav_setting makes main start the settings activity. The intent main started is
     * used to build it, so any extras main adds reach the screen. Text in tvSelectDays that begins
     * with "Monday" shows that the store's days have loaded. settle then drains whatever the load
     * queued.
     */
    private fun openSettings(): StoreSettingActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_setting))
        val settings = Robolectric.buildActivity(StoreSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertTrue(idleUntil { settings.text(R.id.tvSelectDays).startsWith("Monday") })
        settle()
        return settings
    }

    /**
     * Recursion returns the EditTexts in layout order and an empty list for any other view.
     */
    private fun View.editTexts(): List<EditText> = when (this) {
        is EditText -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).editTexts() }
        else -> emptyList()
    }
}
