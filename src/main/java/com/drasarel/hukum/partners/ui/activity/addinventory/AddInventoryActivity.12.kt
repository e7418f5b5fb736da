package com.drasarel.hukum.partners.ui.activity.addinventory

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.data.model.CategoryList
import com.drasarel.hukum.partners.data.model.InventoryItems
import com.drasarel.hukum.partners.data.model.Item
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.SubCategoryList
import com.drasarel.hukum.partners.ui.activity.item.EditProductActivity
import com.drasarel.hukum.partners.ui.adapter.InventoryListAdapter
import com.drasarel.hukum.partners.ui.adapter.ItemAdapter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenterCallback
import java.io.File
import org.json.JSONException
import org.json.JSONObject

// This file shows part of the class AddInventoryActivity: the presenter callback handlers,
// the item popup menu with its delete confirmation, and the adapter callback stubs.
// Members used here that are declared in other parts:
// val subCategoryAdapter: AddStoreSelectSubCategoryAdapter
// val categoryAdapter: AddStoreCategoryAdapter
// val itemadapter: ItemAdapter?
// override fun onResume()
// private val subCatAllparam: String
@Suppress("DEPRECATION")
class AddInventoryActivity : BaseActivity(), InventoryPresenterCallback,
    InventoryListAdapter.InventoryClickListener, AdapterView.OnItemSelectedListener,
    ItemAdapter.ClickListener {

    lateinit var mContext: AddInventoryActivity
    private var category: String? = null
    private var subcategory: String? = null
    private var imagecaturl: String? = null
    private var categoryid: String? = null
    private var categoryuuid: String? = null
    private var subcategoryuuid: String? = null
    private lateinit var CategoryList: ArrayList<CategoryList>
    private lateinit var SubCategoryList: ArrayList<CategoryList>
    lateinit var dialog: Dialog
    private lateinit var presenter: InventoryPresenter
    private lateinit var SubCategoryListNew: ArrayList<SubCategoryList>
    private lateinit var CategoryListNew: ArrayList<CategoryList>
    private var searchcat: String? = null
    private var catoffset = 0
    private var catlimit = 0
    private var isLoading = false
    var selected_position = 0
    private lateinit var itemList: ArrayList<Item>

    private lateinit var txt_Itemcat: TextView
    private lateinit var txt_Itemsub_category: TextView

    @Throws(JSONException::class)
    override fun onAddCategory(brandNameResponse: MainResponse) {

        categoryid = brandNameResponse.payload.id
        categoryuuid = brandNameResponse.payload.uuid
        category = brandNameResponse.payload.catName
        txt_Itemcat.text = category
        imagecaturl = ""
        searchcat = ""
        // The subcategory choice is cleared because it belonged to the category that was just
        // replaced.
        txt_Itemsub_category.text = ""
        subcategory = ""
        subcategoryuuid = ""
        // Resetting the offset makes onGetCategoryAll replace the category list instead of
        // appending to it.
        catoffset = 0
        val json = JSONObject()
        json.put("catName", searchcat)
        presenter.GetCategoryAll(json, catoffset, catlimit)
        presenter.GetSubCategoryAll(subCatAllparam)
    }

    override fun onAddCategoryError(error: Throwable) {
        error.printStackTrace()
        onErrorBase(error)
    }

    override fun onAddSubCategory(brandNameResponse: MainResponse) {
        subcategoryuuid = brandNameResponse.payload.uuid
        subcategory = brandNameResponse.payload.catName
        txt_Itemsub_category.text = subcategory
        presenter.GetSubCategoryAll(subCatAllparam)
        imagecaturl = ""
    }

    override fun onAddSubCategoryError(error: Throwable) {
        error.printStackTrace()
        onErrorBase(error)
    }

    override fun onAddItem(response: MainResponse) {
        println("response = " + response.message)
        // This is the activity-level dialog field, not the confirmation dialog built in showPopup.
        dialog.dismiss()
        Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show()
        // onResume is called directly so the screen reloads its data after the item is added.
        onResume()
    }

    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    override fun onItemSelected(
        adapterView: AdapterView<*>?,
        view: View?,
        i: Int,
        l: Long
    ) {
        // The position indexes CategoryList directly, so that list must be in the same order as
        // the spinner's entries.
        category = CategoryList[i].catName
        categoryid = CategoryList[i].catId
        categoryuuid = CategoryList[i].uuid

    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {}

    override fun onImagesCompressed(imageFilesList: ArrayList<File?>) {

    }

    override fun onGetSubCategoryAll(response: BaseResponse<CategoryList?>) {
        val subCategoryList: ArrayList<CategoryList?> = response.payload
        SubCategoryListNew = ArrayList<SubCategoryList>()
        for (list in subCategoryList) {
            SubCategoryListNew.add(
                SubCategoryList(
                    list!!.catName,
                    false,
                    list.id,
                    list.uuid,
                    list.parentId
                )
            )
        }
        subCategoryAdapter.update(SubCategoryListNew)
    }

    override fun onGetSubCategoryAllError(error: Throwable) {
        error.printStackTrace()
        onErrorBase(error)
    }

    override fun onGetCategoryAll(response: BaseResponse<CategoryList?>) {
        val categoryList: ArrayList<CategoryList?> = response.payload
        // A zero offset marks a fresh query, so the list is rebuilt. Any other offset appends the
        // page to what is already loaded.
        if (catoffset == 0) CategoryListNew = ArrayList()
        CategoryListNew.addAll(categoryList as Collection<CategoryList>)
        categoryAdapter.update(CategoryListNew)
        // isLoading is set only when the page came back full. With catlimit 10, 10 rows set it and
        // 7 rows leave it as it was.
        if (catlimit == categoryList.size) {
            isLoading = true
        }
    }

    override fun onGetCategoryAllError(error: Throwable) {
        error.printStackTrace()
        onErrorBase(error)
    }

    override fun onInvetoryActive(
        v: View,
        items: InventoryItems,
        isActive: Boolean,
        position: Int
    ) {
    }

    override fun onInventoryClick(
        v: View,
        item: InventoryItems,
        position: Int
    ) {

    }

    override fun onmenu(item: Item, pos: Int, view: ImageView) {
        showPopup(item, pos, view)
    }

    private fun showPopup(items: Item, pos: Int, view: ImageView) {
        val menu = PopupMenu(mContext, view)
        menu.menuInflater.inflate(R.menu.popup_menu, menu.menu)
        menu.setOnMenuItemClickListener { menuItems ->
            when {
                menuItems.itemId == R.id.edit -> {
                    startActivity(
                        Intent(
                            mContext,
                            EditProductActivity::class.java
                        ).putExtra("item", Gson().toJson(items))
                    )
                }
                else -> if (menuItems.itemId == R.id.delete) {
                    selected_position = pos
                    val builder = AlertDialog.Builder(mContext)
                    builder.setTitle(R.string.delete_item)
                    builder.setMessage(R.string.delete_item_message)

                    // The delete request is sent only from Yes. The list changes later, in
                    // onDeleteItem.
                    builder.setPositiveButton("Yes") { dialog: DialogInterface?, id: Int -> presenter.DeleteItem(items.uuid) }
                    builder.setNegativeButton("No") { dialog: DialogInterface?, id: Int -> }
                    // This local dialog shadows the field, so the dialog dismissed in onAddItem is
                    // not touched here.
                    val dialog = builder.create()
                    // Back press and outside taps cannot close the dialog, so the user must answer
                    // Yes or No.
                    dialog.setCancelable(false)
                    dialog.show()
                    // Buttons are looked up after show(), because an AlertDialog creates them only
                    // once it is shown.
                    val bpositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    val bnegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    bpositive.setTextColor(mContext.resources.getColor(R.color.lightPrimaryColor, null))
                    bnegative.setTextColor(mContext.resources.getColor(R.color.lightPrimaryColor, null))
                }
            }
            // Returning true marks every menu click as handled.
            true
        }
        menu.show()
    }

    override fun onDeleteItem(brandNameResponse: MainResponse) {
        // selected_position is set when Delete is picked in showPopup, so this removes the row
        // most recently chosen for deletion.
        itemList.removeAt(selected_position)
        itemadapter!!.notifyDataSetChanged()
        Toast.makeText(mContext, brandNameResponse.message, Toast.LENGTH_SHORT).show()
    }

    override fun onDeleteItemError(error: Throwable) {
        error.printStackTrace()
        onErrorBase(error)
    }
}
