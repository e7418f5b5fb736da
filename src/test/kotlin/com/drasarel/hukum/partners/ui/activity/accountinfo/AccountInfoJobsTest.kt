/*
 * Checks the bank-account form from both ways in: the screen opened from the profile and the
 * drawer's account fragment. Each test waits for the stored account to load, checks the messages
 * that refuse empty fields, saves, and compares with serverStore(). The helpers click, type, text,
 * shows, settle, storeUpdates and signInAfresh come from the profile tests' package.
 */
package com.drasarel.hukum.partners.ui.activity.accountinfo

import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.idleUntil
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.ui.activity.profile.ProfileActivity
import com.drasarel.hukum.partners.ui.activity.profile.click
import com.drasarel.hukum.partners.ui.activity.profile.serverStore
import com.drasarel.hukum.partners.ui.activity.profile.settle
import com.drasarel.hukum.partners.ui.activity.profile.signInAfresh
import com.drasarel.hukum.partners.ui.activity.profile.shows
import com.drasarel.hukum.partners.ui.activity.profile.storeUpdates
import com.drasarel.hukum.partners.ui.activity.profile.text
import com.drasarel.hukum.partners.ui.activity.profile.type
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoFragment
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountInfoJobsTest {

    /**
     * Runs before every test, so each test starts signed in.
     */
    @Before
    fun signIn() = signInAfresh()

    @Test
    fun theBankAccountFromTheProfileIsCheckedInOrderAndSaved() {
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        profile.click(R.id.rl_account_main)
        // The account screen is built from the intent the profile started.
        val account = Robolectric.buildActivity(AccountInfoActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        // The stored account number shows once the account has loaded; settle then lets the type
        // spinner show its loaded value.
        assertTrue(idleUntil { account.text(R.id.acc_no) == "30456712890" })
        settle()
        assertEquals("Current", account.findViewById<Spinner>(R.id.acc_type).selectedItem)

        // Clears the four text fields that must not be empty.
        listOf(R.id.acc_no, R.id.ifsc_code, R.id.bank_name, R.id.acc_holder_name).forEach { account.type(it, "") }
        // Each round taps update with the fields as they stand, keeps the toast, then fills the
        // field just refused. The four taps give the messages in the order the form checks the
        // fields: number, IFSC, bank, holder.
        val refusals = listOf(R.id.acc_no to "50100234567890", R.id.ifsc_code to "HDFC0001234", R.id.bank_name to "HDFC Bank",
            R.id.acc_holder_name to "Rajesh Sharma").map { (id, value) ->
            account.click(R.id.update)
            ShadowToast.getTextOfLatestToast().also { account.type(id, value) }
        }
        assertEquals(listOf("Enter Account Number.", "Enter IFSC Code.", "Enter bank name.", "Enter Account holder name."), refusals)
        // None of the refused taps sent a store update to the server.
        assertTrue(storeUpdates().isEmpty())

        // as a tap in the drop-down does (Robolectric's one-argument setSelection reports no row view)
        account.findViewById<Spinner>(R.id.acc_type).setSelection(0, false)
        settle()
        // This tap has every field filled and must go through.
        account.click(R.id.update)
        assertTrue(idleUntil { account.shows("Account Information Updated.") })
        val store = serverStore()
        // Row 0 of the account type spinner is saved as Saving.
        assertEquals(listOf("50100234567890", "HDFC0001234", "HDFC Bank", "Saving"),
            listOf(store.accountNumber, store.ifscCode, store.bankName, store.bankAccountType))
    }

    @Test
    fun theDrawersAccountScreenLoadsAndSavesTheBankAccount() {
        // The controller is kept so the screen can be recreated later in the test.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        // Calls onNavigationItemSelected directly with the drawer's account item.
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_account))
        settle()
        assertEquals("Account Information", main.text(R.id.txt_title))
        val view = (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as AccountInfoFragment).requireView()
        fun field(id: Int) = view.findViewById<TextView>(id)
        // The stored IFSC code shows once the account has loaded into the fragment.
        assertTrue(idleUntil { field(R.id.ifsc_code).text.toString() == "SBIN0004512" })

        // An empty bank name is refused before anything is sent.
        field(R.id.bank_name).text = ""
        view.findViewById<View>(R.id.update).performClick()
        assertEquals("Enter bank name.", ShadowToast.getTextOfLatestToast())
        field(R.id.bank_name).text = "SBI"
        field(R.id.acc_upi).text = "rajesh@oksbi"
        view.findViewById<View>(R.id.update).performClick()
        assertTrue(idleUntil { main.shows("Account Information Updated.") })
        assertEquals("SBI" to "rajesh@oksbi", serverStore().let { it.bankName to it.upiCode })
        // The account type was not touched, so it stays as loaded.
        assertEquals("Current", serverStore().bankAccountType)

        // turned, the screen is made again from its saved state; a selection made in code reports
        // no row view (Robolectric's one-argument setSelection)
        val turned = (screen.recreate().get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as AccountInfoFragment).requireView()
        // The recreated fragment must show the name saved before it was turned.
        assertTrue(idleUntil { turned.findViewById<TextView>(R.id.bank_name).text.toString() == "SBI" })
        // Row 2 of the account type spinner is saved as Nodal.
        turned.findViewById<Spinner>(R.id.acc_type).setSelection(2)
        turned.findViewById<View>(R.id.update).performClick()
        assertTrue(idleUntil { serverStore().bankAccountType == "Nodal" })
    }
}
