/*
 * Builds one Retrofit instance on an OkHttp client and hands out APIInterface implementations from
 * it. Every request passes through AddHeaderInterceptor, which reads the user's stored values and
 * attaches them as headers, along with a timestamp and a token derived from both. The object
 * initializes on first access, so MainApplication.ctx must already be set by then.
 */
package com.drasarel.hukum.partners.data.network

import android.content.Context
import android.content.SharedPreferences
import com.tellezo.utils.md5
import com.drasarel.hukum.partners.AppConstant
import com.drasarel.hukum.partners.MainApplication
import com.drasarel.hukum.partners.common.SharedPrefsConstant
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object APIClient {

    private val retrofit = Retrofit.Builder()
        .baseUrl(AppConstant.BASE_URL)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .client(getHttpClient())
        .build()

    /**
     * Each call returns a new proxy, but all proxies share this Retrofit instance and its single
     * OkHttpClient.
     */
    fun getAPIClient(): APIInterface = retrofit.create(APIInterface::class.java)

    private fun getHttpClient(): OkHttpClient {

        // Request and status lines only: the bodies carry passwords and tokens.
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC

        return OkHttpClient()
            .newBuilder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .addNetworkInterceptor(AddHeaderInterceptor())
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(logging)
            .build()
    }

    private class AddHeaderInterceptor: Interceptor {
        var sharedPreferences: SharedPreferences =
        MainApplication.ctx!!.getSharedPreferences(SharedPrefsConstant.SHARED_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val builder = chain.request().newBuilder()

            // The same string goes into the timestamp header and into key, so the receiver can
            // rebuild key from the headers. For example, user_id "42" and timeStamp "1000" give
            // key "hukum_42_1000".
            val timeStamp = System.currentTimeMillis().toString()

            // These values are read on every request, so a login that rewrites them takes effect
            // without rebuilding the client. Absent keys yield "".
            val user_id = sharedPreferences.getString(SharedPrefsConstant.USER_ID, "") as String
            val user_type = sharedPreferences.getString(SharedPrefsConstant.USER_TYPE, "") as String
            val auth_token = sharedPreferences.getString(SharedPrefsConstant.AUTH_TOKEN, "") as String
            // Request token is the md5 of the user id and the timestamp
            val key = "hukum_" + user_id + "_" + timeStamp

            builder.addHeader("X-Requested-With", "XMLHttpRequest")
            builder.addHeader("id", user_id)
            builder.addHeader("timestamp", timeStamp)
            builder.addHeader("Authorization", auth_token)
            builder.addHeader("token", key.md5())
            builder.addHeader("type", user_type)

            builder.addHeader("mode", AppConstant.MODE.toString())

           return chain.proceed(builder.build())
        }
    }

}
