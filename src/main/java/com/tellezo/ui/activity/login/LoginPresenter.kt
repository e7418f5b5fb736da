/*
 * Sends login and user-detail requests through APIClient on the RxJava io scheduler and hands each
 * response or error to the LoginPresenterCallback on the Android main thread. Each subscription is
 * added to the inherited composite, so one dispose call drops every pending callback together.
 */
package com.tellezo.ui.activity.login

import com.tellezo.base.BasePresenter
import com.google.firebase.firestore.FirebaseFirestore
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.UserDetailResponse
import com.drasarel.hukum.partners.data.network.APIClient
import com.drasarel.hukum.partners.ui.activity.login.LoginPresenterCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginPresenter(val activity: LoginPresenterCallback, private val firestoreDB: FirebaseFirestore) : BasePresenter() {

    val TAG = LoginPresenter::class.simpleName

    /**
     * Both GetLogin overloads report to the same onSuccessLogin and onLoginError callbacks, so the
     * callback cannot tell which overload produced a response.
     */
    fun GetLogin(webpage: String,
                 params: HashMap<String, Any>) {
        composite.add(APIClient.getAPIClient()
                .GetLogin(webpage,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response: MainResponse -> activity.onSuccessLogin(response) },
                        { error -> activity.onLoginError(error) })
        )
    }

    /**
     * This overload passes no webpage argument, only the params map, and reports to the same
     * callbacks as the other overload.
     */
    fun GetLogin( params: HashMap<String, Any>) {
        composite.add(APIClient.getAPIClient()
            .GetLogin(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response: MainResponse -> activity.onSuccessLogin(response) },
                { error -> activity.onLoginError(error) })
        )
    }

    /**
     * Unlike the login calls, this one takes a string-only params map. It reports to
     * onUserDetailsFatched or onUserDetailError.
     */
    fun getUserDetail(params: HashMap<String, String>) {
        composite.add(APIClient.getAPIClient()
            .getUserDetail(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response: UserDetailResponse -> activity.onUserDetailsFatched(response) },
                { error -> activity.onUserDetailError(error) })
        )
    }

    /**
     * Once a CompositeDisposable is disposed, it disposes anything added to it later. After this
     * call, new requests from this presenter never reach the callback.
     */
    fun dispose() {
        composite.dispose()
    }
}
