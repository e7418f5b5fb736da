package com.drasarel.hukum.partners.ui.activity.addinventory

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textview.MaterialTextView
import com.google.gson.Gson
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.CategoryList
import com.drasarel.hukum.partners.data.model.SubCategoryList
import com.drasarel.hukum.partners.ui.adapter.AddStoreSelectSubCategoryAdapter
import com.drasarel.hukum.partners.ui.adapter.InventoryListAdapter
import com.drasarel.hukum.partners.ui.adapter.ItemAdapter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenterCallback
import com.drasarel.hukum.partners.utils.SharedPreference
import org.json.JSONException
import org.json.JSONObject

class AddInventoryActivity : BaseActivity(), InventoryPresenterCallback, InventoryListAdapter.InventoryClickListener,
    AdapterView.OnItemSelectedListener,
    ItemAdapter.ClickListener {

    private lateinit var presenter: InventoryPresenter
    /**
     * Context used for dialogs, toasts and preference reads.
     */
    private var mContext: AddInventoryActivity = this
    private var txt_Itemcat: TextView? = null
    private var txt_Itemsub_category: TextView? = null
    private var img_cat: ImageView? = null
    private var img_sub_cat: ImageView? = null
    private lateinit var CategoryList: ArrayList<CategoryList>
    private var iscatimage: Boolean = false
    private var issubcatimage: Boolean = false
    private var imagecaturl: String? = null
    private lateinit var progressBar: RelativeLayout
    private var CategoryListNew: ArrayList<CategoryList> = ArrayList()




    private var SubCategoryListNew: ArrayList<SubCategoryList> = ArrayList()
    private var category: String? = null
    private lateinit var SubCategoryList: ArrayList<CategoryList>
    private var categoryid: String? = null
    var subcategory: String? = null
    var subcategoryuuid: String? = null
    var searchsubcat: String? = null


    /**
     * A new category makes the old subcategory choice invalid, so both subcategory fields and the
     * shown text are cleared before the list for the new category is requested.
     */
    private fun onCategorySelected(activity: AddInventoryActivity, bottomSheetDialog: BottomSheetDialog, view: View) {
        val selectedItems = activity.CategoryListNew
            .filter { it.selected == true }
        val selectedText = selectedItems.map { it1 -> it1.catName }

        // The label comes from category, not from the filtered selection.
        activity.txt_Itemcat!!.text = activity.category
        activity.txt_Itemsub_category!!.text = ""
        activity.subcategory = ""
        activity.subcategoryuuid = ""
        val json = activity.getSubCatAllparam()
        activity.presenter.GetSubCategoryAll(json)
        bottomSheetDialog.dismiss()
    }

    fun showsubcategoryDialog(view: View) {
        val bottomSheetDialog = BottomSheetDialog(this@AddInventoryActivity)
        val view = layoutInflater.inflate(R.layout.layout_sub_category_dialog, null)
        val txt_back: MaterialTextView = view.findViewById(R.id.txt_back)
        val txt_select: MaterialTextView = view.findViewById(R.id.txt_select)
        val edt_category: EditText = view.findViewById(R.id.edt_category)
        val txt_new: TextView = view.findViewById(R.id.txt_new)
        val heading: MaterialTextView = view.findViewById(R.id.heading)
        val recyclersubCategory: RecyclerView = view.findViewById(R.id.recyclersubCategory)
        bottomSheetDialog.setContentView(view)

        // Text sizes come from the "font" preference group in dip: size_14 for the heading, the
        // "new" link and the search box, size_12 for the back and select actions.
        heading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"));
        txt_new.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"));
        edt_category.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"));
        txt_back.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"));
        txt_select.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"));
        recyclersubCategory.layoutManager = LinearLayoutManager(this@AddInventoryActivity)
        // The adapter is rebuilt each time the sheet opens, over the same SubCategoryListNew list,
        // so marks from an earlier opening stay set.
        subCategoryAdapter = AddStoreSelectSubCategoryAdapter(
            SubCategoryListNew,
            this@AddInventoryActivity,
            object : AddStoreSelectSubCategoryAdapter.OnClick {
                override fun onClick(item: SubCategoryList) {
                    subcategory = item.name
                    subcategoryuuid = item.uuid
                    // Selection is by name. The tapped item and any other entry with the same name
                    // are marked, and every other entry is unmarked.
                    SubCategoryListNew.forEach {
                        it.selected = it.name.equals(item.name)
                    }
                    subCategoryAdapter.update(SubCategoryListNew)
                }
            }
        )
        recyclersubCategory.adapter = subCategoryAdapter

        edt_category.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Every change in the text sends a new GetSubCategoryAll request. searchsubcat must be
            // stored before the call because getSubCatAllparam reads it as catName.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                isonlysearch = true
                searchsubcat = s.toString()
                val json = getSubCatAllparam()
                presenter.GetSubCategoryAll(json)
            }

            override fun afterTextChanged(s: Editable) {

            }
        })


        txt_back.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        txt_new.setOnClickListener {
            addsubcateDailog()
            bottomSheetDialog.dismiss()
        }


        txt_select.setOnClickListener {
            val selectedItems = SubCategoryListNew
                .filter { it.selected == true }
            val selectedText = selectedItems.map { it1 -> it1.name }

            // Shows the last tapped subcategory. This is "" after a category change and null if
            // none was ever tapped.
            txt_Itemsub_category!!.text = subcategory
            bottomSheetDialog.dismiss()

        }

        bottomSheetDialog.show()
    }

    /**
     * Dialog for creating a category. It cannot be dismissed by back or outside touch, only by its
     * buttons, and it points progressBar at its own wrapper view.
     */
    private fun addcateDailog() {
        val dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_add_category_dialog)
        val btn_addCat: Button = dialog.findViewById(R.id.btn_addCat)
        val txt_cancel: Button = dialog.findViewById(R.id.txt_cancel)

        img_cat = dialog.findViewById(R.id.img_cat)
        val edt_name: EditText = dialog.findViewById(R.id.edt_name)
        val addLayout: LinearLayout = dialog.findViewById(R.id.addLayout)
        progressBar = dialog.findViewById(R.id.progressBarWrapper)
        val heading: TextView = dialog.findViewById(R.id.txt_title)
        heading.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        );
        edt_name.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        );
        btn_addCat.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        );
        txt_cancel.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        );

        btn_addCat.setOnClickListener {
            // Only an empty name is rejected; a name of spaces is sent as is. catPic is
            // imagecaturl, which stays null if no image was picked.
            if (edt_name.text.toString().length > 0) {
                val map = hashMapOf("catName" to edt_name.text.toString(),
                    "catPic" to imagecaturl,
                    "catDesc" to "NA")
                presenter.Addcategory(map)
                dialog.dismiss()
            } else {
                Toast.makeText(mContext, "Enter Category Name.", Toast.LENGTH_SHORT).show()
            }
        }
        txt_cancel.setOnClickListener {
            dialog.dismiss()
        }

        addLayout.setOnClickListener {
            // Marks the category dialog as the one that started the image pick; the subcategory
            // dialog uses issubcatimage instead.
            iscatimage = true
            selectImageFromGallary(it)

        }
        dialog.show()
    }

    /**
     * Reuses the category layout for a subcategory. The image area is hidden and the title and
     * hint are replaced. Unlike the category dialog, this one can be cancelled.
     */
    private fun addsubcateDailog() {
        val dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.layout_add_category_dialog)
        val btn_addCat = dialog.findViewById<Button>(R.id.btn_addCat)
        val txt_cancel = dialog.findViewById<Button>(R.id.txt_cancel)

        img_sub_cat = dialog.findViewById(R.id.img_cat)
        val edt_name: EditText = dialog.findViewById(R.id.edt_name)
        val addLayout: LinearLayout = dialog.findViewById(R.id.addLayout)
        val heading: TextView = dialog.findViewById(R.id.txt_title)

        heading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"));

        btn_addCat.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        );
        txt_cancel.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        );
        edt_name.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        );
        addLayout.visibility = View.GONE
        img_sub_cat!!.visibility = View.GONE

        heading.text = "Add SubCategory"
        edt_name.hint = "SubCategory Name"

        btn_addCat.setOnClickListener {
            // A subcategory needs a parent. categoryid is sent as parentId so the new entry sits
            // under the chosen category.
            if (categoryid != "") {
                if (edt_name.text.toString().length > 0) {
                    val map = hashMapOf("catName" to edt_name.text.toString(),
                        "catPic" to "NA",
                        "catDesc" to "NA",
                        "parentId" to categoryid)
                    presenter.AddSubcategory(map)
                    dialog.dismiss()
                } else {
                    Toast.makeText(mContext, "Enter Subcategory name.", Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                Toast.makeText(mContext, "Select Category.", Toast.LENGTH_SHORT).show()
            }
        }

        txt_cancel.setOnClickListener {
            dialog.dismiss()
        }

        addLayout.setOnClickListener {
            issubcatimage = true
            selectImageFromGallary(it)
        }
        dialog.show()
    }

    fun selectImageFromGallary(view: View) {
        requestStoragePermission(false)
    }

    /**
     * Requests categories with an empty searchText.
     */
    @Throws(JSONException::class)
    private fun GetCategory() {
        val json = JSONObject()
        json.put("searchText", "")

        val jsonString = Gson().toJson(json)
        presenter.GetCategory(json)
    }

    /**
     * Builds the GetSubCategoryAll body. parentId is added only when categoryid is not empty.
     * catName is always put, but org.json drops a key whose value is null, so before any search
     * catName is absent. With categoryid "12" and searchsubcat "ve" the body is
     * {"parentId":"12","catName":"ve"}.
     */
    private fun getSubCatAllparam(): String {
        val json = JSONObject()
        if (categoryid != "") {
            json.put("parentId", categoryid)
        }


        json.put("catName", searchsubcat)

        return json.toString()
    }
}
