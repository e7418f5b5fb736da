/*
 * Shows a store's advertisements and lets the user add, edit, switch on or off and delete them
 * through an AccountInfoPresenter, whose callbacks this activity implements. onCreate asks the
 * presenter for the advertisement list, the cities and the categories, and the callbacks keep
 * those lists in fields. showdialog builds the add/edit form from those lists, and a picked
 * gallery image comes back through onActivityResult into shared fields that the form's save button
 * reads. On save, a new image is compressed, uploaded to Firebase Storage, and its download URL is
 * sent with the form values; each presenter result then reloads the list.
 */
package com.drasarel.hukum.partners.ui.activity.advertisement

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.AdvertisementList
import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.data.model.CategoryList
import com.drasarel.hukum.partners.data.model.City
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.ui.adapter.AdapterAdvertisement
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoCallback
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoPresenter
import com.drasarel.hukum.partners.utils.SharedPreference
import com.drasarel.hukum.partners.utils.copyToCache
import com.drasarel.hukum.partners.utils.picturePermissions
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import id.zelory.compressor.Compressor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Acts as the presenter's callback target and as the adapter's click handler, so both list actions
 * and network results arrive here on one instance.
 */
class AdvertisementActivity : BaseActivity(), AccountInfoCallback, AdapterAdvertisement.onAdvertisementClickAction {
    /**
     * Same object as this; kept as a field so listeners and lambdas can pass the activity where a
     * Context is needed.
     */
    var mContext: AdvertisementActivity = this
    private lateinit var presenter: AccountInfoPresenter
    var adapter: AdapterAdvertisement? = null
    var advertiselist: ArrayList<AdvertisementList> = arrayListOf()
    var citylist: ArrayList<City> = arrayListOf()
    lateinit var img_add: ImageView
    lateinit var addLayout: LinearLayout

