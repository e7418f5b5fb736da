package com.drasarel.hukum.partners.data.network

import android.content.Context
import com.drasarel.hukum.partners.TestServer
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.math.BigInteger
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class APIClientTest {

    @Test
    fun everyRequestCarriesThePartnersHeadersAndTheMd5Token() {
        val server = TestServer.server
        RuntimeEnvironment.getApplication().getSharedPreferences("tellezo_shared_prefs", Context.MODE_PRIVATE).edit()
            .putString("user_id", "42").putString("auth_token", "server-token").putString("user_type", "vendor").commit()
        server.enqueue(MockResponse().setBody("""{"status":"200","message":"","payload":[]}"""))

        APIClient.getAPIClient().getcity().blockingFirst()

        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/city/api/v1/dropdown", request.path)
        assertEquals("42", request.getHeader("id"))
        assertEquals("server-token", request.getHeader("Authorization"))
        assertEquals("vendor", request.getHeader("type"))
        assertEquals("0", request.getHeader("mode"))
        assertEquals("XMLHttpRequest", request.getHeader("X-Requested-With"))
        val digest = MessageDigest.getInstance("MD5").digest("hukum_42_${request.getHeader("timestamp")}".toByteArray())
        assertEquals(String.format("%032x", BigInteger(1, digest)), request.getHeader("token"))
    }
}
