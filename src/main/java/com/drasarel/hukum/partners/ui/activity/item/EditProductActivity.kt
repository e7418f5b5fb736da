/*
 * Edits one product: onCreate reads the item from the "item" extra, asks the presenter for the
 * first page of units and fills the form, while text watchers keep the availability switch, price
 * labels and discount badge current. Images live in two lists that must change together: images,
 * with an empty add tile at index 0 while there is room, and images1 with only real paths or URLs.
 * On save, local images are uploaded to Firebase Storage first, and one update body then goes to
 * presenter.UpdateItem1. Presenter replies arrive in the callback overrides, which close the
 * screen or refresh the unit list.
 */
package com.drasarel.hukum.partners.ui.activity.item

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.ktx.storage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.data.model.Item
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.Tax
import com.drasarel.hukum.partners.data.model.TaxList
import com.drasarel.hukum.partners.data.model.UnitType
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.ui.adapter.AdapterImagesURL
import com.drasarel.hukum.partners.ui.adapter.AdapterUnitType
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenterCallback
import com.drasarel.hukum.partners.utils.SharedPreference
import com.drasarel.hukum.partners.utils.picturePermissions
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker

import id.zelory.compressor.Compressor

import java.io.File
import java.util.UUID

import kotlinx.android.synthetic.main.activity_edit_product.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Serves as the presenter's callback and as the image adapter's click target: onClick and onDelete
 * come from AdapterImagesURL, and the on... result methods come from InventoryPresenter.
 */
