package com.drasarel.hukum.partners.ui.activity.addinventory

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.util.Log
import android.util.TypedValue
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidmads.library.qrgenearator.QRGEncoder
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.AllCategoryList
import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.data.model.BrandNameResponse
import com.drasarel.hukum.partners.data.model.CategoryList
import com.drasarel.hukum.partners.data.model.CreateUserResponse
import com.drasarel.hukum.partners.data.model.GetCatalogCategory
import com.drasarel.hukum.partners.data.model.InventoryDetailsResponse
import com.drasarel.hukum.partners.data.model.InventoryItems
import com.drasarel.hukum.partners.data.model.Item
import com.drasarel.hukum.partners.data.model.ItemListResponse
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.SubCategoryList
import com.drasarel.hukum.partners.data.model.Tax
import com.drasarel.hukum.partners.data.model.TaxList
import com.drasarel.hukum.partners.data.model.UnitType
import com.drasarel.hukum.partners.ui.activity.category.CategoryListActivity
import com.drasarel.hukum.partners.ui.activity.item.AddProductActivity
import com.drasarel.hukum.partners.ui.activity.item.EditProductActivity
import com.drasarel.hukum.partners.ui.activity.item.ItemListActivity
import com.drasarel.hukum.partners.ui.adapter.AdapterAddTax
import com.drasarel.hukum.partners.ui.adapter.AdapterTax
import com.drasarel.hukum.partners.ui.adapter.AdapterUnitType
import com.drasarel.hukum.partners.ui.adapter.AddStoreCategoryAdapter
import com.drasarel.hukum.partners.ui.adapter.AddStoreSelectSubCategoryAdapter
import com.drasarel.hukum.partners.ui.adapter.InventoryListAdapter
import com.drasarel.hukum.partners.ui.adapter.ItemAdapter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenterCallback
import com.drasarel.hukum.partners.utils.SharedPreference
import com.drasarel.hukum.partners.utils.picturePermissions
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.ktx.storage
import com.google.gson.Gson
import com.google.zxing.WriterException
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import io.reactivex.disposables.CompositeDisposable
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.ArrayList
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Screen for adding an inventory item: holds the views, selections, paging
// state and category, unit and tax data used while building the item.
@Suppress("DEPRECATION")
class AddInventoryActivity : BaseActivity(), InventoryPresenterCallback,
    InventoryListAdapter.InventoryClickListener, AdapterView.OnItemSelectedListener, ItemAdapter.ClickListener {

    /**
     * Created in onCreate. Every request on this screen goes through it, so onCreate must run
     * before any listener or callback that uses it.
     */
    private lateinit var presenter: InventoryPresenter
    var tvAddStore: TextView? = null
    private var progressBar: RelativeLayout? = null
    /**
     * The screen's loading overlay. GetItem and the fallback image upload show it, and the item,
     * update and error callbacks hide it.
     */
    private lateinit var progressBarWrapper: RelativeLayout
    /**
     * Lowercased names of the chips currently marked. updateFilter adds a name only once and
     * removes it when the chip is cleared.
     */
    private lateinit var filterList: ArrayList<String>

    var img_cat: ImageView? = null
    var img_sub_cat: ImageView? = null
    /**
     * The five secondary image slots fill in order. After slot n gets a picture, onActivityResult
     * makes the layout of slot n+1 visible, and setImage hides it again when fewer than n pictures
     * remain.
     */
    var img_item1: ImageView? = null
    var img_item2: ImageView? = null
    var img_item3: ImageView? = null
    var img_item4: ImageView? = null
    var img_item5: ImageView? = null
    var rl_img_1: RelativeLayout? = null
    var rl_img_2: RelativeLayout? = null
    var rl_img_3: RelativeLayout? = null
    var rl_img_4: RelativeLayout? = null
    var rl_img_5: RelativeLayout? = null
    /**
     * imgAdd marks the main picture area. imgAdd1 to imgAdd5 are the add icons of the secondary
     * slots; each is hidden when its slot gets a picture and shown again by setImage when the slot
     * is empty.
     */
    var imgAdd: ImageView? = null
    var imgAdd1: ImageView? = null
    var imgAdd2: ImageView? = null
    var imgAdd3: ImageView? = null
    var imgAdd4: ImageView? = null
    var imgAdd5: ImageView? = null
    /**
     * A slot's delete icon becomes visible only when that slot receives a picture in
     * onActivityResult, and setImage hides it once the slot is empty.
     */
    var imgdelete1: ImageView? = null
    var imgdelete2: ImageView? = null
    var imgdelete3: ImageView? = null
    var imgdelete4: ImageView? = null
    var imgdelete5: ImageView? = null
    /**
     * Each flag is set by its slot's click before the permission request. onActivityResult clears
     * it only when the result is RESULT_OK and this flag is the first set one in its check order.
     */
    var isitemimage1: Boolean = false
    var isitemimage2: Boolean = false
    var isitemimage3: Boolean = false
    var isitemimage4: Boolean = false
    var isitemimage5: Boolean = false

    /**
     * The add-item dialog, assigned by additemDailog. onAddItem, the import buttons and Cancel
     * dismiss it, so none of them may run before the dialog has been built.
     */
    lateinit var dialog: Dialog
    val DIALOG_FRAGMENT: Int = 1
    /**
     * Filled by onGettingBrandName with the server list and an "All Brands" entry in front.
     */
    private var brandNameList = arrayListOf<String>()
    private var categoryList = arrayListOf<String>()
    private var categoryNames = arrayListOf<String>()
    /**
     * Filled by onGetCategory with the server list plus a placeholder named "All Category" at
     * index 0. The placeholder's uuid is never read, because spinner entry 0 clears cat_id.
     */
    private var categories = arrayListOf<CategoryList>()
    /**
     * This list, not categories, backs the category picker's adapter and its selection marks.
     */
    private var CategoryListNew = arrayListOf<CategoryList>()
    /**
     * Rebuilt as a new list by every onGetSubCategoryAll with all marks off. A search or reload
     * therefore clears the visible selection, while subcategory and subcategoryuuid keep the last
     * click.
     */
    private var SubCategoryListNew = arrayListOf<SubCategoryList>()
    /**
     * Only onInventoryFatched fills this, with inventory items whose is_available is false.
     */
    private var inventoryList = arrayListOf<InventoryItems>()
    /**
     * Rows of the main list, holding only items with is_available false. ItemAdapter is built from
     * this list, and onDeleteItem and onUpdateItem index into it with selected_position.
     */
    private var itemList = arrayListOf<Item>()
    /**
     * Uris of the picked secondary pictures in slot order. onActivityResult appends the content
     * Uri at once, before compression and upload, and setImage draws the slots from this list.
     */
    private var secondaryimage =  arrayListOf<Uri>()
 /**
  * Download URLs of the uploaded secondary pictures, sent as secondaryImages when the item is
  * saved. A URL is appended only when its upload succeeds, so for a while this list can be shorter
  * than secondaryimage.
  */
 private var secondaryImageUrls =  arrayListOf<String>()

    /**
     * Sub-categories behind the current chips, kept so updateFilter can turn a chip's name into a
     * uuid.
     */
    private var subCategories = arrayListOf<CategoryList>()
    /**
     * Index into itemList for the row being changed. A row click and the delete menu set it;
     * onDeleteItem and onUpdateItem read it when the answer arrives.
     */
    var selected_position: Int = 0
    var iscatimage: Boolean = false
    private var isonlysearch: Boolean = false
    var issubcatimage: Boolean = false
    var isitemimage: Boolean = false

    /**
     * Both labels are assigned when additemDailog builds the dialog. onCategorySelected,
     * onAddCategory and onAddSubCategory write into them, so these need the dialog built first or
     * the lateinit access throws.
     */
    lateinit var txt_Itemcat: TextView
    lateinit var txt_Itemsub_category: TextView
    var txt_quantity_type: TextView? = null
    private var bottomSheet: BottomSheetDialog? = null
    /**
     * One flag gates paging in the item list and in the unit and category sheets. Responses raise
     * it when more rows may follow, and a scroll listener lowers it as soon as it asks for a page.
     * A response from any of the three lists therefore re-enables paging for all of them.
     */
    var isLoading: Boolean = false
    /**
     * Offset of the last item page requested. It is reset to 0 for every new query and moved
     * forward by limit for each further page.
     */
    var offset: Int = 0
    private var catoffset: Int = 0
    private var unitoffset: Int = 0
    /**
     * Receives the same rows as itemList when item pages arrive, and is cleared by the item and
     * inventory callbacks.
     */
    private lateinit var searchResultList: ArrayList<Item>
    /**
     * uploadimage reads prices, availability, quantity and itemMasterId from this item with !!. It
     * must be set before an upload that falls to the last branch of onActivityResult completes.
     */
    var item_Selected: Item? = null

    /**
     * Request code of openCamera. onActivityResult uses it to read the picture from selfieImageUri
     * instead of from the result Intent.
     */
    private val IMAGE_CAPTURE_CODE = 1001
    /**
     * Current search box text. getbody sends it as searchText only when it is not empty.
     */
    var seatchText: String = ""
    var brandName: String = ""
    /**
     * uuid of the category chosen in the spinner, or empty for entry 0. getbody and getSubCatparam
     * add it as categoryId only when it is set.
     */
    var cat_id: String = ""
    /**
     * uuid of the chip chosen in updateFilter, sent as itemCatSubId. It is empty when no chip is
     * marked.
     */
    var sub_cat_id: String = ""

    /**
     * Shared between openCamera and onActivityResult. It first holds the MediaStore Uri the camera
     * writes into, or the gallery Uri; the upload coroutines later replace it with the file Uri of
     * the compressed copy.
     */
    var selfieImageUri: Uri? = null

    /**
     * Item page size. The scroll listener and onItemFatched move offset by this amount, giving
     * offsets 0, 30, 60.
     */
    var limit: Int = 30
    var mContext: AddInventoryActivity = this
    lateinit var categoryAdapter : AddStoreCategoryAdapter
    var img_item: ImageView? = null
    /**
     * Both are written by onShare, which encodes the item uuid as a QR image and shares it.
     */
    var qrgEncoder: QRGEncoder? = null
    var bitmap: Bitmap? = null
    /**
     * Download URL from uploadimage. onUpdateItem writes it into the row at selected_position.
     */
    var imageurl: String = ""
    /**
     * Download URL from uploadcatimage. The category picture and the item's main picture both
     * upload through that method, so whichever finishes last is what the new category's catPic or
     * the new item's itemPic receives. onAddCategory and onAddSubCategory reset it to empty.
     */
    var imagecaturl: String = ""
    lateinit var itemadapter: ItemAdapter
    private val scope = CoroutineScope(newSingleThreadContext("imageUploader"))
    lateinit var subCategoryAdapter : AddStoreSelectSubCategoryAdapter
    lateinit var unitAdapter : AdapterUnitType
    /**
     * Name and uuid of the chosen unit, set by a click in the unit sheet or by onAddUnit. Saving
     * requires unittype to be non-empty and sends unituuid as qtyUnitId.
     */
    var unittype: String = ""
    var unituuid: String = ""
    var category: String = ""
    /**
     * categoryid, the id field, is the parent for sub-category lookups and new sub-categories.
     * categoryuuid is what a new item sends as categoryId and what saving requires.
     */
    var categoryid: String = ""
    var categoryuuid: String = ""
    var subcategory: String = ""
    var subcategoryuuid: String = ""
    /**
     * Rows of the tax list in the add-item dialog. additemDailog starts it over with one blank row
     * each time, and saving keeps only rows with a name.
     */
    var taxeslist = ArrayList<TaxList>()
    private var unitlist = arrayListOf<UnitType>()
    /**
     * Search texts of the unit, sub-category and category sheets, each sent with every page
     * request of its list so paging continues the current search. searchsubcat is also read by
     * getSubCatparam for the chip row.
     */
    private var searchunit: String = ""
    private var searchsubcat: String = ""
    private var searchcat: String = ""
    /**
     * These limits are separate from limit. Unit and category requests use 20 per page while the item
     * list uses 30.
     */
    private var unitlimit: Int = 20
    private var catlimit: Int = 20

    //region variables
    val PICK_IMAGE_MULTIPLE = 1
    private var barcodeRequestedFor = RequestedFor.SKU
    private val CAMERA_CAPTURE = 0
    private var adapter: InventoryListAdapter? = null
    private lateinit var imageList: ArrayList<ImagesToUpload>
    private val inventoryPresenter: InventoryPresenter by lazy { InventoryPresenter(this) }
    private val selectedItem by lazy { ItemAdapter(this, arrayListOf(), 1, this) }
    private val INPUT_FILE_REQUEST_CODE = 1
    private lateinit var mStorageReference: StorageReference
    private var isAddAsDraftPressed: Boolean = false
    private var progressDialog: ProgressDialog? = null
    private var newBitmap: Bitmap? = null
    private val basketList = mutableListOf<ListingData>()
    private var products: MutableList<ListingData>? = null
    private lateinit var newProduct: ListingData
    private var activityListModel: ActivityListModel? = null
    private var categorySpinnerAdapter: ArrayAdapter<CharSequence>? = null
    private var storageRef: StorageReference? = null
    private var imageReference: StorageReference? = null
    var isLFS: Boolean = false
    private var inventoryCategory: String = ""
    private var compositeDisposable = CompositeDisposable()

    //endregion

    override fun onGetAllCategory(response: BaseResponse<AllCategoryList>) {
        super.onGetAllCategory(response)

    }

    override fun onGetItemList(response: ItemListResponse) {
        super.onGetItemList(response)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_inventory)
        progressBarWrapper = findViewById(R.id.progressBarWrapper_)
        // These lateinit lists must be assigned here before any callback reads them.
        filterList = ArrayList()
        searchResultList = ArrayList()
        presenter = InventoryPresenter(this)

        // These requests go out together and their answers may arrive in any order.
        // onGetSubCategory and onGetCatalogCategory both empty and refill llCategoryContainer, so
        // the chip row shows whichever of those two answers comes last.
        GetCategory()
        presenter.GetSubCategory(getSubCatparam())

        // First category page for the category sheet: offset 0, 20 rows, body {"catName":""}.
        // onGetCategoryAll stores it even before the sheet is opened.
        presenter.GetCategoryAll(JSONObject().put("catName",searchcat),catoffset,catlimit)
        presenter.getCatalogCategory()
        // First unit page: 20 rows from offset 0 with an empty name filter, answered by onGetUnit.
        presenter.GetUnit(JSONObject().put("qtyUnitName",searchunit),unitoffset,unitlimit)
        // The spinner gets this activity as its listener only in onItemFatched. Until the first
        // item page arrives, selecting a spinner entry starts no filter request.
        findViewById<Spinner>(R.id.spBrand).onItemSelectedListener = null

        // Setting the text to empty also runs the watcher on edit_search_city, which issues its
        // own first-page request as well.
        findViewById<AppCompatImageView>(R.id.clear_text).setOnClickListener {
            findViewById<AppCompatEditText>(R.id.edit_search_city).setText("")

            seatchText = ""
            offset = 0
            GetItem()

        }
        findViewById<AppCompatEditText>(R.id.edit_search_city).addTextChangedListener(object : TextWatcher {
            // Runs on every change, and the offset goes back to 0 so the answer rebuilds the list.
            // Non-empty text asks for the first filtered page; empty text empties the list at once
            // and then asks for the unfiltered first page.
            override fun afterTextChanged(s: Editable) {

                seatchText = findViewById<AppCompatEditText>(R.id.edit_search_city).text.toString()
                offset = 0
                if (seatchText.length > 0) {

                    GetItem()
                } else {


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
                val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val totalItemCount: Int = layoutManager.itemCount
                val lastVisibleItemPosition: Int = layoutManager.findFirstVisibleItemPosition()
                // The sum of the first visible position and the number of visible rows reaches
                // itemCount when the last row is on screen. With 30 rows, 8 of them visible and
                // the first at position 22, the sum is 30, so the page at offset 30 is requested.
                if (isLoading && layoutManager.childCount + lastVisibleItemPosition >= totalItemCount) {
                    if (lastVisibleItemPosition >= 0) {
                        offset = offset+limit

                        presenter.GetItem(getbody(),limit,offset)
                        // Lowered right after the request, so further scroll events ask for
                        // nothing until a response raises the flag again.
                        isLoading = false
                    }
                }
            }

        })
        // AddProductActivity adds items on its own screen. onResume reloads the first page when
        // this screen comes back.
        findViewById<ImageView>(R.id.iv_add).setOnClickListener { startActivity(Intent(mContext,AddProductActivity::class.java)) }
    }

    /**
     * Runs after onCreate, on each return from another activity and when onAddItem calls it. It
     * resets the search state and asks for the first page, so changes made elsewhere show up.
     */
    override fun onResume() {

        super.onResume()
        seatchText = ""
        offset = 0
        GetItem()
        setfontsize()
    }

    /**
     * The search box size comes from a stored float and is applied in dip, so it is read again on
     * each resume.
     */
    private fun setfontsize() {
        findViewById<AppCompatEditText>(R.id.edit_search_city).setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
    }

    /**
     * Builds a new add-item dialog on each call and points the activity's view fields (labels,
     * image slots, add and delete icons) at it, so later callbacks draw into the newest dialog.
     * The chosen unit, category, sub-category and the picture lists live in activity fields and
     * are not cleared here.
     */
    fun additemDailog() {
        var adapterTax: AdapterTax? = null
        dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Touching outside and the back key do not close it; only Cancel, the import buttons or
        // onAddItem do.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_add_item_dialog)

        val btnAddItem = dialog.findViewById<Button>(R.id.item_add_btn)
        val btnCancle = dialog.findViewById<Button>(R.id.btnCancle)
        val btnImportByItem = dialog.findViewById<Button>(R.id.btn_import_by_item)
        val btnImportByCategory = dialog.findViewById<Button>(R.id.btn_import_by_category)
        val etItemName = dialog.findViewById<EditText>(R.id.etItemName)
        val etsellingPrice = dialog.findViewById<EditText>(R.id.etsellingPrice)
        val etItembrand = dialog.findViewById<EditText>(R.id.etItembrand)
        val etPrice = dialog.findViewById<EditText>(R.id.etPrice)
        val etItemDescription = dialog.findViewById<EditText>(R.id.etItemDescription)
        val etWtyValue = dialog.findViewById<EditText>(R.id.etWtyValue)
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
        val addLayout = dialog.findViewById<LinearLayout>(R.id.addLayout)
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
        // The optional fields start collapsed, shown by the right-pointing arrow. The toggle on
        // rlOptionalField swaps it for the down arrow.
        imgOptionalField.setBackgroundResource(R.drawable.ic_arrow_right_blue)

        val txtChkLable = dialog.findViewById<TextView>(R.id.txt_chk_lable)
        val txtChktaxLable = dialog.findViewById<TextView>(R.id.txt_chktax_lable)

        imgOptionalField.setColorFilter(ContextCompat.getColor(mContext, R.color.lightPrimaryColor), PorterDuff.Mode.MULTIPLY);
        tvAddStore!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_10"))

        btnImportByItem!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_10_"))
        btnImportByCategory!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_10_"))
        etItemName!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        txt_Itemcat.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        txt_Itemsub_category.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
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
        btnAddItem!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))


        // The label is underlined over its whole length with a span.
        var content = SpannableString(getString(R.string.fill_optional_fields))
        content.setSpan(UnderlineSpan(), 0, content.length, 0)

        tvFillOptional.setTextColor(ContextCompat.getColor(mContext, R.color.color_blue));
        tvFillOptional.text = content


        // Main picture: onActivityResult shows it in img_item, hides the add label and icon, and
        // uploads it with uploadcatimage. Its URL therefore ends up in imagecaturl and becomes the
        // item's itemPic.
        addLayout.setOnClickListener { view ->
            isitemimage = true
            requestStoragePermission(false)
        }


        // Each dialog starts with a fresh list holding one blank row, so the tax list always has a
        // row to type into. Blank names are dropped on save.
        taxeslist = ArrayList()

        taxeslist.add(TaxList("", ""))

        recyclerTax.layoutManager = LinearLayoutManager(this);

        // TaxClickListener adds a row from the last row's add button and removes a row from any
        // other row's cancel button. It reads adapterTax, which is set once the adapter exists,
        // before the recycler is attached, so the adapter is set by the time any row click arrives.
        adapterTax = AdapterTax(taxeslist, this, TaxClickListener(recyclerTax, this) { adapterTax })


        recyclerTax.adapter = adapterTax

        // Expands or collapses the optional fields and swaps the arrow to match.
        rlOptionalField.setOnClickListener {
            if (llOptionalField.visibility == View.GONE) {
                llOptionalField.visibility = View.VISIBLE
                imgOptionalField.setBackgroundResource(R.drawable.ic_arrow_down_24_blue)
            } else {
                llOptionalField.visibility = View.GONE
                imgOptionalField.setBackgroundResource(R.drawable.ic_arrow_right_blue)
            }

        }


        // Each slot marks its own flag and then asks for permission; the flag tells
        // onActivityResult which slot the picture belongs to. Slots 1 to 4 set the flag inline and
        // slot 5 sets it through onItemImage5Click, with the same effect.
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
            onItemImage5Click(this, view)
        }

        // Each delete icon removes its own index from both secondaryimage and secondaryImageUrls,
        // which assumes the two lists hold the same pictures in the same order. setImage then
        // redraws every slot from the shorter list.
        imgdelete1!!.setOnClickListener { view ->
            onDeleteImage1Click(this, view)
        }
        imgdelete2!!.setOnClickListener { view ->
            onDeleteImage2Click(this, view)
        }
        imgdelete3!!.setOnClickListener { view ->
            onDeleteImage3Click(this, view)
        }
        imgdelete4!!.setOnClickListener { view ->
            onDeleteImage4Click(this, view)
        }
        imgdelete5!!.setOnClickListener { view ->
            onDeleteImage5Click(this, view)
        }


        // Both import buttons leave for another screen and close the dialog, so what was typed in
        // it is gone.
        btnImportByCategory.setOnClickListener { view ->
            onAddCategoryClick(this, view)
        }

        // ItemListActivity gets an empty catid extra here.
        btnImportByItem.setOnClickListener { view ->
            onItemListClick(this, view)
        }
        // Unchecking only hides the slots. Pictures already picked stay in secondaryimage and
        // secondaryImageUrls and are still sent on save.
        chkSecondaryImage.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                rlMultipleImage.visibility = View.VISIBLE
            } else {
                rlMultipleImage.visibility = View.GONE
            }
        }


        // Hiding the tax list does not clear taxeslist, so named rows are still sent on save.
        chkTax.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                recyclerTax.visibility = View.VISIBLE
            } else {
                recyclerTax.visibility = View.GONE
            }
        }


        btnAddItem.setOnClickListener { view ->
            // The unit, category and sub-category come from the pickers' selections, not from the
            // labels.
            onSaveItemClick(etItemName, etsellingPrice, etWtyValue, this, etPrice, etItembrand, etItemDescription, view)


        }


        // Cancel closes the dialog. The unit, category and picture selections stay in the activity
        // fields for the next dialog.
        btnCancle.setOnClickListener { view ->
            dialog.dismiss()
        }

        // The three selector rows open bottom sheets whose clicks write the unit, category and
        // sub-category fields directly.
        rlItemQuantityType.setOnClickListener { view ->
            onUnitClick(this, view)
        }

        rlItemCategory.setOnClickListener { view ->
            onCategoryClick(this, view)
        }

        rlItemSubCategory.setOnClickListener { view ->
            onSubcategoryClick(this, view)
        }


        txtAddNewUnit.setOnClickListener { view ->
            onAddUnitClick(this, view)
        }

        dialog.show()

    }

    // Click and check handlers of the add-item dialog.

    private fun onItemImage5Click(
        activity: AddInventoryActivity,
        view: View,
    ) {
        // Same as the inline handlers of slots 1 to 4.
        activity.isitemimage5 = true;
        activity.requestStoragePermission(false);
    }

    private fun onDeleteImage1Click(
        activity: AddInventoryActivity,
        view: View,
    ) {
        // Index 0 belongs to slot 1. The other four handlers differ only in the index they remove.
        activity.secondaryimage.removeAt(0);
        activity.secondaryImageUrls.removeAt(0);
        activity.setImage();

    }

    private fun onDeleteImage2Click(
        activity: AddInventoryActivity,
        view: View,
    ) {
        activity.secondaryimage.removeAt(1);
        activity.secondaryImageUrls.removeAt(1);
        activity.setImage();

    }

    private fun onDeleteImage3Click(
        activity: AddInventoryActivity,
        view: View,
    ) {
        activity.secondaryimage.removeAt(2);
        activity.secondaryImageUrls.removeAt(2);
        activity.setImage();

    }

    private fun onDeleteImage4Click(
        activity: AddInventoryActivity,
        view: View,
    ) {
        activity.secondaryimage.removeAt(3);
        activity.secondaryImageUrls.removeAt(3);
        activity.setImage();
    }

    private fun onDeleteImage5Click(
        activity: AddInventoryActivity,
        view: View,
    ) {
        activity.secondaryimage.removeAt(4);
        activity.secondaryImageUrls.removeAt(4);
        activity.setImage();
    }

    private fun onAddCategoryClick(
        activity: AddInventoryActivity,
        view: View,
    ) {
        activity.startActivity(Intent(activity.mContext, CategoryListActivity::class.java))
        activity.dialog.dismiss()
    }


    private fun onItemListClick(
        activity: AddInventoryActivity,
        view: View,
    ) {
        activity.startActivity(Intent(activity.mContext, ItemListActivity::class.java).putExtra("catid",""))
        activity.dialog.dismiss()
    }

    private fun onMultipleImageChecked(
        rlMultipleImage: RelativeLayout,
        button: CompoundButton,
        isChecked: Boolean,
    ) {
        if (isChecked) {
            rlMultipleImage.visibility = View.VISIBLE
        } else {
            rlMultipleImage.visibility = View.GONE
        }
    }

    private fun onTaxChecked(
        recyclerTax: RecyclerView,
        button: CompoundButton,
        isChecked: Boolean,
    ) {
        if (isChecked) {
            recyclerTax.visibility = View.VISIBLE
        } else {
            recyclerTax.visibility = View.GONE
        }
    }

    private fun onSaveItemClick(
        etItemName: EditText,
        etsellingPrice: EditText,
        etWtyValue: EditText,
        activity: AddInventoryActivity,
        etPrice: EditText,
        etItembrand: EditText,
        etItemDescription: EditText,
        view: View,
    ) {
        // Checks run in a fixed order: name, selling price, quantity, unit, category. Only the
        // first missing one is reported. Brand, description, old price, sub-category, taxes and
        // pictures are optional.
        if (etItemName.text.toString().isNotEmpty()) {
            if (etsellingPrice.text.toString().isNotEmpty()) {
                if (etWtyValue.text.toString().isNotEmpty()) {
                    // Only an empty string is rejected here.
                    if (activity.unittype != "") {
                        if (activity.categoryuuid != "") {
                            // Keeps tax rows that have a name, whatever their value. Rows left
                            // blank are dropped.
                            val taxes = activity.taxeslist.filter {
                                it.name != ""
                            }
                            val arraylist = ArrayList<TaxList>();
                            for (i in taxes)
                                arraylist.add(i)

                            val jsonArray = JSONArray()
                            for (i in activity.secondaryImageUrls)
                                jsonArray.put(i)

                            // Only the selling price is required, so "itemOldPrice" may be an
                            // empty string. "subcategoryId", "qtyUnitId" and "itemPic" go in as
                            // empty strings if they were never set.
                            val hashMap = hashMapOf<String, Any>(
                                "itemOldPrice" to etPrice.text.toString(),
                                "itemNewPrice" to etsellingPrice.text.toString(),
                                "itemName" to etItemName.text.toString(),
                                "itemBrand" to etItembrand.text.toString(),
                                "categoryId" to activity.categoryuuid,
                                "subcategoryId" to activity.subcategoryuuid,
                                "qtyUnitId" to activity.unituuid,
                                "itemDesc" to etItemDescription.text.toString(),
                                "qtyUnit" to etWtyValue.text.toString(),
                                "itemPic" to activity.imagecaturl,
                                "tax" to arraylist,
                                "secondaryImages" to activity.secondaryImageUrls,
                            )
                            // The dialog stays open until the answer reaches onAddItem, which
                            // closes it and reloads the list. Nothing local is cleared before
                            // that.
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
        // Slots are checked one by one against the list size. After deleting from three pictures
        // to two, slots 1 and 2 reload the remaining pictures, slot 3 gets the placeholder and its
        // add icon, and the layouts of slots 4 and 5 are hidden. Filled slots keep whatever add
        // and delete icon state they had.
        if (secondaryimage.size > 0) {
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
            Glide.with(mContext)
                .load(R.drawable.add_store_card_dummy)
                .into(img_item1!!)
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
            imgdelete2!!.visibility = View.GONE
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

    /**
     * A small dialog for a new unit. It is cancelable, so back and touching outside close it.
     */
    private fun addunitDailog() {

        var dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setCancelable(true)
        dialog.setContentView(R.layout.layout_add_unit)
        val btnSubmit = dialog.findViewById(R.id.btn_save) as Button
        val back = dialog.findViewById(R.id.btn_cancel) as Button
        var edtName = dialog.findViewById(R.id.edt_name) as View
        val title = dialog.findViewById(R.id.txt_title) as TextView
        title.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_14")
        )
        btnSubmit.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        back.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )

        (edtName as EditText).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(
                mContext,
                "font",
                "size_12"
            )
        )


        btnSubmit.setOnClickListener {
            // Sends the typed name, the stored SHOP_KEY value and the fixed "Units" to postUnits.
            // The dialog closes at once, without waiting for the answer.
            presenter.postUnits(edtName.text.toString(), SharedPreference.GetPreference(mContext,"SHOP_KEY",""),"Units")
            dialog.dismiss()
        }

        back.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }


    /**
     * Each call builds a new sheet and a new AdapterUnitType over unitlist, and stores it in
     * unitAdapter so onGetUnit updates the newest sheet. The sheet shares its layout with the
     * category picker and changes only its title.
     */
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

        title.textSize=SharedPreference.GetPreferenceFloat(mContext,"font","size_14")
        txtNew.textSize=SharedPreference.GetPreferenceFloat(mContext,"font","size_14")
        editViewCategory.textSize=SharedPreference.GetPreferenceFloat(mContext,"font","size_14")
        txtBack.textSize=SharedPreference.GetPreferenceFloat(mContext,"font","size_12")
        txtSelect.textSize=SharedPreference.GetPreferenceFloat(mContext,"font","size_12")

        // Set dialog properties
        dialog.setCancelable(false)
        recyclerViewCategory.layoutManager = LinearLayoutManager(this)

        // Setup unit adapter
        unitAdapter =
            AdapterUnitType(unitlist, this, object : AdapterUnitType.OnClick {
                // The choice is stored in unittype and unituuid at once, so it counts on save even
                // when the sheet is left with Back; Select only copies the name onto the label.
                // Rows are matched by name, so every row with that name is marked.
                override fun onClick(unittype: UnitType) {
                    this@AddInventoryActivity.unittype = unittype.qtyUnitName
                    unituuid = unittype.uuid
                    for (category in unitlist) {
                        if (category.qtyUnitName == unittype.qtyUnitName) {
                            category.isselected = true
                        } else {
                            category.isselected = false
                        }
                    }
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

                // Same end-of-list test as the item list, gated by the shared flag. unitoffset
                // moves 0, 20, 40, and each page keeps the current searchunit.
                if (isLoading) {
                    if (visibleChildCount + pastVisibleItems >= totalItemCount) {
                        if (pastVisibleItems >= 0) {
                            unitoffset += unitlimit
                            val jsonObject = JSONObject()
                            jsonObject.put("qtyUnitName", searchunit)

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

            // Every change restarts at offset 0, so onGetUnit replaces unitlist instead of
            // appending to it.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                searchunit = s.toString()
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
            // The sheet closes behind the new add-unit dialog.
            dialog.dismiss()
        }

        txtBack.setOnClickListener { view ->
            dialog.dismiss()
        }

        // Copies whatever unittype holds onto the label. When nothing was clicked in this sheet,
        // that is empty or an earlier choice.
        txtSelect.setOnClickListener { view: View? ->
            txt_quantity_type!!.text = unittype

            dialog.dismiss()
        }
        // Show the dialog
        dialog.show()
    }

    /**
     * Rejects an empty name with a toast. Otherwise it sends {"qtyUnitName": name} through AddUnit
     * and closes the dialog.
     */
    private fun AddUnitConfirm(edt: EditText, activity: AddInventoryActivity, dialog: Dialog, view: View) {

        if (edt.text.toString().isNotEmpty()) {

            val map = hashMapOf<String, Any>(
                "qtyUnitName" to edt.text.toString()
            )

            activity.presenter.AddUnit(map)
            dialog.dismiss()

        } else {
            Toast.makeText(activity.mContext, "Enter Unit Name.", Toast.LENGTH_SHORT).show()
        }
    }

    private fun AddUnitCancel(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Same structure as showUnitDialog, but over CategoryListNew with catoffset, catlimit and
     * searchcat. It replaces categoryAdapter, which onGetCategoryAll updates.
     */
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
                    // category, categoryid and categoryuuid change on the click itself, before
                    // Select. The sub-category is cleared and reloaded only by onCategorySelected,
                    // so leaving with Back keeps the old sub-category next to the new category.
                    override fun onClick(category: CategoryList) {
                        this@AddInventoryActivity.category = category.catName
                        categoryid = category.id
                        categoryuuid = category.uuid
                        for (categoryItem in CategoryListNew) {
                            if (categoryItem.catName == category.catName) {
                                categoryItem.selected = true
                            } else {
                                categoryItem.selected = false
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

                // Pages of 20: catoffset goes 0, 20, 40, each page filtered by the current
                // searchcat. onGetCategoryAll raises the shared flag only when a page came back
                // full.
                if (isLoading) {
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

            // Each change restarts at offset 0, so onGetCategoryAll replaces CategoryListNew
            // instead of appending.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                searchcat = s.toString()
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
            // The sheet closes once the add-category dialog is open. onAddCategory later selects
            // the category it creates.
            dialog.dismiss()
        }

        txtBack.setOnClickListener { view ->
            dialog.dismiss()
        }

        txtSelect.setOnClickListener { view: View? ->
            onCategorySelected(this, dialog, view!!)
        }

        // Show the dialog
        dialog.show()
    }

    private fun onCategorySelected(activity: AddInventoryActivity, bottomSheetDialog: BottomSheetDialog, view: View) {
        // The label comes from category, the last category clicked.
        activity.txt_Itemcat.text = activity.category
        // The old sub-category belongs to the previous parent, so it is cleared. The sub-category
        // list is then requested again with the new categoryid as parentId.
        activity.txt_Itemsub_category.text = ""
        activity.subcategory = ""
        activity.subcategoryuuid = ""
        val json = activity.getSubCatAllparam()
        activity.presenter.GetSubCategoryAll(json)
        bottomSheetDialog.dismiss()
    }

    /**
     * The sub-category sheet is not paged: each request returns the list for the current parent
     * and search text, and onGetSubCategoryAll replaces SubCategoryListNew. Unlike the other
     * sheets it keeps the default cancelable behaviour.
     */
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

        heading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"));
        txt_new.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"));
        edt_category.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"));
        txt_back.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"));
        txt_select.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"));
        recyclersubCategory.layoutManager = LinearLayoutManager(this@AddInventoryActivity)
        subCategoryAdapter = AddStoreSelectSubCategoryAdapter(
            SubCategoryListNew,
            this@AddInventoryActivity,
            object : AddStoreSelectSubCategoryAdapter.OnClick {
                // As in the other sheets, the choice is stored on the click and rows are marked by
                // name.
                override fun onClick(item: SubCategoryList) {
                    subcategory = item.name
                    subcategoryuuid = item.uuid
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

            // Every change sends the search together with the current parentId, if one is set.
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

        // Closes the sheet behind the new sub-category dialog. That dialog refuses to save while
        // no category is chosen.
        txt_new.setOnClickListener {
            addsubcateDailog()
            bottomSheetDialog.dismiss()
        }


        // Copies subcategory onto the label; the click already stored the uuid.
        txt_select.setOnClickListener {
            txt_Itemsub_category.text = subcategory
            bottomSheetDialog.dismiss()

        }

        bottomSheetDialog.show()
    }

    /**
     * Builds the add-category dialog. Its picture area sets iscatimage, so the picked image is
     * uploaded through uploadcatimage into imagecaturl, which Save sends as catPic.
     */
    private fun addcateDailog() {
        val dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_add_category_dialog)
        val btn_addCat: Button = dialog.findViewById(R.id.btn_save)
        val txt_cancel: Button = dialog.findViewById(R.id.btn_cancel)

        img_cat = dialog.findViewById(R.id.img_cat)
        val edt_name: EditText = dialog.findViewById(R.id.edt_name)
        val addLayout: RelativeLayout = dialog.findViewById(R.id.addLayout)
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
            // imagecaturl, which stays empty if no image was picked.
            if (edt_name.text.toString().length > 0) {
                val map = hashMapOf<String, Any>("catName" to edt_name.text.toString(),
                    "catPic" to imagecaturl,
                    "catDesc" to "NA")
                // The answer reaches onAddCategory, which selects the new category and reloads the
                // category and sub-category lists.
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
            iscatimage = true
            selectImageFromGallary(it)

        }
        dialog.show()
    }

    /**
     * Reuses the add-category layout with its picture area hidden and a new title and hint. The
     * new sub-category is sent with catPic and catDesc set to "NA" under the chosen categoryid.
     */
    private fun addsubcateDailog() {
        val dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.layout_add_category_dialog)
        val btn_addCat = dialog.findViewById<Button>(R.id.btn_save)
        val txt_cancel = dialog.findViewById<Button>(R.id.btn_cancel)

        img_sub_cat = dialog.findViewById(R.id.img_cat)
        val edt_name: EditText = dialog.findViewById(R.id.edt_name)
        val addLayout: RelativeLayout = dialog.findViewById(R.id.addLayout)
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
            // A parent is required, so categoryid must be set by a category click or by
            // onAddCategory. For categoryid "7" and name "Juice" the body is
            // {"catName":"Juice","catPic":"NA","catDesc":"NA","parentId":"7"}.
            if (categoryid != "") {
                if (edt_name.text.toString().length > 0) {
                    val map = hashMapOf<String, Any>("catName" to edt_name.text.toString(),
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

    /**
     * The view is not read; this always takes the gallery path of the permission request.
     */
    fun selectImageFromGallary(view: View) {
        requestStoragePermission(false)
    }

    /**
     * Asks for every category with an empty search. onGetCategory fills the spinner from the
     * answer.
     */
    @Throws(JSONException::class)
    private fun GetCategory() {
        val json = JSONObject()
        json.put("searchText", "")
        presenter.GetCategory(json)
    }

    /**
     * Builds the GetSubCategoryAll body. parentId is added only when categoryid is not empty.
     * catName is always put, as "" before any search. With categoryid "12" and searchsubcat "ve" the body is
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

    /**
     * Body for the chip row's sub-category request. For cat_id "ab" and no sub-category search it
     * is {"categoryId":"ab","searchText":""}. searchsubcat is shared with the sub-category sheet,
     * so text typed there also filters the chips.
     */
    private fun getSubCatparam():String{
        val obj = JSONObject()
        if (cat_id !=""){
            obj.put("categoryId",cat_id)
        }
        obj.put("searchText",searchsubcat)
        return obj.toString()
    }

    /**
     * Shows the overlay before the request; onItemFatched and onItemError hide it.
     */
    private fun GetItem() {
        val body =getbody()
        progressBarWrapper.visibility = View.VISIBLE
        presenter.GetItem(body, limit, offset)
    }


    /**
     * Keys are left out when their value is empty. With cat_id "c1", no chip and search "rice" the
     * body is {"categoryId":"c1","searchText":"rice"}; with nothing set it is {}.
     */
    fun getbody():String{
        val obj = JSONObject()
        if (cat_id !=""){
            obj.put("categoryId",cat_id)
        }
        if (sub_cat_id !=""){
            obj.put("itemCatSubId",sub_cat_id)
        }
        if (seatchText !=""){
            obj.put("searchText", seatchText)
        }

        return obj.toString()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Replaces catalogList's adapter with an InventoryListAdapter over the items whose
     * is_available is false, and clears searchResultList.
     */
    override fun onInventoryFatched(inventoryDetailsResponse: InventoryDetailsResponse) {
        progressBarWrapper.visibility = View.GONE
        inventoryList.clear()
        searchResultList.clear()
        for(i in 0 until inventoryDetailsResponse.itemsList.size){
            if(!inventoryDetailsResponse.itemsList[i].is_available){
                inventoryList.add(inventoryDetailsResponse.itemsList[i])
            }
        }
        findViewById<MaterialTextView>(R.id.tv_count).text = "${inventoryList.size} Items"
        findViewById<RecyclerView>(R.id.catalogList).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.catalogList).adapter = InventoryListAdapter(mContext, inventoryList, 0, this)
    }

    override fun onItemFatched(response: MainResponse) {
        progressBarWrapper.visibility = View.GONE

        val spinnerSelectListenerObject: AdapterView.OnItemSelectedListener = this
        // The spinner listener is attached here, after the first item page, and again on every
        // later page. From then on a spinner selection runs filterList.
        findViewById<Spinner>(R.id.spBrand).onItemSelectedListener = spinnerSelectListenerObject


        // An answer for offset 0 is a fresh query: lists and adapter are rebuilt. Later pages are
        // appended to the existing lists, and the adapter is refreshed only if the page returned
        // any rows. The answer's own offset decides, since two first pages may be in flight.
        if (response.pager.offset == 0){
            isLoading = true
            itemList.clear()
            searchResultList.clear()
            // Rows with is_available true are skipped, so a page can add fewer rows than limit, or
            // none.
            for (i in 0 until response.payload.rows.size){
                if(!response.payload.rows[i].is_available){
                    itemList.add(response.payload.rows[i])
                    searchResultList.add(response.payload.rows[i])
                }
            }
            findViewById<RecyclerView>(R.id.catalogList).layoutManager = LinearLayoutManager(mContext)
            itemadapter = ItemAdapter(mContext, itemList, 1, this)
            findViewById<RecyclerView>(R.id.catalogList).adapter =itemadapter
        }else{
            isLoading = true
            for (i in 0 until response.payload.rows.size){
                if(!response.payload.rows[i].is_available){
                    itemList.add(response.payload.rows[i])
                    searchResultList.add(response.payload.rows[i])
                }
            }
            if (response.payload.rows.size> 0){
                // itemadapter exists only after an offset-0 answer has arrived.
                itemadapter.update(itemList)
            }
        }
        // offset here is the activity's latest request, not the answer's. With 45 records and only
        // 5 kept from the first page, offset moves to 30 and another page is fetched. If the list
        // still has fewer than 10 rows, offset 60 is requested; its answer finds 60 at or above 45
        // and lowers isLoading.
        if (offset >= response.pager.totalRecords) {
            isLoading = false
        } else {
            // Fetch the next page while fewer than 10 items are listed
            if (itemList.size < 10) {
                offset += limit
                GetItem()
            }
        }
        // The empty message and the count both reflect itemList after this page.
        if (itemList.size==0){
            findViewById<TextView>(R.id.txt_not_found).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.txt_not_found).visibility = View.GONE
        }

        findViewById<MaterialTextView>(R.id.tv_count).text = "${itemList.size} Items"

    }

    override fun onInventoryFatchedError(error: Throwable) {
        progressBarWrapper.visibility = View.GONE
        Log.d("InventoryFragment", "onInventoryFatchedError: ")
        Snackbar.make(findViewById<RecyclerView>(R.id.catalogList),"Server error",Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Catalog category names become chips with the first letter upper-case and the rest
     * lower-case, so "FRESH fruit" becomes "Fresh fruit".
     */
    override fun onGetCatalogCategory(response: GetCatalogCategory) {
        findViewById<LinearLayout>(R.id.llCategoryContainer).removeAllViews()
        for (category in response.categories!!){
            addFilters(category.substring(0, 1).uppercase(Locale.getDefault())+ category.substring(1).lowercase(Locale.getDefault()))
        }
    }

    /**
     * Inflates one chip row and inserts it at childCount - 1. On an empty container that index is
     * -1, which addView treats as the end. After that each chip goes in front of the current last
     * one, so adding A, B and C gives B, C, A.
     */
    fun addFilters(value:String){
        val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.row_filter_category,null,false)
        val filterTextview = view.findViewById<TextView>(R.id.textFilter)
        filterTextview.text = value
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(8,0,8,0)
        filterTextview.layoutParams = layoutParams

        filterTextview.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )

        // updateFilter parses the text view's tag as an integer, so the chip layout must give it a
        // numeric tag before the first click.
        filterTextview.setOnClickListener { updateFilter(it as TextView) }
        findViewById<LinearLayout>(R.id.llCategoryContainer).addView(view,findViewById<LinearLayout>(R.id.llCategoryContainer).childCount-1)
    }

    /**
     * A tag of 0 marks the chip, sets sub_cat_id from the first sub-category whose name matches
     * case-insensitively, and adds the lowercased name to filterList. Any other tag unmarks the
     * chip and clears sub_cat_id. Either way the first page is requested again.
     */
    fun updateFilter(view: TextView){
        val pos = view.tag.toString().toInt()
        if (pos == 0) {
            view.setBackgroundResource(R.drawable.ic_catalog_filter_shape_selected)
            view.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            view.tag = "1"
            if (!filterList.contains(view.text.toString().lowercase(Locale.getDefault()))) {
                filterList.add(view.text.toString().lowercase(Locale.getDefault()))
            }
            // Marking a second chip overwrites sub_cat_id, and unmarking any chip clears it even
            // if another chip stays marked. Only one sub-category filters the list at a time.
            for (categoryList in subCategories) {
                if (categoryList.catName.equals(view.text.toString(), true)){
                    sub_cat_id = categoryList.uuid
                    break
                }
            }
        } else {
            sub_cat_id = ""
            view.setBackgroundResource(R.drawable.ic_catalog_filter_shape)
            view.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            view.tag = "0"
            filterList.remove(view.text.toString().lowercase(Locale.getDefault()))
        }
        offset = 0
        GetItem()
    }

    /**
     * Called when the spinner category changes. The item list restarts from offset 0 and the chips
     * are reloaded for the new cat_id.
     */
    fun filterList(){
        offset = 0
        GetItem()
        val body = getSubCatparam()
        presenter.GetSubCategory(body)
    }
    /**
     * Replaces the chips with the sub-category names and keeps the payload for updateFilter's name
     * lookup.
     */
    override fun onGetSubCategory(response: BaseResponse<CategoryList>) {
        findViewById<LinearLayout>(R.id.llCategoryContainer).removeAllViews()
        subCategories = response.payload
        for (category in response.payload){
            addFilters(category.catName)
        }
    }

    override fun onGetSubCategoryError(error: Throwable) {
        onErrorBase(error)
    }

    override fun onGetCatlogCategoryError(error: Throwable) {
        Log.d("InventoryFragment", "onGetCatlogCategoryError: ")
    }

    override fun onUpdateInventory(createUserResponse: CreateUserResponse) {
        Log.d("TAG", "onUpdateInventory: ")
    }

    override fun onUpdateFailed(error: Throwable) {
        Snackbar.make(findViewById<RecyclerView>(R.id.catalogList),"Server error",Snackbar.LENGTH_SHORT).show()
        Log.d("InventoryFragment", "onUpdateFailed: ")
    }

    /**
     * Brand names, with "All Brands" at index 0, become spBrand's adapter. onGetCategory sets the
     * same spinner, so whichever answer comes later decides what it shows.
     */
    override fun onGettingBrandName(brandNameResponse: BrandNameResponse) {
        brandNameList.clear()
        brandNameList.addAll(brandNameResponse.brandList)
        brandNameList.add(0,"All Brands")
        val arrayAdapter = ArrayAdapter(mContext, android.R.layout.simple_spinner_item, brandNameList)
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.spBrand).adapter = arrayAdapter
    }

    override fun onGetCategory(response: BaseResponse<CategoryList>) {
        categories.clear()
        categories.addAll(response.payload)
        // Placeholder at index 0, so spinner entry 0 stands for all categories.
        categories.add(0,CategoryList( "1","","All Category","","",false,"",""))

        for( item in categories){
            categoryNames.add(item.catName)
        }

        // With only the placeholder present, meaning no server categories, the spinner row and the
        // search area are hidden. One server category is enough to show them.
        if (categories.size>1){
            findViewById<LinearLayout>(R.id.ll_sppiner).visibility=View.VISIBLE
            findViewById<ConstraintLayout>(R.id.event_search).visibility=View.VISIBLE

            val arrayAdapter = ArrayAdapter(mContext, android.R.layout.simple_spinner_item, categoryNames)
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            findViewById<Spinner>(R.id.spBrand).adapter = arrayAdapter

        }else{
            findViewById<LinearLayout>(R.id.ll_sppiner).visibility=View.GONE
            findViewById<ConstraintLayout>(R.id.event_search).visibility=View.GONE
        }
    }

    override fun onGetCategoryError(error: Throwable) {
        onErrorBase(error)
    }

    override fun onGettingBrandNameError(error: Throwable) {
        Log.d("InventoryFragment", "onGettingBrandNameError: ")
    }

    override fun onItemError(error: Throwable) {
        progressBarWrapper.visibility = View.GONE
        onErrorBase(error)
    }

    /**
     * Edits the prices, quantity and taxes of a catalog row in a dialog and sends them with
     * UpdateItem1. When isactive is true the row is removed from the list after the request is
     * sent; otherwise its old price and taxes are updated in place.
     */
    private fun openDialog(
        item: Item,
        position: Int,
        isactive: Boolean,
    ) {
            // Only taxes with a positive value are shown. When none are left, one blank row is
            // added so the list is never empty.
            val taxList = ArrayList<Tax>()
            for (i in item.tax) {
                if (i.value > 0) {
                    taxList.add(i)
                }
            }
            if (taxList.isEmpty()) {
                taxList.add(Tax("", 0.0))
            }
            lateinit var adapter: AdapterAddTax

            val dialog = Dialog(mContext, R.style.WideDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.dialog_inventory);

            val layoutTax = dialog.findViewById<View>(R.id.layoutTax) as LinearLayout
            val edtRegularPrice = dialog.findViewById<View>(R.id.itemPrice) as AppCompatEditText
            val edtStorePrice = dialog.findViewById<View>(R.id.edit_store_price) as AppCompatEditText
            val edtQuantity = dialog.findViewById<View>(R.id.edt_item_quantity) as AppCompatEditText

            val recyclerTaxList = dialog.findViewById<View>(R.id.recycler_tax_list) as RecyclerView
            val btnCancel = dialog.findViewById<View>(R.id.btn_cancel) as Button
            val btnSave = dialog.findViewById<View>(R.id.btn_save) as Button

            val chk_addTax = dialog.findViewById<View>(R.id.chk_tax) as CheckBox
            val txt_item_dialog = dialog.findViewById<View>(R.id.txt_title) as MaterialTextView
            val txt_regularPrice_dialog = dialog.findViewById<View>(R.id.txt_item_old) as MaterialTextView
            val txt_storePrice_dialog = dialog.findViewById<View>(R.id.txt_new_price) as MaterialTextView
            val txt_quantity_dialog = dialog.findViewById<View>(R.id.txt_qty) as MaterialTextView
            val txt_addTax_dialog = dialog.findViewById<View>(R.id.txt_addTax_dialog) as MaterialTextView
            val txt_tax_dialog = dialog.findViewById<View>(R.id.txt_tax) as MaterialTextView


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
                override fun onClick(isadd: Boolean, position: Int) {
                    if (isadd) itemAddClick(null, position) else itemRemoveClick(null, position)
                }

                fun itemAddClick(view: View?, position: Int) {
                    val taxitem = Tax("", 0.00)
                    // New rows go in at the top, and setting the adapter again redraws the whole
                    // list.
                    taxList.add(0, taxitem)
                    recyclerTaxList.adapter = adapter
                }

                fun itemRemoveClick(view: View?, position: Int) {
                    // At least one row always remains.
                    if (taxList.size > 1) {
                        taxList.removeAt(position)
                        recyclerTaxList.adapter = adapter
                    }
                }
            })
            recyclerTaxList.adapter = adapter
            layoutTax.visibility = View.GONE

            btnCancel.setOnClickListener {
                dialog.dismiss()
            }
            btnSave.setOnClickListener {
                // An empty field gets its own message; text that is no number counts as 0 below.
                if (!edtStorePrice.text.toString().equals("")) {
                    if (checkValidation(edtStorePrice.text.toString(),item)) {
                        progressBarWrapper.visibility = View.VISIBLE
                        val taxList1 = ArrayList<Tax>()
                        for (i in taxList) {
                            if (i.value > 0) {
                                taxList1.add(Tax(i.name,i.value))
                            }
                        }
                        // itemPic comes from the master record and falls back to an empty string
                        // when the master or its picture is null.
                        val itemPic : String = if((item.itemmaster != null)&&(item.itemmaster.itemPic !=null)) item.itemmaster.itemPic!! else ""
                        val map: HashMap<String, Any> =
                            hashMapOf(
                                "itemOldPrice" to edtRegularPrice.text.toString(),
                                "itemNewPrice" to edtStorePrice.text.toString(),
                                "itemPic" to itemPic,
                                "isAvailable" to isactive,
                                "itemQty" to edtQuantity.text.toString(),
                                "tax" to taxList1
                            )
                        // The answer only hides the overlay, in onUpdateItem1. The list is changed
                        // locally right away, without waiting for it.
                        presenter.UpdateItem1(item.itemMasterId, map)
                        // position must still index the same row in itemList when Save is pressed.
                        if(isactive){
                            itemList.removeAt(position)
                            Toast.makeText(mContext,"Items Added in Inventory",Toast.LENGTH_SHORT).show()
                        }else{
                            itemList[position].itemOldPrice = edtRegularPrice.text.toString()
                            itemList[position].tax = taxList1
                        }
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
     * Rounds the parsed price and requires a result above 0, with unparseable text counting as 0.
     * "0.4" rounds to 0 and fails, "0.5" rounds to 1 and passes, and "abc" fails.
     */
    private fun checkValidation(storePrice: String, item: Item) = (Math.round(storePrice.toFloatOrNull() ?: 0f))>0


    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
        // Spinner entry 0 means "no category" and clears the filter. Any other entry reads
        // categories at the same index, so the list must line up with the spinner entries.
        if (position != 0)
            cat_id = categories[position].uuid
        else
            cat_id = ""

        // Reloads items and chips for the new cat_id.
        filterList()

    }

    fun onBackPress(view: View){
        onBackPressed()
    }

    /**
     * The item goes to EditProductActivity as JSON in the "item" extra. onResume reloads the list
     * on return.
     */
    override fun onitemClick(v: View, item: Item, position: Int) {
        selected_position = position
        startActivity(
            Intent(
                mContext,
                EditProductActivity::class.java
            ).putExtra("item", Gson().toJson(item) )
        )
    }

    /**
     * The active toggle opens the same edit screen; isActive and pos are not passed on.
     */
    override fun onitemActive(v: View, item: Item, isActive: Boolean, pos: Int) {
        startActivity(
            Intent(
                mContext,
                EditProductActivity::class.java
            ).putExtra("item", Gson().toJson(item) )
        )
    }

    override fun onimageChange(item: Item, pos : Int) {
        val images = ArrayList(item.secondaryImages)
        // The main image is put at index 0 so the full-screen viewer shows it first; without an
        // own image that is the master picture, as the row shows it.
        images.add(0, item.itemImage ?: item.itemmaster!!.itemPic!!)
        val intent = Intent(mContext, ViewFullScreenImageActivity::class.java).putExtra("images", images)
        startActivity(intent)
    }

    /**
     * Builds a QR image of the item uuid, saves it into MediaStore and offers it through the share
     * chooser.
     */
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
        // Three quarters of the smaller side: a 1080 by 2340 screen gives 1080 * 3 / 4 = 810
        // pixels.
        smallestDimension = smallestDimension * 3 / 4

        qrgEncoder = QRGEncoder(
            item.uuid, null,
            "TEXT_TYPE",
            smallestDimension
        )
        // On a WriterException bitmap keeps its previous value. If that is null, the !! below
        // throws inside the try and the catch shows the toast.
        try {
            bitmap = qrgEncoder!!.encodeAsBitmap();
        } catch (e: WriterException) {
            Log.e("Tag", e.toString())
        }

        var waIntent: Intent?
        try {
            val bytes = ByteArrayOutputStream()
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
            // insertImage saves the bitmap into MediaStore with the item uuid as title and returns
            // a content Uri string for the share Intent.
            val path = MediaStore.Images.Media.insertImage(contentResolver, bitmap, item.uuid, null)
            val imageUri = Uri.parse(path)

            waIntent = Intent()
            waIntent.action = Intent.ACTION_SEND
            waIntent.putExtra(Intent.EXTRA_TEXT, "")
            waIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            waIntent.type = "image/jpeg"
            waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(waIntent, "send"))
        } catch (e: Exception) {
            Log.e("Error on sharing", "$e ")
            Toast.makeText(this, "App not Installed", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Both choices close the sheet first. The flag passed to requestStoragePermission picks the
     * camera (true) or the gallery (false).
     */
    fun showAddMenuallyPhoneDialog() {
        bottomSheet =
            BottomSheetDialog(this@AddInventoryActivity, R.style.BottomSheetDialogTheme)

        val view = LayoutInflater.from(this).inflate(R.layout.dialog_camera_gallery, null)
        val cameraPicture = view.findViewById<LinearLayout>(R.id.llCamera)
        val galleryPicturePick = view.findViewById<LinearLayout>(R.id.llGallery)
        cameraPicture.setOnClickListener {
            bottomSheet!!.dismiss()
            requestStoragePermission(true)
        }
        galleryPicturePick.setOnClickListener {
            bottomSheet!!.dismiss()
            requestStoragePermission(false)
        }

        bottomSheet!!.setContentView(view)
        bottomSheet!!.show()

    }

    //region Permissions
    private fun requestStoragePermission(isCamera: Boolean) {
        // The camera asks for CAMERA (and storage writes before Android 10), the gallery for read
        // access to pictures (READ_MEDIA_IMAGES from Android 13); the listener opens either one
        // only when what it asked for is granted.
        Dexter.withActivity(this)
            .withPermissions(
                picturePermissions(isCamera)
            )
            .withListener(StoragePermissionListener(isCamera, this))
            .withErrorListener { Toast.makeText(this, "Error occurred! ", Toast.LENGTH_SHORT).show() }
            .onSameThread()
            .check()
    }

    /**
     * An empty MediaStore entry is created first and passed as EXTRA_OUTPUT, so the camera writes
     * the full picture into it. onActivityResult then reads selfieImageUri rather than the result
     * data.
     */
    fun openCamera() {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.TITLE, "New Picture")
            put(MediaStore.Images.Media.DESCRIPTION, "From the Camera")
        }
        selfieImageUri =
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
            MediaStore.EXTRA_OUTPUT,
            selfieImageUri
        )
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
        startActivityForResult(intent, IMAGE_CAPTURE_CODE)

    }

    /**
     * Offers a jump to this app's settings page, where denied permissions can be granted.
     */
    fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS") { dialog, which ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton(
            "Cancel"
        ) { dialog, which -> dialog.cancel() }
        builder.show()
    }

    /**
     * Opens this app's details page in system settings, addressed by its package Uri.
     */
    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, 101)
    }
    //endregion

    // Shows the picked or captured image in the slot that asked for it and,
    // for most slots, starts its upload.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The branch depends on resultCode. Only IMAGE_CAPTURE_CODE is told apart by requestCode;
        // every other OK result is handled as a gallery pick whose Uri comes in data.
        when (resultCode) {
            Activity.RESULT_OK -> {

                if (requestCode == IMAGE_CAPTURE_CODE) {
                    // A camera result is read from the Uri already in selfieImageUri, so it must
                    // be set before the capture starts. A null path makes getRealPathFromURI
                    // throw here.
                    val realPath = getRealPathFromURI(selfieImageUri!!)
                    val file = File(realPath)

                } else {
                    // Gallery result: the picked content Uri.
                    selfieImageUri = data?.data

                }


                // The flags are tested in a fixed order, and only the first one set is handled and
                // cleared. With none set, the picture is taken as a new image for item_Selected
                // and goes through uploadimage.
                if (iscatimage) {
                    iscatimage = false

                    if (Build.VERSION.SDK_INT >= 29) {
                        Glide.with(mContext).load(selfieImageUri!!).into(img_cat!!)
                    } else {
                        Glide.with(mContext).load(selfieImageUri!!).into(img_cat!!)
                    }
                    var file = File(getRealPathFromURI(selfieImageUri!!))
                    lifecycleScope.launch {
                        val targetFile = compressImageFile(file)
                        // The upload gets a file Uri of the compressed file, not the content
                        // Uri the picker returned.
                        selfieImageUri = Uri.fromFile(targetFile)
                        showLoading()

                        uploadcatimage(selfieImageUri!!)
                    }


                } else if (issubcatimage) {
                    // A sub-category picture is only previewed; no upload starts for it.
                    issubcatimage = false
                    if (Build.VERSION.SDK_INT >= 29) {
                        Glide.with(mContext).load(selfieImageUri!!).into(img_sub_cat!!)
                    } else {
                        Glide.with(mContext).load(selfieImageUri!!).into(img_sub_cat!!)
                    }

                } else if (isitemimage) {
                    // Main item picture: uploaded through uploadcatimage, so its URL is stored in
                    // imagecaturl.
                    isitemimage = false
                    if (Build.VERSION.SDK_INT >= 29) {
                        Glide.with(mContext).load(selfieImageUri!!).into(img_item!!)
                    } else {
                        Glide.with(mContext).load(selfieImageUri!!).into(img_item!!)
                    }
                    tvAddStore!!.visibility = View.GONE
                    imgAdd!!.visibility = View.GONE
                    var file = File(getRealPathFromURI(selfieImageUri!!))
                    lifecycleScope.launch {
                        val targetFile = compressImage(mContext, file)
                        selfieImageUri = Uri.fromFile(targetFile)
                        showLoading()

                        uploadcatimage(selfieImageUri!!)
                    }

                } else if (isitemimage1) {
                    // Secondary slots show the picture, swap the add icon for the delete icon and
                    // reveal the next slot. The content Uri goes into secondaryimage now, while
                    // the URL reaches secondaryImageUrls only when the upload succeeds.
                    isitemimage1 = false

                    if (Build.VERSION.SDK_INT >= 29) {
                        Glide.with(mContext).load(selfieImageUri!!).into(img_item1!!)
                    } else {
                        Glide.with(mContext).load(selfieImageUri!!).into(img_item1!!)
                    }
                    imgAdd1!!.visibility = View.GONE
                    imgdelete1!!.visibility = View.VISIBLE
                    rl_img_2!!.visibility = View.VISIBLE
                    secondaryimage.add(selfieImageUri!!)
                    var file = File(getRealPathFromURI(selfieImageUri!!))
                    lifecycleScope.launch {
                        val targetFile = compressImage(mContext, file)
                        selfieImageUri = Uri.fromFile(targetFile)
                        showLoading()
                        uploadSecondaryImage(selfieImageUri!!)
                    }

                } else if (isitemimage2) {
                    // Slots 2 to 5 repeat slot 1 with their own views; slot 5 has no next slot to
                    // reveal.
                    isitemimage2 = false

                    if (Build.VERSION.SDK_INT >= 29) {
                        Glide.with(mContext).load(selfieImageUri!!).into(img_item2!!)
                    } else {
                        Glide.with(mContext).load(selfieImageUri!!).into(img_item2!!)
                    }

                    imgAdd2!!.visibility = View.GONE
                    imgdelete2!!.visibility = View.VISIBLE
                    rl_img_3!!.visibility = View.VISIBLE
                    secondaryimage.add(
                        selfieImageUri!!
                    )
                    var file = File(getRealPathFromURI(selfieImageUri!!))
                    lifecycleScope.launch {
                        val targetFile = compressImage(mContext, file)
                        selfieImageUri = Uri.fromFile(targetFile)
                        showLoading()

                        uploadSecondaryImage(selfieImageUri!!)
                    }


                } else if (isitemimage3) {
                    isitemimage3 = false

                    if (Build.VERSION.SDK_INT >= 29) {
                        Glide.with(mContext).load(selfieImageUri!!)
                            .into(img_item3!!)
                    } else {
                        Glide.with(mContext).load(selfieImageUri!!)
                            .into(img_item3!!)
                    }

                    imgAdd3!!.visibility = View.GONE
                    imgdelete3!!.visibility = View.VISIBLE
                    rl_img_4!!.visibility = View.VISIBLE
                    secondaryimage.add(
                        selfieImageUri!!
                    )
                    var file = File(getRealPathFromURI(selfieImageUri!!))
                    lifecycleScope.launch {
                        val targetFile = compressImage(mContext, file)
                        selfieImageUri = Uri.fromFile(targetFile)
                        showLoading()

                        uploadSecondaryImage(selfieImageUri!!)
                    }


                } else if (isitemimage4) {
                    isitemimage4 = false

                    if (Build.VERSION.SDK_INT >= 29) {
                        Glide.with(mContext).load(selfieImageUri!!)
                            .into(img_item4!!)
                    } else {
                        Glide.with(mContext).load(selfieImageUri!!)
                            .into(img_item4!!)
                    }

                    imgAdd4!!.visibility = View.GONE
                    imgdelete4!!.visibility = View.VISIBLE
                    rl_img_5!!.visibility = View.VISIBLE
                    secondaryimage.add(
                        selfieImageUri!!
                    )
                    var file = File(getRealPathFromURI(selfieImageUri!!))
                    lifecycleScope.launch {
                        val targetFile = compressImage(mContext, file)
                        selfieImageUri = Uri.fromFile(targetFile)
                        showLoading()

                        uploadSecondaryImage(selfieImageUri!!)
                    }


                } else if (isitemimage5) {
                    isitemimage5 = false

                    if (Build.VERSION.SDK_INT >= 29) {
                        Glide.with(mContext).load(selfieImageUri!!)
                            .into(img_item5!!)
                    } else {
                        Glide.with(mContext).load(selfieImageUri!!)
                            .into(img_item5!!)
                    }

                    imgAdd5!!.visibility = View.GONE
                    imgdelete5!!.visibility = View.VISIBLE
                    secondaryimage.add(
                        selfieImageUri!!
                    )
                    var file = File(getRealPathFromURI(selfieImageUri!!))
                    lifecycleScope.launch {
                        val targetFile = compressImage(mContext, file)
                        selfieImageUri = Uri.fromFile(targetFile)
                        showLoading()

                        uploadSecondaryImage(selfieImageUri!!)
                    }


                } else {

                    // With no flag set, this path uses the screen's overlay instead of
                    // showLoading. uploadimage hides the overlay itself only on failure; on
                    // success the update callbacks hide it.
                    var file = File(getRealPathFromURI(selfieImageUri!!))
                    lifecycleScope.launch {
                        val targetFile = compressImage(mContext, file)
                        selfieImageUri = Uri.fromFile(targetFile)
                        progressBarWrapper.visibility = View.VISIBLE
                        uploadimage(selfieImageUri!!)
                    }


                }
            }
            // ImagePicker.RESULT_ERROR carries its message in data, which getError reads for the
            // toast.
            ImagePicker.RESULT_ERROR -> {
                Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
            }

            else -> {
                Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column. A Uri without that
     * column makes getColumnIndexOrThrow throw, and the cursor is closed whichever way the method
     * leaves.
     */
    fun getRealPathFromURI(contentUri: Uri): String {
        var cursor: Cursor? = null
        try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = contentResolver.query(contentUri, proj, null, null, null)
            val column_index =
                cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            return cursor.getString(column_index)
        } finally {
            cursor?.close()
        }
    }

    /**
     * Uploads the file, then asks for its download URL. With that URL and the other fields of
     * item_Selected it sends UpdateItem, whose answer onUpdateItem writes the URL into the list
     * row.
     */
    fun uploadimage(imageFilesList: Uri) {

        // A random UUID before the file name keeps object names apart, so a file ending in img.jpg
        // is stored as public/store-item-images/<uuid>_img.jpg.
        val firebaseStore = Firebase.storage.reference.child("public/store-item-images/" + UUID.randomUUID() + "_" + imageFilesList.lastPathSegment)
        firebaseStore.putFile(imageFilesList).continueWithTask { task ->
            // Fail with the upload's error, otherwise fetch the download URL
            if (!task.isSuccessful) {
                task.exception?.let {
                    throw it
                }
            }
            firebaseStore.downloadUrl
        }.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val downloadUri = task.result
                val imagePathss = downloadUri.toString()
                imageurl = imagePathss;
                // Prices, availability and quantity are copied from item_Selected, so the update
                // repeats the item's current values alongside the new picture.
                var itemMap: HashMap<String, Any> = hashMapOf(
                    "itemOldPrice" to item_Selected!!.itemOldPrice,
                    "itemNewPrice" to item_Selected!!.itemNewPrice,
                    "itemPic" to imageurl,
                    "isAvailable" to item_Selected!!.is_available,
                    "itemQty" to item_Selected!!.itemQty
                )
                presenter.UpdateItem(item_Selected!!.itemMasterId, itemMap)
            }
        }.addOnFailureListener {
            it.printStackTrace()
            progressBarWrapper.visibility = View.GONE
            Toast.makeText(mContext, it.message, Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Same upload chain as uploadimage, but it only stores the URL in imagecaturl and hides the
     * loading view. It serves both the category picture and the main item picture.
     */
    fun uploadcatimage( imageFilesList: Uri)
    {

        val firebaseStore = Firebase.storage.reference.child("public/store-item-images/" + UUID.randomUUID() + "_" + imageFilesList.lastPathSegment)
        firebaseStore.putFile(imageFilesList).continueWithTask { task ->
            // Fail with the upload's error, otherwise fetch the download URL
            if (!task.isSuccessful) {
                task.exception?.let {
                    throw it
                }
            }
            firebaseStore.downloadUrl
        }.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                hideLoading()
                val downloadUri = task.result
                val imagePathss = downloadUri.toString()
                // A later upload overwrites an earlier one's URL.
                imagecaturl = imagePathss;
            }
        }.addOnFailureListener {
            it.printStackTrace()
            hideLoading()
            Toast.makeText(mContext, it.message, Toast.LENGTH_SHORT).show()
        }

    }
    /**
     * Each successful upload appends one URL, so secondaryImageUrls grows in the order the uploads
     * finish.
     */
    fun uploadSecondaryImage( imageFilesList: Uri)
    {

        val firebaseStore = Firebase.storage.reference.child("public/store-item-images/" + UUID.randomUUID() + "_" + imageFilesList.lastPathSegment)
        firebaseStore.putFile(imageFilesList).continueWithTask { task ->
            // Fail with the upload's error, otherwise fetch the download URL
            if (!task.isSuccessful) {
                task.exception?.let {
                    throw it
                }
            }
            firebaseStore.downloadUrl
        }.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                hideLoading()
                val downloadUri = task.result
                val imagePathss = downloadUri.toString()
               secondaryImageUrls.add(imagePathss);
            }
        }.addOnFailureListener {
            it.printStackTrace()
            hideLoading()
            Toast.makeText(mContext, it.message, Toast.LENGTH_SHORT).show()
        }

    }
    /**
     * Writes imageurl into the master record of the row at selected_position and redraws the list,
     * so selected_position must still point at that row.
     */
    override fun onUpdateItem(response: MainResponse) {
        progressBarWrapper.visibility = View.GONE
        Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show()
        itemList.get(selected_position).itemmaster!!.itemPic = imageurl
        findViewById<RecyclerView>(R.id.catalogList).adapter?.notifyDataSetChanged()
    }

    override fun onUpdateItem1(response: MainResponse) {
        progressBarWrapper.visibility = View.GONE
    }

    override fun onupdateItemError(error: Throwable) {
        progressBarWrapper.visibility = View.GONE
        onErrorBase(error)
    }

    override fun onError(error: Throwable) {
        progressBarWrapper.visibility = View.GONE
        onErrorBase(error)
    }

    /**
     * A first page (unitoffset 0) starts a new list and later pages append. With 45 units the
     * pages bring 20, 20 and 5: the flag is raised after the first two, and after the third 45 is
     * not below 45, so the flag is left as it is.
     */
    override fun onGetUnit(response: BaseResponse<UnitType>) {
        if (unitoffset == 0) {
            unitlist = ArrayList<UnitType>()
        }
        unitlist.addAll(response.payload)
        if (unitlist.size < response.pager.totalRecords) {
            isLoading = true
        }

        // The adapter only exists once the unit sheet has been opened
        if (::unitAdapter.isInitialized) unitAdapter.update(unitlist)
    }

    override fun onGetUnitError(error: Throwable) {
        error.printStackTrace()
    }

    /**
     * Selects the new unit and shows it on the label; unitlist is left as it was.
     */
    override fun onAddUnit(response: MainResponse) {
        unittype = response.payload.qtyUnitName
        unituuid = response.payload.uuid
        txt_quantity_type!!.setText(unittype)
    }

    override fun onAddUnitError(error: Throwable) {
        error.printStackTrace()

    }

    /**
     * Selects the new category and clears what belonged to the old one: picture URL, category
     * search and sub-category. The category sheet reloads from offset 0, and the sub-category list
     * is requested for the new id.
     */
    @Throws(JSONException::class)
    override fun onAddCategory(response: MainResponse) {

        categoryid = response.payload.id
        categoryuuid = response.payload.uuid
        category = response.payload.catName
        txt_Itemcat.text = category
        imagecaturl = ""
        searchcat = ""
        txt_Itemsub_category.text = ""
        subcategory = ""
        subcategoryuuid = ""
        catoffset = 0
        val json = JSONObject()
        json.put("catName", searchcat)
        presenter.GetCategoryAll(json, catoffset, catlimit)
        presenter.GetSubCategoryAll(getSubCatAllparam())
    }

    override fun onAddCategoryError(error: Throwable) {
        error.printStackTrace()
        onErrorBase(error)
    }

    /**
     * Selects the new sub-category and reloads the list for the current parent and search.
     * imagecaturl is cleared, so the next category or item starts without the previous picture
     * URL.
     */
    override fun onAddSubCategory(response: MainResponse) {
        subcategoryuuid = response.payload.uuid
        subcategory = response.payload.catName
        txt_Itemsub_category.text = subcategory
        presenter.GetSubCategoryAll(getSubCatAllparam())
        imagecaturl = ""
    }

    override fun onAddSubCategoryError(error: Throwable) {
        error.printStackTrace()
        onErrorBase(error)
    }

    /**
     * Closes the add-item dialog and reloads through onResume, which resets the search state and
     * asks for the first page.
     */
    override fun onAddItem(response: MainResponse) {
        println("response = " + response.message)
        dialog.dismiss()
        Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show()
        onResume()
    }

    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {}

    override fun onImagesCompressed(imageFilesList: ArrayList<File>) {

    }

    /**
     * Converts each CategoryList to a SubCategoryList with its mark off, into a new list each
     * time.
     */
    override fun onGetSubCategoryAll(response: BaseResponse<CategoryList>) {
        val subCategoryList: ArrayList<CategoryList> = response.payload
        SubCategoryListNew = ArrayList<SubCategoryList>()
        for (list in subCategoryList) {
            SubCategoryListNew.add(
                SubCategoryList(
                    list.catName,
                    false,
                    list.id,
                    list.uuid,
                    list.parentId
                )
            )
        }
        // The adapter only exists once the sub-category sheet has been opened
        if (::subCategoryAdapter.isInitialized) subCategoryAdapter.update(SubCategoryListNew)
    }

    override fun onGetSubCategoryAllError(error: Throwable) {
        error.printStackTrace()
        onErrorBase(error)
    }

    /**
     * Offset 0 starts a new list and later pages append. A full page of 20 raises the shared flag;
     * a shorter page leaves it as it is.
     */
    override fun onGetCategoryAll(response: BaseResponse<CategoryList>) {
        val categoryList: ArrayList<CategoryList> = response.payload
        if (catoffset == 0) CategoryListNew = ArrayList()
        CategoryListNew.addAll(categoryList as Collection<CategoryList>)
        if (::categoryAdapter.isInitialized) categoryAdapter.update(CategoryListNew)
        if (catlimit == categoryList.size) {
            isLoading = true
        }
    }

    override fun onGetCategoryAllError(error: Throwable) {
        error.printStackTrace()
        onErrorBase(error)
    }

    override fun onInvetoryActive(
        v: View,
        items: InventoryItems,
        isActive: Boolean,
        position: Int
    ) {
    }

    override fun onInventoryClick(
        v: View,
        item: InventoryItems,
        position: Int
    ) {

    }

    override fun onmenu(item: Item, pos: Int, view: ImageView) {
        showPopup(item, pos, view)
    }

    /**
     * Edit opens EditProductActivity with the item as JSON. Delete asks first and, on Yes, sends
     * DeleteItem by uuid.
     */
    private fun showPopup(items: Item, pos: Int, view: ImageView) {
        val menu = PopupMenu(mContext, view)
        menu.menuInflater.inflate(R.menu.popup_menu, menu.menu)
        menu.setOnMenuItemClickListener { menuItems ->
            when {
                menuItems.itemId == R.id.edit -> {
                    startActivity(
                        Intent(
                            mContext,
                            EditProductActivity::class.java
                        ).putExtra("item", Gson().toJson(items))
                    )
                }
                else -> if (menuItems.itemId == R.id.delete) {
                    // Stored before the dialog opens, so onDeleteItem knows which row to remove.
                    selected_position = pos
                    val builder = AlertDialog.Builder(mContext)
                    builder.setTitle(R.string.delete_item)
                    builder.setMessage(R.string.delete_item_message)

                    builder.setPositiveButton("Yes") { dialog: DialogInterface?, id: Int -> presenter.DeleteItem(items.uuid) }
                    builder.setNegativeButton("No") { dialog: DialogInterface?, id: Int -> }
                    val dialog = builder.create()
                    dialog.setCancelable(false)
                    dialog.show()
                    // getButton returns the buttons only after show, which is why the colours are
                    // set after it.
                    val bpositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    val bnegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    bpositive.setTextColor(mContext.resources.getColor(R.color.lightPrimaryColor, null))
                    bnegative.setTextColor(mContext.resources.getColor(R.color.lightPrimaryColor, null))
                }
            }
            true
        }
        menu.show()
    }

    /**
     * Removes the row at selected_position; the count label is left unchanged.
     */
    override fun onDeleteItem(response: MainResponse) {
        itemList.removeAt(selected_position)
        itemadapter.notifyDataSetChanged()
        Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show()
    }

    override fun onDeleteItemError(error: Throwable) {
        error.printStackTrace()
        onErrorBase(error)
    }
}
