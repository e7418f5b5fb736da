/*
 * Connects the account screens to the remote API: each public method makes one APIClient call,
 * runs it on the RxJava IO scheduler, switches back to the Android main thread, and passes the
 * response or error to a matching method on the AccountInfoCallback given to the constructor.
 * Every subscription is added to composite, inherited from BasePresenter, so that dispose() can
 * tear down all requests still in flight. The methods share no state besides composite and
 * fragment, so they can be called in any order and run at the same time. Results reach the
 * callback in the order the requests finish, not the order they started. Most failures go to the
 * shared onError; the category and updateProfile calls use their own error callbacks.
 */
package com.drasarel.hukum.partners.ui.fragment.accInfo

import com.tellezo.base.BasePresenter
import com.drasarel.hukum.partners.data.network.APIClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import org.json.JSONObject

/**
 * fragment receives every result on the main thread, so its callbacks may touch views directly; it
 * is held until dispose() runs.
 */
class AccountInfoPresenter(val fragment: AccountInfoCallback) : BasePresenter() {

    /**
     * KClass.simpleName is nullable, so TAG is a String? and needs a null-safe use wherever it is
     * passed.
     */
    val TAG=AccountInfoPresenter::class.simpleName

    /**
     * Failures here go to onGetCategoryError rather than the shared onError, so the screen can
     * handle a failed category load on its own.
     */
    fun GetCategory() {

        composite.add(APIClient.getAPIClient().GetCategory()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> fragment.onGetCategory(response)
                }, { e ->
                    fragment.onGetCategoryError(e)
                })
        )
    }
    /**
     * The map is handed to ApplyForVerify as is, with no checks on its keys or values; a failure
     * goes to the shared onError.
     */
    fun ApplyForVerify(amt:HashMap<String,String>) {

        composite.add(APIClient.getAPIClient().ApplyForVerify(amt)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> fragment.onApplyverify(response)
                }, { e ->
                    fragment.onError(e)
                })
        )
    }

    /**
     * Errors go to onAddCategoryError, keeping add-category failures apart from the other
     * requests.
     */
    fun AddStoreCategory(param: HashMap<String, Any>) {
        composite.add(APIClient.getAPIClient().AddStoreCategory(param)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> fragment.onAddCategory(response)
                    }, { e ->
                    fragment.onAddCategoryError(e)
                })
        )
    }

    fun GetSlot() {
        composite.add(APIClient.getAPIClient().GetSlot()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    fragment.onSlotListFatched(response)
                },
                        { e -> fragment.onError(e) })
        )
    }

    /**
     * Success is reported through onSlotListUpdate, which is separate from onSlotListFatched used
     * by GetSlot, so the screen can tell a fetch from an update.
     */
    fun UpdateSlot(body: HashMap<String, Any>) {
        composite.add(APIClient.getAPIClient().UpdateSlot(body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    fragment.onSlotListUpdate(response)
                },
                        { e -> fragment.onError(e) })
        )
    }

    fun getStoreDetail() {
        composite.add(APIClient.getAPIClient().getStoreDetails()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    fragment.onStoreDetailFatched(response)
                },
                        { e -> fragment.onError(e) })
        )
    }

    fun getAgentList() {
        composite.add(APIClient.getAPIClient().getAgentList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    fragment.onAgentListFatched(response)
                },
                        { e -> fragment.onError(e) })
        )
    }
    fun getrewardList() {
        composite.add(APIClient.getAPIClient().getRewardList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    fragment.onRewardListFatched(response)
                },
                        { e -> fragment.onError(e) })
        )
    }

    fun getrewardTypeList() {
        composite.add(APIClient.getAPIClient().getRewardTypeList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    fragment.onRewardTypeListFatched(response)
                },
                        { e -> fragment.onError(e) })
        )
    }
    /**
     * A success is reported through onAddRewardSuccessa.
     */
    fun AddReward( params: HashMap<String, Any>) {
        composite.add(APIClient.getAPIClient().addReward(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    fragment.onAddRewardSuccessa(response)
                },
                        { e -> fragment.onError(e) })
        )
    }

    /**
     * Uses the same success callback as AddReward, so the fragment cannot tell from the callback
     * alone whether a reward was added or updated.
     */
    fun updateReward( params: HashMap<String, Any>) {
        composite.add(APIClient.getAPIClient().updateReward(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    fragment.onAddRewardSuccessa(response)
                },
                        { e -> fragment.onError(e) })
        )
    }

    /**
     * Reports through onAgentListFatched, the same callback as getAgentList. If both are pending,
     * whichever finishes last decides what the fragment ends up holding.
     */
    fun getReferAgentList(id:String) {
        composite.add(APIClient.getAPIClient().getReferAgentList(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    fragment.onAgentListFatched(response)
                },
                        { e -> fragment.onError(e) })
        )
    }

    fun getAdvertisementList() {
        composite.add(APIClient.getAPIClient().getAdvertisementList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    fragment.onAdvertisementListFatched(response)
                },
                        { e -> fragment.onError(e) })
        )
    }


    /**
     * offset and limit are passed straight to the API for paging, for example offset 20 with limit
     * 10 for the third page of ten. Errors go to onGetCategoryAllError, not onError.
     */
    fun GetCategoryAll(param: JSONObject,offset:Int,limit:Int) {

            composite.add(APIClient.getAPIClient().GetCategoryAll(param,offset,limit)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response -> fragment.onGetCategoryAll(response)
                    }, { e ->
                        fragment.onGetCategoryAllError(e)
                    })
            )

    }

    fun getcity() {
        composite.add(APIClient.getAPIClient().getcity()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    fragment.onGetCity(response)
                },
                        { e -> fragment.onError(e) })
        )
    }
    /**
     * The id is passed through unchanged; a delete that fails goes to onError like the other
     * requests.
     */
    fun deleteAdvertisement(id: String) {
        composite.add(APIClient.getAPIClient().deleteAdvertisement(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    fragment.onDeleteAdvertisement(response)
                },
                        { e -> fragment.onError(e) })
        )
    }

    /**
     * Both the id and the body are forwarded to UpdateAdvertisement, and the reply comes back
     * through onUpdateAdvertisement.
     */
    fun UpdateAdvertisement(id: String, body: HashMap<String, Any>) {
        composite.add(APIClient.getAPIClient().UpdateAdvertisement(id,body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    fragment.onUpdateAdvertisement(response)
                }, { e -> fragment.onError(e) })
        )
    }

    fun addAdvertisementList(image: HashMap<String, Any>) {
        composite.add(APIClient.getAPIClient().addAdvertisementList(image)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    fragment.onaddAdvertisementFatched(response)
                },
                        { e -> fragment.onError(e) })
        )
    }

    /**
     * search is forwarded as given, so an empty string is sent as an empty query. Each call starts
     * a new request, and earlier ones are not cancelled, so replies to quick successive searches
     * can arrive out of order.
     */
    fun getAllAgentList(search: String) {
        composite.add(APIClient.getAPIClient().getAllAgentList(search)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    fragment.onAllAgentListFatched(response)
                },
                        { e -> fragment.onError(e) })
        )
    }

    fun GetRiderInfo() {
        composite.add(APIClient.getAPIClient().GetRiderInfo()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    fragment.onDeliveryPersion(response)
                }, { e -> fragment.onError(e)
                })
        )
    }

    fun getAccountDetail() {
        composite.add(APIClient.getAPIClient().getAccountDetail()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    fragment.onAccountDetailFatched(response)
                },
                        { e-> fragment.onError(e) })
        )
    }


    /**
     * The paging works like GetCategoryAll, with search sent as a third argument, and every
     * failure goes to onError.
     */
    fun GetBillingHistory(offset: Int, limit: Int,search:String) {

        composite.add(APIClient.getAPIClient().GetBillingHistory(offset,limit,search)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    fragment.onBillingHistoryFatched(response)
                },
                        { e-> fragment.onError(e) })
        )
    }

    /**
     * Sends params through updateProfile and reports through onUpdateProfile, the same calls as
     * updateProfile below, but its errors go to onError instead of onUpdateProfileError.
     */
    fun getStoreDetail1( params: HashMap<String, Any>) {
        composite.add(APIClient.getAPIClient().updateProfile(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> fragment.onUpdateProfile(response)
                }, { e ->
                    fragment.onError(e)
                })
        )
    }

    /**
     * params and id are passed in reversed order compared with UpdateAdvertisement, so check the
     * argument order when calling it.
     */
    fun UpdateAgent( params: HashMap<String, Any>, id: String) {
        composite.add(APIClient.getAPIClient().UpdateAgent(params,id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> fragment.onUpdateAgent(response)
                }, { e ->
                    fragment.onError(e)
                })
        )
    }

    /**
     * This is the one profile path whose failures go to onUpdateProfileError.
     */
    fun updateProfile( params: HashMap<String, Any>) {
        composite.add(APIClient.getAPIClient().updateProfile(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> fragment.onUpdateProfile(response)
                }, { e ->
                    fragment.onUpdateProfileError(e)
                })
        )
    }

    /**
     * Disposes every subscription added above so that no callback reaches fragment after it is
     * gone. Call it when the screen is destroyed. Requests made after this depend on how composite
     * treats additions once it is disposed.
     */
    fun dispose() {
        composite.dispose()
    }
}
