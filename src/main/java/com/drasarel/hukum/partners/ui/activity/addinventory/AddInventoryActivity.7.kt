package com.drasarel.hukum.partners.ui.activity.addinventory

import android.content.Context
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.data.model.BrandNameResponse
import com.drasarel.hukum.partners.data.model.CategoryList
import com.drasarel.hukum.partners.data.model.CreateUserResponse
import com.drasarel.hukum.partners.data.model.GetCatalogCategory
import com.drasarel.hukum.partners.data.model.InventoryDetailsResponse
import com.drasarel.hukum.partners.data.model.InventoryItems
import com.drasarel.hukum.partners.data.model.Item
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.ui.adapter.InventoryListAdapter
import com.drasarel.hukum.partners.ui.adapter.ItemAdapter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenterCallback
import com.drasarel.hukum.partners.utils.SharedPreference
import org.json.JSONObject
import java.util.Locale

class AddInventoryActivity : BaseActivity(), InventoryPresenterCallback, InventoryListAdapter.InventoryClickListener, AdapterView.OnItemSelectedListener, ItemAdapter.ClickListener {

    private lateinit var presenter: InventoryPresenter
    private lateinit var progressBarWrapper: RelativeLayout
    private var mContext: AddInventoryActivity = this
    private var itemList: ArrayList<Item> = ArrayList()
    private lateinit var searchResultList: ArrayList<Item>
    private var CategoryList: ArrayList<CategoryList> = ArrayList()
    private var SubCategoryList: ArrayList<CategoryList> = ArrayList()
    var isLoading: Boolean = false
    var offset = 0
    var limit = 0
    private lateinit var filterList: ArrayList<String>
    private var categoryid:String = ""
    private var searchsubcat :String = ""
    private var Categorylist:ArrayList<String> = ArrayList()
    private var inventoryList: ArrayList<InventoryItems> = ArrayList()
    private var brandNameList: ArrayList<String> = ArrayList()
    private var seatchText: String = ""


    /**
     * categoryId is left out when empty, but searchText is always sent, even as an empty string.
     */
    private fun getSubCatparam():String{
        val obj = JSONObject()
        if (categoryid !=""){
            obj.put("categoryId",categoryid)
        }
        obj.put("searchText",searchsubcat)
        return obj.toString()
    }

    private fun GetItem() {
        val body =getbody()
        progressBarWrapper.visibility = View.VISIBLE
        presenter.GetItem(body, limit, offset)
    }

    private var cat_id:String = ""
    private var sub_cat_id:String = ""

    /**
     * Only non-empty filters are sent. With cat_id "", sub_cat_id "x" and seatchText "", the body
     * is {"itemCatSubId":"x"}.
     */
    fun getbody():String{
        val obj = JSONObject()
        if (cat_id !=""){
            obj.put("categoryId",cat_id)
        }
        if (sub_cat_id !=""){
            obj.put("itemCatSubId",sub_cat_id)
        }
        if (seatchText !=""){
            obj.put("searchText", seatchText)
        }

        return obj.toString()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Returning true marks the up navigation as handled after delegating to back navigation.
        onBackPressed()
        return true
    }

