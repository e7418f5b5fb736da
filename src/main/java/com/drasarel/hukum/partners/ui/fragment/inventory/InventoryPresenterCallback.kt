/*
 * Declares the callbacks a presenter uses to report inventory, category, sub-category, unit, brand
 * and item results back to its view. Every method has an empty default body, so an implementer
 * overrides only the events it handles and ignores the rest. Most operations come as a pair: a
 * success method that receives the parsed response model and an error method that receives the
 * Throwable.
 */
package com.drasarel.hukum.partners.ui.fragment.inventory

import com.drasarel.hukum.partners.data.model.AllCategoryList
import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.data.model.BrandNameResponse
import com.drasarel.hukum.partners.data.model.CategoryList
import com.drasarel.hukum.partners.data.model.CreateUserResponse
import com.drasarel.hukum.partners.data.model.GetCatalogCategory
import com.drasarel.hukum.partners.data.model.InventoryDetailsResponse
import com.drasarel.hukum.partners.data.model.ItemListResponse
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.UnitType
import java.io.File
import java.util.ArrayList
import org.json.JSONException

interface InventoryPresenterCallback {

    /**
     * Generic failure hook, separate from the operation-specific error methods below.
     */
    fun onError(error: Throwable) {

    }

    fun onGettingBrandName(brandNameResponse: BrandNameResponse) {
    }

    fun onGettingBrandNameError(error: Throwable) {
    }

    fun onGetCategory(response: BaseResponse<CategoryList>) {
    }

    fun onGetCategoryError(error: Throwable) {
    }

    @Throws(JSONException::class)
    fun onAddCategory(response: MainResponse) {
    }

    fun onAddCategoryError(error: Throwable) {
    }

    fun onAddSubCategory(response: MainResponse) {
    }

    fun onAddSubCategoryError(error: Throwable) {
    }

    fun onAddItem(response: MainResponse) {
    }

    fun onItemError(error: Throwable) {
    }

    fun onGetCategoryAll(response: BaseResponse<CategoryList>) {
    }

    fun onGetCategoryAllError(error: Throwable) {
    }

    fun onGetSubCategoryAll(response: BaseResponse<CategoryList>) {
    }

    fun onGetSubCategoryAllError(error: Throwable) {
    }

    fun onGetSubCategory(response: BaseResponse<CategoryList>) {
    }

    fun onGetSubCategoryError(error: Throwable) {
    }

    /**
     * Receives the image files after compression, so that an upload can continue with the smaller
     * files.
     */
    fun onImagesCompressed(imageFilesList: ArrayList<File>) {
    }

    /**
     * Has no matching error callback, unlike onGetCategory and onGetCategoryAll.
     */
    fun onGetAllCategory(response: BaseResponse<AllCategoryList>) {
    }

    fun onUpdateInventory(createUserResponse: CreateUserResponse) {
    }

    fun onGetItemList(response: ItemListResponse) {
    }

    /**
     * Delivers a raw MainResponse, whereas onInventoryFatched below delivers a typed
     * InventoryDetailsResponse.
     */
    fun onItemFatched(response: MainResponse) {
    }

    fun onInventoryFatched(inventoryDetailsResponse: InventoryDetailsResponse) {
    }

    fun onInventoryFatchedError(error: Throwable) {
    }

    fun onUpdateFailed(error: Throwable) {
    }

    fun onGetCatalogCategory(response: GetCatalogCategory) {
    }

    fun onGetCatlogCategoryError(error: Throwable) {
    }

    @Throws(JSONException::class)
    fun onAddUnit(response: MainResponse) {
    }

    fun onUpdateItem(response: MainResponse) {
    }

    fun onDeleteItem(response: MainResponse) {
    }
    /**
     * Takes the same MainResponse type as onUpdateItem but is a separate event, so an implementer
     * can handle the two update paths differently.
     */
    fun onUpdateItem1(response: MainResponse) {
    }

    fun onAddUnitError(error: Throwable) {
    }

    fun onDeleteItemError(error: Throwable) {
    }

    fun onGetUnit(response: BaseResponse<UnitType>) {
    }

    fun onGetUnitError(error: Throwable) {
    }

    fun onupdateItemError(error: Throwable) {
    }

}