    /**
     * Set only after a picked image has been compressed. The save button reads it to choose
     * between uploading pickedImageUri and reusing the existing image URL, or refusing a new ad.
     */
    var imageselected = false
    /**
     * Read only when imageselected is true, because it is assigned in the same coroutine just
     * before the flag is set.
     */
    lateinit var pickedImageUri: Uri
    /**
     * The picked or cached source file; its name becomes the storage object name in uploadimage.
     */
    lateinit var file: File
     internal var categoryList: ArrayList<CategoryList> = ArrayList()
    /**
     * Read from shared preferences under "store_catid" and sent as storeCategoryUUID when
     * categories are requested.
     */
    var storeId:String=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advertisement)
        // Cities and categories are requested only here. A dialog opened before onGetCity or
        // onGetCategoryAll arrives builds its spinners from the lists as they are at that moment.
        presenter = AccountInfoPresenter(this)
        presenter.getAdvertisementList()
        presenter.getcity()


        storeId = getSharedPreferences().getString("store_catid", "")!!
        val jsonObject = JSONObject()
        jsonObject.put("catName","")
        jsonObject.put("storeCategoryUUID",storeId)
        presenter.GetCategoryAll(jsonObject, 0, 100)

        // Passing null opens the dialog in add mode; edits come through onClickedit with the
        // chosen advertisement.
        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            showdialog(null)
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        // The adapter starts with the empty list, and onAdvertisementListFatched hands it each
        // loaded list.
        findViewById<RecyclerView>(R.id.recycler_advertisement).layoutManager = LinearLayoutManager(mContext)
        adapter = AdapterAdvertisement(mContext,advertiselist,this)
        findViewById<RecyclerView>(R.id.recycler_advertisement).adapter = adapter
    }

    /**
     * Builds and shows the add/edit form. Its local variables hold the current choices and are
     * written only by the spinner and date listeners below. The save button checks them, builds
     * the request map and starts either an upload or a direct update. With a non-null advertise
     * the form is prefilled and saving updates that advertisement's uuid; with null it creates a
     * new one.
     */
    private fun showdialog(advertise: AdvertisementList?) {
        // addType holds the server type code (3, 4, 5 or 6), not the spinner row. cityid stays 0
        // until the city listener runs; after that it is -1 for "All" or a real city id.
        var addType = 0
        var datestr = ""
        var cityid = 0
        var addPosition = 0
        var categoryid = 0
        // A picture picked in an earlier dialog, saved or cancelled, is not this dialog's.
        imageselected = false

        // A new Dialog is built on every call, so listeners and local state never carry over
        // between openings.
        var dialog = Dialog(mContext, R.style.WideDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.layout_dialog_advertisement)

        // Stored in fields rather than locals so that onActivityResult can put the picked image's
        // preview into the dialog that is currently open.
        addLayout = dialog.findViewById(R.id.addLayout)
        img_add = dialog.findViewById(R.id.img_add)
        var btn_add = dialog.findViewById<Button>(R.id.btn_add)
        var spAddType = dialog.findViewById<Spinner>(R.id.sp_add_type)
        var spCity = dialog.findViewById<Spinner>(R.id.sp_city)
        var spCategory = dialog.findViewById<Spinner>(R.id.sp_category)
        var spPosition = dialog.findViewById<Spinner>(R.id.sp_position)
        var txtDate = dialog.findViewById<TextView>(R.id.txtDate)
        var btnCancel = dialog.findViewById<Button>(R.id.btnCancel)

        if(advertise!=null){
            if(advertise.type=="4"){
                spAddType.setSelection(1)
            }else if(advertise.type=="3"){
                spAddType.setSelection(0)
            }else if(advertise.type=="5"){
                spAddType.setSelection(3)
            }else if(advertise.type=="6"){
                spAddType.setSelection(2)
            }
            for (i in 0..citylist.size-1){
                if(citylist[i].id==advertise.cityId){
                    spCity.setSelection(i)
                    break
                }
            }
        }
        // Tapping either the preview or the placeholder layout starts the gallery flow.
        img_add.setOnClickListener {
            requestStoragePermission(false)
        }
        addLayout.setOnClickListener {
            requestStoragePermission(false)
        }
        // Row 0 is "All", so city row n maps to citylist[n-1]; the city listener and the edit loop
        // below both rely on this offset.
        var listCity = ArrayList<String>()
        listCity.add("All")
        for (i in citylist) {
            listCity.add(i.name)
        }
        var adapterCity: ArrayAdapter<String> =
            ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listCity)
        spCity.adapter = adapterCity


        val listcat: MutableList<String> = ArrayList()
        // Row 0 is the placeholder, so category row n maps to categoryList[n-1].
        listcat.add("Select Category")
        for (i in categoryList) {
            listcat.add(i.catName)
        }

        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listcat)

        spCategory.adapter = adapter
        // In edit mode the existing image is shown, and each type row shows only its own extra
        // field: the category for type "4", the date for type "6".
        if (advertise != null) {
            Glide.with(mContext).load(advertise.advertiseImage).into(img_add)
            addLayout.visibility = View.GONE
            if (advertise.type == "4") {
                spAddType.setSelection(1)
                spCategory.visibility = View.VISIBLE
                txtDate.visibility = View.GONE
                // Matches by category name against listcat, whose placeholder at row 0 keeps row i
                // aligned with categoryList[i-1].
                for (i in listcat.indices) {
                    if (listcat[i] == advertise.itemCategory?.catName) {
                        spCategory.setSelection(i)
                    }
                }
            } else if (advertise.type == "3") {
                spAddType.setSelection(0)
                spCategory.visibility = View.GONE
                txtDate.visibility = View.GONE
            } else if (advertise.type == "5") {
                spAddType.setSelection(3)
                spCategory.visibility = View.GONE
                txtDate.visibility = View.GONE
            } else if(advertise.type=="6") {
                spAddType.setSelection(2)
                txtDate.visibility = View.VISIBLE
                spCategory.visibility = View.GONE
            }
            // Stored position "1" selects row 0 and anything else selects row 1, which mirrors the
            // position listener's mapping of row 0 to 1 and row 1 to 2.
            if (advertise.position=="1") {
                spPosition.setSelection(0)
            }else{
                spPosition.setSelection(1)
            }
            // i is raised before the comparison, so a match at citylist index k selects row k+1.
            // For example, a match on citylist[0] selects row 1, leaving row 0 for "All".
            var i = 0
            for (city in citylist){
                i++
                if (city.id==advertise.cityId){
                    spCity.setSelection(i)
                    break
                }
            }
        }
        // Maps spinner rows to type codes: row 0 to 3, row 1 to 4, row 2 to 6 and row 3 to 5. Only
        // type 4 shows the category spinner and only type 6 shows the date field. For example, row
        // 2 sets addType 6 and reveals txtDate.
        spAddType.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                when (position) {
                    0 -> {
                        addType = 3
                        spCategory.visibility = View.GONE
                        txtDate.visibility = View.GONE
                    }
                    1 -> {
                        addType = 4
                        spCategory.visibility = View.VISIBLE
                        txtDate.visibility = View.GONE
                    }
                    2 -> {
                        addType = 6
                        txtDate.visibility = View.VISIBLE
                        spCategory.visibility = View.GONE
                    }
                    3 -> {
                        addType = 5
                        spCategory.visibility = View.GONE
                        txtDate.visibility = View.GONE
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        spCity.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                // "All" becomes -1 here, and the save button sends it as a null cityId.
                if(position==0){
                    cityid = -1
                }else{
                    cityid = citylist[position-1].id.toInt()
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        spCategory.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                // The placeholder resets categoryid to 0, which the save button rejects for type
                // 4.
                if(position==0){
                    categoryid = 0
                }else{
                    categoryid = categoryList[position-1].id.toInt()

                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        spPosition.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                // Row 0 gives position 1 and row 1 gives position 2; other rows leave addPosition
                // unchanged.
                when {
                    position == 0 -> {
                        addPosition = 1
                    }
                    position == 1 -> {
                        addPosition = 2
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // The picker opens on today's date. The chosen date is shown as d/M/yyyy and stored in
        // datestr in a second format for the request.
        txtDate.setOnClickListener {
            val c: Calendar = Calendar.getInstance()
            val year: Int = c.get(Calendar.YEAR)
            val month: Int = c.get(Calendar.MONTH)
            val day: Int = c.get(Calendar.DAY_OF_MONTH)
            val dpd = DatePickerDialog(
                this,
                { view, year, monthOfYear, dayOfMonth ->
                    // the picker's month is zero-based
                    txtDate.setText("$dayOfMonth/${monthOfYear + 1}/$year")
                    // For example, day 5, monthOfYear 2 and year Y give "5/3/Y". Parsed with
                    // dd/MM/yyyy, that becomes "Y-03-05T00:00:00.000Z". The time fields are zero
                    // because only a date was parsed, and 'Z' is quoted, so it is written as plain
                    // text.
                    val inputFormat = "$dayOfMonth/${monthOfYear + 1}/$year"
                    val inputFormatter = SimpleDateFormat("dd/MM/yyyy")
                    val outputFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    var outputText: String? = null
                    try {
                        outputText = outputFormatter.format(inputFormatter.parse(inputFormat))
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                    // If parsing fails, datestr becomes "" and saving a type-6 ad stops at "Please
                    // Select Date.".
                    datestr = outputText ?:""

                },
                year,
                month,
                day
            )
            dpd.show()
        }
        // Both branches run the same checks in the same order: city first, then category for type
        // 4 or date for the final else branch. The first failing check shows a toast and leaves
        // the dialog open. The branches differ only in how the image is handled.
        btn_add.setOnClickListener {
            if (advertise != null) {
                // A null cityId carries the "All" choice into the request map.
                val cityId = if (cityid == -1) {
                    null
                } else {
                    cityid
                }
                var hashMap: HashMap<String, Any?>
                if (addType == 3) {
                    if(cityid == 0) {
                        Toast.makeText(mContext,"Please Select City.",Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }else {
                        hashMap = hashMapOf("type" to addType, "cityId" to cityId, "position" to addPosition)
                    }
                } else if (addType == 4) {
                    if(cityid == 0) {
                        Toast.makeText(mContext,"Please Select City.",Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }else {
                        if(categoryid == 0) {
                            Toast.makeText(mContext,"Please Select Category.",Toast.LENGTH_SHORT).show()
                            return@setOnClickListener
                        }else {
                            hashMap = hashMapOf(
                                "type" to addType,
                                "cityId" to cityId,
                                "itemCatId" to categoryid,
                                "position" to addPosition
                            )
                        }
                    }
                } else if (addType == 5) {
                    if(cityid == 0) {
                        Toast.makeText(mContext,"Please Select City.",Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }else {
                        hashMap = hashMapOf("type" to addType, "cityId" to cityId, "position" to addPosition)
                    }
                } else {
                    if(cityid == 0) {
                        Toast.makeText(mContext,"Please Select City.",Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }else {
                        if(datestr == "") {
                            Toast.makeText(mContext,"Please Select Date.",Toast.LENGTH_SHORT).show()
                            return@setOnClickListener
                        }else {
                            hashMap = hashMapOf(
                                "type" to addType,
                                "cityId" to cityId,
                                "publishDate" to datestr,
                                "position" to addPosition
                            )
                        }
                    }

                }
                // Loading is hidden later by onAdvertisementListFatched, onError or the upload
                // failure listener, not here.
                showLoading()
                // An edit with a new picture uploads it first and updates in uploadimage's
                // completion. Without one, the current image URL is sent back unchanged in
                // advertiseImage.
                if(imageselected){
                    uploadimage(pickedImageUri,file,hashMap,true,advertise.uuid)
                }else{
                    hashMap.put("advertiseImage",advertise.advertiseImage)
                    presenter.UpdateAdvertisement(advertise.uuid,hashMap as HashMap<String, Any>)
                }
                    // The dialog closes as soon as the request has started; the outcome arrives
                    // through the presenter callbacks.
                    dialog.dismiss()
            } else if (imageselected) {
                val cityId = if (cityid == -1) {
                    null
                } else {
                    cityid
                }
                var hashMap: HashMap<String, Any?>
                if (addType == 3) {
                    if(cityid == 0) {
                        Toast.makeText(mContext,"Please Select City.",Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }else {
                        hashMap = hashMapOf("type" to addType, "cityId" to cityId, "position" to addPosition)
                    }
                } else if (addType == 4) {
                    if(cityid == 0) {
                        Toast.makeText(mContext,"Please Select City.",Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }else {
                        if(categoryid == 0) {
                            Toast.makeText(mContext,"Please Select Category.",Toast.LENGTH_SHORT).show()
                            return@setOnClickListener
                        }else {
                            hashMap = hashMapOf(
                                "type" to addType,
                                "cityId" to cityId,
                                "itemCatId" to categoryid,
                                "position" to addPosition
                            )
                        }
                    }
                } else if (addType == 5) {
                    if(cityid == 0) {
                        Toast.makeText(mContext,"Please Select City.",Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }else {
                        hashMap = hashMapOf("type" to addType, "cityId" to cityId, "position" to addPosition)
                    }
                } else {
                    if(cityid == 0) {
                        Toast.makeText(mContext,"Please Select City.",Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }else {
                        if(datestr == "") {
                            Toast.makeText(mContext,"Please Select Date.",Toast.LENGTH_SHORT).show()
                            return@setOnClickListener
                        }else{
                            hashMap = hashMapOf(
                                "type" to addType,
                                "cityId" to cityId,
                                "publishDate" to datestr,
                                "position" to addPosition
                            )
                        }
                    }

                }
                showLoading()
                // isedit false sends the result to addAdvertisementList, so the empty uuid is
                // never read.
                uploadimage(pickedImageUri, file, hashMap, false,"")
                dialog.dismiss()
            }else{
                Toast.makeText(mContext,"Please Select Image.",Toast.LENGTH_SHORT).show()
            }
        }
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Font size is applied on every resume, so a size changed elsewhere shows when the user
     * returns.
     */
    override fun onResume() {
        super.onResume()
        setfontsize()
    }

    private fun setfontsize() {
        findViewById<MaterialTextView>(R.id.tvPubName).setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_16"))
    }

    /**
     * Replaces the stored list with the payload and hands it to the adapter. This is also where
     * loading from saves ends, since add, update and delete results all request the list again.
     */
    override fun onAdvertisementListFatched(advertisementlist: BaseResponse<AdvertisementList>) {

        hideLoading()
        advertiselist = advertisementlist.payload
        adapter?.updatedata(advertiselist)

    }

    /**
     * Only the loading indicator is cleared; no message is shown.
     */
    override fun onError(error: Throwable) {
        hideLoading()
    }
    override fun showProgress() {

    }
    override fun hideProgress() {

    }
    /**
     * Replaces the list used by the next showdialog call; a dialog already open keeps the names it
     * copied.
     */
    override fun onGetCity(response: BaseResponse<City>) {
       citylist = response.payload
    }

    /**
     * Like onGetCity, this affects only dialogs opened after it arrives.
     */
    override fun onGetCategoryAll(response: BaseResponse<CategoryList>) {
        categoryList = response.payload
    }
    override fun onGetCategoryAllError(error: Throwable) {

    }

    /**
     * Requests read access to pictures, which Android 13 and later grant as READ_MEDIA_IMAGES.
     * With isCamera false and it granted, this opens the gallery picker with request code 2, which
     * onActivityResult matches.
     */
    private fun requestStoragePermission(isCamera: Boolean) {
        Dexter.withActivity(mContext).withPermissions(
            picturePermissions(isCamera)
        ).withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                // If it is not granted, nothing opens. A permanent denial leads to the settings
                // dialog instead.
                if (report.areAllPermissionsGranted()) {
                    if(!isCamera)
                    {
                        val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        startActivityForResult(galleryIntent, 2)
                    }
                }
                // check for permanent denial of any permission
                if (report.isAnyPermissionPermanentlyDenied) {
                    // permission is denied permanently, navigate user to app settings
                    showSettingsDialog()
                }


            }

            // Continues straight to the system prompt without showing a custom explanation.
            override fun onPermissionRationaleShouldBeShown(
                permissions: List<PermissionRequest>?,
                token: PermissionToken
            ) {
                token.continuePermissionRequest()
            }
        }).withErrorListener {
            Toast.makeText(mContext, "Error occurred! ", Toast.LENGTH_SHORT).show()
        }
            .onSameThread()
            .check()

    }

    /**
     * Offers to open this app's settings page, so a permission the user has permanently denied can
     * be granted there.
     */
    internal fun showSettingsDialog() {
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS"
        ) { dialog, which ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton("Cancel"
        ) { dialog, which -> dialog.cancel() }
        builder.show()
    }

    /**
     * Request code 101 is not matched in onActivityResult, so returning from settings starts
     * nothing. The user taps the image again to retry.
     */
    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", mContext.getPackageName(), null)
        intent.data = uri
        startActivityForResult(intent, 101)
    }

    /**
     * Handles only the gallery pick (request code 2). A result without data, as from a cancelled
     * pick, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2 && data != null && data.data != null)
        {
            val contentURI = data.data!!

            // Needs a file for the upload file name. getRealPathFromURI throws if the provider
            // returns no cursor or no DATA column, and !! throws if the path is null: then the
            // picture is copied from the URI into a new file in the cache.
            file = runCatching { File(getRealPathFromURI(contentURI)!!) }.getOrElse { copyToCache(contentURI) }
            // Compression runs in lifecycleScope with IO as its context. The preview,
            // pickedImageUri and imageselected change only after it finishes, and the coroutine is
            // cancelled if the activity is destroyed.
            lifecycleScope.launch {
                val compressedImageFile = Compressor.compress(mContext, file,Dispatchers.IO)
                pickedImageUri= Uri.fromFile(compressedImageFile)
                imageselected =true

                Glide.with(mContext).load(pickedImageUri).into(img_add)
                addLayout.visibility = View.GONE
            }

        }
    }

    /**
     * Uploads imageUri to public/store-advertisement-card/ under the given file's name, then
     * fetches the object's download URL. It stores that URL as "advertiseImage" in param, then
     * calls UpdateAdvertisement with uuid when isedit is true, otherwise addAdvertisementList. The
     * name comes from file, not from the compressed file at imageUri.
     */
    fun uploadimage(imageUri: Uri, file: File, param: HashMap<String,Any?>, isedit: Boolean, uuid: String) {
        // Create a storage reference from our app
        val storage = Firebase.storage
        val storageRef = storage.reference

        val fileName = "${file.name}"
        val spaceRef = storageRef.child("public/store-advertisement-card/$fileName")
        val uploadTask = spaceRef.putFile(imageUri)
        // If the upload fails, its exception is rethrown so the download URL is never requested,
        // and the failure reaches urlTask's listeners.
        var urlTask = uploadTask.continueWithTask { task ->
            if (!task.isSuccessful) {
                task.exception?.let {
                    throw it
                }
            }
            spaceRef.downloadUrl
        }.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val downloadUri = task.result
                // The URI is stored as its string form, the same kind of value the edit path
                // copies from advertise.advertiseImage.
                param.put("advertiseImage","$downloadUri")
                if(isedit){
                    presenter.UpdateAdvertisement(uuid,param as HashMap<String, Any>)
                }else{

                    presenter.addAdvertisementList(param as HashMap<String, Any>)
                }

            }
        }

        // Covers a failure of either the upload or the download URL lookup. It ends the loading
        // state and shows the error message, and no presenter call is made.
        urlTask.addOnFailureListener {
            it.printStackTrace()
            hideLoading()
            Toast.makeText(mContext, it.message, Toast.LENGTH_SHORT).show()
        }


    }
    /**
     * Looks up the MediaStore DATA path for a content URI. It throws if the resolver returns no
     * cursor or the column is missing, and the finally block closes the cursor on every path.
     */
    fun getRealPathFromURI(contentUri: Uri): String? {
        var cursor: Cursor? = null
        return try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = mContext.contentResolver.query(contentUri, proj, null, null, null)
            val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            cursor.getString(column_index)
        } finally {
            cursor?.close()
        }
    }

    /**
     * Clears the flag so the next new ad needs its own picture. It then reloads the list, which
     * also hides the loading indicator.
     */
    override fun onaddAdvertisementFatched(response: MainResponse) {
        imageselected = false
        Toast.makeText(mContext,response.message,Toast.LENGTH_SHORT).show()
        presenter.getAdvertisementList()
    }

    /**
     * Sends the delete without showing loading; onDeleteAdvertisement reloads the list.
     */
    override fun onClickdelete(advertise: AdvertisementList) {
        presenter.deleteAdvertisement(advertise.uuid)
    }

    override fun onClickedit(advertise: AdvertisementList) {
        showdialog(advertise)
    }

    /**
     * Sends isActive together with the current advertiseImage, so the image URL is part of this
     * update as well.
     */
    override fun onClickstatus(advertise: AdvertisementList, ischecked: Boolean) {
        val hashMap: HashMap<String, Any?> = hashMapOf("advertiseImage" to advertise.advertiseImage,"isActive" to ischecked)
        presenter.UpdateAdvertisement(advertise.uuid,hashMap as HashMap<String, Any>)
    }

    override fun onDeleteAdvertisement(response: MainResponse) {
        presenter.getAdvertisementList()
    }

    override fun onUpdateAdvertisement(response: MainResponse) {
        // An edit may have used a picked image too; the next new ad needs its own.
        imageselected = false
        presenter.getAdvertisementList()
    }
}
