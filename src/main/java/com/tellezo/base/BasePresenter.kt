package com.tellezo.base

import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.auth.FirebaseAuth
import com.drasarel.hukum.partners.MainApplication
import io.reactivex.disposables.CompositeDisposable

open class BasePresenter {
    private var compositeField = CompositeDisposable()

    /**
     * After compositeField is disposed, each read returns a new CompositeDisposable that is not
     * stored, so later reads never see earlier additions.
     */
    val composite: CompositeDisposable
        get() = if (compositeField.isDisposed) CompositeDisposable() else compositeField

    var auth : FirebaseAuth = FirebaseAuth.getInstance()
    var sharedPreferences: SharedPreferences =
        MainApplication.ctx!!.getSharedPreferences("tellezo_shared_prefs", Context.MODE_PRIVATE)

}
