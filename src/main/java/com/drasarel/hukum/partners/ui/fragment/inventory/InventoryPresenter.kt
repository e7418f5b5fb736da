/*
 * Runs the inventory screen's network requests and sends each result back to the
 * InventoryPresenterCallback passed in at construction. Every method follows the same path: it
 * asks APIClient for a request, runs it on the io scheduler and delivers the result on the Android
 * main thread to one success callback or one error callback. Each subscription is added to the
 * inherited composite, the only state the methods share, so dispose() reaches all of them at once.
 * Methods have no order among themselves, but dispose() should come last, when the callback's
 * screen is done.
 */
package com.drasarel.hukum.partners.ui.fragment.inventory

import com.tellezo.base.BasePresenter
import com.drasarel.hukum.partners.data.model.RequestItemAdd
import com.drasarel.hukum.partners.data.network.APIClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import org.json.JSONObject

/**
 * Presents for one callback object. Each method's results go only to fragment, on the main thread,
 * because of the observeOn call in each chain.
 */
class InventoryPresenter(val fragment : InventoryPresenterCallback):BasePresenter() {
    val TAG = InventoryPresenter::class.simpleName

    /**
     * Sends the query map unchanged and reports to onInventoryFatched or onInventoryFatchedError.
     * A failed request reaches only the error callback, so the screen must clear any loading state
     * there too.
     */
    fun getInventory(params:HashMap<String,String>){
        composite.add(
                APIClient.getAPIClient().getInventory(params).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({response ->
                            fragment.onInventoryFatched(response)
                        }, {e->
                            fragment.onInventoryFatchedError(e)
                        })
        )
    }
    /**
     * Passes limit before offset to APIClient.GetItem. This is the reverse of the GetCategoryAll,
     * GetAllCategory, GetItemList and GetUnit methods below, so swapping the arguments at a call
     * site gives a wrong page rather than an error.
     */
    fun GetItem(params:String,limit:Int,offset:Int){
        composite.add(
                APIClient.getAPIClient().GetItem(params,limit,offset).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({response ->
                            fragment.onItemFatched(response)
                        }, {e->
                            fragment.onItemError(e)
                        })
        )
    }
    /**
     * Takes no parameters and reports to onGetCatalogCategory or onGetCatlogCategoryError.
     */
    fun getCatalogCategory(){
        composite.add(
                APIClient.getAPIClient().fetchCatalogCategory().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({response ->
                            fragment.onGetCatalogCategory(response)
                        }, {e->
                            fragment.onGetCatlogCategoryError(e)
                        })
        )
    }
    /**
     * The map's values are Serializable rather than Any, unlike the add and update methods below.
     * Reports to onUpdateInventory or onUpdateFailed.
     */
    fun updateInventory(params:HashMap<String,Serializable>){
        composite.add(
                APIClient.getAPIClient().updateInventory(params).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({response ->
                            fragment.onUpdateInventory(response)
                        }, {e->
                            fragment.onUpdateFailed(e)
                        })
        )
    }

    /**
     * Shares onAddItem and onError with AddItemBulk, so the callback cannot tell which of the two
     * produced a result. Callers that need to know must track it themselves.
     */
    fun AddItem(params:HashMap<String,Any>){
        composite.add(
                APIClient.getAPIClient().AddItem(params).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({response ->
                        fragment.onAddItem(response)
                    }, {e->
                        fragment.onError(e)
                    })
        )
    }
    /**
     * Sends a RequestItemAdd object instead of a map. Its results go to the same two callbacks as
     * AddItem.
     */
    fun AddItemBulk(params:RequestItemAdd){
        composite.add(
                APIClient.getAPIClient().AddItemBulk(params).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({response ->
                            fragment.onAddItem(response)
                        }, {e->
                            fragment.onError(e)
                        })
        )
    }


