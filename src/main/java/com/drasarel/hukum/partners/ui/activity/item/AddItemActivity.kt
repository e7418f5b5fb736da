/*
 * Creates a new store item from a form: name, category, old and new price, unit and quantity,
 * taxes, flags and up to six pictures, all sent as one map to InventoryPresenter.AddItem. On start
 * it asks the presenter for the first page of categories and of units, and the presenter answers
 * through the InventoryPresenterCallback methods, which fill CategoryListNew and unitlist for the
 * bottom-sheet pickers; those pickers page and search through shared offset, limit and search-text
 * fields. Picked pictures are kept in two parallel lists, one for the adapter with a leading add
 * tile and one for upload. On submit, pictures are compressed and uploaded to Firebase Storage in
 * a background coroutine, and AddItem is called only after every download URL is known; without
 * pictures AddItem is called at once. Results from the tax, new-category and new-unit screens
 * return through onActivityResult by request code.
 */
package com.drasarel.hukum.partners.ui.activity.item

import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.gms.tasks.Tasks
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.data.model.CategoryList
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.TaxList
import com.drasarel.hukum.partners.data.model.UnitType
import com.drasarel.hukum.partners.ui.adapter.AdapterImages
import com.drasarel.hukum.partners.ui.adapter.AdapterUnitType
import com.drasarel.hukum.partners.ui.adapter.SelectProductCategoryAdapter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenterCallback
import com.drasarel.hukum.partners.utils.SharedPreference
import com.drasarel.hukum.partners.utils.picturePermissions
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.nguyenhoanglam.imagepicker.model.Image
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker

import id.zelory.compressor.Compressor

import java.io.File
import java.util.UUID

import kotlinx.android.synthetic.main.activity_add_item.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own presenter callback and as the picture adapter's click handler, so onClick and
 * onDelete below are driven by AdapterImages, and the on… result methods by InventoryPresenter.
 */
class AddItemActivity  : BaseActivity(), InventoryPresenterCallback, AdapterImages.OnClick {
    var img_cat: ImageView? = null
    /**
     * Offset of the next category page; while it is 0 the next response replaces CategoryListNew
     * instead of being appended to it (see onGetCategoryAll).
     */
    var catoffset = 0
    /**
     * Shared by both pickers: set by onGetUnit or onGetCategoryAll when more rows may exist, and
     * cleared as soon as a scroll listener asks for the next page, so one scroll to the end sends
     * one request.
     */
    var isLoading = false
    /**
     * True between learning of a just-created unit and the next unit list response, so that
     * response keeps the new unit instead of choosing the first entry; onGetUnit and the unit
     * error callbacks reset it.
     */
    var isaddunit = false
    private lateinit var presenter: InventoryPresenter
    /**
     * Row in the shared image collection that openCamera hands to the camera as the output
     * location.
     */
    var selfieImageUri: Uri?=null
     /**
      * Built anew each time the unit sheet opens; onGetUnit checks isInitialized before pushing a
      * page into it, since pages can arrive before any sheet was shown.
      */
     lateinit var unitAdapter: AdapterUnitType
    /**
     * Offset of the next unit page; reset to 0 by a new search text, by a unit returned from
     * AddUnitActivity and by onAddUnit.
     */
    var unitoffset = 0
     /**
      * Built anew each time the category sheet opens; onGetCategoryAll checks isInitialized before
      * using it.
      */
     lateinit var CategoryAdapter: SelectProductCategoryAdapter
     /**
      * Current category search text, resent with every page request so paging continues the same
      * search.
      */
     var searchcat = ""
     /**
      * Page size for category requests; a response holding exactly this many rows is taken to mean
      * that more pages may follow.
      */
     var catlimit = 100
     var mContext: AddItemActivity = this
     /**
      * Chosen category as name, id and uuid; only categoryuuid is sent with the item, as
      * categoryId.
      */
     var category =""
    var categoryid =""
    var categoryuuid =""
    var name =""
    /**
     * Categories fetched so far across pages; each entry's selected flag marks the current choice
     * for the adapter.
     */
    private var CategoryListNew: ArrayList<CategoryList> = ArrayList<CategoryList>()
    /**
     * Adapter list: a null add tile at index 0 followed by the picked image URIs, the tile being
     * dropped once six pictures are held. Example: with two pictures it is [null, uri1, uri2].
     */
    var images :ArrayList<Uri?> = ArrayList<Uri?>()
    /**
     * Picked images in the same order as images but without the tile; its size is the picture
     * count used for limits and labels, and its paths are what gets uploaded.
     */
    var images1 = ArrayList<Image>()
    /**
     * Units fetched so far across pages; each entry's isselected marks the current choice for the
     * adapter.
     */
    var unitlist: ArrayList<UnitType> = ArrayList<UnitType>()
    /**
     * Replaced wholesale by the tax screen's result; entries with an empty name are left out when
     * the item is sent.
     */
    var taxeslist: ArrayList<TaxList> = ArrayList<TaxList>()
    /**
     * Page size for unit requests; unlike categories, more unit pages are asked for only while
     * fewer rows than the server's totalRecords are held.
     */
    var unitlimit = 100
    /**
     * Current unit search text, resent with each page request.
     */
    var searchunit = ""
    /**
     * Chosen unit; unituuid is sent as qtyUnitId, and while it is empty onGetUnit may default to
     * the first unit of a response.
     */
    var unittype = ""
    var unituuid = ""
    /**
     * Sent as itemPic. After item pictures are uploaded it holds the first picture's URL; without
     * pictures it holds whatever was set earlier, which choosing a newly created category resets
     * to empty.
     */
    var imagecaturl =""
    /**
     * Read once in onCreate from preferences and sent with every category request as
     * storeCategoryUUID.
     */
    var storeId =""
    var adapterimages: AdapterImages? = null
    private val IMAGE_CAPTURE_CODE = 1001
    /**
     * Download URLs of the uploaded item pictures other than the first, which uploadimages moves
     * into imagecaturl.
     */
    private var secondaryImageUrls: ArrayList<String> = ArrayList<String>()
    /**
     * Context of the coroutine launched by uploadimages; its code runs on this one named thread
     * except the network block, which moves to Dispatchers.IO.
     */
    private val scope = CoroutineScope(newSingleThreadContext("imageUploader"))
    /**
     * Request code for AddProductTaxActivity; that screen's result carries the edited tax list as
     * JSON under the "tax" extra.
     */
    var ADD_TAX_CODE = 2001

