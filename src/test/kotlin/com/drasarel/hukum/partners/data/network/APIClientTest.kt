package com.drasarel.hukum.partners.data.network

import com.drasarel.hukum.partners.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigInteger
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class APIClientTest {

    @Test
    fun everyRequestCarriesThePartnersHeadersAndTheMd5Token() {
        TestServer.signIn()
        val prefs = TestServer.backend.signedInPrefs()

        // the stand-in answers only a signed request from a signed-in partner
        val cities = APIClient.getAPIClient().getcity().blockingFirst()

        assertTrue(cities.payload.isNotEmpty())
        val request = TestServer.backend.requests().last { it.path == "/city/api/v1/dropdown" }
        assertEquals(prefs["user_id"], request.header("id"))
        assertEquals(prefs["auth_token"], request.header("Authorization"))
        assertEquals("0", request.header("mode"))
        assertEquals("XMLHttpRequest", request.header("X-Requested-With"))
        val digest = MessageDigest.getInstance("MD5").digest("hukum_${prefs["user_id"]}_${request.header("timestamp")}".toByteArray())
        assertEquals(String.format("%032x", BigInteger(1, digest)), request.header("token"))
    }
}