    override fun onInventoryFatched(inventoryDetailsResponse: InventoryDetailsResponse) {
        progressBarWrapper.visibility = View.GONE
        inventoryList.clear()
        searchResultList.clear()
        // Only items whose is_available() is false are listed, and the list is rebuilt from
        // scratch on every response.
        for(i in 0 until inventoryDetailsResponse.itemsList.size){
            if(!inventoryDetailsResponse.itemsList[i].is_available()){
                inventoryList.add(inventoryDetailsResponse.itemsList[i])
            }
        }
        findViewById<MaterialTextView>(R.id.tv_count).text = "${inventoryList.size} Items"
        findViewById<RecyclerView>(R.id.catalogList).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.catalogList).adapter = InventoryListAdapter(mContext, inventoryList, 0, this)
    }

    override fun onItemFatched(response: MainResponse) {
        progressBarWrapper.visibility = View.GONE

        // The spinner listener is attached after each item response, so selections are handled
        // only once items have loaded.
        val spinnerSelectListenerObject: AdapterView.OnItemSelectedListener = this
        findViewById<Spinner>(R.id.spBrand).onItemSelectedListener = spinnerSelectListenerObject


        // Offset 0 means a fresh query: lists and adapter are rebuilt. Later pages are appended to
        // the existing lists, and the adapter is refreshed only if the page returned any rows.
        if (offset == 0){
            isLoading = true
            itemList.clear()
            searchResultList.clear()
            for (i in 0 until response.getPayload().rows.size){
                // Rows whose is_available() is true are skipped, so the count and the "not found"
                // text reflect only the remaining rows.
                if(!response.getPayload().rows[i].is_available()){
                    itemList.add(response.getPayload().rows[i])
                    searchResultList.add(response.getPayload().rows[i])
                }
            }
            findViewById<RecyclerView>(R.id.catalogList).layoutManager = LinearLayoutManager(mContext)
            itemadapter = ItemAdapter(mContext, itemList, 1, this)
            findViewById<RecyclerView>(R.id.catalogList).adapter =itemadapter
        }else{
            isLoading = true
            for (i in 0 until response.getPayload().rows.size){
                if(!response.getPayload().rows[i].is_available()){
                    itemList.add(response.getPayload().rows[i])
                    searchResultList.add(response.getPayload().rows[i])
                }
            }
            if (response.getPayload().rows.size> 0){
                itemadapter.update(itemList)
            }
        }
        // When offset has reached totalRecords there are no more pages, so isLoading is reset to
        // false.
        if (offset >= response.getPager().totalRecords) {
            isLoading = false
        } else {
            // Fetch the next page while fewer than 10 items are listed
            if (itemList.size < 10) {
                offset += limit
                GetItem()
            }
        }
        if (itemList.size==0){
            findViewById<TextView>(R.id.txt_not_found).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.txt_not_found).visibility = View.GONE
        }

        findViewById<MaterialTextView>(R.id.tv_count).text = "${itemList.size} Items"

    }

    override fun onInventoryFatchedError(error: Throwable) {
        progressBarWrapper.visibility = View.GONE
        Log.d("InventoryFragment", "onInventoryFatchedError: ")
        Snackbar.make(findViewById<RecyclerView>(R.id.catalogList),"Server error",Snackbar.LENGTH_SHORT).show()
    }

    override fun onGetCatalogCategory(response: GetCatalogCategory) {
        findViewById<LinearLayout>(R.id.llCategoryContainer).removeAllViews()
        for (category in response.categories!!){
            // Each name gets an upper-case first letter and a lower-case rest, so "FRUIT" becomes
            // "Fruit".
            addFilters(category.substring(0, 1).uppercase(Locale.getDefault())+ category.substring(1).lowercase(Locale.getDefault()))
        }
    }

    fun addFilters(value:String){
        val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.row_filter_category,null,false)
        val filterTextview = view.findViewById<TextView>(R.id.textFilter)
        filterTextview.text = value
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(8,0,8,0)
        filterTextview.layoutParams = layoutParams

        // Text size comes from the stored "size_12" preference and is read as dp.
        filterTextview.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )

        filterTextview.setOnClickListener { updateFilter(it as TextView) }
        // addView treats index -1 as "append", so the first view added to an emptied container
        // stays last and each later view goes in front of it. Adding A, B, C gives B, C, A.
        findViewById<LinearLayout>(R.id.llCategoryContainer).addView(view,findViewById<LinearLayout>(R.id.llCategoryContainer).childCount-1)
    }

    fun updateFilter(view: TextView){
        // The tag must hold a number. "0" means unselected; any other value is treated as
        // selected, and the tag is then toggled between "0" and "1".
        val pos = view.tag.toString().toInt()
        if (pos == 0) {
            view.setBackgroundResource(R.drawable.ic_catalog_filter_shape_selected)
            view.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            view.tag = "1"
            if (!filterList.contains(view.text.toString().lowercase(Locale.getDefault()))) {
                filterList.add(view.text.toString().lowercase(Locale.getDefault()))
            }
            // The first subcategory whose name matches the chip text, ignoring case, becomes the
            // item filter. If none matches, sub_cat_id keeps its previous value.
            for (categoryList in SubCategoryList) {
                if (categoryList.catName.equals(view.text.toString(), true)){
                    sub_cat_id = categoryList.uuid
                    break
                }
            }
        } else {
            // Deselecting any chip clears the subcategory filter, even if another chip is still
            // selected.
            sub_cat_id = ""
            view.setBackgroundResource(R.drawable.ic_catalog_filter_shape)
            view.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            view.tag = "0"
            filterList.remove(view.text.toString().lowercase(Locale.getDefault()))
        }
        // Resetting offset makes the next item response replace the list rather than append to it.
        offset = 0
        GetItem()
    }

    /**
     * Restarts item loading from the first page and requests subcategories for the current
     * category and search text.
     */
    fun filterList(){
        offset = 0
        GetItem()
        val body = getSubCatparam()
        presenter.GetSubCategory(body)
    }
    override fun onGetSubCategory(response: BaseResponse<CategoryList>) {
        // Existing chips are removed first, so each response replaces the chip row instead of
        // adding to it.
        findViewById<LinearLayout>(R.id.llCategoryContainer).removeAllViews()
        SubCategoryList = response.payload
        for (category in response.payload){
            addFilters(category.catName)
        }
    }

    override fun onGetSubCategoryError(error: Throwable) {
        onErrorBase(error)
    }

    override fun onGetCatlogCategoryError(error: Throwable) {
        Log.d("InventoryFragment", "onGetCatlogCategoryError: ")
    }

    override fun onUpdateInventory(createUserResponse: CreateUserResponse) {
        Log.d("TAG", "onUpdateInventory: ")
    }

    override fun onUpdateFailed(error: Throwable) {
        Snackbar.make(findViewById<RecyclerView>(R.id.catalogList),"Server error",Snackbar.LENGTH_SHORT).show()
        Log.d("InventoryFragment", "onUpdateFailed: ")
    }

    override fun onGettingBrandName(brandNameResponse: BrandNameResponse) {
        brandNameList.clear()
        brandNameList.addAll(brandNameResponse.brandList)
        // "All Brands" sits at index 0, ahead of the server brands.
        brandNameList.add(0,"All Brands")
        val arrayAdapter = ArrayAdapter(mContext, android.R.layout.simple_spinner_item, brandNameList)
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.spBrand).adapter = arrayAdapter
    }

    override fun onGetCategory(response: BaseResponse<CategoryList>) {
        CategoryList.clear()
        CategoryList.addAll(response.payload)
        // An "All Category" entry is placed at index 0. A size above 1 therefore means the server
        // returned at least one real category.
        CategoryList.add(0,CategoryList( "1","","All Category","","",false,"",""))

        for( categories in CategoryList){
            Categorylist.add(categories.catName)
        }

        if (CategoryList.size>1){
            findViewById<LinearLayout>(R.id.ll_sppiner).visibility=View.VISIBLE
            findViewById<ConstraintLayout>(R.id.event_search).visibility=View.VISIBLE

            val arrayAdapter = ArrayAdapter(mContext, android.R.layout.simple_spinner_item, Categorylist)
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            findViewById<Spinner>(R.id.spBrand).adapter = arrayAdapter

        }else{
            findViewById<LinearLayout>(R.id.ll_sppiner).visibility=View.GONE
            findViewById<ConstraintLayout>(R.id.event_search).visibility=View.GONE
        }
    }

    override fun onGetCategoryError(error: Throwable) {
        onErrorBase(error)
    }

    override fun onGettingBrandNameError(error: Throwable) {
        Log.d("InventoryFragment", "onGettingBrandNameError: ")
    }

}
