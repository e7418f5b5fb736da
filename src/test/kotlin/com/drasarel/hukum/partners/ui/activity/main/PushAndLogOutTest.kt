/*
 * Robolectric tests that run the login and main screens against TestServer's backend, covering the
 * push token, new-order pushes and log-out. `setUp` runs before each test. It starts the server,
 * resets its backend and grants the SMS permissions before any activity is built. Each test then
 * signs in or opens the login screen, drives the app, and checks three things: the backend's
 * recorded requests, the app's shared preferences, and Robolectric shadows of the notification
 * manager and started activities. Results that only arrive after a network answer are waited on
 * through `idleUntil`.
 */
package com.drasarel.hukum.partners.ui.activity.main

import android.Manifest.permission.READ_SMS
import android.Manifest.permission.RECEIVE_SMS
import android.Manifest.permission.SEND_SMS
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.TestServer
import com.drasarel.hukum.partners.idleUntil
import com.drasarel.hukum.partners.service.MyFirebaseMessagingService
import com.drasarel.hukum.partners.ui.activity.login.LoginActivity
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushAndLogOutTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Same preferences file whose `fcm_token` and `auth_token` keys the tests compare against. As
     * a getter, it resolves against the current test's application each time.
     */
    private val prefs get() = app.getSharedPreferences("tellezo_shared_prefs", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        TestServer.start()
        // Reset right after start, so the backend state that the request checks below read begins
        // at the same point in every test.
        TestServer.backend.reset()
        // granted earlier: LoginActivity asks for nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_SMS, SEND_SMS, RECEIVE_SMS)
    }

    @Test
    fun thePushTokenIsSavedAtLoginAndSentByTheMainScreen() {
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        // Reads the Task result directly, giving the token that the login screen is expected to
        // store.
        val token = FirebaseInstanceId.getInstance().instanceId.result.token
        // The default `""` keeps the comparison false until the login screen has written the
        // token.
        assertTrue(idleUntil { prefs.getString("fcm_token", "") == token })

        TestServer.signIn()
        Robolectric.buildActivity(MainActivity::class.java).setup()

        // Polls until the main screen's `PUT` of the token reaches the backend.
        assertTrue(idleUntil { TestServer.backend.requests().any { it.method == "PUT" && it.path == "/fcmToken" } })
        // `last` picks the newest `/fcmToken` request, in case more than one was sent.
        val update = TestServer.backend.requests().last { it.path == "/fcmToken" }
        assertTrue(update.body.contains("\"fcm_token\":\"$token\""))
        // The update must carry the stored sign-in token as its Authorization header.
        assertEquals(prefs.getString("auth_token", ""), update.header("Authorization"))
    }

    @Test
    fun aNewOrderPushPostsTheNotificationAndReloadsTheNewOrdersTab() {
        TestServer.signIn()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Counts first-page order list requests (`offset=0`). It is a lambda so each call recounts
        // the current request log.
        val newOrders = { TestServer.backend.requests().count { it.path.startsWith("/vendor/api/v1/order?") && it.path.contains("offset=0") } }
        assertTrue(idleUntil { newOrders() > 0 })
        // Baseline taken after the first load, so the later check proves the push caused another
        // request.
        val before = newOrders()

        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // A data-only message; `notificationType` `"1"` is what makes the service reload the
        // new-orders tab here.
        service.onMessageReceived(RemoteMessage.Builder("partners@fcm.googleapis.com")
            .setData(mapOf("title" to "New order", "body" to "Order #5021 is waiting", "notificationType" to "1")).build())

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // `single` fails unless exactly one notification was posted.
        val posted = notifications.allNotifications.single()
        assertEquals("New order", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Order #5021 is waiting", posted.extras.getString(Notification.EXTRA_TEXT))
        assertTrue(idleUntil { newOrders() > before })

        // with a second one posted, a tap on each opens the main screen
        service.onMessageReceived(RemoteMessage.Builder("partners@fcm.googleapis.com")
            .setData(mapOf("title" to "New order", "body" to "Order #5022 is waiting")).build())
        // The second message has no `notificationType` but still adds a notification.
        assertEquals(2, notifications.allNotifications.size)
        notifications.allNotifications.forEach { it.contentIntent.send() }
        // `nextStartedActivity` pops only the first queued start, so this checks that the first
        // tap opened MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun logOutClearsTheSignInAndGoesBackToTheLoginScreen() {
        TestServer.signIn()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // Fires the drawer's log-out item as a menu action.
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_logout, 0)

        // Log-out must empty every preference, not just the token keys.
        assertTrue(prefs.all.isEmpty())
        assertNull(FirebaseAuth.getInstance().currentUser)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // The flags must be exactly NEW_TASK plus CLEAR_TASK, so nothing from the signed-in task
        // stays behind.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        assertTrue(activity.isFinishing)
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        // Once signed out, the login screen must not forward anywhere when built from that intent.
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