    /**
     * The state string is passed straight to getBrandsName. Results go to onGettingBrandName or
     * onGettingBrandNameError.
     */
    fun getAllBrands(state : String){
        composite.add(APIClient.getAPIClient().getBrandsName(state).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    fragment.onGettingBrandName(it)
                },{
                    fragment.onGettingBrandNameError(it)
                }))

    }

    /**
     * Fetches categories with a JSON filter and no paging. For paged results use GetCategoryAll or
     * GetAllCategory.
     */
    fun GetCategory(param: JSONObject){
        composite.add(APIClient.getAPIClient().GetCategory(param).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    fragment.onGetCategory(it)
                },{
                    fragment.onGetCategoryError(it)
                }))
    }
    /**
     * Takes offset before limit. For example, GetCategoryAll(param, 20, 10) asks for 10 entries
     * starting after the first 20.
     */
    fun GetCategoryAll(param: JSONObject,offset:Int,limit:Int){
        composite.add(APIClient.getAPIClient().GetCategoryAll(param,offset,limit).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    fragment.onGetCategoryAll(it)
                },{
                    fragment.onGetCategoryAllError(it)
                }))
    }

    /**
     * Reports to onAddUnit or onAddUnitError. postUnits also reaches the endpoint through this
     * method.
     */
    fun AddUnit(param: HashMap<String,Any>){
        composite.add(APIClient.getAPIClient().AddUnit(param).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    fragment.onAddUnit(it)
                },{
                    fragment.onAddUnitError(it)
                }))
    }
    /**
     * Adds a unit by its name through AddUnit. The unit API takes only the name, so the shop key
     * and the list type the add-unit dialog passes are not sent.
     */
    fun postUnits(name: String, shopKey: String?, type: String) {
        // Because it goes through AddUnit, the result arrives in onAddUnit or onAddUnitError, the
        // same as a direct AddUnit call.
        AddUnit(hashMapOf<String, Any>("qtyUnitName" to name))
    }
    /**
     * The item is named by a single string. Results go to onDeleteItem or onDeleteItemError.
     */
    fun DeleteItem(param: String){
        composite.add(APIClient.getAPIClient().DeleteItem(param).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    fragment.onDeleteItem(it)
                },{
                    fragment.onDeleteItemError(it)
                }))
    }


    /**
     * Reports to onAddCategory or onAddCategoryError. AddSubcategory has its own separate pair of
     * callbacks.
     */
    fun Addcategory(param:HashMap<String,Any>){
        composite.add(APIClient.getAPIClient().Addcategory(param).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    fragment.onAddCategory(it)
                },{
                    fragment.onAddCategoryError(it)
                }))
    }
    fun AddSubcategory(param:HashMap<String,Any>){
        composite.add(APIClient.getAPIClient().AddSubcategory(param).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    fragment.onAddSubCategory(it)
                },{
                    fragment.onAddSubCategoryError(it)
                }))
    }

    /**
     * Errors go to the generic onError, which is shared with AddItem, AddItemBulk and GetItemList.
     * Code in onError cannot assume which request failed.
     */
    fun GetAllCategory(param: JSONObject,offset:Int,limit:Int){
        composite.add(
                APIClient.getAPIClient().GetAllCategory(param,offset,limit).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({response ->
                            fragment.onGetAllCategory(response)
                        }, {e->
                            fragment.onError(e)
                        })
        )
    }

    /**
     * Pages with offset then limit, like GetAllCategory. A failure here also lands in the shared
     * onError.
     */
    fun GetItemList(param:JSONObject,offset:Int,limit:Int){
        composite.add(
                APIClient.getAPIClient().GetItemList(param,offset,limit).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({response ->
                            fragment.onGetItemList(response)
                        }, {e->
                            fragment.onError(e)
                        })
        )
    }

    /**
     * Calls the same APIClient.UpdateItem endpoint as UpdateItem1. Success goes to onUpdateItem.
     */
    fun UpdateItem(id:String,param:HashMap<String,Any>){
        composite.add(
                APIClient.getAPIClient().UpdateItem(id,param).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({response ->
                            fragment.onUpdateItem(response)
                        }, {e->
                            fragment.onupdateItemError(e)
                        })
        )
    }
    /**
     * Same request as UpdateItem, but success is reported to onUpdateItem1. This lets the callback
     * handle two kinds of update differently. Both methods share onupdateItemError.
     */
    fun UpdateItem1(id:String,param:HashMap<String,Any>){
        composite.add(
                APIClient.getAPIClient().UpdateItem(id,param).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({response ->
                            fragment.onUpdateItem1(response)
                        }, {e->
                            fragment.onupdateItemError(e)
                        })
        )
    }
    /**
     * Reports to onGetSubCategory or onGetSubCategoryError. GetSubCategoryAll uses a separate
     * callback pair with the same kind of string argument.
     */
    fun GetSubCategory(param:String){
        composite.add(
                APIClient.getAPIClient().GetSubCategory(param).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({response ->
                            fragment.onGetSubCategory(response)
                        }, {e->
                            fragment.onGetSubCategoryError(e)
                        })
        )
    }
    fun GetSubCategoryAll(param:String){
        composite.add(
                APIClient.getAPIClient().GetSubCategoryAll(param).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({response ->
                            fragment.onGetSubCategoryAll(response)
                        }, {e->
                            fragment.onGetSubCategoryAllError(e)
                        })
        )
    }
    /**
     * Takes offset before limit, like GetCategoryAll. Results go to onGetUnit or onGetUnitError.
     */
    fun GetUnit(param:JSONObject,offset:Int,limit:Int){
        composite.add(APIClient.getAPIClient().GetUnit(param,offset,limit).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            fragment.onGetUnit(it)
                        },
                                {
                                    fragment.onGetUnitError(it)
                                })
        )
    }
    /**
     * Disposes the shared composite that holds every subscription added by the methods above.
     * Until this is called, results of requests still in flight are delivered to fragment.
     */
    fun dispose(){
        composite.dispose()
    }
}