    /**
     * Reached after presenter.AddUnit succeeds: the new unit becomes the chosen one and the
     * per-unit line is rebuilt, then the search is cleared and page 0 is requested so the
     * refreshed list contains it. Because unituuid is now set, onGetUnit keeps this choice instead
     * of choosing the first entry.
     */
    @Throws(JSONException::class)
    override fun onAddUnit(response: MainResponse) {
        unittype =response.payload.qtyUnitName
        unituuid =response.payload.uuid
        txt_unit.text =unittype
        // The line joins the per string, the typed quantity and the unit name; with quantity 500
        // and unit g it ends in "500 g".
        txt_unit_text.text =getString(R.string.per)+" "+edt_unit_qty.text+" "+txt_unit.text
        searchunit = ""
        unitoffset = 0
        val jsonObj = JSONObject()
        jsonObj.put("qtyUnitName", searchunit)
        presenter.GetUnit(jsonObj, unitoffset, unitlimit)
    }

    /**
     * Clears isaddunit so the next unit response is treated normally again; the error is only
     * logged, nothing is shown.
     */
    override fun onAddUnitError(error: Throwable) {
        isaddunit =false
        error.printStackTrace()
    }

    /**
     * Reached after presenter.Addcategory succeeds: makes the new category the chosen one, empties
     * imagecaturl and reloads the first category page with an empty search so the list includes
     * it. Setting edt_product_category runs its watcher, so validate runs again.
     */
    @Throws(JSONException::class)
    override fun onAddCategory(response: MainResponse) {
        categoryid =response.payload.id
        categoryuuid =response.payload.uuid
        category =response.payload.catName
        edt_product_category.setText(category)
        imagecaturl =""
        searchcat = ""
        catoffset  = 0
        val jsonObj = JSONObject()
        jsonObj.put("catName", searchcat)
        jsonObj.put("storeCategoryUUID", storeId)
        presenter.GetCategoryAll(jsonObj, catoffset, catlimit)
    }

