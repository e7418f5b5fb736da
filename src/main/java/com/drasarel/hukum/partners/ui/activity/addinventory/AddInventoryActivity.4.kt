package com.drasarel.hukum.partners.ui.activity.addinventory

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.TaxList
import com.drasarel.hukum.partners.ui.activity.category.CategoryListActivity
import com.drasarel.hukum.partners.ui.activity.item.ItemListActivity
import com.drasarel.hukum.partners.ui.adapter.InventoryListAdapter
import com.drasarel.hukum.partners.ui.adapter.ItemAdapter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenterCallback
import com.drasarel.hukum.partners.utils.SharedPreference
import kotlin.jvm.internal.Ref
import org.json.JSONArray

class AddInventoryActivity : BaseActivity(), InventoryPresenterCallback,
    InventoryListAdapter.InventoryClickListener, AdapterView.OnItemSelectedListener,
    ItemAdapter.ClickListener {

    private lateinit var presenter: InventoryPresenter
    private var imgAdd1: ImageView? = null
    private var imgAdd2: ImageView? = null
    private var img_item1: ImageView? = null
    private var img_item2: ImageView? = null

    private var rl_img_2: RelativeLayout? = null
    private var imgAdd3: ImageView? = null
    private var img_item3: ImageView? = null
    private var rl_img_3: RelativeLayout? = null

    private var imgAdd4: ImageView? = null
    private var img_item4: ImageView? = null
    private var rl_img_4: RelativeLayout? = null

    private var imgAdd5: ImageView? = null
    private var img_item5: ImageView? = null
    private var imgdelete5: ImageView? = null
    private var rl_img_5: RelativeLayout? = null

    private var imgdelete1: ImageView? = null
    private var imgdelete3: ImageView? = null
    private var imgdelete4: ImageView? = null

    private var isitemimage5: Boolean = false
    private var secondaryimage: ArrayList<Uri?> = ArrayList()
    private var secondaryimage1: ArrayList<String?> = ArrayList()

    private var mContext: AddInventoryActivity = this

    private var imagecaturl: String? = null
    private var unittype: String? = null
    private var unituuid: String? = null
    private var categoryuuid: String? = null
    private var subcategoryuuid: String? = null
    private var taxeslist: ArrayList<TaxList> = ArrayList()

    // Click and check handlers of the add-item dialog.

    private fun onItemImage5Click(
        activity: AddInventoryActivity,
        view: View,
    ) {
        // Marks slot five as the target before the storage permission request starts, so the flag
        // is already set when the request completes.
        activity.isitemimage5 = true;
        activity.requestStoragePermission(false);
    }

    private fun onDeleteImage1Click(
        activity: AddInventoryActivity,
        view: View,
    ) {
        // Both image lists are removed at the same index so they stay parallel. This needs at
        // least one stored image, and the later images shift down one slot.
        activity.secondaryimage.removeAt(0);
        activity.secondaryimage1.removeAt(0);
        activity.setImage();

    }

    private fun onDeleteImage2Click(
        activity: AddInventoryActivity,
        view: View,
    ) {
        // Needs at least two stored images. The entries after index 1 move down, and setImage
        // redraws every slot from the shifted lists.
        activity.secondaryimage.removeAt(1);
        activity.secondaryimage1.removeAt(1);
        activity.setImage();

    }

    private fun onDeleteImage3Click(
        activity: AddInventoryActivity,
        view: View,
    ) {
        activity.secondaryimage.removeAt(2);
        activity.secondaryimage1.removeAt(2);
        activity.setImage();

    }

    private fun onDeleteImage4Click(
        activity: AddInventoryActivity,
        view: View,
    ) {
        activity.secondaryimage.removeAt(3);
        activity.secondaryimage1.removeAt(3);
        activity.setImage();
    }

    private fun onDeleteImage5Click(
        activity: AddInventoryActivity,
        view: View,
    ) {
        activity.secondaryimage.removeAt(4);
        activity.secondaryimage1.removeAt(4);
        activity.setImage();
    }

    private fun onAddCategoryClick(
        activity: AddInventoryActivity,
        view: View,
    ) {
        // The new screen is started before the item dialog is dismissed, and the dialog is not
        // reopened here.
        activity.startActivity(Intent(activity.mContext, CategoryListActivity::class.java))
        activity.dialog.dismiss()
    }


    private fun onItemListClick(
        activity: AddInventoryActivity,
        view: View,
    ) {
        // An empty "catid" extra is passed rather than leaving the extra out.
        activity.startActivity(Intent(activity.mContext, ItemListActivity::class.java).putExtra("catid",""))
        activity.dialog.dismiss()
    }

    /**
     * The layout is read through the Ref holder when the box changes, so it must be assigned
     * before the listener fires.
     */
    private fun onMultipleImageChecked(
        rlMultipleImage: Ref.ObjectRef<RelativeLayout>,
        button: CompoundButton,
        isChecked: Boolean,
    ) {
        if (isChecked) {
            rlMultipleImage.element.visibility = View.VISIBLE
        } else {
            rlMultipleImage.element.visibility = View.GONE
        }
    }

    private fun onTaxChecked(
        recyclerTax: Ref.ObjectRef<RecyclerView>,
        button: CompoundButton,
        isChecked: Boolean,
    ) {
        if (isChecked) {
            recyclerTax.element.visibility = View.VISIBLE
        } else {
            recyclerTax.element.visibility = View.GONE
        }
    }

    private fun onSaveItemClick(
        etItemName: Ref.ObjectRef<EditText>,
        etsellingPrice: Ref.ObjectRef<EditText>,
        etWtyValue: Ref.ObjectRef<EditText>,
        activity: AddInventoryActivity,
        etPrice: Ref.ObjectRef<EditText>,
        etItembrand: Ref.ObjectRef<EditText>,
        etItemDescription: Ref.ObjectRef<EditText>,
        view: View,
    ) {
        // Checks run in this order: name, selling price, quantity, unit type, category. Only the
        // first failing check shows its toast, and nothing is sent until all of them pass.
        if (etItemName.element.text.toString().isNotEmpty()) {
            if (etsellingPrice.element.text.toString().isNotEmpty()) {
                if (etWtyValue.element.text.toString().isNotEmpty()) {
                    // Only an empty string is rejected here. A null unittype or categoryuuid
                    // passes the test.
                    if (activity.unittype != "") {
                        if (activity.categoryuuid != "") {
                            // Tax entries with an empty name are dropped before the list is sent.
                            val taxes = activity.taxeslist.filter {
                                it.name != ""
                            }
                            val arraylist = ArrayList<TaxList>();
                            for (i in taxes)
                                arraylist.add(i)

                            val jsonArray = JSONArray()
                            for (i in activity.secondaryimage1)
                                jsonArray.put(i)

                            // Only the selling price is required, so "itemOldPrice" may be an
                            // empty string. "subcategoryId", "qtyUnitId" and "itemPic" go in as
                            // null if they were never set.
                            val hashMap = hashMapOf<String, Any?>(
                                "itemOldPrice" to etPrice.element.text.toString(),
                                "itemNewPrice" to etsellingPrice.element.text.toString(),
                                "itemName" to etItemName.element.text.toString(),
                                "itemBrand" to etItembrand.element.text.toString(),
                                "categoryId" to activity.categoryuuid,
                                "subcategoryId" to activity.subcategoryuuid,
                                "qtyUnitId" to activity.unituuid,
                                "itemDesc" to etItemDescription.element.text.toString(),
                                "qtyUnit" to etWtyValue.element.text.toString(),
                                "itemPic" to activity.imagecaturl,
                                "tax" to arraylist,
                                "secondaryImages" to activity.secondaryimage1,
                            )
                            val gson = Gson()

                            val json = gson.toJson(hashMap)
                            // The map is handed over as is. The Gson string above is not what gets
                            // sent.
                            activity.presenter.AddItem(hashMap)

                        } else {
                            Toast.makeText(activity.mContext, "select Category!", Toast.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        Toast.makeText(activity.mContext, "select Unit Type!", Toast.LENGTH_SHORT)
                            .show()
                    }
                } else {
                    Toast.makeText(activity.mContext, "Enter Item Quantity!", Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                Toast.makeText(activity.mContext, "Enter Selling Price!", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(activity.mContext, "Enter Item Name!", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onCloseItemDialogClick(
        activity: AddInventoryActivity,
        view: View,
    ) {
        activity.dialog.dismiss()
    }

    private fun onUnitClick(
        activity: AddInventoryActivity,
        view: View,
    ) {
        // The tapped view is passed on to the dialog helper.
        activity.showUnitDialog(view)
    }

    private fun onCategoryClick(
        activity: AddInventoryActivity,
        view: View,
    ) {
        activity.showcategoryDialog(view)
    }

    private fun onSubcategoryClick(
        activity: AddInventoryActivity,
        view: View,
    ) {
        activity.showsubcategoryDialog(view)
    }

    private fun onAddUnitClick(
        activity: AddInventoryActivity,
        view: View,
    ) {
        activity.addunitDailog()
    }

    // Shows the chosen secondary images; empty slots get the placeholder and their add button back.
    fun setImage() {
        // Slot n (1 to 5) shows an image only while the list holds more than n-1 entries. Example:
        // with 2 images, slots 1 and 2 load them, slots 3 to 5 get the placeholder, and rl_img_4
        // and rl_img_5 are hidden.
        if (secondaryimage.size > 0) {
            // Both branches load the same Uri the same way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Glide.with(mContext)
                    .load(secondaryimage[0])
                    .into(img_item1!!)
            } else {
                Glide.with(mContext)
                    .load(secondaryimage[0])
                    .into(img_item1!!)
            }
        } else {
            // An empty slot hides the container of the next slot and its own delete button, and
            // shows its add button again. Filled slots leave visibility as it was.
            Glide.with(mContext)
                .load(R.drawable.add_store_card_dummy)
                .into(img_item1!!)
            // Every view used here is dereferenced with !!, so all of them must be bound before
            // setImage is first called.
            rl_img_2!!.visibility = View.GONE
            imgdelete1!!.visibility = View.GONE
            imgAdd1!!.visibility = View.VISIBLE
        }

        if (secondaryimage.size > 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Glide.with(mContext)
                    .load(secondaryimage[1])
                    .into(img_item2!!)
            } else {
                Glide.with(mContext)
                    .load(secondaryimage[1])
                    .into(img_item2!!)
            }
        } else {
            Glide.with(mContext)
                .load(R.drawable.add_store_card_dummy)
                .into(img_item2!!)
            rl_img_3!!.visibility = View.GONE
            imgdelete3!!.visibility = View.GONE
            imgAdd2!!.visibility = View.VISIBLE
        }

        if (secondaryimage.size > 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Glide.with(mContext)
                    .load(secondaryimage[2])
                    .into(img_item3!!)
            } else {
                Glide.with(mContext)
                    .load(secondaryimage[2])
                    .into(img_item3!!)
            }
        } else {
            Glide.with(mContext)
                .load(R.drawable.add_store_card_dummy)
                .into(img_item3!!)
            rl_img_4!!.visibility = View.GONE
            imgdelete3!!.visibility = View.GONE
            imgAdd3!!.visibility = View.VISIBLE
        }

        if (secondaryimage.size > 3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Glide.with(mContext)
                    .load(secondaryimage[3])
                    .into(img_item4!!)
            } else {
                Glide.with(mContext)
                    .load(secondaryimage[3])
                    .into(img_item4!!)
            }
        } else {
            Glide.with(mContext)
                .load(R.drawable.add_store_card_dummy)
                .into(img_item4!!)
            rl_img_5!!.visibility = View.GONE
            imgdelete4!!.visibility = View.GONE
            imgAdd4!!.visibility = View.VISIBLE
        }

        // Slot five has no following container to hide.
        if (secondaryimage.size > 4) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Glide.with(mContext)
                    .load(secondaryimage[4])
                    .into(img_item5!!)
            } else {
                Glide.with(mContext)
                    .load(secondaryimage[4])
                    .into(img_item5!!)
            }
        } else {
            Glide.with(mContext)
                .load(R.drawable.add_store_card_dummy)
                .into(img_item5!!)
            imgdelete5!!.visibility = View.GONE
            imgAdd5!!.visibility = View.VISIBLE
        }

    }

    private fun addunitDailog() {

        // This local dialog is separate from the activity's dialog field, so the other handlers
        // that dismiss activity.dialog do not close it.
        var dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setCancelable(true)
        dialog.setContentView(R.layout.layout_add_unit)
        val btnSubmit = dialog.findViewById(R.id.btn_submit) as Button
        val back = dialog.findViewById(R.id.btn_cancel) as Button
        var edtName = dialog.findViewById(R.id.edt_name) as View
        val title = dialog.findViewById(R.id.tv_title) as TextView
        // Text sizes come from the "font" preferences in dip: "size_14" for the title and
        // "size_12" for the buttons and the field.
        title.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext as AddInventoryActivity, "font", "size_14")
        )
        btnSubmit.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext as AddInventoryActivity, "font", "size_12")
        )
        back.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext as AddInventoryActivity, "font", "size_12")
        )

        (edtName as EditText).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(
                mContext as AddInventoryActivity,
                "font",
                "size_12"
            )
        )


        btnSubmit.setOnClickListener {
            // The name is posted without being checked, so an empty string is sent as is. The shop
            // key falls back to "" when no "SHOP_KEY" is stored.
            presenter.postUnits((edtName as EditText).text.toString(), SharedPreference.GetPreference(mContext as AddInventoryActivity,"SHOP_KEY",""),"Units")
            // The dialog closes right after the request is issued, without waiting for its result.
            dialog.dismiss()
        }

        back.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }


}
