/*
 * Walks the OTP login under Robolectric: the phone number, the code sent through Firebase Auth,
 * the code typed or read from an SMS, sign-in against the test server, and what lands in the app's
 * prefs. The sent code is read back from the FirebaseAuth log tag, whose last message ends in the
 * six-digit code. Messages are found as shown TextViews by walking the window's view tree. The SMS
 * test builds a raw SMS-DELIVER PDU and broadcasts it as the platform would.
 */
package com.drasarel.hukum.partners.ui.activity.login

import android.Manifest.permission.READ_SMS
import android.Manifest.permission.RECEIVE_SMS
import android.Manifest.permission.SEND_SMS
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.TestServer
import com.drasarel.hukum.partners.idleUntil
import com.drasarel.hukum.partners.settle
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.google.android.material.button.MaterialButton
import com.mukesh.OtpView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * A getter, so each read goes to the app's prefs file at that moment.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("tellezo_shared_prefs", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        TestServer.start()
        TestServer.backend.reset()
        // granted earlier: LoginActivity asks for nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_SMS, SEND_SMS, RECEIVE_SMS)
    }

    @Test
    fun getOtpShowsTheCodeStepWithTheSixtySecondTimer() {
        val activity = open().get()

        sendOtp(activity, "9876543210")

        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_number).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_otp).visibility)
        assertTrue(shown(activity, "OTP Sent"))
        // single fails unless exactly one send was logged; that send carries the number with +91
        // in front.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAuth").single().msg.contains("+919876543210"))
        // After 5 seconds of main-looper time the timer must read 00:54.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals("00:54", activity.findViewById<TextView>(R.id.txtTimer).text.toString())
    }

    @Test
    fun anEmptyOrMalformedNumberShowsTheErrorAndSendsNoCode() {
        val activity = open().get()

        // Both an empty number and a 5-digit one get the same error, and neither is sent.
        for (number in listOf("", "98765")) {
            sendOtp(activity, number)
            assertEquals(activity.getString(R.string.invalid_email_phone), activity.findViewById<TextView>(R.id.txtError).text.toString())
        }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_otp).visibility)
        // No send was logged for either number.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAuth").isEmpty())
    }

    @Test
    fun resendSendsANewCodeToTheSameNumber() {
        val activity = open().get()
        sendOtp(activity, "9876543210")

        activity.findViewById<View>(R.id.btnResendOTP).performClick()

        val logs = ShadowLog.getLogsForTag("FirebaseAuth")
        // The first send and the resend make two log entries; the resend is to the same +91
        // number.
        assertEquals(2, logs.size)
        assertTrue(logs[1].msg.contains("+919876543210"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_otp).visibility)
    }

    @Test
    fun theRightCodeSignsInSavesTheStoreAndOpensMain() {
        val activity = open().get()
        sendOtp(activity, "9876543210")
        val verify = activity.findViewById<MaterialButton>(R.id.btnVerify)
        // The verify button stays disabled until a code is entered.
        assertFalse(verify.isEnabled)

        activity.findViewById<OtpView>(R.id.otpView).setText(sentCode())
        assertTrue(verify.isEnabled)
        verify.performClick()

        // Waits until the next screen starts or the activity finishes; the login screen must then
        // be finishing.
        assertTrue(idleUntil { shadowOf(activity).nextStartedActivity != null || activity.isFinishing })
        assertTrue(activity.isFinishing)
        // single requires exactly one login request to have been sent.
        val login = TestServer.backend.requests().single { it.path == "/public/api/v1/store/login" }
        assertEquals("POST", login.method)
        // The login body carries the FCM token that is also saved in prefs.
        assertTrue(login.body.contains(prefs.getString("fcm_token", "")!!))
        assertTrue(prefs.getString("auth_token", "")!!.startsWith("tok-"))
        assertEquals("101", prefs.getString("user_id", ""))
        assertEquals("Sharma Kirana Store", prefs.getString("store_name", ""))
        assertEquals("9876543210", prefs.getString("user_phone", ""))
        assertEquals("11", prefs.getString("store_id", ""))
    }

    @Test
    fun aWrongCodeOrAnUnknownPartnerIsRefusedAndTheNextStartAsksAgain() {
        val first = open()
        val activity = first.get()
        sendOtp(activity, "9876543210")
        // A code sure to differ from the sent one: 111111 if the sent code is 000000, otherwise
        // 000000.
        activity.findViewById<OtpView>(R.id.otpView).setText(if (sentCode() == "000000") "111111" else "000000")
        activity.findViewById<View>(R.id.btnVerify).performClick()
        assertTrue(idleUntil { shown(activity, "Invalid OTP.") })
        // closed, so its snackbar is not still queued ahead of the next screen's
        first.pause().stop().destroy()

        val other = open().get()
        sendOtp(other, "9123456789")
        other.findViewById<OtpView>(R.id.otpView).setText(sentCode())
        other.findViewById<View>(R.id.btnVerify).performClick()

        // The code is right but the server does not know this partner, so it refuses the sign-in
        // with this message.
        assertTrue(settle { shown(other, "Only Authorised Partners have access, please drop mail to support@partners.example for any query") })
        assertFalse(other.isFinishing)
        // No token was saved, so the next start must stay on the login screen instead of opening
        // main.
        assertEquals("", prefs.getString("auth_token", ""))
        val next = open().get()
        assertNull(shadowOf(next).nextStartedActivity)
        assertFalse(next.isFinishing)
    }

    @Test
    fun aSavedTokenSkipsTheLoginScreen() {
        // With a token already saved, opening the login screen goes straight on.
        TestServer.signIn()

        val activity = open().get()

        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anSmsWithTheCodeFillsTheOtpViewAndSignsIn() {
        val controller = open()
        val activity = controller.get()
        sendOtp(activity, "9876543210")
        // leaving the screen and coming back (as the SMS permission dialog makes it do)
        controller.pause().resume()
        val code = sentCode()

        // The broadcast carries one PDU in its pdus extra, the form in which the platform delivers
        // a received SMS.
        val sms = Intent("android.provider.Telephony.SMS_RECEIVED")
            .putExtra("pdus", arrayOf<Any>(smsDeliverPdu("919812345678", "Your Hukum Partners code is $code. Valid for 60 seconds.")))
        // Exactly one receiver must still be registered for it after the pause and resume.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sms).size)
        RuntimeEnvironment.getApplication().sendBroadcast(sms)

        // Reading the code from the SMS signs in on its own, which finishes the login screen.
        assertTrue(idleUntil { activity.isFinishing })
        assertEquals(code, activity.findViewById<OtpView>(R.id.otpView).text.toString())
        assertNotEquals("", prefs.getString("user_id", ""))
    }

    private fun open(): ActivityController<LoginActivity> = Robolectric.buildActivity(LoginActivity::class.java).setup()

    private fun sendOtp(activity: Activity, number: String) {
        activity.findViewById<EditText>(R.id.edittext).setText(number)
        // The button is found by its text Get OTP, and !! fails the test if it is missing.
        find(activity.window.decorView) { it is TextView && it.text.toString() == "Get OTP" }!!.performClick()
        // Runs the main-thread work the tap queued before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The code the Firebase Auth stand-in logged for the last number. */
    private fun sentCode() = ShadowLog.getLogsForTag("FirebaseAuth").last().msg.takeLast(6)

    private fun shown(activity: Activity, text: String) =
        find(activity.window.decorView) { it is TextView && it.text.toString() == text } != null

    /**
     * Depth-first: the view itself first, then each child in order; returns null when nothing
     * matches.
     */
    private fun find(view: View, test: (View) -> Boolean): View? =
        if (test(view)) view else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), test) } }

    /** A GSM SMS-DELIVER PDU (no SMSC, international sender, 7-bit text) as the radio hands it over. */
    private fun smsDeliverPdu(sender: String, text: String): ByteArray {
        // Swaps the two digits of each pair, padding with F when the count is odd: 919812345678
        // gives 91 98 12 34 56 78, stored as 0x19 0x89 0x21 0x43 0x65 0x87.
        val digits = (if (sender.length % 2 == 1) sender + "F" else sender).chunked(2).map { (it[1].toString() + it[0]).toInt(16).toByte() }
        // One byte for every 8 bits of 7-bit characters, rounded up: 8 characters take 56 bits, so
        // (56 + 7) / 8 gives 7 bytes.
        val septets = ByteArray((text.length * 7 + 7) / 8)
        text.forEachIndexed { i, c ->
            val bit = i * 7
            // Character i starts at bit i*7. Its low bits go into byte bit/8, shifted by bit%8,
            // and toByte drops what passes bit 7; for i = 1, byte 0 gets only the character's
            // lowest bit, shifted up by 7.
            septets[bit / 8] = (septets[bit / 8].toInt() or (c.code shl (bit % 8))).toByte()
            // At an offset of 0 or 1 the 7 bits fit in one byte; above that the rest goes into the
            // next byte, so for i = 1 byte 1 gets the character shifted down by 1.
            if (bit % 8 > 1) septets[bit / 8 + 1] = (septets[bit / 8 + 1].toInt() or (c.code shr (8 - bit % 8))).toByte()
        }
        val timestamp = byteArrayOf(0x42, 0x10, 0x10, 0x21, 0x00, 0x00, 0x00)
        // The sender length is given in digits, not bytes, and the text length in characters,
        // before the packed text.
        return byteArrayOf(0x00, 0x04, sender.length.toByte(), 0x91.toByte()) + digits + byteArrayOf(0x00, 0x00) + timestamp +
            byteArrayOf(text.length.toByte()) + septets
    }
}
