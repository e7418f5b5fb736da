/*
 * Gives presenters a CompositeDisposable for Rx subscriptions, plus FirebaseAuth and shared
 * preferences, all created at construction.
 */
package com.tellezo.base

import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.auth.FirebaseAuth
import com.drasarel.hukum.partners.MainApplication
import com.drasarel.hukum.partners.common.SharedPrefsConstant
import io.reactivex.disposables.CompositeDisposable

open class BasePresenter {
    private var compositeField = CompositeDisposable()

    /**
     * Once the field is disposed, each read returns a new container that is not stored, so later
     * reads don't share one.
     */
    val composite: CompositeDisposable
        get() = if (compositeField.isDisposed) CompositeDisposable() else compositeField

    var auth : FirebaseAuth = FirebaseAuth.getInstance()
    var sharedPreferences: SharedPreferences =
        MainApplication.ctx!!.getSharedPreferences(SharedPrefsConstant.SHARED_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)

}
