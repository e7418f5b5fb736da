/*
 * Shows a two-column grid of items fetched page by page through InventoryPresenter, filtered by an
 * optional category id from the intent and by the text typed into the search box. Requests start
 * from onCreate, from scrolling to the end of the grid and from each search keystroke. Every
 * answer arrives in onGetItemList, which starts a new list when offset is 0 and appends to the
 * list otherwise. Tapping items marks them selected and a counter bar shows how many are marked.
 * The import action sends every selected item in one bulk add request, and onAddItem then clears
 * the marks, shows the server message and closes the screen.
 */
package com.drasarel.hukum.partners.ui.activity.item

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.ItemListResponse
import com.drasarel.hukum.partners.data.model.ItemsList
import com.drasarel.hukum.partners.data.model.Itemsadd
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.RequestItemAdd
import com.drasarel.hukum.partners.ui.adapter.ItemListAdapter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenterCallback

import org.json.JSONObject

class ItemListActivity : BaseActivity(), InventoryPresenterCallback {
    private lateinit var presenter: InventoryPresenter

    var mContext: ItemListActivity = this@ItemListActivity

    /**
     * Gate for paging: onGetItemList sets it to true only while fewer rows are held than the
     * server's totalRecords, and the scroll listener sets it back to false as soon as it requests
     * a page, so each response allows at most one further page request.
     */
    var isLoading = false
    /**
     * Row index of the next page to request. It grows by limit for each page (0, then 50, then
     * 100) and a search keystroke resets it to 0.
     */
    var offset = 0
    var itemlist = arrayListOf<ItemsList>()
    /**
     * Holds only the rows picked up by the latest import tap, and callapi reads it.
     */
    var tempitemlist = arrayListOf<ItemsList>()
    var limit = 50
    /**
     * An empty value means requests carry no itemCatId key, so they are not filtered by category.
     */
    var catid = ""
    var itemadapter: ItemListAdapter? = null
    var search = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item_list)
        presenter = InventoryPresenter(this)
        catid = intent.getStringExtra("catid").toString()
        var obj = JSONObject()
        if (catid != "") {
            obj.put("itemCatId", catid)
        }
        // Unlike the scroll and search requests, this first request carries no itemName key.
        presenter.GetItemList(obj, offset, limit)
        init()
    }

    fun init() {
        findViewById<RecyclerView>(R.id.recycler_item).layoutManager = GridLayoutManager(mContext, 2)
        findViewById<RecyclerView>(R.id.recycler_item).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.recycler_item).setNestedScrollingEnabled(false)
        itemadapter = ItemListAdapter(mContext, itemlist, object : ItemListAdapter.OnClick {
            override fun onClick(item: ItemsList, position: Int) {
                // This handler only ever sets selected to true. The cancel dialog and onAddItem
                // are what clear it again.
                itemlist[position].selected = true
                itemadapter!!.update(itemlist)
                setcount()
            }

            override fun onItemDetail(item: ItemsList) {

            }

            override fun onStoreClick(item: ItemsList) {

            }

            override fun onQtyUpdate(item: ItemsList, qty: Int) {

            }
        })
        findViewById<RecyclerView>(R.id.recycler_item).adapter = itemadapter
        findViewById<RecyclerView>(R.id.recycler_item).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast succeeds because GridLayoutManager extends LinearLayoutManager.
                val mLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val visibleItemCount = mLayoutManager!!.childCount
                val totalItemCount = mLayoutManager.itemCount
                val firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition()
                // Load the next page once the end of the list is visible
                if (isLoading) {
                    // Example: with 50 rows held, the first visible position at 44 and 6 children
                    // on screen, 44 + 6 = 50 >= 50, so the page at offset 50 is requested. The >=
                    // 0 check skips the -1 that is returned when no item is laid out.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                        offset += limit
                        var obj = JSONObject()
                        if (catid != "") {
                            obj.put("itemCatId", catid)
                        }
                        obj.put("itemName", search)
                        presenter.GetItemList(obj, offset, limit)
                        // Clearing the flag straight away stops the many scroll callbacks that
                        // follow from requesting the same page again before its answer arrives.
                        isLoading = false
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }
        })

        findViewById<ImageView>(R.id.img_cancel).setOnClickListener {
            val builder = AlertDialog.Builder(mContext)
            builder.setMessage("You want to cancel all selected items?")
            builder.setCancelable(true)
            // Unmarks every row, redraws the grid, and lets setcount hide the counter bar now that
            // the count is zero.
            builder.setPositiveButton("Yes") { dialog, which ->
                dialog.cancel()
                for (list in itemlist) {
                    list.selected = false
                }
                itemadapter!!.update(itemlist)
                setcount()
            }
            builder.setNegativeButton(
                "No"
            ) { dialog, which -> dialog.cancel() }

            val alert = builder.create()
            alert.show()
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.txt_import).setOnClickListener {
            // Each tap sends the rows selected now, not those of an earlier tap again.
            tempitemlist.clear()
            for (list in itemlist) {
                if (list.selected) {
                    tempitemlist.add(list)
                }
            }
            // If no row is selected, callapi sends nothing.
            callapi()
        }

        findViewById<EditText>(R.id.edt_search).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                search=s.toString()
                // Each keystroke restarts at the first page, so the response replaces the list
                // rather than extending it. Answers still on their way (an earlier keystroke, a next
                // page) are dropped, so only this search's answer fills the list.
                offset = 0
                presenter.composite.clear()
                var obj = JSONObject()
                if (catid != "") {
                    obj.put("itemCatId", catid)
                }
                obj.put("itemName", search)
                presenter.GetItemList(obj, offset, limit)
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }


    /**
     * Called after the bulk add succeeds. The selections are cleared before the screen closes with
     * finish.
     */
    override fun onAddItem(response: MainResponse) {
        println("response = " + response.message)
        for (list in itemlist) {
            list.selected = false
        }
        itemadapter!!.update(itemlist)
        Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onGetItemList(response: ItemListResponse) {
        // An offset of 0 means a first page, either the initial load or a new search, so a fresh
        // list replaces the old rows. Any other offset appends the new rows to the rows already
        // held.
        if (offset == 0) {
            itemlist = arrayListOf<ItemsList>()
        }
        itemlist.addAll(response.payload)
        itemadapter!!.update(itemlist)
        // Example: if totalRecords is 120, holding 100 rows after two pages re-enables paging, but
        // after the third page the list holds 120 rows and the flag stays false.
        if (itemlist.size < response.pager.totalRecords) {
            isLoading = true
        }
        // An empty result shows the not-found text and hides the search card. Any rows at all do
        // the reverse.
        if (itemlist.size > 0) {
            findViewById<TextView>(R.id.txt_not_found).visibility = View.GONE
            findViewById<CardView>(R.id.card_search).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.txt_not_found).visibility = View.VISIBLE
            findViewById<CardView>(R.id.card_search).visibility = View.GONE
        }
    }

    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    override fun onError(error: Throwable) {
        error.printStackTrace()
        onErrorBase(error)
    }

    /**
     * Going back opens AddProductActivity and closes this screen instead of simply returning to
     * the previous one.
     */
    override fun onBackPressed() {
        var intent = Intent(mContext, AddProductActivity::class.java)
        startActivity(intent)
        finish()
        super.onBackPressed()
    }

    fun callapi() {
        // Each selected row becomes an Itemsadd with both prices set to "0" and its uuid used as
        // itemMasterId. All of them go out together in a single RequestItemAdd.
        if (tempitemlist.isNotEmpty()) {
            var itemsadd = arrayListOf<Itemsadd>()
            for (list in tempitemlist) {
                var itemadd = Itemsadd(
                    itemNewPrice = "0",
                    itemOldPrice = "0",
                    itemMasterId = list.uuid
                )
                itemsadd.add(itemadd)
            }
            var reqadd = RequestItemAdd(
                items = itemsadd
            )

            presenter.AddItemBulk(reqadd)
        }
    }

    fun setcount() {
        // Counts the selected rows across the whole list. For example, three marked rows show the
        // text "3 Item Selected", and a count of zero hides the counter bar.
        var count = 0
        for (list in itemlist) {
            if (list.selected) {
                count++
            }
        }
        if (count > 0) {
            findViewById<RelativeLayout>(R.id.rl_cart).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txt_qty_update).text = count.toString() + " Item Selected"
        } else {
            findViewById<RelativeLayout>(R.id.rl_cart).visibility = View.GONE
        }
    }

}
