package com.drasarel.hukum.partners

import android.content.Context
import backend.BackendServer
import com.drasarel.hukum.partners.data.network.APIClient
import okhttp3.OkHttpClient
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit

/**
 * The backend stand-in (stubs/backend) for the tests: started once per class loader, so each
 * Robolectric sandbox has its own, with AppConstant.BASE_URL pointing at it. Call start() (or
 * signIn()) at the beginning of each test that reaches the backend, before anything else touches
 * APIClient: it builds its Retrofit once, from the BASE_URL it finds first.
 */
object TestServer {
    private const val PREFS = "tellezo_shared_prefs"

    /** The app's API client, once start() has met it. */
    var client: OkHttpClient? = null

    val backend: BackendServer by lazy {
        BackendServer().start().also { AppConstant.BASE_URL = it.url }
    }

    fun start(): BackendServer {
        val server = backend
        // material's SnackbarManager is a static singleton: a snackbar still up when the last test ended
        // never times out (its message went with that test's looper) and would hold back every later one
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
        // on a device the public folders (Downloads) lie inside the external storage, as FileProvider
        // expects; Robolectric keeps them apart. FileProvider also keeps the roots of the first
        // storage it met, and each test has its own.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment.getExternalStoragePublicDirectory(null).toPath())
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // a device always has an ANDROID_ID (LoginActivity saves it); Robolectric's has none
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // APIClient's header interceptor keeps the preferences of the first application it met, but
        // Robolectric gives each test a new application: hand it this test's preferences.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val retrofit = APIClient::class.java.getDeclaredField("retrofit").apply { isAccessible = true }.get(APIClient) as Retrofit
        client = retrofit.callFactory() as OkHttpClient
        client!!.networkInterceptors().forEach { interceptor ->
            interceptor.javaClass.methods.firstOrNull { it.name == "setSharedPreferences" }
                ?.apply { isAccessible = true }?.invoke(interceptor, prefs)
        }
        return server
    }

    /** Saves the seeded partner's sign-in as LoginActivity.onSuccessLogin does. */
    fun signIn(context: Context = RuntimeEnvironment.getApplication()) {
        val editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        start().signedInPrefs().forEach { (key, value) -> editor.putString(key, value) }
        editor.commit()
    }
}

/** Runs the main looper until [done] holds: answers come from Rx's io thread, then the main looper. */
fun idleUntil(done: () -> Boolean): Boolean =
    untilQuiet(done) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle() }

/** Runs the main looper (with its clock, so views get laid out) until [done] holds. */
fun settle(done: () -> Boolean): Boolean =
    untilQuiet(done) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)) }

/**
 * Runs [step] until [done] holds and no API call has been in flight for two steps: an answer still
 * on its way (a screen may ask twice) would otherwise land after the test's next action.
 */
private fun untilQuiet(done: () -> Boolean, step: () -> Unit): Boolean {
    var quietBefore = false
    for (i in 1..1000) {
        step()
        val quiet = (TestServer.client?.dispatcher()?.runningCallsCount() ?: 0) == 0
        if (quiet && quietBefore && done()) return true
        quietBefore = quiet
        Thread.sleep(20)
    }
    return false
}
