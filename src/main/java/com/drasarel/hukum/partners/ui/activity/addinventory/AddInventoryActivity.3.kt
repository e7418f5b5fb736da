package com.drasarel.hukum.partners.ui.activity.addinventory

import android.graphics.PorterDuff
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.TaxList
import com.drasarel.hukum.partners.ui.adapter.AdapterTax
import com.drasarel.hukum.partners.ui.adapter.InventoryListAdapter
import com.drasarel.hukum.partners.ui.adapter.ItemAdapter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenterCallback
import com.drasarel.hukum.partners.utils.SharedPreference

/**
 * Screen for adding inventory items through a dialog. It also receives inventory, list-item and
 * spinner callbacks.
 */
class AddInventoryActivity : BaseActivity(), InventoryPresenterCallback,
    InventoryListAdapter.InventoryClickListener, AdapterView.OnItemSelectedListener,
    ItemAdapter.ClickListener {
    private var tvAddStore: TextView? = null


    private var imgAdd: ImageView? = null
    private var imgAdd1: ImageView? = null
    private var imgAdd2: ImageView? = null
    private var imgAdd3: ImageView? = null
    private var imgAdd4: ImageView? = null
    private var imgAdd5: ImageView? = null

    private var img_item: ImageView? = null
    private var img_item1: ImageView? = null
    private var img_item2: ImageView? = null
    private var img_item3: ImageView? = null
    private var img_item4: ImageView? = null
    private var img_item5: ImageView? = null


    private var imgdelete1: ImageView? = null
    private var imgdelete2: ImageView? = null
    private var imgdelete3: ImageView? = null
    private var imgdelete4: ImageView? = null
    private var imgdelete5: ImageView? = null

    private var isitemimage: Boolean = false
    private var isitemimage1: Boolean = false
    private var isitemimage2: Boolean = false
    private var isitemimage3: Boolean = false
    private var isitemimage4: Boolean = false

    private var rl_img_1: RelativeLayout? = null
    private var rl_img_2: RelativeLayout? = null
    private var rl_img_3: RelativeLayout? = null
    private var rl_img_4: RelativeLayout? = null
    private var rl_img_5: RelativeLayout? = null

    private var txt_quantity_type: TextView? = null
    private var txt_Itemcat: TextView? = null
    private var txt_Itemsub_category: TextView? = null


    private lateinit var mContext: AddInventoryActivity

    private lateinit var taxeslist: ArrayList<TaxList>


    /**
     * Builds and shows the add-item dialog, binding its views, text sizes, tax rows, image slots
     * and pickers.
     */
    fun additemDailog() {
        var adapterTax: AdapterTax? = null
        // Each call builds a fresh dialog and rebinds every view field below, replacing references
        // from any earlier dialog.
        dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside taps do not close the dialog; only the cancel button dismisses
        // it here.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_add_item_dialog)

        val GoToCartButtobClk = dialog.findViewById<Button>(R.id.item_add_btn)
        val btnCancle = dialog.findViewById<Button>(R.id.btnCancle)
        val btnImportByItem = dialog.findViewById<Button>(R.id.btn_import_by_item)
        val btnImportByCategory = dialog.findViewById<Button>(R.id.btn_import_by_category)
        val etItemName = dialog.findViewById<EditText>(R.id.etItemName)
        val etsellingPrice = dialog.findViewById<EditText>(R.id.etsellingPrice)
        val etItembrand = dialog.findViewById<EditText>(R.id.etItembrand)
        val etPrice = dialog.findViewById<EditText>(R.id.etPrice)
        val etItemDescription = dialog.findViewById<EditText>(R.id.etItemDescription)
        val etWtyValue = dialog.findViewById<EditText>(R.id.etWtyValue)
        // These three are kept in fields rather than locals, and the submit and sub-category
        // handlers read them back through the fields.
        txt_Itemcat = dialog.findViewById<TextView>(R.id.txt_Itemcat)
        txt_quantity_type = dialog.findViewById<TextView>(R.id.txt_quantity_type)
        txt_Itemsub_category = dialog.findViewById<TextView>(R.id.txt_Itemsub_category)
        val tvFillOptional = dialog.findViewById<TextView>(R.id.tvFillOptional)
        val rlItemSubCategory = dialog.findViewById<RelativeLayout>(R.id.rl_item_sub_category)
        val rlItemCategory = dialog.findViewById<RelativeLayout>(R.id.rl_item_category)
        val rlItemQuantityType = dialog.findViewById<RelativeLayout>(R.id.rl_item_quantity_type)
        val imgOptionalField = dialog.findViewById<ImageView>(R.id.img_optional_field)

        tvAddStore = dialog.findViewById<TextView>(R.id.tvAddStore)

        img_item = dialog.findViewById<ImageView>(R.id.img_item)
        img_item1 = dialog.findViewById<ImageView>(R.id.img_item1)
        img_item2 = dialog.findViewById<ImageView>(R.id.img_item2)
        img_item3 = dialog.findViewById<ImageView>(R.id.img_item3)
        img_item4 = dialog.findViewById<ImageView>(R.id.img_item4)
        img_item5 = dialog.findViewById<ImageView>(R.id.img_item5)

        imgAdd = dialog.findViewById<ImageView>(R.id.imgAdd)
        imgAdd1 = dialog.findViewById<ImageView>(R.id.imgAdd1)
        imgAdd2 = dialog.findViewById<ImageView>(R.id.imgAdd2)
        imgAdd3 = dialog.findViewById<ImageView>(R.id.imgAdd3)
        imgAdd4 = dialog.findViewById<ImageView>(R.id.imgAdd4)
        imgAdd5 = dialog.findViewById<ImageView>(R.id.imgAdd5)

        imgdelete1 = dialog.findViewById<ImageView>(R.id.imgdelete1)
        imgdelete2 = dialog.findViewById<ImageView>(R.id.imgdelete2)
        imgdelete3 = dialog.findViewById<ImageView>(R.id.imgdelete3)
        imgdelete4 = dialog.findViewById<ImageView>(R.id.imgdelete4)
        imgdelete5 = dialog.findViewById<ImageView>(R.id.imgdelete5)

        val recyclerTax = dialog.findViewById<RecyclerView>(R.id.recyclerTax)
        val layout3 = dialog.findViewById<LinearLayout>(R.id.addLayout)
        val txtAddNewUnit = dialog.findViewById<TextView>(R.id.txt_add_new_unit)
        val rlMultipleImage = dialog.findViewById<RelativeLayout>(R.id.rl_multiple_image)
        rl_img_1 = dialog.findViewById<RelativeLayout>(R.id.rl_img_1)
        rl_img_2 = dialog.findViewById<RelativeLayout>(R.id.rl_img_2)
        rl_img_3 = dialog.findViewById<RelativeLayout>(R.id.rl_img_3)
        rl_img_4 = dialog.findViewById<RelativeLayout>(R.id.rl_img_4)
        rl_img_5 = dialog.findViewById<RelativeLayout>(R.id.rl_img_5)
        val chkSecondaryImage = dialog.findViewById<CheckBox>(R.id.chk_secondary_image)
        val chkTax = dialog.findViewById<CheckBox>(R.id.chktax)
        val rlOptionalField = dialog.findViewById<RelativeLayout>(R.id.rl_optional_field)
        val llOptionalField = dialog.findViewById<LinearLayout>(R.id.ll_optional_field)
        // Starts with the right-pointing arrow to match the collapsed state used by the toggle
        // below.
        imgOptionalField.setBackgroundResource(R.drawable.ic_arrow_right_blue)

        val txtChkLable = dialog.findViewById<TextView>(R.id.txt_chk_lable)
        val txtChktaxLable = dialog.findViewById<TextView>(R.id.txt_chktax_lable)

        imgOptionalField.setColorFilter(ContextCompat.getColor(mContext, R.color.lightPrimaryColor), PorterDuff.Mode.MULTIPLY);
        // Sizes come from stored font preferences under the "font" file. COMPLEX_UNIT_DIP makes
        // them density-scaled but not scaled by the system font setting.
        tvAddStore!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_10"))

        btnImportByItem!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_10_"))
        btnImportByCategory!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_10_"))
        etItemName!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        txt_Itemcat!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        txt_Itemsub_category!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        txt_quantity_type!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        etWtyValue!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        etsellingPrice!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        tvFillOptional!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        etItemDescription!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        etItembrand!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        etPrice!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        txtChkLable!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        txtChktaxLable!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))


        btnCancle!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        GoToCartButtobClk!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))


        var content = SpannableString(getString(R.string.fill_optional_fields))
        // The underline spans the whole string, from index 0 to its length.
        content.setSpan(UnderlineSpan(), 0, content.length, 0)

        tvFillOptional.setTextColor(ContextCompat.getColor(mContext, R.color.color_blue));
        tvFillOptional.text = content


        // Each image slot sets its own flag before requesting storage permission. Nothing here
        // clears a flag, so flags stay set after later taps on other slots.
        layout3.setOnClickListener { view ->
            isitemimage = true
            requestStoragePermission(false)
        }


        taxeslist = ArrayList()

        // The list starts with one blank row so the tax recycler is never empty when shown. It is
        // rebuilt on every call, so tax rows from an earlier dialog are dropped.
        taxeslist.add(TaxList("", ""))

        recyclerTax.layoutManager = LinearLayoutManager(this);

        // adapterTax is declared before this point so the anonymous OnClick can capture it. The
        // assignment finishes before the recycler is attached, so the adapter is set by the time
        // any row click arrives.
        adapterTax = AdapterTax(taxeslist, this,
                object : AdapterTax.OnClick {
                    override fun onClick(position: Int) {
                        // Appends an empty tax row and keeps it in view
                        taxeslist.add(TaxList("", ""))
                        // The new row is always appended, so its index is size - 1. For example,
                        // the single seed row plus one click gives a size of 2 and an insert at
                        // index 1.
                        adapterTax!!.notifyItemInserted(taxeslist.size - 1)
                        recyclerTax.scrollToPosition(taxeslist.size - 1)
                    }
                })


        recyclerTax.adapter = adapterTax

        rlOptionalField.setOnClickListener {
            // Only GONE counts as collapsed, so an INVISIBLE section also takes the else branch
            // and becomes GONE. The arrow drawable is swapped in step with the section's state.
            if (llOptionalField.visibility == View.GONE) {
                llOptionalField.visibility = View.VISIBLE
                imgOptionalField.setBackgroundResource(R.drawable.ic_arrow_down_24_blue)
            } else {
                llOptionalField.visibility = View.GONE
                imgOptionalField.setBackgroundResource(R.drawable.ic_arrow_right_blue)
            }

        }


        rl_img_1!!.setOnClickListener { view ->
            isitemimage1 = true
            requestStoragePermission(false)
        }

        rl_img_2!!.setOnClickListener { view ->
            isitemimage2 = true
            requestStoragePermission(false)
        }
        rl_img_3!!.setOnClickListener { view ->
            isitemimage3 = true
            requestStoragePermission(false)
        }
        rl_img_4!!.setOnClickListener { view ->
            isitemimage4 = true

            requestStoragePermission(false)
        }
        rl_img_5!!.setOnClickListener { view ->

        }

        imgdelete1!!.setOnClickListener { view ->

        }
        imgdelete2!!.setOnClickListener { view ->

        }
        imgdelete3!!.setOnClickListener { view ->

        }
        imgdelete4!!.setOnClickListener { view ->

        }
        imgdelete5!!.setOnClickListener { view ->

        }


        btnImportByCategory.setOnClickListener { view ->

        }

        btnImportByItem.setOnClickListener { view ->

        }
        // Checking the box shows the extra image slots, and unchecking hides them without taking
        // up layout space.
        chkSecondaryImage.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                rlMultipleImage.visibility = View.VISIBLE
            } else {
                rlMultipleImage.visibility = View.GONE
            }
        }


        // The tax rows stay in taxeslist while hidden; only their visibility changes.
        chkTax.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                recyclerTax.visibility = View.VISIBLE
            } else {
                recyclerTax.visibility = View.GONE
            }
        }



        GoToCartButtobClk.setOnClickListener { view ->
            val quantityType = txt_quantity_type!!.text.toString()
            val category = txt_Itemcat!!.text.toString()
            val subcategory = txt_Itemsub_category!!.text.toString()

            // Every field is passed as raw text with no checks here, so empty inputs reach addItem
            // as empty strings. The last two arguments are fixed.
            addItem(etItemName.text.toString(), category, subcategory, etsellingPrice.text.toString(), quantityType, etItembrand.text.toString(), etWtyValue.text.toString(), etPrice.text.toString(), etItemDescription.text.toString(), "dfs", null)


        }


        btnCancle.setOnClickListener { view ->
            dialog.dismiss()
        }

        rlItemQuantityType.setOnClickListener { view ->
            addInventoryViewModel.getQuantityType(activity, "0", "dialog", "")
        }

        rlItemCategory.setOnClickListener { view ->
            addInventoryViewModel.getCategoryList(activity, "", "", "dialog")
        }

        // The sub-category request passes whatever text the category view currently shows, even if
        // no category has been picked yet.
        rlItemSubCategory.setOnClickListener { view ->
            addInventoryViewModel.getCategoryList(activity, "", txt_Itemcat!!.text.toString(), "dialog")
        }


        txtAddNewUnit.setOnClickListener { view ->
            var listView = ListView(mContext)
            // The picker starts with an empty list, so it shows no rows until the adapter gets
            // data elsewhere.
            val itemAdapter = ItemAdapter(emptyList(), this, false)

            listView.adapter = itemAdapter


            // This local dialog shadows the field dialog. The item-click lambda below dismisses
            // only this picker and leaves the add-item dialog open.
            var dialog = AlertDialog.Builder(mContext)
                    .setCancelable(true)

                    .setView(listView)
                    .create();

            listView.setOnItemClickListener { parent, view1, position, id ->
                dialog.dismiss()
            }


            dialog.show()
        }

        // The dialog is shown only after every listener above has been wired.
        dialog.show()

    }
}