    /**
     * Closes the loading dialog and hands the error to BaseActivity's common handling.
     */
    override fun onAddCategoryError(error: Throwable) {
        hideLoading()
        error.printStackTrace()
        onErrorBase(error)
    }
    /**
     * setContentView must come first because the category and unit responses write into its views.
     * Both lists are requested at offset 0 with empty search texts before init wires the fields,
     * so the first unit can be preselected as soon as its page arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_item)
        presenter = InventoryPresenter(this)
        // The product name passed by the calling screen prefills the name field in init.
        name =intent.getStringExtra("name").toString()
        storeId =sharedPreferences.getString("store_catid","")!!
        val jsonObj = JSONObject()
        jsonObj.put("catName", searchcat)
        jsonObj.put("storeCategoryUUID", storeId)
        presenter.GetCategoryAll(jsonObj, catoffset, catlimit)
        val unitJsonObj = JSONObject()
        unitJsonObj.put("qtyUnitName", searchunit)
        presenter.GetUnit(unitJsonObj, unitoffset, unitlimit)
        init()
    }

    /**
     * Wires every input: watchers keep the continue button's look and the price preview in step,
     * clicks open the unit sheet, the tax screen and the back action, and the continue button
     * submits. The picture list starts with only the add tile.
     */
    private fun init() {
        edt_product_name.setText(name)
        // The single null entry is the add tile that AdapterImages shows; tapping it reaches
        // onClick below.
        images.add(null)
        recycler_images.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapterimages = AdapterImages(images, mContext, this)
        recycler_images.adapter = adapterimages
        // Name, category, old price and unit quantity are the required fields, and each of their
        // watchers reruns validate on every change.
        edt_product_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
                validate()
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        edt_product_category.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
                validate()
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // Keeps the preview labels in step as the old price changes. With both prices numeric, old
        // above new shows the old price and the discount, equal prices hide both, and old below
        // new empties the new price and warns. Example: old 200 and new 150 show the old price and
        // "25% OFF".
        edt_old_price.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
                validate()

                // A price that is no number yet (".") counts as an empty one.
                if(edt_new_price.text.toString().toDoubleOrNull() != null){
                    if(s.toString().toDoubleOrNull() != null) {
                        if (s.toString().toDouble() > edt_new_price.text.toString().toDouble()) {
                            txt_old_price.text = getString(R.string.currency_symbol) + s
                            getdiscountper(
                                s.toString().toDouble(),
                                edt_new_price.text.toString().toDouble()
                            )

                        } else if (s.toString()
                                .toDouble() == edt_new_price.text.toString().toDouble()
                        ) {
                            txt_old_price.text = ""
                            txt_discount_per.visibility = View.GONE

                        } else{
                            // A new price above the old one is refused by emptying the new price
                            // field, which also runs that field's own watcher.
                            if (s.toString()
                                    .toDouble() < edt_new_price.text.toString().toDouble()
                            ) {
                                edt_new_price.setText("")
                                Toast.makeText(
                                    mContext,
                                    getString(R.string.error_message_),
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                            txt_old_price.text = ""
                            txt_discount_per.visibility = View.GONE
                        }
                        // Refreshes the new price preview from the field, which may just have been
                        // emptied above.
                        txt_new_price.text = getString(R.string.currency_symbol)+edt_new_price.text


                    }else{
                        txt_old_price.text = ""
                        txt_discount_per.visibility = View.GONE
                    }

                }else if(s.toString()!="") {
                    txt_new_price.text = getString(R.string.currency_symbol) +s
                }else{
                    txt_new_price.text = ""
                }




            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // Mirrors the old price watcher from the other side: a new price below the old one shows
        // both and the discount, an equal one shows the new price without a discount, and a higher
        // one is refused. Example: old 100 and new 120 empty this field, preview 100 as the price
        // and show the error toast.
        edt_new_price.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
                if(s.toString().toDoubleOrNull() != null){
                if(edt_old_price.text.toString().toDoubleOrNull() != null){
                    if(s.toString().toDouble() < edt_old_price.text.toString().toDouble()) {
                        txt_new_price.text = getString(R.string.currency_symbol) + s
                        txt_old_price.text = getString(R.string.currency_symbol)+edt_old_price.text
                        getdiscountper(
                            edt_old_price.text.toString().toDouble(),
                            s.toString().toDouble()
                        )

                    }else if (s.toString()
                            .toDouble() == edt_old_price.text.toString().toDouble()
                    ) {
                        txt_new_price.text = getString(R.string.currency_symbol) + s
                        txt_discount_per.visibility = View.GONE

                    }else {
                        // Emptying the field runs this watcher again with empty text, which then
                        // takes the non-numeric branch at the end.
                        edt_new_price.setText("")
                        txt_old_price.text = ""
                        if(edt_old_price.text.toString().length>0){
                        txt_new_price.text = getString(R.string.currency_symbol) +edt_old_price.text
                        }else{
                            txt_new_price.text = ""
                        }
                        Toast.makeText(
                            mContext,
                            getString(R.string.error_message_),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        txt_discount_per.visibility = View.GONE
                    }

                }else{
                    // Without a numeric old price there is nothing to compare, so only the old
                    // price label and the discount are cleared.
                    txt_old_price.text = ""
                    txt_discount_per.visibility = View.GONE
                }
                }else{
                    // An empty or not yet numeric new price falls back to previewing the old
                    // price, matching what submit sends as itemNewPrice.
                    txt_old_price.text = ""
                    txt_discount_per.visibility = View.GONE
                    if(edt_old_price.text.toString().length>0){
                        txt_new_price.text = getString(R.string.currency_symbol) +edt_old_price.text
                    }else{
                        txt_new_price.text = ""
                    }
                }




            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // Shows the per-unit line and its label only while a quantity is typed, rebuilt from that
        // quantity and the chosen unit's name.
        edt_unit_qty.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
                validate()
                 if(s.toString() != ""){
                     txt_unit_text.visibility = View.VISIBLE
                     txt_unit_lable.visibility = View.VISIBLE
                     txt_unit_text.text = getString(R.string.per)+" "+edt_unit_qty.text+" "+txt_unit.text
                }else{
                     txt_unit_text.visibility = View.GONE
                     txt_unit_lable.visibility = View.GONE
                }

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        txt_unit.setOnClickListener {
            showUnitDialog(txt_unit)
        }
        // The current taxes go to the tax screen as JSON, and the edited list comes back under
        // ADD_TAX_CODE.
        ll_taxes.setOnClickListener {
            val intent = Intent(mContext, AddProductTaxActivity::class.java)
            intent.putExtra("tax", Gson().toJson(taxeslist))
            startActivityForResult(intent, ADD_TAX_CODE)
        }
        img_back.setOnClickListener {
            onBackPressed()
        }
        // Nothing is sent until validatevalue passes. With pictures the request is made by
        // uploadimages once the uploads finish; without, the map is built here from the fields,
        // imagecaturl and the secondaryImageUrls currently held.
        btn_continue.setOnClickListener {
            if (validatevalue()) {
                // Files are taken from the picker paths in images1, keeping the order the pictures
                // are shown in.
                val list = ArrayList<File>()
                for (image in images1) {
                    // compressed in uploadimages, before its upload
                    list.add(File(image.path))
                }
                // The loading dialog stays up until onError, an upload failure, or onAddItem
                // closing the screen.
                showLoading()
                if (list.size > 0) {
                    uploadimages(list)
                } else {
                    // An empty new price sends the old price as the new one; for example old 100
                    // with no new price sends 100 for both.
                    val newPrice = if (edt_new_price.text.toString().length > 0) edt_new_price.text.toString() else edt_old_price.text.toString()
                    val taxList = ArrayList<TaxList>()
                    for (tax in taxeslist) {
                        // Tax rows with an empty name are dropped, so only named taxes are sent.
                        if (tax.name != "") {
                            taxList.add(tax)
                        }
                    }
                    val jsonArray = JSONArray()
                    for (url in secondaryImageUrls) {
                        jsonArray.put(url)
                    }
                    // The map holds the typed weight as a String, or the Int 0 when the field is
                    // empty.
                    val weight: Any = if (edt_weight.text.toString().length > 0) edt_weight.text.toString() else 0
                    // Keys are the request field names AddItem passes on; itemBrand is always sent
                    // as an empty string.
                    val map = hashMapOf<String, Any>(
                        "itemOldPrice" to edt_old_price.text.toString(),
                        "itemNewPrice" to newPrice,
                        "itemName" to edt_product_name.text.toString(),
                        "itemBrand" to "",
                        "categoryId" to categoryuuid,
                        "qtyUnitId" to unituuid,
                        "itemDesc" to edt_product_detail.text.toString(),
                        "qtyUnit" to edt_unit_qty.text.toString(),
                        "agentCommission" to edt_agent_com.text.toString(),
                        "itemQty" to edt_item_qty.text.toString(),
                        "itemPic" to imagecaturl,
                        "subscribePrice" to edt_subs_price.text.toString(),
                        "tax" to taxList,
                        "isAvailable" to cy_switch.isChecked,
                        "vegOnly" to cy_veg_only.isChecked,
                        "secondaryImages" to secondaryImageUrls,
                        "weight" to weight
                    )
                    presenter.AddItem(map)
                }
            }
        }

    }

    /**
     * Uploads the files in list order, one at a time: each is compressed, stored under
     * public/store-item-images with a random UUID prefix so equal file names cannot collide, and
     * its download URL awaited. Only when every upload succeeds is the item map built and AddItem
     * called, so a failure part way through sends nothing.
     */
    fun uploadimages(imageFilesList: ArrayList<File>) {
        val storageRefs = Firebase.storage.reference.child("public/store-item-images")
        scope.launch {
            // A failed upload ends here: the loading dialog goes and its message shows.
            val urlList = try { withContext(Dispatchers.IO) {
                val urls = ArrayList<String>()
                for (file in imageFilesList) {
                    val fileRef = storageRefs.child(UUID.randomUUID().toString() + "_" + file.name)
                    // Tasks.await blocks this IO thread until the upload ends and rethrows its
                    // failure, which the catch below turns into a toast.
                    Tasks.await(fileRef.putFile(Uri.fromFile(Compressor.compress(mContext, file))))
                    // The download URL can only be fetched once the upload has completed, hence a
                    // second wait per file.
                    urls.add(Tasks.await(fileRef.downloadUrl).toString())
                }
                urls
            } } catch (e: Exception) {
                // Views may only be changed on the main thread, so the failure is reported through
                // runOnUiThread.
                runOnUiThread {
                    hideLoading()
                    Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show()
                }
                return@launch
            }
            // This is only called with a non-empty list, so index 0 exists here. The first URL
            // becomes itemPic and the remaining ones are sent as secondaryImages; the URLs of an
            // earlier, refused submit are dropped first.
            secondaryImageUrls.clear()
            secondaryImageUrls.addAll(urlList)
            // The first uploaded image becomes the main item picture
            imagecaturl = secondaryImageUrls[0]
            secondaryImageUrls.removeAt(0)
            // Same price fallback, tax filter and weight rule as the path without pictures in
            // init, so both paths send the same fields; only itemPic and secondaryImages come from
            // this upload.
            val newPrice = if (edt_new_price.text.toString().length > 0) edt_new_price.text.toString() else edt_old_price.text.toString()
            val taxList = ArrayList<TaxList>()
            for (tax in taxeslist) {
                if (tax.name != "") {
                    taxList.add(tax)
                }
            }
            val weight: Any = if (edt_weight.text.toString().length > 0) edt_weight.text.toString() else 0
            val map = hashMapOf<String, Any>(
                "itemName" to edt_product_name.text.toString(),
                "categoryId" to categoryuuid,
                "qtyUnitId" to unituuid,
                "qtyUnit" to edt_unit_qty.text.toString(),
                "itemNewPrice" to newPrice,
                "itemDesc" to edt_product_detail.text.toString(),
                "itemBrand" to "",
                "itemOldPrice" to edt_old_price.text.toString(),
                "agentCommission" to edt_agent_com.text.toString(),
                "itemQty" to edt_item_qty.text.toString(),
                "tax" to taxList,
                "secondaryImages" to secondaryImageUrls,
                "isAvailable" to cy_switch.isChecked,
                "vegOnly" to cy_veg_only.isChecked,
                "subscribePrice" to edt_subs_price.text.toString(),
                "weight" to weight,
                "itemPic" to imagecaturl
            )
            presenter.AddItem(map)
        }
    }

    /**
     * Font sizes are reapplied on every resume, so a size changed on another screen shows on
     * return.
     */
    override fun onResume() {
        super.onResume()
        setfontsize()
    }

    /**
     * Sizes come from the "font" preferences under keys size_12 to size_16 and are applied in dp;
     * headings use size_16, inputs size_14, labels and previews size_12 or size_13.
     */
    private fun setfontsize() {
        tvPubName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_16"))
        txt_image_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_13"))
        edt_product_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        edt_product_category.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        edt_old_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        edt_new_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        txt_price_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        txt_new_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        txt_old_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        txt_discount_per.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        edt_unit_qty.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        txt_unit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        txt_unit_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        txt_unit_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        edt_subs_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        edt_product_detail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        txt_tax_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_16"))
        btn_continue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        txt_item_available.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        txt_veg_only.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
    }

    /**
     * Edits the description in a non-cancelable bottom sheet that resizes with the keyboard: it
     * starts from the current description, Done copies the text back, and the close icon drops any
     * change.
     */
    fun showdetaildialog(v: View) {
        val mBottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialogTheme)
        val sheetView = layoutInflater.inflate(R.layout.layout_product_detail_dialog, null)
        val btn_done = sheetView.findViewById<Button>(R.id.btn_done)
        val edt_detail = sheetView.findViewById<EditText>(R.id.edt_detail)
        val titleText = sheetView.findViewById<TextView>(R.id.txt_title4)
        val closeImage = sheetView.findViewById<ImageView>(R.id.img_close)
        mBottomSheetDialog.setContentView(sheetView)
        mBottomSheetDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        mBottomSheetDialog.setCancelable(false)
        edt_detail.setText(edt_product_detail.text.toString())
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        btn_done.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        edt_detail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        closeImage.setOnClickListener {
            mBottomSheetDialog.dismiss()
        }
        btn_done.setOnClickListener {
            edt_product_detail.setText(edt_detail.text.toString())
            mBottomSheetDialog.dismiss()
        }
        mBottomSheetDialog.show()
    }

    /**
     * Unit picker in the shared list sheet layout, laid out as wrapping flexbox rows. It shows
     * unitlist, searches and pages through presenter.GetUnit, and onGetUnit pushes each response
     * into the adapter built here. Tapping a unit chooses it and closes the sheet; the not-listed
     * link opens AddUnitActivity, whose result comes back under 506.
     */
    fun showUnitDialog(view: View) {
        val mBottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialogTheme)
        val sheetView = layoutInflater.inflate(R.layout.layout_category_list_dialog, null)
        val txt_not_listed = sheetView.findViewById<TextView>(R.id.txt_not_listed)
        val txt_select_lable = sheetView.findViewById<TextView>(R.id.txt_select_lable)
        val searchEditText = sheetView.findViewById<EditText>(R.id.edt_search)
        val searchCard = sheetView.findViewById<CardView>(R.id.card_details)
        val closeImage = sheetView.findViewById<ImageView>(R.id.img_close)
        val recyclerCategory = sheetView.findViewById<RecyclerView>(R.id.recyclerCategory)
        mBottomSheetDialog.setContentView(sheetView)
        searchCard.visibility = View.VISIBLE
        txt_select_lable.text = getString(R.string.select_unit)
        txt_not_listed.text = getString(R.string.my_business_unit_is_not_listed)
        mBottomSheetDialog.setCancelable(false)
        txt_select_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        txt_not_listed.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.alignItems = AlignItems.STRETCH
        recyclerCategory.layoutManager = layoutManager
        unitAdapter = AdapterUnitType(unitlist, this, object : AdapterUnitType.OnClick {
            override fun onClick(item: UnitType) {
                unittype = item.qtyUnitName
                unituuid = item.uuid
                // Entries whose name equals the tapped one become selected and every other entry
                // is cleared, so the adapter shows one choice.
                for (unit in unitlist) {
                    if (unit.qtyUnitName.equals(item.qtyUnitName)) {
                        unit.isselected = true
                        continue
                    }
                    unit.isselected = false
                }
                unitAdapter.update(unitlist)
                txt_unit.text = unittype
                txt_unit_text.text = getString(R.string.per)+" "+edt_unit_qty.text+" "+txt_unit.text
                mBottomSheetDialog.dismiss()
            }
        })
        recyclerCategory.adapter = unitAdapter
        // Asks for the next unit page when the end of the list is visible and isLoading allows it,
        // then clears the flag until onGetUnit finds more to fetch.
        recyclerCategory.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val flexboxLayoutManager = recyclerView.layoutManager as FlexboxLayoutManager
                val visibleItemCount = flexboxLayoutManager.childCount
                val totalItemCount = flexboxLayoutManager.itemCount
                val firstVisibleItemPosition = flexboxLayoutManager.findFirstVisibleItemPosition()
                // Example: 8 items shown from position 92 of 100 gives 100 ≥ 100, so unitoffset
                // moves from 0 to 100 and that page is requested.
                if (isLoading && visibleItemCount + firstVisibleItemPosition >= totalItemCount
                    && firstVisibleItemPosition >= 0) {
                    unitoffset = unitoffset + unitlimit
                    val jsonObj = JSONObject()
                    jsonObj.put("qtyUnitName", searchunit)
                    presenter.GetUnit(jsonObj, unitoffset, unitlimit)
                    isLoading = false
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            // Every keystroke restarts from offset 0, so the next response replaces the list
            // instead of extending it.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                unitoffset = 0
                searchunit = charSequence.toString()
                val jsonObj = JSONObject()
                jsonObj.put("qtyUnitName", searchunit)
                presenter.GetUnit(jsonObj, unitoffset, unitlimit)
            }

            override fun afterTextChanged(editable: Editable) {
            }
        })
        // The sheet closes because the created unit comes back through onActivityResult under 506
        // and is applied there.
        txt_not_listed.setOnClickListener {
            startActivityForResult(Intent(mContext, AddUnitActivity::class.java), 506)
            mBottomSheetDialog.dismiss()
        }
        closeImage.setOnClickListener {
            mBottomSheetDialog.dismiss()
        }
        mBottomSheetDialog.show()
    }

    private fun addunitDailog() {
        val dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.layout_add_unit)
        val addButton = dialog.findViewById<Button>(R.id.btn_save)
        val cancelButton = dialog.findViewById<Button>(R.id.btn_cancel)
        val edt_name = dialog.findViewById<EditText>(R.id.edt_name)
        dialog.findViewById<TextView>(R.id.txt_title).setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        addButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        edt_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        addButton.setOnClickListener {
            if (edt_name.text.toString().length > 0) {
                isaddunit = true
                val map = hashMapOf<String, Any>("qtyUnitName" to edt_name.text.toString())
                presenter.AddUnit(map)
                dialog.dismiss()
            } else {
                Toast.makeText(mContext, "Enter Unit Name.", Toast.LENGTH_SHORT).show()
            }
        }
        cancelButton.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Category picker built like the unit sheet but with a plain vertical list: it shows
     * CategoryListNew, searches and pages through GetCategoryAll with storeId, and a tap fills the
     * category field, records id and uuid and closes the sheet. The not-listed link opens
     * AddCategoryActivity, whose result comes back under 505.
     */
    fun showcategoryDialog(view: View) {
        val mBottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialogTheme)
        val sheetView = layoutInflater.inflate(R.layout.layout_category_list_dialog, null)
        val searchCard = sheetView.findViewById<CardView>(R.id.card_details)
        val searchEditText = sheetView.findViewById<EditText>(R.id.edt_search)
        val txt_not_listed = sheetView.findViewById<TextView>(R.id.txt_not_listed)
        val txt_select_lable = sheetView.findViewById<TextView>(R.id.txt_select_lable)
        val closeImage = sheetView.findViewById<ImageView>(R.id.img_close)
        val recyclerCategory = sheetView.findViewById<RecyclerView>(R.id.recyclerCategory)
        mBottomSheetDialog.setContentView(sheetView)
        mBottomSheetDialog.setCancelable(false)
        searchCard.visibility = View.VISIBLE
        txt_not_listed.text = getString(R.string.not_listed)
        txt_not_listed.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        txt_select_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        recyclerCategory.layoutManager = LinearLayoutManager(this)
        CategoryAdapter = SelectProductCategoryAdapter(CategoryListNew, this, object : SelectProductCategoryAdapter.OnClick {
            override fun onClick(item: CategoryList) {
                category = item.catName
                categoryid = item.id
                categoryuuid = item.uuid
                edt_product_category.setText(category)
                // Selected flags are kept on the list entries, matched by category name.
                for (list in CategoryListNew) {
                    if (list.catName.equals(item.catName)) {
                        list.selected = true
                        continue
                    }
                    list.selected = false
                }
                mBottomSheetDialog.dismiss()
            }
        })
        recyclerCategory.adapter = CategoryAdapter
        recyclerCategory.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                // Same end-of-list test as the unit sheet, stepping catoffset by catlimit, e.g. 0
                // to 100 to 200.
                if (isLoading && visibleItemCount + firstVisibleItemPosition >= totalItemCount
                    && firstVisibleItemPosition >= 0) {
                    catoffset = catoffset + catlimit
                    val jsonObj = JSONObject()
                    jsonObj.put("catName", searchcat)
                    jsonObj.put("storeCategoryUUID", storeId)
                    presenter.GetCategoryAll(jsonObj, catoffset, catlimit)
                    isLoading = false
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            // A new search text resets to offset 0, so the response replaces the list.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                searchcat = charSequence.toString()
                catoffset = 0
                val jsonObj = JSONObject()
                jsonObj.put("catName", searchcat)
                jsonObj.put("storeCategoryUUID", storeId)
                presenter.GetCategoryAll(jsonObj, catoffset, catlimit)
            }

            override fun afterTextChanged(editable: Editable) {
            }
        })
        txt_not_listed.setOnClickListener {
            startActivityForResult(Intent(mContext, AddCategoryActivity::class.java), 505)
            mBottomSheetDialog.dismiss()
        }
        closeImage.setOnClickListener {
            mBottomSheetDialog.dismiss()
        }
        mBottomSheetDialog.show()
    }

    private fun addcateDailog() {
        val dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_add_category_dialog)
        val addButton = dialog.findViewById<Button>(R.id.btn_save)
        val cancelButton = dialog.findViewById<Button>(R.id.btn_cancel)
        img_cat = dialog.findViewById<ImageView>(R.id.img_cat)
        val edt_name = dialog.findViewById<EditText>(R.id.edt_name)
        val addLayout = dialog.findViewById<RelativeLayout>(R.id.addLayout)
        val labelText = dialog.findViewById<TextView>(R.id.txt_cat_name_lable)
        dialog.findViewById<TextView>(R.id.txt_title).setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        edt_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        addButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        addButton.setOnClickListener {
            if (edt_name.text.toString().length > 0) {
                val map = hashMapOf<String, Any>(
                    "catName" to edt_name.text.toString(),
                    "catPic" to imagecaturl,
                    "catDesc" to "NA"
                )
                presenter.Addcategory(map)
                dialog.dismiss()
            } else {
                Toast.makeText(mContext, "Enter Category Name.", Toast.LENGTH_SHORT).show()
            }
        }
        cancelButton.setOnClickListener {
            dialog.dismiss()
        }
        addLayout.setOnClickListener {
            requestStoragePermission(false)
        }
        dialog.show()
    }

    /**
     * A response for offset 0 replaces the list, and later pages are appended. The first entry
     * becomes the unit only while none is chosen; a unit picked, created (isaddunit, which covers
     * only this one response) or defaulted earlier stays selected through later pages and searches.
     */
    override fun onGetUnit(response: BaseResponse<UnitType>) {
        if (unitoffset == 0) {
            unitlist = ArrayList()
        }
        unitlist.addAll(response.payload)
        if (!isaddunit && unituuid == "" && unitlist.isNotEmpty()) {
            unitlist[0].isselected = true
            txt_unit.text = unitlist[0].qtyUnitName
            unituuid = unitlist[0].uuid
            unittype = unitlist[0].qtyUnitName
            txt_unit_text.text = getString(R.string.per)+" "+edt_unit_qty.text+" "+txt_unit.text
        }
        isaddunit = false
        // More pages exist while fewer units than totalRecords are held; for example 100 of 250
        // sets the flag, while 250 of 250 does not set it.
        if (unitlist.size < response.pager.totalRecords) {
            isLoading = true
        }
        // The adapter only exists once the unit sheet has been opened
        if (::unitAdapter.isInitialized) unitAdapter.update(unitlist)
    }

    /**
     * Clears isaddunit so a later response is not treated as following a created unit; the error
     * is only logged.
     */
    override fun onGetUnitError(error: Throwable) {
        isaddunit = false
        error.printStackTrace()
    }

    /**
     * Label for the picture count: none picked invites up to six, one to five tells how many more
     * fit (four picked gives 2), and six shows the done message in the primary color.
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
     * Only restyles the continue button, dark once name, category, old price and unit quantity are
     * all non-empty; validatevalue repeats the same test for the actual submit.
     */
    fun validate() {
        if (edt_product_name.text.toString().length > 0
            && edt_product_category.text.toString().length > 0
            && edt_old_price.text.toString().length > 0
            && edt_unit_qty.text.toString().length > 0) {
            btn_continue.background = resources.getDrawable(R.drawable.round_corner_blue_dark)
        } else {
            btn_continue.background = resources.getDrawable(R.drawable.round_corner_blue)
        }
    }

    /**
     * Gate for submitting: the same four fields as validate, checked only for being non-empty, not
     * parsed as numbers.
     */
    fun validatevalue(): Boolean {
        return edt_product_name.text.toString().length > 0
                && edt_product_category.text.toString().length > 0
                && edt_old_price.text.toString().length > 0
                && edt_unit_qty.text.toString().length > 0
    }

    /**
     * Percent off the old price, rounded to the nearest whole number: old 300 and new 199 give 101
     * / 300 × 100 = 33.67, shown as "34% OFF".
     */
    fun getdiscountper(old: Double, newPrice: Double) {
        txt_discount_per.text = Math.round((old - newPrice) / old * 100).toString() + "% OFF"
        txt_discount_per.visibility = View.VISIBLE
    }

    /**
     * Offset 0 replaces the list and later pages are appended; the adapter, if its sheet was ever
     * opened, gets the combined list. A full page, e.g. 100 rows for a limit of 100, sets
     * isLoading so scrolling to the end asks for the next one; a shorter page does not set it.
     */
    override fun onGetCategoryAll(response: BaseResponse<CategoryList>) {
        if (catoffset == 0) {
            CategoryListNew = ArrayList()
        }
        CategoryListNew.addAll(response.payload)
        if (::CategoryAdapter.isInitialized) CategoryAdapter.update(CategoryListNew)
        if (catlimit == response.payload.size) {
            isLoading = true
        }
    }

    /**
     * Logged and passed to BaseActivity's handling; the lists keep what they already hold.
     */
    override fun onGetCategoryAllError(error: Throwable) {
        error.printStackTrace()
        onErrorBase(error)
    }

    /**
     * The camera needs CAMERA (and storage writes before Android 10), the gallery read access to
     * pictures (READ_MEDIA_IMAGES from Android 13); each opens only when that is granted. If any
     * is permanently denied, the user is sent toward app settings instead.
     */
    private fun requestStoragePermission(isCamera: Boolean) {
        Dexter.withActivity(this)
            .withPermissions(
                picturePermissions(isCamera)
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        if (isCamera) {
                            openCamera()
                        } else {
                            // Category image is picked from the gallery and handled with request code 2
                            val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                            startActivityForResult(galleryIntent, 2)
                        }
                    }
                    if (report.isAnyPermissionPermanentlyDenied) {
                        showSettingsDialog()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            })
            .withErrorListener {
                Toast.makeText(this, "Error occurred! ", Toast.LENGTH_SHORT).show()
            }
            .onSameThread()
            .check()
    }

    fun openCamera() {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, "New Picture")
        values.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera")
        selfieImageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, selfieImageUri)
        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1)
        startActivityForResult(cameraIntent, IMAGE_CAPTURE_CODE)
    }

    /**
     * Offered when a picture permission was denied for good, since the system no longer shows its
     * prompt then; the positive button leads to this app's settings page.
     */
    fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS") { dialog, _ ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton("Cancel") { dialog, _ ->
            dialog.cancel()
        }
        builder.show()
    }

    /**
     * Opens the system details page of this package, where permissions can be granted by hand.
     */
    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, 101)
    }

    /**
     * Sorts results by source: the item picture picker's result is checked first, the other
     * screens are handled only when they returned RESULT_OK, and otherwise an error from the
     * second image-picker library is shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (ImagePicker.shouldHandleResult(requestCode, resultCode, data)) {
            // Picked images are appended to both lists in the same order, keeping them parallel.
            for (image in ImagePicker.getImages(data)) {
                images.add(image.uri)
                images1.add(image)
            }
            setlable()
            // Drop the "add" placeholder once the maximum of 6 images is reached
            if (images.size >= 7) {
                images.removeAt(0)
            }
            // Example: four held plus two picked gives images seven entries with the tile, which
            // the removal above brings to the six pictures.
            adapterimages!!.updatedate(images)
        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                val uri = data?.data
                Glide.with(mContext).load(uri!!).into(img_cat!!)
                val actualImageFile = File(getRealPathFromURI(uri)!!)
                lifecycleScope.launch {
                    val compressedImageFile = Compressor.compress(mContext, actualImageFile)
                    val fileUri = Uri.fromFile(compressedImageFile)
                    showLoading()
                    uploadcatimage(fileUri!!)
                }
            }
            // The tax screen's JSON list replaces taxeslist; the label counts the returned entries
            // only when there is at least one.
            if (requestCode == ADD_TAX_CODE) {
                val type = object : TypeToken<ArrayList<TaxList>>() {}.type
                taxeslist = Gson().fromJson<ArrayList<TaxList>>(data?.getStringExtra("tax").toString(), type)
                if (taxeslist.size > 0) {
                    txt_tax_lable1.text = taxeslist.size.toString() + " " + getString(R.string.tax_aded)
                }
            }
            // A category created on AddCategoryActivity becomes the chosen one, imagecaturl is
            // emptied, and the category list reloads from page 0 with an empty search so it is
            // listed.
            if (requestCode == 505) {
                categoryid = data!!.getStringExtra("id")!!
                categoryuuid = data.getStringExtra("uuid")!!
                category = data.getStringExtra("name")!!
                edt_product_category.setText(category)
                imagecaturl = ""
                searchcat = ""
                catoffset = 0
                val jsonObj = JSONObject()
                jsonObj.put("catName", searchcat)
                jsonObj.put("storeCategoryUUID", storeId)
                presenter.GetCategoryAll(jsonObj, catoffset, catlimit)
            }
            // A unit created on AddUnitActivity becomes the chosen one; isaddunit keeps the reload
            // below from choosing the first entry instead.
            if (requestCode == 506) {
                isaddunit = true
                unittype = data!!.getStringExtra("type")!!
                unituuid = data.getStringExtra("uuid")!!
                txt_unit.text = unittype
                txt_unit_text.text = getString(R.string.per)+" "+edt_unit_qty.text+" "+txt_unit.text
                searchunit = ""
                unitoffset = 0
                val jsonObj = JSONObject()
                jsonObj.put("qtyUnitName", searchunit)
                presenter.GetUnit(jsonObj, unitoffset, unitlimit)
            }
        } else if (resultCode == com.github.dhaval2404.imagepicker.ImagePicker.RESULT_ERROR) {
            Toast.makeText(this, com.github.dhaval2404.imagepicker.ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
        }
    }

    fun getRealPathFromURI(contentUri: Uri): String? {
        var cursor: Cursor? = null
        try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = contentResolver.query(contentUri, proj, null, null, null)
            val columnIndex = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            return cursor.getString(columnIndex)
        } finally {
            cursor?.close()
        }
    }

    /**
     * continueWithTask rethrows an upload failure, so the download URL is requested only after a
     * successful upload. imagecaturl changes only on success; a failure closes the loading dialog
     * and shows its message.
     */
    fun uploadcatimage(imageUri: Uri) {
        val storageRefs = Firebase.storage.reference.child("public/store-item-images/" + UUID.randomUUID() + "_" + imageUri.lastPathSegment)
        storageRefs.putFile(imageUri)
            .continueWithTask { task ->
                if (!task.isSuccessful) {
                    task.exception?.let {
                        throw it
                    }
                }
                storageRefs.downloadUrl
            }
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    hideLoading()
                    imagecaturl = task.result.toString()
                }
            }
            .addOnFailureListener {
                it.printStackTrace()
                hideLoading()
                Toast.makeText(mContext, it.message, Toast.LENGTH_SHORT).show()
            }
    }

    /**
     * Tap on the add tile: opens the picker only while fewer than six pictures are held.
     */
    override fun onClick() {
        if (images1.size < 6) {
            requestItemImagesPermission(false)
        }
    }

    /**
     * position is an index into images. Example with the tile and three pictures [null, a, b, c]:
     * deleting position 2 removes b from images and index 1 from images1. With six pictures there
     * is no tile, so the same index is used in both lists and the tile is put back in front.
     */
    override fun onDelete(position: Int) {
        images.removeAt(position)
        // With 6 images the placeholder is absent, so positions match images1 directly
        if (images1.size == 6) {
            images.add(0, null)
            images1.removeAt(position)
        } else {
            images1.removeAt(position - 1)
        }
        setlable()
        adapterimages!!.updatedate(images)
    }

    /**
     * Asks for the picture permissions, then opens the multi-select picker capped at the free
     * slots, e.g. two held allows four more; its result comes back through
     * ImagePicker.shouldHandleResult in onActivityResult. A permission denied for good leads to
     * the settings dialog.
     */
    private fun requestItemImagesPermission(isCamera: Boolean) {
        Dexter.withActivity(this)
            .withPermissions(
                picturePermissions(isCamera)
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        if (isCamera) {
                            openCamera()
                        } else {
                            ImagePicker.with(this@AddItemActivity)
                                .setMultipleMode(true)
                                .setMaxSize(6 - images1.size)
                                .start()
                        }
                    }
                    if (report.isAnyPermissionPermanentlyDenied) {
                        showSettingsDialog()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Goes straight on to the system prompt without showing an explanation first.
                    token.continuePermissionRequest()
                }
            })
            .withErrorListener {
                Toast.makeText(this, "Error occurred! ", Toast.LENGTH_SHORT).show()
            }
            .onSameThread()
            .check()
    }

    /**
     * Success shows the server's message and closes the screen.
     */
    override fun onAddItem(response: MainResponse) {
        println("response = " + response.message)
        Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * General presenter error callback: logs the error, closes the loading dialog opened on submit
     * and hands the error to BaseActivity's handling, leaving the form as it was so it can be sent
     * again.
     */
    override fun onError(error: Throwable) {
        error.printStackTrace()
        hideLoading()
        onErrorBase(error)
    }

    /**
     * Progress is shown with showLoading and hideLoading instead, so these presenter hooks do
     * nothing.
     */
    override fun hideProgress() {
    }

    override fun showProgress() {
    }

}
