package com.drasarel.hukum.partners

import okhttp3.mockwebserver.MockWebServer
import java.net.InetAddress

/**
 * One local server on 127.0.0.1 for the whole test run: APIClient builds its Retrofit once, from
 * the AppConstant.BASE_URL it finds first.
 */
object TestServer {
    val server: MockWebServer by lazy {
        MockWebServer().also {
            it.start(InetAddress.getByName("127.0.0.1"), 0)
            AppConstant.BASE_URL = it.url("/").toString()
        }
    }
}
