package com.drasarel.hukum.partners.ui.activity.addinventory

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.util.TypedValue
import android.view.Display
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidmads.library.qrgenearator.QRGEncoder
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import com.google.gson.Gson
import com.google.zxing.WriterException
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.CategoryList
import com.drasarel.hukum.partners.data.model.Item
import com.drasarel.hukum.partners.data.model.Tax
import com.drasarel.hukum.partners.ui.activity.item.EditProductActivity
import com.drasarel.hukum.partners.ui.adapter.AdapterAddTax
import com.drasarel.hukum.partners.ui.adapter.InventoryListAdapter
import com.drasarel.hukum.partners.ui.adapter.ItemAdapter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenterCallback
import com.drasarel.hukum.partners.utils.SharedPreference

import java.io.ByteArrayOutputStream

// This file shows part 8 of the class AddInventoryActivity. This part holds the tax and price
// dialog, the item callbacks, the active-state and image handlers, and the share action.
// Members used here and declared elsewhere in the class:
//   fun filterList()
class AddInventoryActivity : BaseActivity(), InventoryPresenterCallback, InventoryListAdapter.InventoryClickListener,
    AdapterView.OnItemSelectedListener, ItemAdapter.ClickListener {
    private var bitmap: Bitmap? = null
    private var filterList: ArrayList<String> = ArrayList()
    private lateinit var presenter: InventoryPresenter
    private lateinit var progressBarWrapper: RelativeLayout
    private var qrgEncoder: QRGEncoder? = null
    private var selected_position = 0
    private var CategoryList: ArrayList<CategoryList> = ArrayList()
    private var itemList: ArrayList<Item> = ArrayList()
    private var cat_id: String? = ""
    private var mContext: AddInventoryActivity = this

    override fun onItemError(error: Throwable) {
        progressBarWrapper.visibility = View.GONE
        onErrorBase(error)
    }

    /**
     * Shows the price, quantity and tax editor for one item. The position must still index the
     * same item in itemList when Save is pressed, because the save handler edits or removes
     * itemList[position].
     */
    private fun openDialog(
        item: Item,
        position: Int,
        isactive: Boolean,
    ) {
            ArrayList<Tax>()
            val taxList = ArrayList<Tax>()
            for (i in item.tax) {
                if (i.value > 0) {
                    taxList.add(i)
                }
            }
            // Only taxes with a value above zero are kept for editing. If none are left, one blank
            // row is added so the tax list always has a row to type into.
            if (taxList.isEmpty()) {
                taxList.add(Tax("", 0.0))
            }
            lateinit var adapter: AdapterAddTax

            val dialog = Dialog(mContext, R.style.WideDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.dialog_inventory);

            val layoutTax = dialog.findViewById<View>(R.id.layoutTax) as LinearLayout
            val edtRegularPrice = dialog.findViewById<View>(R.id.edtRegularPrice) as AppCompatEditText
            val edtStorePrice = dialog.findViewById<View>(R.id.edtStorePrice) as AppCompatEditText
            val edtQuantity = dialog.findViewById<View>(R.id.edtQuantity) as AppCompatEditText

            val recyclerTaxList = dialog.findViewById<View>(R.id.recyclerTaxList) as RecyclerView
            val btnCancel = dialog.findViewById<View>(R.id.btnCancel) as Button
            val btnSave = dialog.findViewById<View>(R.id.btnSave) as Button

            val chk_addTax = dialog.findViewById<View>(R.id.chk_addTax) as CheckBox
            val txt_item_dialog = dialog.findViewById<View>(R.id.txt_item_dialog) as MaterialTextView
            val txt_regularPrice_dialog = dialog.findViewById<View>(R.id.txt_regularPrice_dialog) as MaterialTextView
            val txt_storePrice_dialog = dialog.findViewById<View>(R.id.txt_storePrice_dialog) as MaterialTextView
            val txt_quantity_dialog = dialog.findViewById<View>(R.id.txt_quantity_dialog) as MaterialTextView
            val txt_addTax_dialog = dialog.findViewById<View>(R.id.txt_addTax_dialog) as MaterialTextView
            val txt_tax_dialog = dialog.findViewById<View>(R.id.txt_tax_dialog) as MaterialTextView


            txt_item_dialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
            txt_regularPrice_dialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_12"))
            edtRegularPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_12"))
            txt_storePrice_dialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_12"))
            edtStorePrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_12"))
            txt_quantity_dialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_12"))
            edtQuantity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_12"))
            txt_addTax_dialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_12"))
            txt_tax_dialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_12"))
            btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_12"))
            btnSave.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_12"))


            edtRegularPrice.setText(item.itemOldPrice.toString())
            edtStorePrice.setText(item.itemNewPrice.toString())
            edtQuantity.setText(item.itemQty.toString())
            chk_addTax.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    recyclerTaxList.visibility = View.VISIBLE
                } else {
                    recyclerTaxList.visibility = View.GONE
                }
            }


            recyclerTaxList.layoutManager = LinearLayoutManager(mContext)
            adapter = AdapterAddTax(taxList, mContext, object : AdapterAddTax.OnClick {
                override fun itemAddClick(view: View?, position: Int) {
                    val taxitem = Tax("", 0.00)
                    // New blank rows go in at the top. The adapter is set again so the list is
                    // redrawn.
                    taxList.add(0, taxitem)
                    recyclerTaxList.adapter = adapter
                }

                override fun itemRemoveClick(view: View?, position: Int) {
                    // The list keeps at least one row; a remove on the last row does nothing.
                    if (taxList.size > 1) {
                        taxList.removeAt(position)
                        recyclerTaxList.adapter = adapter
                    }
                }
            })
            recyclerTaxList.adapter = adapter
            // The whole tax section starts hidden; the checkbox only shows or hides the list
            // inside it.
            layoutTax.visibility = View.GONE

            btnCancel.setOnClickListener {
                dialog.dismiss()
            }
            btnSave.setOnClickListener {
                // The empty check must come first, because toFloat on an empty string throws.
                if (!edtStorePrice.text.toString().equals("")) {
                    if (checkValidation(edtStorePrice.text.toString(),item)) {
                        progressBarWrapper.visibility = View.VISIBLE
                        val taxList1 = ArrayList<Tax>()
                        // Blank or zero rows, including the placeholder row, are dropped and never
                        // sent.
                        for (i in taxList) {
                            if (i.value > 0) {
                                taxList1.add(Tax(i.name,i.value))
                            }
                        }
                        // Falls back to an empty string when there is no itemmaster or it has no
                        // picture.
                        val itemPic : String = if((item!!.itemmaster != null)&&(item!!.itemmaster!!.itemPic !=null)) item!!.itemmaster!!.itemPic!! else ""
                        // Prices and quantity are sent as the text typed in, not as numbers.
                        val map: HashMap<String, Any> =
                            hashMapOf(
                                "itemOldPrice" to edtRegularPrice.text.toString(),
                                "itemNewPrice" to edtStorePrice.text.toString(),
                                "itemPic" to itemPic,
                                "isAvailable" to isactive,
                                "itemQty" to edtQuantity.text.toString(),
                                "tax" to taxList1
                            )
                        presenter.UpdateItem1(item!!.itemMasterId, map)
                        // The local list is changed right after the update call, without waiting
                        // for its result. An item saved as active leaves this list, so later
                        // positions shift down by one.
                        if(isactive){
                            itemList.removeAt(position)
                            Toast.makeText(mContext,"Items Added in Inventory",Toast.LENGTH_SHORT).show()
                        }else{
                            itemList[position].itemOldPrice = edtRegularPrice.text.toString()
                            itemList[position].tax = taxList1
                        }
                        // The count label and the list are refreshed from itemList after either
                        // branch.
                        findViewById<MaterialTextView>(R.id.tv_count).setText(itemList.size.toString() + " Items")
                        findViewById<RecyclerView>(R.id.catalogList).adapter?.notifyDataSetChanged()
                        dialog.dismiss()
                    }else{
                        Snackbar.make(btnSave, "Store price can not be less than or equal to 0.", Snackbar.LENGTH_SHORT).show()
                    }
                } else {
                    Snackbar.make(btnSave, "Enter store price.", Snackbar.LENGTH_SHORT).show()
                }


            }
            dialog.show();
        }

    /**
     * The price is rounded before the check, so "0.4" rounds to 0 and is rejected, while "0.5"
     * rounds to 1 and is accepted.
     */
    private fun checkValidation(storePrice: String, item: Item) = (Math.round(storePrice.toFloat()))>0


    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
        // Spinner entry 0 means "no category" and clears the filter. Any other entry reads
        // CategoryList at the same index, so the list must line up with the spinner entries.
        if (position != 0)
            cat_id = CategoryList[position].uuid
        else
            cat_id = ""

        filterList()

    }

    fun onBackPress(view: View){
        onBackPressed()
    }

    override fun onitemClick(v: View, item: Item, position: Int) {
        // Remembers which row was opened for editing. The item is passed along as Gson JSON under
        // "item".
        selected_position = position
        startActivity(
            Intent(
                mContext,
                EditProductActivity::class.java
            ).putExtra("item", Gson().toJson(item) )
        )
    }

    override fun onitemActive(v: View, item: Item, isActive: Boolean, pos: Int) {
        startActivity(
            Intent(
                mContext,
                EditProductActivity::class.java
            ).putExtra("item", Gson().toJson(item) )
        )
    }

    override fun onimageChange(item: Item, pos : Int) {
        val images = item.secondaryImages
        // The main image is put at index 0 so the full-screen viewer shows it first; itemImage
        // must not be null.
        images.add(0, item.itemImage!!)
        val intent = Intent(mContext, ViewFullScreenImageActivity::class.java).putExtra("images", images)
        startActivity(intent)
    }

    override fun onShare(item : Item, pos : Int) {
        val width: Int
        val height: Int

        val wm: WindowManager = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val display: Display = wm.defaultDisplay
        val point = Point()
        display.getSize(point)
        width = point.x
        height = point.y

        // QR code side is three quarters of the smaller screen dimension
        var smallestDimension = if (width < height) width else height
        smallestDimension = smallestDimension * 3 / 4

        qrgEncoder = QRGEncoder(
            item.uuid, null,
            "TEXT_TYPE",
            smallestDimension
        )
        // If encoding fails, the error is only logged and bitmap is not set here.
        try {
            bitmap = qrgEncoder!!.encodeAsBitmap();
        } catch (e: WriterException) {
            Log.e("Tag", e.toString())
        }

        var waIntent: Intent?
        val pm = packageManager
        // Any failure in this block, including a null bitmap or a failed gallery insert, ends in
        // the toast below.
        try {
            val bytes = ByteArrayOutputStream()
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
            // Saves the QR image to the media store under the item uuid, then shares the returned
            // content URI.
            val path = MediaStore.Images.Media.insertImage(contentResolver, bitmap, item.uuid, null)
            val imageUri = Uri.parse(path)

            waIntent = Intent()
            waIntent!!.action = Intent.ACTION_SEND
            waIntent!!.putExtra(Intent.EXTRA_TEXT, "")
            waIntent!!.putExtra(Intent.EXTRA_STREAM, imageUri)
            waIntent!!.type = "image/jpeg"
            // Lets the app picked in the chooser read the shared image URI.
            waIntent!!.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(waIntent, "send"))
        } catch (e: Exception) {
            Log.e("Error on sharing", "$e ")
            Toast.makeText(this, "App not Installed", Toast.LENGTH_SHORT).show()
        }
    }

}