class EditProductActivity : BaseActivity(), InventoryPresenterCallback,
    AdapterImagesURL.OnClick {
    /**
     * Created in onCreate before any request; every network call on this screen goes through it.
     */
    private lateinit var presenter: InventoryPresenter
    /**
     * The activity itself, used as the Context for dialogs, toasts and adapters.
     */
    var mContext = this
    lateinit var unitAdapter: AdapterUnitType
    /**
     * Offset of the next unit page. It goes back to 0 on a new search or after adding a unit, and
     * grows by unitlimit when the list is scrolled to its end.
     */
    var unitoffset = 0
    /**
     * True while the server reports more units than unitlist holds. The scroll listener fetches
     * the next page only then and clears the flag, and onGetUnit sets it again.
     */
    var isLoading=false
    var unitlimit = 100
    /**
     * Filter text sent as qtyUnitName in every unit request.
     */
    var searchunit = ""
    lateinit var edt_item_qty: EditText
    /**
     * Name and id of the chosen unit. unituuid takes UnitType.id, not its uuid, and is sent as
     * itemUnitId. It stays empty until a unit is preselected, picked or added, and onGetUnit
     * checks that to decide on preselection.
     */
    var unittype = ""
    var unituuid = ""
    var unitlist = arrayListOf<UnitType>()
    /**
     * Parsed from the intent in onCreate. init reads item!!.itemmaster!! without a check, so the
     * extra must hold an item whose itemmaster is set.
     */
    var item: Item? = null
    /**
     * These values are captured when the update is sent and handed back to the caller in
     * onUpdateItem1.
     */
    var isavailable: Boolean = false
    /**
     * URL of the primary image. init sets it from the item, and each save replaces it with the
     * first remote URL.
     */
    var itemimage = ""
    /**
     * Adapter list: the real images, plus an empty placeholder at index 0 while there are fewer
     * than six.
     */
    var images = ArrayList<String>()
    /**
     * Real images only, so its size is the image count used by the label, the picker limit and the
     * delete index logic.
     */
    var images1 = ArrayList<String>()
    /**
     * Starts as the item's taxes and is replaced by the result of the tax screen.
     */
    var taxeslist = ArrayList<Tax>()
    var adapterimages: AdapterImagesURL? = null
    var ADD_TAX_CODE = 2001
    var itemnewprice = ""
    var itemoldprice = ""
    var itemqty = ""
    /**
     * Remote URLs sent as secondaryImages. The list is rebuilt on each save, and its first entry
     * is moved out into itemimage.
     */
    private var secondaryImageUrls = arrayListOf<String>()
    /**
     * Runs the upload coroutine on one dedicated thread named imageUploader.
     */
    private val scope = CoroutineScope(newSingleThreadContext("imageUploader"))
    /**
     * Set just before AddUnit, so the reload that follows skips preselecting the item's stored
     * unit. The next unit response or an add error clears it.
     */
    var isaddunit=false

    /**
     * item is parsed before the first unit request because onGetUnit reads it to preselect the
     * stored unit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_product)
        presenter = InventoryPresenter(this)
        // Gson builds the Item from the JSON string in the "item" extra, so the extra is required
        // for the !! uses below.
        item= Gson().fromJson(intent.getStringExtra("item"),Item::class.java)
        val body = JSONObject()
        body.put("qtyUnitName",searchunit)
        presenter.GetUnit(body,unitoffset,unitlimit)
        init()
    }
    /**
     * Watchers and click handlers are attached before the fields are filled, so filling the fields
     * already drives the labels and the switch.
     */
    private fun init(){
        edt_item_qty = findViewById(R.id.edt_item_qty)
        edt_product_name.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // The availability switch follows available() on every edit of the name.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                cy_switch.isChecked=available()
            }

        })

        edt_old_price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                validate()
                cy_switch.isChecked=available()
                // With no new price the old price is the display price; otherwise the new price
                // must not exceed the old one. A price that is no number yet (".") counts as empty.
                if (edt_new_price.text.toString().toDoubleOrNull()!=null){
                    if (s.toString().toDoubleOrNull()!=null) {
                        // Example: new price 80 and old price typed as 100 gives an old label of
                        // 100 and a 20% badge. An old price of 50 instead clears the new price and
                        // shows the error toast.
                        if (s.toString().toDouble()>edt_new_price.text.toString().toDouble()){
                            txt_old_price.text =getString(R.string.currency_symbol)+s
                            getdiscountper(s.toString().toDouble(),edt_new_price.text.toString().toDouble())
                        }
                        else if (s.toString().toDouble()==edt_new_price.text.toString().toDouble()){
                            txt_old_price.text =""
                            txt_discount_per.visibility = View.GONE
                        }
                        else {
                            if(s.toString().toDouble()<edt_new_price.text.toString().toDouble()){
                                // Clearing the new price re-enters its watcher with empty text,
                                // which then shows the old price as the display price.
                                edt_new_price.setText("")
                                Toast.makeText(mContext,getString(R.string.error_message_), Toast.LENGTH_SHORT).show()
                            }
                            txt_old_price.text =""
                            txt_discount_per.visibility = View.GONE
                        }
                        txt_new_price.text=getString(R.string.currency_symbol)+edt_new_price.text
                    } else {
                        txt_old_price.text =""
                        txt_discount_per.visibility = View.GONE
                    }

                }else{
                    if (s.toString() != "") {

                        txt_new_price.text=getString(R.string.currency_symbol)+s
                    } else {
                        txt_new_price.text=""
                    }
                }
            }

        })

        edt_new_price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // This is the old-price watcher seen from the other side. A new price below the old
            // one shows both labels and the badge, an equal one shows only the new price, and a
            // larger one is cleared with an error toast.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                cy_switch.isChecked=available()

                if (s.toString().toDoubleOrNull()!=null) {
                    if (edt_old_price.text.toString().toDoubleOrNull()!=null){
                        if(s.toString().toDouble()<edt_old_price.text.toString().toDouble()){
                            txt_new_price.text=getString(R.string.currency_symbol)+s
                            txt_old_price.text=getString(R.string.currency_symbol)+edt_old_price.text
                            getdiscountper(edt_old_price.text.toString().toDouble(),s.toString().toDouble())
                        }else if (s.toString().toDouble()==edt_old_price.text.toString().toDouble()){
                            txt_new_price.text=getString(R.string.currency_symbol)+s
                            txt_discount_per.visibility = View.GONE
                        }else{
                            // setText("") re-runs this watcher with empty text before the lines
                            // below, and both paths end with the old price as the display price.
                            edt_new_price.setText("")
                            txt_old_price.text =""
                            if(edt_old_price.text.toString().length>0){
                                txt_new_price.text=getString(R.string.currency_symbol)+edt_old_price.text
                            }else{
                                txt_new_price.text=""
                            }
                            Toast.makeText(mContext,getString(R.string.error_message_), Toast.LENGTH_SHORT).show()
                            txt_discount_per.visibility = View.GONE
                        }
                    }else{
                        txt_old_price.text =""
                        txt_discount_per.visibility = View.GONE
                    }
                } else {
                    // When the new price is not a number, the old price, if any, is shown as the
                    // display price and there is no badge.
                    txt_old_price.text =""
                    txt_discount_per.visibility = View.GONE
                    if(edt_old_price.text.toString().length>0){
                        txt_new_price.text=getString(R.string.currency_symbol)+edt_old_price.text
                    }else{
                        txt_new_price.text=""
                    }
                }
            }

        })
        edt_unit_qty.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // A filled quantity shows the unit line built from the per string, the quantity and
            // the unit label. An empty quantity hides both unit labels.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                validate()
                cy_switch.isChecked=available()
                if(s.toString()!=""){
                    txt_unit_text.visibility=View.VISIBLE
                    txt_unit_lable.visibility=View.VISIBLE
                    txt_unit_text.text=getString(R.string.per)+" "+edt_unit_qty.text+" "+txt_unit.text
                }else{
                    txt_unit_text.visibility=View.GONE
                    txt_unit_lable.visibility=View.GONE
                }
            }

        })
        img_back.setOnClickListener {

            onBackPressed()

        }
        // Deleting needs confirmation, and the dialog can't be dismissed without choosing.
        txt_delete_item.setOnClickListener {
            val dialogBuilder = AlertDialog.Builder(mContext)
            dialogBuilder.setTitle(R.string.delete_item)
            dialogBuilder.setMessage(R.string.delete_item_message)
            // The request carries the item's uuid, and onDeleteItem or onDeleteItemError handles
            // the reply.
            dialogBuilder.setPositiveButton("Yes") { dialog, whichButton ->
                presenter.DeleteItem(item!!.uuid)
            }
            dialogBuilder.setNegativeButton("No") { dialog, whichButton -> }
            val b = dialogBuilder.create()
            b.setCancelable(false)
            b.show()
            // The button colours are set after show(), when the dialog's buttons exist.
            val pbutton: Button = b.getButton(AlertDialog.BUTTON_POSITIVE)
            val nbutton: Button = b.getButton(AlertDialog.BUTTON_NEGATIVE)
            pbutton.setTextColor(
                mContext.resources.getColor(
                    R.color.lightPrimaryColor,
                    null
                ))
            nbutton.setTextColor(
                mContext.resources.getColor(
                    R.color.lightPrimaryColor,
                    null
                ))
        }
        // Opens the paged unit picker, where a choice sets unittype and unituuid.
        txt_unit.setOnClickListener {
            showUnitDialog(txt_unit)
        }
        // setText on these fields fires the watchers above, which set the switch and price labels;
        // that is why the switch and labels are set again after the fields are filled.
        // The item's own name first, as the list shows it; the catalogue name otherwise.
        edt_product_name.setText(item!!.itemName ?: item!!.itemmaster!!.itemName)
        edt_product_category.setText(item!!.itemmaster!!.itemcategory.catName)
        edt_old_price.setText(item!!.itemOldPrice.toString())
        edt_subs_price.setText(item!!.subscribePrice.toString())
        edt_new_price.setText(item!!.itemNewPrice.toString())

        edt_unit_qty.setText(item!!.itemUnit)
        edt_item_qty.setText(item!!.itemQty.toString())
        cy_veg_only.isChecked=item!!.vegOnly
        // Weight and agent commission are written only when present, so a null leaves those fields
        // as they were.
        if(item?.weight!=null){
            edt_weight.setText(item?.weight)
        }
        // The item's own unit name wins, and a null or empty one falls back to the master unit,
        // the same choice onGetUnit makes for preselection.
        if(item!!.itemunit.qtyUnitName!=null&&item!!.itemunit.qtyUnitName!=""){
            txt_unit.text=item!!.itemunit.qtyUnitName
        }else{
            txt_unit.text=item!!.itemmaster!!.itemunit.qtyUnitName
        }
        // A description holding the text "null" counts as missing, and the master description is
        // shown instead.
        if(item?.itemDescription!=null&&item?.itemDescription!="null"&&item?.itemDescription!=""){
            edt_product_detail.setText(item?.itemDescription)
        }else{
            edt_product_detail.setText(item!!.itemmaster!!.itemDesc)
        }
        if(item!!.agentCommission!=null){
            edt_agent_com.setText(item!!.agentCommission)
        }
        cy_switch.isChecked=item!!.is_available
        // The item's own image comes first and is followed by its secondary images; with no own
        // image, the master picture and master images are used, and the placeholder tile is put at
        // index 0 while fewer than six images are held.
        if (item?.itemImage!=null&&item?.itemImage!=""){
            images.add(item!!.itemImage!!)
            images1.add(item!!.itemImage!!)
            itemimage=item!!.itemImage!!
            if(item!!.secondaryImages!=null){
                for (list in item!!.secondaryImages){
                    images.add(list)
                    images1.add(list)
                }
            }
            if(images.size<6){
                images.add(0,"")
            }

        }else{
          if(item!!.itemmaster!!.itemPic!=null){
              if(item!!.itemmaster!!.itemPic!=""){
                  images.add(item!!.itemmaster!!.itemPic!!)
                  images1.add(item!!.itemmaster!!.itemPic!!)
                  itemimage=item!!.itemmaster!!.itemPic!!
                  if(item!!.itemmaster!!.images!=null){
                      for (list in item!!.itemmaster!!.images){
                          images.add(list.image)
                          images1.add(list.image)
                      }
                  }
                  if(images.size<6){
                      images.add(0,"")
                  }
              }else{
                  images.add(0,"")
              }
          }else{
              images.add(0,"")
          }

        }
        // The label counts images1, which never holds the placeholder.
        setlable()
        // Example: old 100 and new 80 show both labels. Old 100 and new 100 then clear the old
        // label, leaving only the new price.
        if (item!!.itemNewPrice.toDouble() >0){
            txt_new_price.text=getString(R.string.currency_symbol)+item!!.itemNewPrice
            txt_old_price.text=getString(R.string.currency_symbol)+item!!.itemOldPrice
        }
        if (item!!.itemNewPrice==item!!.itemOldPrice){
            txt_new_price.text=getString(R.string.currency_symbol)+item!!.itemNewPrice
            txt_old_price.text=""
        }
        // Same own-unit-first fallback as above, this time for the unit line.
        if(item!!.itemunit.qtyUnitName!=null&&item!!.itemunit.qtyUnitName!=""){
            txt_unit_text.text=getString(R.string.per)+" "+item!!.itemUnit+" "+item!!.itemunit.qtyUnitName
        }else{
            txt_unit_text.text=getString(R.string.per)+" "+item!!.itemUnit+" "+item!!.itemmaster!!.itemunit.qtyUnitName
        }

        // A horizontal strip whose adapter shares the images list. onDelete and onActivityResult
        // change that list and then call updatedate.
        recycler_images.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL,false)
        adapterimages= AdapterImagesURL(images, mContext, this)
        recycler_images.adapter = adapterimages
        // The label counts the taxes and is left as it is when there are none.
        taxeslist = item!!.tax
        if (taxeslist.size>0){
            txt_tax_lable1.text=taxeslist.size.toString()+" "+getString(R.string.tax_aded)
        }
        // The current taxes go out as JSON and come back in onActivityResult under ADD_TAX_CODE.
        ll_taxes.setOnClickListener {
            val intent= Intent(mContext,AddProductTaxActivity::class.java)
            intent.putExtra("tax", Gson().toJson(taxeslist))
            startActivityForResult(intent, ADD_TAX_CODE)
        }
        // Saving does nothing unless validate() passes, which needs the name, old price and unit
        // quantity.
        btn_continue.setOnClickListener {

            if(validate()){
                var imagefilelist= ArrayList<File>()
                // Below six entries index 0 holds the add-image placeholder, so it is removed
                // before the paths are collected, from a copy: the shown list keeps it, and a save
                // pressed again (after a refusal) starts from the same images and no URLs.
                val imagelist = ArrayList(images)
                if(imagelist.size<6&&imagelist.size>0){
                    imagelist.removeAt(0)
                }
                secondaryImageUrls.clear()
                for(list in imagelist){
                    if(list!= ""){
                        // a picked image is a local path, a saved one a URL
                        if(list.contains("://")){
                            secondaryImageUrls.add(list)
                        }else{
                            // compressed in uploadimages, before its upload
                            imagefilelist.add(File(list))
                        }
                    }
                }
                // When there are new local files, the update waits for uploadimages. Otherwise it
                // is sent at once with the URLs kept.
                if(imagefilelist.size>0){
                    showLoading()
                    uploadimages(imagefilelist)
                }else{
                    // With no image left at all, an empty itemImage is sent.
                    if(secondaryImageUrls.size==0){
                        itemimage = ""
                    }else{
                        // The first remote URL left is the primary image (the item's own one may
                        // have been deleted), so it is not sent again as a secondary image.
                        itemimage = secondaryImageUrls.removeAt(0)
                    }
                    // An empty new price sends the old price as itemNewPrice, so both prices are
                    // equal.
                    var price = ""
                    if (edt_new_price.text.toString().length > 0) {
                        price = edt_new_price.text.toString()
                    } else {
                        price = edt_old_price.text.toString()
                    }
                    // Taxes with an empty name are left out of the body.
                    val txes=ArrayList<Tax>()
                    for (list in taxeslist){
                        if(list.name!=""){
                            txes.add(list)
                        }
                    }
                    // Stored for onUpdateItem1, which returns them to the caller.
                    itemnewprice=price
                    itemoldprice=edt_old_price.text.toString()
                    isavailable=cy_switch.isChecked()
                    itemqty= edt_unit_qty.text.toString()
                    // An empty weight is sent as the number 0 and a filled one as the typed text.
                    var weight:Any=0
                    if(edt_weight.text.toString().length>0){
                        weight=edt_weight.text.toString()
                    }
                    val body = hashMapOf (
                        "itemName" to edt_product_name.text.toString(),
                        "itemOldPrice" to edt_old_price.text.toString(),
                        "itemImage" to itemimage,
                        "isAvailable" to cy_switch.isChecked,
                        "itemUnit" to edt_unit_qty.text.toString(),
                        "itemUnitId" to unituuid,
                        "weight" to weight,
                        "secondaryImages" to secondaryImageUrls,
                        "agentCommission" to edt_agent_com.text.toString(),
                        "itemQty" to edt_item_qty.text.toString(),
                        "itemDescription" to edt_product_detail.text.toString(),
                        "vegOnly" to cy_veg_only.isChecked,
                        "subscribePrice" to edt_subs_price.text.toString(),
                        "tax" to txes
                    )
                    if("partners" == "keepcart"){
                        if(item?.itemNewPrice!=price){
                            body.put("itemNewPrice",price)
                        }
                    }else{
                        body.put("itemNewPrice",price)
                    }
                    Log.d("body1",Gson().toJson(body))
                    // The reply arrives in onUpdateItem1 or onupdateItemError, and both hide the
                    // loading dialog.
                    presenter.UpdateItem1(item!!.uuid,body)
                }



            }

        }

        // Opens the agent percentage dialog.
        ll_agent_per.setOnClickListener {
            showdialog()
        }

    }
    /**
     * A wide, title-less dialog that writes the typed percentage into txt_agent_per.
     */
    private fun showdialog() {
        val dialog = Dialog(mContext, R.style.WideDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.layout_dialog_agent_per)
        val txt_back = dialog.findViewById<TextView>(R.id.txt_back)
        val txt_select = dialog.findViewById<TextView>(R.id.txt_select)
        val edt_per = dialog.findViewById<TextInputEditText>(R.id.edt_per)
        txt_back.setOnClickListener {
            dialog.dismiss()
        }
        txt_select.setOnClickListener {
            // An empty entry leaves the label unchanged, and the dialog closes either way.
            if(edt_per.text.toString().length>0){
               txt_agent_per.text=edt_per.text.toString()+"%"
            }
            dialog.dismiss()
        }

        dialog.show()

    }

    /**
     * Shows the server's message and closes the screen without setting a result.
     */
    override fun onDeleteItem(response: MainResponse) {
        Toast.makeText(mContext,response.message,Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Left empty: on this screen, loading is shown through showLoading and hideLoading in the save
     * path.
     */
    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    /**
     * Logs the error and passes it to the base activity's error handling.
     */
    override fun onDeleteItemError(error: Throwable) {
        error.printStackTrace()
        onErrorBase(error)
    }

    /**
     * Uploads the given files one after another under public/store-item-images, each named by a
     * random UUID and its file name, so two files with the same name don't share a storage path.
     */
    fun uploadimages(imageFilesList: ArrayList<File>) {

        // Every upload goes under this one storage folder.
        val imagesRef: StorageReference =
            Firebase.storage.reference.child("public/store-item-images")
        scope.launch {

            // Uploads every file and collects the download URLs; a failed upload ends here: the
            // loading dialog goes and its message shows.
            val urlList = try { withContext(Dispatchers.IO) {
                val urls = ArrayList<String>()
                for (file in imageFilesList) {
                    // Example: photo.jpg is stored as a random UUID followed by _photo.jpg.
                    val fileRef = imagesRef.child(UUID.randomUUID().toString() + "_" + file.name)
                    // The compressed copy is uploaded, not the picked file. downloadUrl is
                    // requested only after putFile completes, because the object must exist first.
                    fileRef.putFile(Uri.fromFile(Compressor.compress(mContext, file))).await()
                    urls.add(fileRef.downloadUrl.await().toString())
                }
                urls
            } } catch (e: Exception) {
                runOnUiThread {
                    hideLoading()
                    Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show()
                }
                return@launch
            }
            // URLs collected before the upload come first, so a kept image stays primary, and with
            // none kept the first upload becomes itemimage. Example: kept [u1] plus uploads [n1,
            // n2] gives itemimage u1 and secondaryImages [n1, n2].
            secondaryImageUrls.addAll(urlList)
            itemimage= secondaryImageUrls.get(0)
            secondaryImageUrls.removeAt(0)
            // From here the body is built as in the no-upload branch of btn_continue, so the two
            // must change together.
            var price=""
            if(edt_new_price.text.toString().length>0){
                price=edt_new_price.text.toString()
            }else{
                price=edt_old_price.text.toString()
            }
            val txes=ArrayList<Tax>()
            for (list in taxeslist){
                if(list.name!=""){
                    txes.add(list)
                }
            }
            itemnewprice=price
            itemoldprice=edt_old_price.text.toString()
            isavailable=cy_switch.isChecked()
            itemqty= edt_unit_qty.text.toString()
            var weight:Any=0
            if(edt_weight.text.toString().length>0){
                weight=edt_weight.text.toString()
            }
            val body = hashMapOf (
                "itemName" to edt_product_name.text.toString(),
                "itemOldPrice" to edt_old_price.text.toString(),
                "itemImage" to itemimage,
                "itemUnitId" to unituuid,
                "isAvailable" to cy_switch.isChecked,
                "weight" to weight,
                "itemUnit" to edt_unit_qty.text.toString(),
                "secondaryImages" to secondaryImageUrls,
                "agentCommission" to edt_agent_com.text.toString(),
                "itemQty" to edt_item_qty.text.toString(),
                "itemDescription" to edt_product_detail.text.toString(),
                "vegOnly" to cy_veg_only.isChecked,
                "subscribePrice" to edt_subs_price.text.toString(),
                "tax" to txes
            )
            if("partners" == "keepcart"){
                if(item?.itemNewPrice!=price){
                    body.put("itemNewPrice",price)
                }
            }else{
                body.put("itemNewPrice",price)
            }
            Log.d("body1",Gson().toJson(body))
            // A failed upload has ended the coroutine before this request is sent.
            presenter.UpdateItem1(item!!.uuid,body)
        }

    }

    /**
     * Hands the saved values back through setResult as the extras new, old, available, qty and
     * image, then closes the screen.
     */
    override fun onUpdateItem1(response: MainResponse) {
        hideLoading()
        var intent = Intent(this, MainActivity::class.java)
        intent.putExtra("new", itemnewprice)
        intent.putExtra("old", itemoldprice)
        intent.putExtra("available", isavailable)
        intent.putExtra("qty", itemqty)
        intent.putExtra("image", itemimage)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Hides the loading dialog and passes the error to the base handling.
     */
    override fun onupdateItemError(error: Throwable) {
        hideLoading()
        onErrorBase(error)
    }
    /**
     * Like validate, but it also needs a category, and it decides the availability switch.
     */
    fun available():Boolean{
        if(edt_product_name.text.toString().length>0&&edt_product_category.text.toString().length>0&&edt_old_price.text.toString().length>0&&edt_unit_qty.text.toString().length>0){
           return true
        }else{
          return false
        }
    }
    /**
     * Edits the description in a bottom sheet that back and outside taps can't close. The sheet
     * starts from the current text, Done copies its text back, and close drops the change.
     */
    fun showdetaildialog(v: View) {
        val mBottomSheetDialog = BottomSheetDialog(
            this,
            R.style.BottomSheetDialogTheme
        )
        val sheetView: View = this.layoutInflater.inflate(R.layout.layout_product_detail_dialog, null)
        val btn_done=sheetView.findViewById<Button>(R.id.btn_done)
        val edt_detail=sheetView.findViewById<EditText>(R.id.edt_detail)
        val txt_title4=sheetView.findViewById<TextView>(R.id.txt_title4)
        val img_close=sheetView.findViewById<ImageView>(R.id.img_close)
        mBottomSheetDialog.setContentView(sheetView)
        // ADJUST_RESIZE resizes the window for the keyboard, so the text box stays visible.
        mBottomSheetDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        mBottomSheetDialog.setCancelable(false)
        edt_detail.setText(edt_product_detail.text.toString())
        txt_title4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
        btn_done.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
        edt_detail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
        img_close.setOnClickListener {
            mBottomSheetDialog.dismiss()
        }
        btn_done.setOnClickListener {
            edt_product_detail.setText(edt_detail.text.toString())
            mBottomSheetDialog.dismiss()
        }
        mBottomSheetDialog.show()
    }
    /**
     * Example: old 200 and new 150 give 50/200*100 = 25.0, rounded to 25 and shown as "25% OFF".
     */
    fun getdiscountper(old:Double,new:Double){
        val num = old-new
        val per = ((num/old)*100)
        val round=Math.round(per)
        val disper = round.toString()
        txt_discount_per.text=disper+"% OFF"
        txt_discount_per.visibility = View.VISIBLE
    }
  /**
   * True only when the name, old price and unit quantity all hold text. Both the save button and
   * the price and quantity watchers call it.
   */
  fun validate():Boolean{
        if(edt_product_name.text.toString().length>0&&edt_old_price.text.toString().length>0&&edt_unit_qty.text.toString().length>0){
            return true
        }else{
            return false
        }
  }
    /**
     * A searchable, paged picker over unitlist. A new adapter is made on each open and kept in
     * unitAdapter so onGetUnit can refresh it.
     */
    fun showUnitDialog(v: View) {
        val mBottomSheetDialog = BottomSheetDialog(
            this,
            R.style.BottomSheetDialogTheme
        )
        val sheetView: View = this.layoutInflater.inflate(R.layout.layout_category_list_dialog, null)
        val txt_not_listed=sheetView.findViewById<TextView>(R.id.txt_not_listed)
        val txt_select_lable=sheetView.findViewById<TextView>(R.id.txt_select_lable)
        val edt_search=sheetView.findViewById<EditText>(R.id.edt_search)
        val img_close=sheetView.findViewById<ImageView>(R.id.img_close)
        val searchCard=sheetView.findViewById<CardView>(R.id.card_details)
        val recyclerCategory=sheetView.findViewById<RecyclerView>(R.id.recyclerCategory)
        mBottomSheetDialog.setContentView(sheetView)
        searchCard.visibility=View.VISIBLE
        txt_select_lable.text=this.getString(R.string.select_unit)
        txt_not_listed.text=this.getString(R.string.my_business_unit_is_not_listed)
        mBottomSheetDialog.setCancelable(false)
        txt_select_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
        txt_not_listed.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
        edt_search.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
        // Flexbox lays the units out in rows that wrap.
        val layoutManager = FlexboxLayoutManager(this);
        layoutManager.setFlexWrap(FlexWrap.WRAP)
        layoutManager.setFlexDirection(FlexDirection.ROW)
        layoutManager.setAlignItems(AlignItems.STRETCH)
        recyclerCategory.layoutManager=layoutManager
        unitAdapter =
            AdapterUnitType(unitlist, this, object : AdapterUnitType.OnClick {
                // Only the clicked name stays selected. The unit line is rebuilt, and the sheet
                // closes.
                override fun onClick(unit: UnitType) {
                    unittype = unit.qtyUnitName
                    unituuid = unit.id.toString()
                    for (list in unitlist) {
                        if (list.qtyUnitName == unit.qtyUnitName) {
                            list.isselected = true
                        } else {
                            list.isselected = false
                        }
                    }
                    unitAdapter.update(unitlist)
                    txt_unit.setText(unittype)
                    txt_unit_text.text=getString(R.string.per)+" "+edt_unit_qty.text.toString()+" "+ txt_unit.text.toString()
                    mBottomSheetDialog.dismiss()
                }
            })
        recyclerCategory.adapter=unitAdapter
        recyclerCategory.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val flexboxLayoutManager = recyclerView.layoutManager as FlexboxLayoutManager
                val visibleItemCount = flexboxLayoutManager.childCount
                val totalItemCount = flexboxLayoutManager.itemCount
                val firstVisibleItemPosition = flexboxLayoutManager.findFirstVisibleItemPosition()
                if (isLoading) {
                    // Example: with 250 units in all and 100 loaded, reaching the last item asks
                    // for offset 100 and clears isLoading until that page arrives. Once all 250
                    // are loaded the flag stays false.
                    if ((totalItemCount <= (firstVisibleItemPosition.plus(visibleItemCount))) && firstVisibleItemPosition >= 0) {
                        unitoffset += unitlimit
                        val body = JSONObject()
                        body.put("qtyUnitName",searchunit)
                        presenter.GetUnit(body,unitoffset,unitlimit)
                        isLoading = false

                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }
        })
        edt_search.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Each keystroke restarts from offset 0 with the new filter, and onGetUnit replaces
            // the list because the offset is 0.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                unitoffset = 0
                searchunit = s.toString()
                val body = JSONObject()
                body.put("qtyUnitName",searchunit)
                presenter.GetUnit(body,unitoffset,unitlimit)
            }

        })
        // Switches from the picker to the add-unit dialog.
        txt_not_listed.setOnClickListener {
            addunitDailog()
           mBottomSheetDialog.dismiss()
        }
        img_close.setOnClickListener {
            mBottomSheetDialog.dismiss()
        }
        mBottomSheetDialog.show()
    }

    /**
     * Asks for a new unit name and sends it to presenter.AddUnit.
     */
    private fun addunitDailog() {
        val dialog = Dialog(mContext)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.layout_add_unit)

        val btn_ok = dialog.findViewById(R.id.btn_save) as Button
        val btn_cancel = dialog.findViewById(R.id.btn_cancel) as Button
        val edt_name = dialog.findViewById(R.id.edt_name) as TextInputEditText
        val titleText = dialog.findViewById(R.id.txt_title) as TextView
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
        btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_12"))
        btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_12"))
        edt_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_12"))
        // An empty name only shows a toast and keeps the dialog open.
        btn_ok.setOnClickListener {
            if (edt_name.text.toString().length>0){
                isaddunit=true
                val body= hashMapOf<String, Any>("qtyUnitName" to edt_name.text.toString())
                presenter.AddUnit(body)
                dialog.dismiss()
            }else{
                Toast.makeText(mContext,"Enter Unit Name.",Toast.LENGTH_SHORT).show()
            }
        }
        btn_cancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Takes the new unit as the chosen one, then clears the search and reloads the first page so
     * the list contains it.
     */
    override fun onAddUnit(response: MainResponse) {
        unittype = response.payload.qtyUnitName
        unituuid=response.payload.id
        txt_unit.setText(unittype)
        txt_unit_text.text=getString(R.string.per)+" "+edt_unit_qty.text.toString()+" "+ txt_unit.text.toString()
        searchunit = ""
        unitoffset = 0
        val body = JSONObject()
        body.put("qtyUnitName",searchunit)
        presenter.GetUnit(body,unitoffset,unitlimit)
    }

    /**
     * Only the flag is reset, and the unit label keeps its previous value.
     */
    override fun onAddUnitError(error: Throwable) {
        isaddunit=false
        error.printStackTrace()
    }
    /**
     * Example: four images give the add-more text with 2, six give the done message in the primary
     * colour, and none give the up-to-six hint.
     */
    private fun setlable() {
        if (images1.size == 0) {
            txt_image_lable.setTextColor(resources.getColor(R.color.colorGrayText))
            txt_image_lable.text = getString(R.string.add_product_images_up_to_6)
        } else if (images1.size < 6) {
            txt_image_lable.setTextColor(resources.getColor(R.color.colorGrayText))
            txt_image_lable.text = getString(R.string.add_more) + " " + (6 - images1.size) + " " + getString(R.string.add_more1)
        } else {
            txt_image_lable.setTextColor(resources.getColor(R.color.lightPrimaryColor))
            txt_image_lable.text = getString(R.string.done_message)
        }
    }
    /**
     * Font sizes are applied on every resume, so a size changed elsewhere shows on return.
     */
    override fun onResume() {
        super.onResume()
        setfontsize()
    }
    /**
     * Each size comes from SharedPreference.GetPreferenceFloat with the "font" name and a size
     * key, and is applied in dip.
     */
    private fun setfontsize() {
        txt_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_16"))
        txt_image_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_13"))
        txt_item_available.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
        txt_veg_only.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
        edt_product_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
        edt_product_category.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
        edt_old_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
        edt_new_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
        txt_price_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_12"))
        txt_new_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_12"))
        txt_old_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_12"))
        txt_discount_per.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_12"))
        edt_unit_qty.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
        txt_unit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
        txt_unit_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_12"))
        txt_unit_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_12"))
        edt_product_detail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
        edt_subs_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
        txt_tax_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_16"))
        btn_continue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
        txt_delete_item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
    }

    override fun onGetUnit(response: BaseResponse<UnitType>) {
        if(unitoffset==0){
            unitlist=ArrayList<UnitType>()
        }
        unitlist.addAll(response.payload)
        // The item's stored unit is preselected only while no unit is chosen, so not on the reload
        // after adding a unit, nor on later pages or searches after a pick.
        if (isaddunit==false&&unituuid==""){
            var itemuuid = ""
            // Preselection matches on uuid, while the stored choice keeps the id.
            if(item!!.itemunit.qtyUnitName!=null&&item!!.itemunit.qtyUnitName!=""){
                itemuuid=item!!.itemunit.uuid
            }else{
                itemuuid=item!!.itemmaster!!.itemunit.uuid
            }
            for(list in unitlist){
                if(itemuuid==list.uuid){
                    list.isselected = true
                    txt_unit.setText(list.qtyUnitName)
                    unituuid=list.id.toString()
                    unittype=list.qtyUnitName
                    txt_unit_text.text=getString(R.string.per)+" "+edt_unit_qty.text.toString()+" "+ txt_unit.text.toString()
                }
            }
        }
        isaddunit=false
        // More units remain while the list is shorter than pager.totalRecords, and only then may
        // the scroll listener fetch the next page.
        if (unitlist.size < response.pager.totalRecords) {
            isLoading = true
        }
        // The adapter only exists once the unit dialog has been opened
        if (::unitAdapter.isInitialized) {
            unitAdapter.update(unitlist)
        }
    }

    override fun onGetUnitError(error: Throwable) {
        error.printStackTrace()
    }

    /**
     * Tapping the add tile opens the gallery picker only while fewer than six images are held.
     */
    override fun onClick() {
        if (images1.size < 6) {
            requestItemImagesPermission(false)
        }
    }

    /**
     * Example: images ["", a, b] with images1 [a, b]. Deleting position 2 removes b and images1
     * index 1, because the placeholder shifts adapter positions by one. With six images there is
     * no placeholder, so both lists use the same index and the placeholder is put back.
     */
    override fun onDelete(postion: Int) {
        images.removeAt(postion)
        if (images1.size == 6){
            images.add(0,"")
            images1.removeAt(postion)
        }else{
            images1.removeAt(postion-1)
        }
        setlable()
        // The adapter is refreshed from images after both lists have changed.
        adapterimages!!.updatedate(images)
    }
    /**
     * Requests the picture permissions for the gallery or the camera, then opens the picker in
     * multi-select mode.
     */
    private fun requestItemImagesPermission(isCamera: Boolean) {
        Dexter.withActivity(this)
            .withPermissions(
                picturePermissions(isCamera)
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // Every permission must be granted for the picker to open.
                    // The picker's limit is the room that is left, so the total never goes past 6.
                    if (report.areAllPermissionsGranted()) {
                        ImagePicker.with(this@EditProductActivity)
                            .setCameraOnly(isCamera)
                            .setMultipleMode(true)
                            .setMaxSize(6 - images1.size)
                            .start()
                    }
                    // A permanent denial can only be undone in system settings, so the settings
                    // dialog is offered.
                    if (report.isAnyPermissionPermanentlyDenied) {
                        showSettingsDialog()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // The request goes on without showing a rationale.
                    token.continuePermissionRequest()
                }
            })
            .withErrorListener { Toast.makeText(this, "Error occurred! ", Toast.LENGTH_SHORT).show() }
            .onSameThread()
            .check()
    }
    /**
     * Offers to open this app's settings page, or to cancel.
     */
    fun showSettingsDialog() {
        val builder: androidx.appcompat.app.AlertDialog.Builder = androidx.appcompat.app.AlertDialog.Builder(this)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS") { dialog, which ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }
        builder.show()
    }
    /**
     * Opens this app's details page in system settings.
     */
    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri: Uri = Uri.fromParts("package", getPackageName(), null)
        intent.setData(uri)
        startActivityForResult(intent, 101)
    }
    /**
     * Handles three results: picked images, the tax list from AddProductTaxActivity, and a picker
     * error.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((ImagePicker.shouldHandleResult(requestCode, resultCode, data))) {
            for (list in ImagePicker.getImages(data)) {
                images.add(list.path);
                images1.add(list.path);
            }
            setlable()
            // Six real images plus the placeholder make seven, so the placeholder is removed.
            // Example: four images and the tile (5) plus two picks is 7, leaving six images.
            if (images.size>=7){
                images.removeAt(0)
            }
            adapterimages!!.updatedate(images)
        } else {
            if (resultCode == RESULT_OK) {
                if (requestCode == ADD_TAX_CODE) {
                    val type = object : TypeToken<ArrayList<TaxList>>() {}.type
                    // Replaces the whole tax list with the one returned by AddProductTaxActivity,
                    // which holds rates as typed text (a blank rate counts as 0).
                    taxeslist = Gson().fromJson<ArrayList<TaxList>>(data?.getStringExtra("tax").toString(), type)
                        .mapTo(ArrayList()) { Tax(it.name, it.value.toDoubleOrNull() ?: 0.0) }
                    if (taxeslist.size>0){
                        txt_tax_lable1.text=taxeslist.size.toString()+" "+getString(R.string.tax_aded)
                    }
                }
            } else if (resultCode == com.github.dhaval2404.imagepicker.ImagePicker.RESULT_ERROR) {
                Toast.makeText(this, com.github.dhaval2404.imagepicker.ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Reads the MediaStore DATA column of the first row for a content URI. A null cursor throws at
     * !!, and the cursor is closed even when reading fails.
     */
    fun getRealPathFromURI(contentUri: Uri): String {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor = contentResolver.query(contentUri, proj, null, null, null)!!
        try {
            val column_index: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            return cursor.getString(column_index)
        } finally {
            cursor.close()
        }
    }
}
