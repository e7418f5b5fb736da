package com.drasarel.hukum.partners.data.network

import com.drasarel.hukum.partners.TestServer
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigInteger
import java.security.MessageDigest
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

@RunWith(RobolectricTestRunner::class)
class APIClientTest {

    @Test
    fun everyRequestCarriesThePartnersHeadersAndTheMd5Token() {
        TestServer.signIn()
        val prefs = TestServer.backend.signedInPrefs()
        // what OkHttp logs (on the JVM, through java.util.logging)
        val logged = mutableListOf<String>()
        val log = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        Logger.getLogger(OkHttpClient::class.java.name).addHandler(log)

        // the stand-in answers only a signed request from a signed-in partner
        val cities = APIClient.getAPIClient().getcity().blockingFirst()
        Logger.getLogger(OkHttpClient::class.java.name).removeHandler(log)

        assertTrue(cities.payload.isNotEmpty())
        val request = TestServer.backend.requests().last { it.path == "/city/api/v1/dropdown" }
        assertEquals(prefs["user_id"], request.header("id"))
        assertEquals(prefs["auth_token"], request.header("Authorization"))
        assertEquals("0", request.header("mode"))
        assertEquals("XMLHttpRequest", request.header("X-Requested-With"))
        val digest = MessageDigest.getInstance("MD5").digest("hukum_${prefs["user_id"]}_${request.header("timestamp")}".toByteArray())
        assertEquals(String.format("%032x", BigInteger(1, digest)), request.header("token"))
        // the request and status lines are logged, never a body: bodies carry passwords and tokens
        assertTrue(logged.any { it.startsWith("<-- 200") })
        assertTrue(logged.none { it.contains("payload") })
    }

    @Test
    fun aStoreStatusChangeGoesOutWithItsBody() {
        TestServer.signIn()

        // no job sends it yet, and the stand-in has no route for it: it answers 404
        runCatching { APIClient.getAPIClient().changeStoreStatus(hashMapOf("isClosed" to "true")).blockingFirst() }

        val request = TestServer.backend.requests().last { it.path == "/admin/store/change-status" }
        assertEquals("POST", request.method)
        assertEquals("{\"isClosed\":\"true\"}", request.body)
    }
}
