package com.drasarel.hukum.partners

import android.app.Application
import android.content.Context

/**
 * The application class named in the manifest. ctx is set before any activity, APIClient,
 * BaseFragment or BasePresenter reads it.
 */
class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ctx = applicationContext
    }

    companion object {
        var ctx: Context? = null
    }
}
