/*
 * Shows store categories in a three-column grid, fetches them in pages from InventoryPresenter and
 * filters them by typed name. onCreate asks for the first page with an empty filter, and the
 * presenter answers through onGetAllCategory, which either starts a new list or appends to it. The
 * scroll listener and the search watcher both send further GetAllCategory requests built from the
 * shared searchcat, offset and limit fields. Tapping a category opens ItemListActivity, and going
 * back opens AddProductActivity.
 */
package com.drasarel.hukum.partners.ui.activity.category

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.AllCategoryList
import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.ui.activity.item.AddProductActivity
import com.drasarel.hukum.partners.ui.activity.item.ItemListActivity
import com.drasarel.hukum.partners.ui.adapter.StoreCategoryAdapter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenterCallback
import java.util.ArrayList
import org.json.JSONObject

class CategoryListActivity : BaseActivity() , InventoryPresenterCallback {

    /**
     * Holds this activity as the Context for the layout manager, the adapter and the intents.
     */
    var mContext: CategoryListActivity = this

    /**
     * Swapped for a new list when a page for offset 0 arrives, so the adapter gets the current
     * reference through update each time.
     */
    var categorieslist = ArrayList<AllCategoryList>()

    var adapter: StoreCategoryAdapter? = null
    // true when the last page was full, so more items may be fetched
    var isLoading = false
    /**
     * Page size sent with every request; onGetAllCategory compares it with the payload size to
     * decide whether more pages may exist.
     */
    var limit =100
    /**
     * Start index of the next page, stepping 0, 100, 200 as the list is scrolled, and reset to 0
     * on each search change.
     */
    var offset =0


    private lateinit var presenter: InventoryPresenter
    /**
     * Current filter text, sent as "catName" in every request so later pages keep the same search.
     */
    var searchcat =""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_list)

        presenter = InventoryPresenter(this)

        val param = JSONObject()
        param.put("catName", searchcat)

        presenter.GetAllCategory(param ,offset,limit)

        init()
    }

    fun init(){

        findViewById<RecyclerView>(R.id.recycler_store_categoty)!!.layoutManager = GridLayoutManager(mContext, 3)
        findViewById<RecyclerView>(R.id.recycler_store_categoty)!!.itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.recycler_store_categoty)!!.isNestedScrollingEnabled = false


        adapter = StoreCategoryAdapter(mContext,categorieslist, object :StoreCategoryAdapter.OnClick{
            override fun onClick(category: AllCategoryList) {
                // Passes the category uuid as the "catid" extra and closes this screen.
                startActivity(Intent(mContext,ItemListActivity::class.java).putExtra("catid",category.uuid))
                finish()
            }
        })
        findViewById<RecyclerView>(R.id.recycler_store_categoty)!!.adapter = adapter

        findViewById<RecyclerView>(R.id.recycler_store_categoty)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The GridLayoutManager set in init is a subclass of LinearLayoutManager, so this
                // cast succeeds.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?

                val visibleItemCount = layoutManager!!.childCount
                val totalItemCount = layoutManager.itemCount
                // With 100 items, a first visible position of 91 and 9 visible children, 91 + 9 >=
                // 100 counts as the end of the list and asks for the next page.
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                // Check if end of the list is reached and more items can be loaded
                if (isLoading && visibleItemCount + firstVisibleItemPosition >= totalItemCount
                    && firstVisibleItemPosition >= 0
                ) {
                    // Call functionality for loading items or API call to fetch new data
                    offset += limit

                    val param = JSONObject()
                    param.put("catName", searchcat)

                    presenter.GetAllCategory( param,offset,limit)
                    // Cleared so further scrolling sends no repeat request until onGetAllCategory
                    // sees another full page.
                    isLoading = false
                }
            }
        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        findViewById<EditText>(R.id.edt_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchcat = s.toString()
                // Resetting to 0 makes the response replace the list instead of appending to the
                // old search's results.
                offset = 0
                val param = JSONObject()
                param.put("catName", searchcat)

                presenter.GetAllCategory( param,offset,limit)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

    }

    override fun onBackPressed() {
        // Opens AddProductActivity and finishes this screen before the default back handling also
        // runs.
        startActivity(Intent(mContext,AddProductActivity::class.java))
        finish()
        super.onBackPressed()
    }

    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    /**
     * Errors are only printed, and isLoading keeps its value.
     */
    override fun onError(error: Throwable) {
        error.printStackTrace()
    }

    override fun onGetAllCategory(response: BaseResponse<AllCategoryList>) {
        // Offset 0 means the first page or a new search, so the old results are dropped.
        if (offset == 0){
            categorieslist = ArrayList()        }
        categorieslist.addAll(response.payload)
        adapter!!.update(categorieslist)
        // Only a page of exactly limit items, for example 100, allows another scroll load; a
        // shorter page leaves isLoading false and ends paging.
        if (limit == response.payload.size)
        isLoading = true

    }

}
