package com.drasarel.hukum.partners.ui.activity.addinventory

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.Item
import com.drasarel.hukum.partners.data.model.TaxList
import com.drasarel.hukum.partners.data.model.UnitType
import com.drasarel.hukum.partners.ui.activity.item.AddProductActivity
import com.drasarel.hukum.partners.ui.adapter.AdapterUnitType
import com.drasarel.hukum.partners.ui.adapter.AddStoreCategoryAdapter
import com.drasarel.hukum.partners.ui.adapter.InventoryListAdapter
import com.drasarel.hukum.partners.ui.adapter.ItemAdapter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenterCallback
import com.drasarel.hukum.partners.utils.SharedPreference
import org.json.JSONObject

class AddInventoryActivity : BaseActivity(),
    InventoryPresenterCallback,
    InventoryListAdapter.InventoryClickListener,
    AdapterView.OnItemSelectedListener, ItemAdapter.ClickListener {
    private var mContext: AddInventoryActivity = this
    private lateinit var progressBarWrapper: RelativeLayout
    private var itemList: ArrayList<Item> = ArrayList()
    private lateinit var presenter: InventoryPresenter
    lateinit var dialog: Dialog
    lateinit var unitAdapter: AdapterUnitType
    var isonlysearch=false
    var offset = 0

    var isLoading = false
    var seatchText = ""

    lateinit var CategoryAdapter: AddStoreCategoryAdapter
    var catlimit = 20
    var unitlimit=20
    var catoffset =0
    var unitoffset=0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_inventory)
        progressBarWrapper = findViewById(R.id.progressBarWrapper_)
        // These lateinit lists are declared below and must be assigned here before any callback
        // reads them.
        filterList = ArrayList()
        searchResultList = ArrayList()
        presenter = InventoryPresenter(this)

        GetCategory()
        presenter.GetSubCategory(getSubCatparam())

        // Categories and units start at offset 0, 20 per page, with empty name filters.
        presenter.GetCategoryAll(JSONObject().put("catName",searchcat),catoffset,catlimit)
        presenter.getCatalogCategory()
        presenter.GetUnit(JSONObject().put("qtyUnitName",searchunit),unitoffset,unitlimit)
        findViewById<Spinner>(R.id.spBrand).onItemSelectedListener = null

        findViewById<AppCompatImageView>(R.id.clear_text).setOnClickListener {
            findViewById<AppCompatEditText>(R.id.edit_search_city).setText("")

            seatchText = ""
            offset = 0
            GetItem()

        }
        findViewById<AppCompatEditText>(R.id.edit_search_city).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

                seatchText = findViewById<AppCompatEditText>(R.id.edit_search_city).text.toString()
                // Any edit restarts paging from the first page of results.
                offset = 0
                if (seatchText.length > 0) {

                    GetItem()
                } else {


                    // On empty text, the shown rows are dropped and the adapter is notified before
                    // the unfiltered list is reloaded.
                    itemList.clear()
                    findViewById<RecyclerView>(R.id.catalogList).adapter?.notifyDataSetChanged()

                    if (seatchText == "") {



                        GetItem()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        findViewById<RecyclerView>(R.id.catalogList).addOnScrollListener(object  : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // Requests the next page once the end of the list is visible
            override fun onScrolled(recyclerView : RecyclerView, dx : Int, dy : Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This cast throws if the list's layout manager is not a LinearLayoutManager.
                val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val totalItemCount: Int = layoutManager.itemCount
                // This holds the first visible position, not the last. With 20 items, first
                // visible 14 and 6 rows on screen, 6 + 14 >= 20, so the end is in view.
                val lastVisibleItemPosition: Int = layoutManager.findFirstVisibleItemPosition()
                // A page is requested only while isLoading is true and the visible rows reach the
                // end. The flag is cleared right after the request, so further scrolling sends
                // nothing more until it is set true again.
                if (isLoading && layoutManager.childCount + lastVisibleItemPosition >= totalItemCount) {
                    // findFirstVisibleItemPosition returns -1 when no rows are laid out, so an
                    // empty list never triggers a page.
                    if (lastVisibleItemPosition >= 0) {
                        // The offset moves forward one page before the request. For example,
                        // offset 0 becomes limit.
                        offset = offset+limit

                        presenter.GetItem(getbody(),limit,offset)
                        isLoading = false
                    }
                }
            }

        })
        findViewById<ImageView>(R.id.iv_add).setOnClickListener { startActivity(Intent(mContext,AddProductActivity::class.java)) }
    }

    override fun onResume() {

        super.onResume()
        // Returning to this screen always reloads from offset 0 with an empty search term.
        seatchText = ""
        offset = 0
        GetItem()
        setfontsize()
    }

    private fun setfontsize() {
        findViewById<AppCompatEditText>(R.id.edit_search_city).setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
    }
    private lateinit var filterList: ArrayList<String>
    lateinit var itemadapter: ItemAdapter
    private lateinit var searchResultList: ArrayList<Item>
    var unitlist: ArrayList<UnitType> = ArrayList()
    lateinit var taxeslist: ArrayList<TaxList>
    var searchcat: String = ""
    var searchsubcat: String = ""
    var searchunit:String = ""
}
