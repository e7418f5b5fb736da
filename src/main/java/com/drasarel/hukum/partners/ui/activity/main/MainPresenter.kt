/*
 * Turns profile, FCM token, store, slot and order requests into API calls and hands each reply
 * back to the MainPresenterCallback given at construction. Every method follows the same path: it
 * takes the client from APIClient.getAPIClient(), runs the call on the io scheduler, switches to
 * the Android main thread, and sends success to one callback method and any failure to onError.
 * Each subscription is added to the inherited composite, and dispose() disposes them together when
 * the screen no longer needs replies.
 */
package com.drasarel.hukum.partners.ui.activity.main

import com.tellezo.base.BasePresenter
import com.drasarel.hukum.partners.data.network.APIClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MainPresenter(val activity: MainPresenterCallback) : BasePresenter() {
    /**
     * Holds the class's simple name; it is typed nullable because KClass.simpleName returns
     * String?.
     */
    val TAG: String? = MainPresenter::class.simpleName

    /**
     * Sends params to the API's updateProfile, and the reply arrives in
     * onUpdateProfile.
     */
    fun updateProfile(params: HashMap<String, Any>) {
        // The subscription is added to composite so that dispose() can dispose it along with the
        // others.
        composite.add(
                APIClient.getAPIClient().updateProfile(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            run {
                                // This runs on the main thread because of observeOn, so the
                                // callback may update views directly.
                                activity.onUpdateProfile(response)
                            }
                        }, { e ->
                            run {

                                activity.onError(e)

                            }
                        })
        )
    }

    /**
     * The token map is sent as given, with values typed String rather than Any as in
     * updateProfile, and the reply arrives in onUpdateToken.
     */
    fun updateFCM(params: HashMap<String, String>) {
        composite.add(
                APIClient.getAPIClient().updateFCM(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            run {
                                activity.onUpdateToken(response)
                            }
                        }, { e ->
                            run {
                                activity.onError(e)
                            }
                        })
        )
    }


    /**
     * Takes no arguments; the reply arrives in onStoreDetailFatched.
     */
    fun getStoreDetail() {
        composite.add(
                APIClient.getAPIClient().getStoreDetails()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            run {
                                activity.onStoreDetailFatched(response)
                            }
                        }, { e ->
                            run {
                                activity.onError(e)
                            }
                        })
        )
    }

    /**
     * Takes no arguments; the slot list reply arrives in onSlotListFatched.
     */
    fun GetSlot() {
        composite.add(
                APIClient.getAPIClient().GetSlot()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ respnse ->
                            run {
                                activity.onSlotListFatched(respnse)
                            }
                        }, { e ->
                            run {
                                activity.onError(e)
                            }
                        })
        )
    }

    /**
     * The uuid goes straight to the API, and the reply is delivered to onGetOrderDetail as a
     * MainResponse.
     */
    fun GetOrderDetail(uuid: String) {
        composite.add(
                APIClient.getAPIClient().GetOrderDetail(uuid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ respnse ->
                            run {
                                activity.onGetOrderDetail(respnse)
                            }
                        }, { e ->
                            run {
                                activity.onError(e)
                            }
                        })
        )
    }

    /**
     * The reply to a slot update comes to onSlotListUpdate, not onSlotListFatched.
     */
    fun UpdateSlot(body: HashMap<String, Any>) {
        composite.add(
                APIClient.getAPIClient().UpdateSlot(body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            run {
                                activity.onSlotListUpdate(response)
                            }
                        }, { e ->
                            run {
                                activity.onError(e)
                            }
                        })
        )
    }

    /**
     * Call this when the screen is torn down, so the subscriptions added by the request methods
     * above are disposed.
     */
    fun dispose() {
        composite.dispose()
    }

}
