package com.drasarel.hukum.partners.ui.activity.addinventory

import android.annotation.SuppressLint
import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textview.MaterialTextView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.CategoryList
import com.drasarel.hukum.partners.data.model.UnitType
import com.drasarel.hukum.partners.ui.adapter.AdapterUnitType
import com.drasarel.hukum.partners.ui.adapter.AddStoreCategoryAdapter
import com.drasarel.hukum.partners.ui.adapter.InventoryListAdapter
import com.drasarel.hukum.partners.ui.adapter.ItemAdapter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenterCallback
import com.drasarel.hukum.partners.utils.SharedPreference
import org.json.JSONObject

// This file shows one part of the AddInventoryActivity class: the unit and category picker
// dialogs and the button handlers of the add-unit dialog. The members listed below are
// declared elsewhere in the class and are used by this part.
//
// var unituuid: String
// var category: String
// var categoryid: String
// var categoryuuid: String
// var searchunit: String
// var searchcat: String
// var unitoffset: Int
// val unitlimit: Int
// var catoffset: Int
// val catlimit: Int
// var unitAdapter: AdapterUnitType
// var categoryAdapter: AddStoreCategoryAdapter
// private fun addunitDailog()
// private fun addcateDailog()
class AddInventoryActivity : BaseActivity(), InventoryPresenterCallback,
    InventoryListAdapter.InventoryClickListener, AdapterView.OnItemSelectedListener,
    ItemAdapter.ClickListener {

    /**
     * One flag shared by the unit and category pickers. Scrolling asks for a further page only
     * while it is true, and each request sets it back to false.
     */
    var isLoading = false

    private var txt_quantity_type: TextView? = null

    /**
     * This is the activity itself. It is passed where a Context is needed, such as for preference
     * lookups and toasts.
     */
    private var mContext: AddInventoryActivity = this
    private lateinit var presenter: InventoryPresenter

    var unittype: String? = null

    private var CategoryList: ArrayList<CategoryList> = ArrayList()
    /**
     * This list, not CategoryList, backs the category picker's adapter and its selection marks.
     */
    private var CategoryListNew: ArrayList<CategoryList> = ArrayList()
    var unitlist: ArrayList<UnitType> = ArrayList()

    @SuppressLint("ResourceType")
    fun showUnitDialog(view: View) {

        val dialog = BottomSheetDialog(this)
        val dialogView = layoutInflater.inflate(R.layout.layout_category_dialog, null)

        // Initialize UI elements
        val txtBack = dialogView.findViewById<MaterialTextView>(R.id.txt_back)
        val txtSelect = dialogView.findViewById<MaterialTextView>(R.id.txt_select)
        val txtNew = dialogView.findViewById<TextView>(R.id.txt_new)
        val title = dialogView.findViewById<TextView>(R.id.txt_title)
        val editViewCategory = dialogView.findViewById<EditText>(R.id.editViewCategory)
        val recyclerViewCategory = dialogView.findViewById<RecyclerView>(R.id.recyclerCategory)
        dialog.setContentView(dialogView)

        title.text = "Select Unit"

        // Text sizes come from the "font" preferences, so the dialog follows the size the user
        // chose elsewhere in the app.
        title.textSize=SharedPreference.GetPreferenceFloat(mContext,"font","size_14")
        txtNew.textSize=SharedPreference.GetPreferenceFloat(mContext,"font","size_14")
        editViewCategory.textSize=SharedPreference.GetPreferenceFloat(mContext,"font","size_14")
        txtBack.textSize=SharedPreference.GetPreferenceFloat(mContext,"font","size_12")
        txtSelect.textSize=SharedPreference.GetPreferenceFloat(mContext,"font","size_12")

        // Set dialog properties
        dialog.setCancelable(false)
        // The dialog cannot be cancelled, so it closes only through the back, select or new
        // buttons.
        recyclerViewCategory.layoutManager = LinearLayoutManager(this)

        // Setup unit adapter
        unitAdapter =
            AdapterUnitType(unitlist, this, object : AdapterUnitType.OnClick {
                override fun onClick(unittype: UnitType) {
                    this@AddInventoryActivity.unittype = unittype.qtyUnitName
                    unituuid = unittype.uuid
                    // Units are matched by name, not uuid. Every entry sharing the clicked name is
                    // marked selected, and all others are cleared.
                    for (category in unitlist) {
                        if (category.qtyUnitName == unittype.qtyUnitName) {
                            category.isselected = true
                        } else {
                            category.isselected = false
                        }
                    }
                    // The adapter gets the same list back after the flags change in place, so it
                    // can redraw the marks.
                    unitAdapter.update(unitlist)
                }
            })
        recyclerViewCategory.adapter = unitAdapter

        recyclerViewCategory.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleChildCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()

                if (isLoading) {
                    // This fires once the last item is on screen. For example, with 5 visible
                    // children starting at position 15 of 20 items, 5 + 15 >= 20 requests the next
                    // page, and a limit of 10 moves the offset from 0 to 10.
                    if (visibleChildCount + pastVisibleItems >= totalItemCount) {
                        // On an empty list findFirstVisibleItemPosition returns -1, so no page is
                        // requested.
                        if (pastVisibleItems >= 0) {
                            unitoffset += unitlimit
                            val jsonObject = JSONObject()
                            jsonObject.put("qtyUnitName", searchunit)

                            // The current search text goes with the page request, so later pages
                            // continue the same filtered results.
                            presenter.GetUnit(jsonObject, unitoffset, unitlimit)
                            isLoading = false
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        editViewCategory.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                searchunit = s.toString()
                // Every keystroke restarts paging from offset 0 with the new text. An empty field
                // sends an empty name.
                unitoffset = 0
                val jsonObject = JSONObject()
                jsonObject.put("qtyUnitName", searchunit)
                presenter.GetUnit(jsonObject, unitoffset, unitlimit)
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // Event listeners
        txtNew.setOnClickListener { view ->
            addunitDailog()
            // The picker closes after the add-unit dialog opens, so only one sheet stays in front.
            dialog.dismiss()
        }

        txtBack.setOnClickListener { view ->
            dialog.dismiss()
        }

        txtSelect.setOnClickListener { view: View? ->
            val selectedCategories = unitlist.filter { it.isselected }
            val selectedCategoryNames = selectedCategories.map { it.qtyUnitName }
            // The label shows the last unit name clicked. If nothing was clicked in this dialog,
            // it keeps the previous value.
            txt_quantity_type!!.text = unittype

            dialog.dismiss()
        }
        // Show the dialog
        dialog.show()
    }

    private fun AddUnitConfirm(edt: EditText, activity: AddInventoryActivity, dialog: Dialog, view: View) {

        // Only an empty field is rejected. In that case a toast is shown and the add dialog stays
        // open.
        if (edt.text.toString().isNotEmpty()) {

            // The new unit is sent with a single field, its name as typed.
            val map = hashMapOf(
                "qtyUnitName" to edt.text.toString()
            )

            activity.presenter.AddUnit(map)
            // The dialog closes as soon as the request is handed to the presenter, before any
            // result comes back.
            dialog.dismiss()

        } else {
            Toast.makeText(activity.mContext, "Enter Unit Name.", Toast.LENGTH_SHORT).show()
        }
    }

    private fun AddUnitCancel(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    @SuppressLint("ResourceType")
    fun showcategoryDialog(view: View) {

        val dialog = BottomSheetDialog(this)
        val dialogView = layoutInflater.inflate(R.layout.layout_category_dialog, null)

        // Initialize UI elements
        val txtBack = dialogView.findViewById<MaterialTextView>(R.id.txt_back)
        val txtSelect = dialogView.findViewById<MaterialTextView>(R.id.txt_select)
        val editViewCategory = dialogView.findViewById<EditText>(R.id.editViewCategory)
        val txtNew = dialogView.findViewById<TextView>(R.id.txt_new)
        val title = dialogView.findViewById<MaterialTextView>(R.id.txt_title)
        val recyclerViewCategory = dialogView.findViewById<RecyclerView>(R.id.recyclerCategory)
        dialog.setContentView(dialogView)

        // Set dialog properties
        dialog.setCancelable(false)
        title.textSize=SharedPreference.GetPreferenceFloat(mContext,"font","size_14")
        txtNew.textSize=SharedPreference.GetPreferenceFloat(mContext,"font","size_14")
        editViewCategory.textSize=SharedPreference.GetPreferenceFloat(mContext,"font","size_14")
        txtBack.textSize=SharedPreference.GetPreferenceFloat(mContext,"font","size_12")
        txtSelect.textSize=SharedPreference.GetPreferenceFloat(mContext,"font","size_12")
        recyclerViewCategory.layoutManager = LinearLayoutManager(this)

        // Setup category adapter
        categoryAdapter =
             AddStoreCategoryAdapter(
                CategoryListNew,
                this,
                object : AddStoreCategoryAdapter.OnClick {
                    override fun onClick(category: com.drasarel.hukum.partners.data.model.CategoryList) {
                        // The picked category's name, id and uuid are stored together for use when
                        // the item is saved.
                        this@AddInventoryActivity.category = category.catName
                        categoryid = category.id
                        categoryuuid = category.uuid
                        for (categoryItem in CategoryListNew) {
                            // Selection is matched by category name. Duplicate names would all
                            // appear selected.
                            if (categoryItem.catName == category.catName) {
                                categoryItem.isSelected = true
                            } else {
                                categoryItem.isSelected = false
                            }
                        }
                        categoryAdapter.update(CategoryListNew)
                    }
                }
            )
        recyclerViewCategory.adapter = categoryAdapter

        // RecyclerView scroll listener for pagination

        recyclerViewCategory.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleChildCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()

                if (isLoading) {
                    // This uses the same last-item test as the unit picker, but advances catoffset
                    // by catlimit.
                    if (visibleChildCount + pastVisibleItems >= totalItemCount) {
                        if (pastVisibleItems >= 0) {
                            catoffset += catlimit
                            val jsonObject = JSONObject()
                            jsonObject.put("catName", searchcat)
                            presenter.GetCategoryAll(jsonObject, catoffset, catlimit)
                            isLoading = false
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        editViewCategory.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                searchcat = s.toString()
                // New search text resets the category offset so results restart from the first
                // page.
                catoffset = 0
                val jsonObject = JSONObject()
                jsonObject.put("catName", searchcat)
                presenter.GetCategoryAll(jsonObject, catoffset, catlimit)
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // Event listeners
        txtNew.setOnClickListener { view ->
            addcateDailog()
            // The add-category dialog opens and the picker is dismissed.
            dialog.dismiss()
        }

        txtBack.setOnClickListener { view ->
            dialog.dismiss()
        }

        txtSelect.setOnClickListener { view: View? ->
            val selectedCategories = unitlist.filter { it.isselected }
            val selectedCategoryNames = selectedCategories.map { it.qtyUnitName }
            txt_quantity_type!!.text = unittype
            dialog.dismiss()
        }

        // Show the dialog
        dialog.show()
    }

}
