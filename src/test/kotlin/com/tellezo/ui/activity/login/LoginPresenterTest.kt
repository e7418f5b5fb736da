/*
 * Drives LoginPresenter.GetLogin against TestServer under Robolectric and checks what reaches its
 * callback. The login helper starts the server, stores an ID token built from a phone number under
 * auth_token in the app's shared preferences, runs the presenter, then waits with idleUntil until
 * the callback holds a response or an error. One test expects the phone +919876543210 to return
 * partner 101 with the store's details and a server token of its own. The other expects an
 * unlisted phone to fail with a 401.
 */
package com.tellezo.ui.activity.login

import android.content.Context
import com.drasarel.hukum.partners.TestServer
import com.drasarel.hukum.partners.idleUntil
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.UserDetailResponse
import com.drasarel.hukum.partners.ui.activity.login.LoginPresenterCallback
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginPresenterTest {

    /**
     * Keeps the outcome of one login, and only the success and error hooks store anything, so that
     * idleUntil in login can wait on these two fields.
     */
    private class Callback : LoginPresenterCallback {
        var response: MainResponse? = null
        var error: Throwable? = null
        override fun onSuccessLogin(response: MainResponse) { this.response = response }
        override fun onLoginError(error: Throwable) { this.error = error }
        override fun onUserDetailsFatched(response: UserDetailResponse) {}
        override fun onUserDetailError(error: Throwable) {}
    }

    /** Signs in as LoginActivity does once Firebase has verified the phone: its ID token in auth_token. */
    private fun login(phone: String): Callback {
        TestServer.start()
        RuntimeEnvironment.getApplication().getSharedPreferences("tellezo_shared_prefs", Context.MODE_PRIVATE).edit()
            .putString("auth_token", FirebaseAuth.ID_TOKEN_PREFIX + phone).commit()
        val callback = Callback()
        LoginPresenter(callback, FirebaseFirestore.getInstance()).GetLogin(hashMapOf<String, Any>("fcmToken" to "fcm-1"))
        // Without this wait the asserts could run before the presenter has reported back.
        idleUntil { callback.response != null || callback.error != null }
        return callback
    }

    @Test
    fun aPartnersPhoneSignsInWithTheUserTheStoreAndAServerToken() {
        val callback = login("+919876543210")

        assertNull(callback.error)
        val payload = callback.response!!.payload
        assertEquals("101", payload.data.id)
        assertEquals("Rajesh Sharma", payload.data.name)
        assertEquals("11", payload.data.storeId)
        assertEquals("Sharma Kirana Store", payload.data.userStore.storeName)
        assertEquals("Jaipur", payload.data.userStore.cityName)
        assertTrue(payload.token.isNotEmpty())
        // The server issues its own token, so the token returned must differ from the ID token
        // sent in auth_token.
        assertNotEquals(FirebaseAuth.ID_TOKEN_PREFIX + "+919876543210", payload.token)
    }

    @Test
    fun anUnknownPhoneIsRefusedWith401() {
        val callback = login("+919000000001")

        assertNull(callback.response)
        // The refusal reaches the callback as a Throwable whose message carries the HTTP status.
        assertTrue(callback.error!!.localizedMessage!!.contains("401"))
    }
}
