/*
 * Starts each of the two entry screens through Robolectric and checks its first state. The login
 * screen must open on the phone-number step with the code step hidden. Once signed in, the main
 * screen must show the store name in the drawer header and three order tabs.
 */
package com.drasarel.hukum.partners.ui.activity

import android.view.View
import android.widget.TextView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.TestServer
import com.drasarel.hukum.partners.idleUntil
import com.drasarel.hukum.partners.ui.activity.login.LoginActivity
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppLaunchTest {

    @Test
    fun loginScreenOpensOnThePhoneNumberStep() {
        TestServer.start()
        // setup takes the activity through create, start and resume, so the visibilities read
        // below are those a user first sees.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_number).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_otp).visibility)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun mainScreenOpensSignedInWithTheStoreAndTheOrderTabs() {
        TestServer.signIn()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val header = activity.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        assertEquals("Rajesh Sharma", header.findViewById<TextView>(R.id.store_name).text.toString())
        val tabs = activity.findViewById<TabLayout>(R.id.tablayout)
        // The tab count is awaited with idleUntil rather than read straight after setup. If it
        // never reaches 3, the plain assertEquals that follows fails with the count actually
        // reached.
        idleUntil { tabs.tabCount == 3 }
        assertEquals(3, tabs.tabCount)
    }
}
