/*
 * Fetches one order's details by numeric id through APIClient on the io scheduler. It hands the
 * MyOrderDetails response or the error to the callback on the Android main thread. The
 * subscription joins the inherited composite, so dispose cancels it.
 */
package com.tellezo.ui.activity.orderdetails

import com.tellezo.base.BasePresenter
import com.google.firebase.firestore.FirebaseFirestore
import com.drasarel.hukum.partners.data.model.MyOrderDetails
import com.drasarel.hukum.partners.data.network.APIClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OrderDetailsPresenter(val activity: OrderDetailsPresenterCallback, private val firestoreDB: FirebaseFirestore) : BasePresenter() {

    val TAG = OrderDetailsPresenter::class.simpleName
    fun getOrderDetails(orderID: Int) {
        composite.add(APIClient.getAPIClient()
            .getOrderDetails(orderID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response: MyOrderDetails -> activity.onGetOrderDetails(response) },
                { error -> activity.onError(error) })
        )
    }

    fun dispose() {
        composite.dispose()
    }
}
