/*
 * Fetches order history from the API on an IO thread and hands the result or the error to the
 * callback on the main thread. Each request's subscription is added to the composite shared with
 * BasePresenter, which dispose then disposes.
 */
package com.drasarel.hukum.partners.ui.fragment.orderhistory

import com.tellezo.base.BasePresenter
import com.drasarel.hukum.partners.data.model.OrderHistoryResponse
import com.drasarel.hukum.partners.data.network.APIClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OrderHistoryPresenter(val fragment: OrderHistoryCallback) : BasePresenter() {
    val TAG = OrderHistoryPresenter::class.simpleName
    /**
     * The params map goes to getOrderHistory as it is, and no keys are added here.
     */
    fun getOrderHistory(params: HashMap<String, String>) {
        composite.add(
            APIClient.getAPIClient().getOrderHistory(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: OrderHistoryResponse ->
                    fragment.onOrderHistoryFatched(
                        response
                    )
                }, { error: Throwable ->
                    fragment.onOrderHstoryFatchedError(
                        error
                    )
                })
        )
    }

    fun dispose() {
        composite.dispose()

    }

}
