/*
 * Sends delivery-order requests (listing, accepting, rejecting, pickup, item updates, item sending
 * and cancellation) through the APIClient and hands each result to an OrderPresenterCallback.
 * Every method follows the same path: it builds the API call, runs it on the RxJava io scheduler,
 * observes it on the Android main thread and then calls the matching success or error callback, so
 * callbacks may touch the UI. Each subscription is added to the composite inherited from
 * BasePresenter, so dispose() can end all pending requests at once.
 */
package com.drasarel.hukum.partners.ui.fragment.deliveryorder

import com.tellezo.base.BasePresenter
import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.data.model.CreateUserResponse
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.OrderList
import com.drasarel.hukum.partners.data.network.APIClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

/**
 * Receives every result; it is typed as the interface, so any implementer, not only a fragment,
 * can be passed in.
 */
class OrderPresenter(
    val fragment: OrderPresenterCallback
) : BasePresenter()
{
    val TAG = OrderPresenter::class.simpleName

    /**
     * Passes offset and limit to getOrder unchanged, so paging arithmetic belongs to the caller
     * (for example, offset 20 and limit 10 for the third page of ten). Success goes to
     * onOrderFatched and failure goes to the generic onError.
     */
    fun fatchOrder(params: String ,offset:Int,limit:Int)
    {
        composite.add(APIClient.getAPIClient()
            .getOrder(params,offset,limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response: BaseResponse<OrderList> ->
                    fragment.onOrderFatched(response)
                },
                { error: Throwable? ->
                    fragment.onError(error!!)
                })
        )
    }
    /**
     * Failures go to onAcceptError rather than onError, so the receiver can handle a failed accept
     * apart from a failed list load.
     */
    fun acceptOrder(id: String, params: HashMap<String, Int>)
    {
        composite.add(APIClient.getAPIClient()
                .acceptOrder(id,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response: MainResponse ->
                            fragment.onAcceptOrder(response)
                        },
                        { error: Throwable? ->
                            fragment.onAcceptError(error!!)
                        })
        )
    }
    /**
     * Rejection errors likewise go to their own onRejectError, and success arrives as a
     * CreateUserResponse, as with pickup.
     */
    fun rejectOrder(params: HashMap<String, String>)
    {
        composite.add(APIClient.getAPIClient()
                .rejectOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response: CreateUserResponse ->
                            fragment.onRejectOrder(response)
                        },
                        { error: Throwable? ->
                            fragment.onRejectError(error!!)
                        })
        )
    }
    /**
     * Pickup failures share the generic onError with order loading.
     */
    fun markAsPickedup(params: HashMap<String, String>)
    {
        composite.add(APIClient.getAPIClient()
                .pickupOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response: CreateUserResponse ->
                            fragment.onOrderPickedup(response)
                        },
                        { error: Throwable? ->
                            fragment.onError(error!!)
                        })
        )
    }
    /**
     * Sends the map of item changes for order id, and errors use the generic onError.
     */
    fun UpdateItems(id: String, params: HashMap<String , Any>){
        composite.add(APIClient.getAPIClient().UpdateItems(id, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response: MainResponse ->
                            fragment.onUpdateItems(response)
                        },
                        { error: Throwable? ->
                            fragment.onError(error!!)
                        })
        )
    }
    /**
     * Has the same shape as UpdateItems but calls SendItems and reports through onSendItems.
     */
    fun SendItems(id: String, params: HashMap<String , Any>){
        composite.add(APIClient.getAPIClient().SendItems(id, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response: MainResponse ->
                            fragment.onSendItems(response)
                        },
                        { error: Throwable? ->
                            fragment.onError(error!!)
                        })
        )
    }
    /**
     * Cancels by id alone, and failures go to the dedicated onErrorOrderCancel.
     */
    fun CancelOrder(id: String){
        composite.add(APIClient.getAPIClient().CancelOrder(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response: MainResponse ->
                            fragment.onOrderCancel(response)
                        },
                        { error: Throwable? ->
                            fragment.onErrorOrderCancel(error!!)
                        })
        )
    }

    /**
     * Disposes every subscription added by the methods above in one call. Call it when the
     * callback's owner is torn down.
     */
    fun dispose() {
        composite.dispose()
    }
}
