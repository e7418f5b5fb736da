/*
 * Shows the store's items with a search box, a category spinner and tappable sub-category chips,
 * and lets the user edit, delete, share as a QR code, switch availability or replace an item's
 * picture. Each filter change resets offset to 0 and calls GetItem, which builds a JSON body from
 * cat_id, sub_cat_id and seatchText and asks InventoryPresenter for one page of limit rows. The
 * presenter answers through the InventoryPresenterCallback methods; onItemFatched either rebuilds
 * itemList (offset 0) or appends to it. Because ItemAdapter renders itemList directly, each local
 * change to that list is followed by notifyDataSetChanged. A picture change runs camera or
 * gallery, compresses the file, uploads it to Firebase Storage and sends the download URL through
 * the presenter.
 */
package com.drasarel.hukum.partners.ui.fragment.inventory

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.CursorIndexOutOfBoundsException
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidmads.library.qrgenearator.QRGEncoder

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tellezo.base.BaseFragment
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import com.google.gson.Gson
import com.google.zxing.WriterException
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.data.model.BrandNameResponse
import com.drasarel.hukum.partners.data.model.CategoryList
import com.drasarel.hukum.partners.data.model.CreateUserResponse
import com.drasarel.hukum.partners.data.model.GetCatalogCategory
import com.drasarel.hukum.partners.data.model.InventoryDetailsResponse
import com.drasarel.hukum.partners.data.model.InventoryItems
import com.drasarel.hukum.partners.data.model.Item
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.Tax
import com.drasarel.hukum.partners.ui.activity.addinventory.ViewFullScreenImageActivity
import com.drasarel.hukum.partners.ui.activity.item.EditProductActivity
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.ui.adapter.InventoryListAdapter
import com.drasarel.hukum.partners.ui.adapter.ItemAdapter
import com.drasarel.hukum.partners.ui.fragment.dialog.SimpleDialog
import com.drasarel.hukum.partners.utils.SharedPreference
import com.drasarel.hukum.partners.utils.picturePermissions
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import id.zelory.compressor.Compressor

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.Serializable
import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Serves as the presenter's callback, the click listener of both list adapters, the edit dialog's
 * listener and the spinner's selection listener, so all of those events arrive at this one object
 * and share its fields.
 */
class InventoryFragment : BaseFragment(), InventoryPresenterCallback,
    InventoryListAdapter.InventoryClickListener, SimpleDialog.DialogClickListener,
    AdapterView.OnItemSelectedListener, ItemAdapter.ClickListener {
    /**
     * Overlay shown while a request runs; callbacks hide it, except that onItemFatched leaves it
     * up while isloadershow is set during an image upload.
     */
    private lateinit var progressBarWrapper: RelativeLayout
    /**
     * Lower-cased names of the chips currently selected, kept in step by updateFilter.
     */
    private lateinit var filterList: ArrayList<String>
    /**
     * Request code given to setTargetFragment in openDialog.
     */
    val DIALOG_FRAGMENT = 1
    private lateinit var presenter: InventoryPresenter
    private lateinit var parentActivity: MainActivity
    /**
     * Labels from onGettingBrandName, with "All Brands" inserted at index 0.
     */
    private val brandNameList = ArrayList<String>()
    /**
     * Spinner labels, parallel to categories index by index.
     */
    private val categoryNames =
        ArrayList<String>()
    /**
     * Categories from onGetCategory, with the "All Category" placeholder at index 0.
     */
    private val categories =
        ArrayList<CategoryList>()
    /**
     * Sub categories for the current cat_id; updateFilter looks up a tapped chip's uuid here by
     * name.
     */
    private var subCategories = arrayListOf<CategoryList>()
    /**
     * Filled with the same available rows as the rendered list and shortened at the same
     * positions.
     */
    private lateinit var searchResultList: ArrayList<Item>
    private val inventoryList = ArrayList<InventoryItems>()
    /**
     * Rows the ItemAdapter shows; only rows with is_available set are added.
     */
    private val itemList = ArrayList<Item>()
    /**
     * Item whose picture uploadimage changes; it is read with !!, so it has to be set before an
     * upload completes.
     */
    var item_Selected: Item? = null
    /**
     * Row offset of the next page request; 0 means the list is rebuilt instead of appended to.
     */
    var offset = 0
    /**
     * Set when a page arrives and cleared when the scroll listener requests the next one, so
     * scrolling asks for at most one page at a time.
     */
    var isLoading = false
    /**
     * True during an image upload so a list reload does not hide the overlay early.
     */
    var isloadershow = false
    /**
     * Current search text, sent as searchText only when not empty.
     */
    var seatchText = ""
    var brandName = ""
    var cat_id = ""
    var sub_cat_id = ""
    /**
     * Page size passed with every item request and added to offset when scrolling.
     */
    var limit = 30
    /**
     * Camera/gallery chooser, kept so its click handlers can dismiss it.
     */
    private var bottomSheet: BottomSheetDialog? = null
    var bitmap: Bitmap? = null
    var qrgEncoder: QRGEncoder? = null

    /**
     * Request code that lets onActivityResult tell a camera result apart.
     */
    private val IMAGE_CAPTURE_CODE = 1001
    /**
     * First the camera's output URI or the picked gallery URI, then the compressed file's URI that
     * gets uploaded.
     */
    var selfieImageUri: Uri? = null
    /**
     * Download URL of the last uploaded picture; onUpdateItem writes it into the row.
     */
    var imageurl = ""
    /**
     * Index in itemList of the row being deleted or edited, used by the result callbacks to find
     * that row again.
     */
    var selected_position: Int = 0
    /**
     * Inflates the layout and registers a MainActivity refresh listener that reloads from the
     * first page; the !! cast means the host has to be MainActivity.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_inventory, container, false)
        progressBarWrapper = view.findViewById(R.id.progressBarWrapper)
        (activity as MainActivity?)!!.setFragmentRefreshListener(
            object : MainActivity.FragmentRefreshListener {
                override fun onRefresh() {
                    offset = 0
                    GetItem()
                }
            }
        )
        return view
    }

    override fun onResume() {
        super.onResume()
        setfontsize()
        // Reloads from the first page on every resume, so edits made in other screens show up.
        offset = 0
        GetItem()
    }

    /**
     * Applies the stored "font" preference, read under "size_12", to the search field in dip
     * units.
     */
    private fun setfontsize() {
        requireView().findViewById<AppCompatEditText>(R.id.edit_search_city).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
    }

    /**
     * Shares an item's uuid as a QR code image: the code is saved to the media store so it has a
     * content URI, then offered through a send chooser.
     */
    override fun onShare(item: Item, pos: Int) {

        val manager = requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = manager.defaultDisplay

        val point = Point()
        display.getSize(point)
        val width = point.x
        val height = point.y
        // The code is three quarters of the shorter screen side; on a 1080 x 2340 screen dimen =
        // 1080 * 3 / 4 = 810 pixels.
        var dimen = if (width < height) width else height
        dimen = dimen * 3 / 4
        qrgEncoder = QRGEncoder(item.uuid, null, "TEXT_TYPE", dimen)
        try {
            // If encoding throws, bitmap keeps its earlier value, which is null on the first
            // share; the !! below then throws inside the second try and the toast is shown.
            bitmap = qrgEncoder!!.encodeAsBitmap()
        } catch (e: WriterException) {
            Log.e("Tag", e.toString())
        }

        try {
            val bytes = ByteArrayOutputStream()
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, bytes)

            // insertImage stores the bitmap in the shared gallery titled with the uuid and returns
            // its content URI as a string.
            val imgBitmapPath = MediaStore.Images.Media.insertImage(
                requireActivity().contentResolver,
                bitmap,
                item.uuid,
                null
            )
            val imgBitmapUri = Uri.parse(imgBitmapPath)
            val i = Intent()
            i.action = Intent.ACTION_SEND
            i.putExtra(Intent.EXTRA_TEXT, "")
            i.putExtra(Intent.EXTRA_STREAM, imgBitmapUri)
            i.type = "image/jpeg"
            // Lets the receiving app read the gallery URI.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(i, "send"))
        } catch (e: Exception) {
            Log.e("Error on sharing", "$e ")
            // Any failure while saving or sending ends here with a toast.
            Toast.makeText(requireActivity(), "App not Installed", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onmenu(item: Item, pos: Int, view: ImageView) {
        showPopup(item, pos, view)
    }

    /**
     * Edit opens EditProductActivity with the item as JSON; Delete asks for confirmation and on
     * Yes calls the presenter, whose success comes back in onDeleteItem.
     */
    private fun showPopup(items: Item, pos: Int, view: ImageView) {
        val popup = PopupMenu(requireActivity(), view)
        popup.menuInflater.inflate(R.menu.popup_menu, popup.menu)
        popup.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.edit) {
                startActivity(
                    Intent(requireActivity(), EditProductActivity::class.java).putExtra(
                        "item",
                        Gson().toJson(items)
                    )
                )
            } else if (item.itemId == R.id.delete) {
                // Remembered so onDeleteItem knows which row to remove once the server confirms.
                selected_position = pos

                val builder: android.app.AlertDialog.Builder =
                    android.app.AlertDialog.Builder(requireActivity())
                builder.setTitle(R.string.delete_item)
                builder.setMessage(R.string.delete_item_message)
                builder.setPositiveButton("Yes") { dialog, which ->
                    presenter.DeleteItem(items.uuid)
                }
                builder.setNegativeButton("No") { dialog, which ->
                }
                val alertDialog: android.app.AlertDialog = builder.create()
                alertDialog.setCancelable(false)
                alertDialog.show()
                val nbutton: Button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                val pbutton: Button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                // The buttons are tinted after show(), since AlertDialog.getButton returns them
                // only once the dialog has been shown.
                nbutton.setTextColor(requireActivity().resources.getColor(R.color.lightPrimaryColor, null))
                pbutton.setTextColor(requireActivity().resources.getColor(R.color.lightPrimaryColor, null))


            }
            // Returning true marks the menu click as handled.
            true
        }
        popup.show()
    }

    /**
     * Removes the row at selected_position after the server confirms, then updates MainActivity's
     * header count and shows the server's message.
     */
    override fun onDeleteItem(response: MainResponse) {
        itemList.removeAt(selected_position)
        parentActivity.showaddnewinventory("Inventory", true, itemList.size)
        requireView().findViewById<RecyclerView>(R.id.catalogList).adapter?.notifyDataSetChanged()
        Toast.makeText(requireActivity(), response.message, Toast.LENGTH_SHORT).show()
    }

    override fun onDeleteItemError(error: Throwable) {
        error.printStackTrace()
        onErrorBase(error)
    }


    /**
     * Creates the presenter and starts the category, catalog-category and sub-category requests;
     * the presenter has to exist before onResume calls GetItem, which holds because onViewCreated
     * runs first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        filterList = ArrayList<String>()
        searchResultList = ArrayList<Item>()
        presenter = InventoryPresenter(this)
        parentActivity = (activity as MainActivity?)!!
        parentActivity.showaddnewinventory("Items", true, 0)
        GetCategory()
        presenter.getCatalogCategory();
        presenter.GetSubCategory(getSubCatparam())
        // The spinner has no listener until onItemFatched or onInventoryFatched sets this
        // fragment, so selections before the first page are not handled.
        requireView().findViewById<Spinner>(R.id.spBrand).onItemSelectedListener = null

        // Empties the search field and reloads page one; setText("") also fires afterTextChanged
        // below.
        requireView().findViewById<AppCompatImageView>(R.id.clear_text).setOnClickListener {
            requireView().findViewById<AppCompatEditText>(R.id.edit_search_city).setText("")
            seatchText = ""
            offset = 0
            GetItem()
        }
        requireView().findViewById<AppCompatEditText>(R.id.edit_search_city)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {

                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {

                }

                // Each text change resets to page one and reloads; with empty text the list is
                // cleared first so no filtered rows stay on screen while the unfiltered page
                // loads.
                override fun afterTextChanged(editable: Editable) {
                    seatchText =
                        requireView().findViewById<AppCompatEditText>(R.id.edit_search_city).text.toString()
                    offset = 0
                    if (seatchText.length > 0){
                        GetItem()
                    } else {
                        itemList.clear()
                        requireView().findViewById<RecyclerView>(R.id.catalogList).adapter?.notifyDataSetChanged()
                        if (seatchText == "")
                            GetItem()
                    }
                }
            })
        // Requests the next page when the last child is visible and isLoading is set. Example: 30
        // rows, 8 visible from position 22: 8 + 22 >= 30, so offset becomes 30 and rows 30 to 59
        // are asked for.
        requireView().findViewById<RecyclerView>(R.id.catalogList).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val mLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
                    val visibleItemCount = mLayoutManager!!.childCount
                    val totalItemCount = mLayoutManager.itemCount
                    val firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition()
                    if (isLoading) {
                        if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                            offset += limit
                            presenter.GetItem(getbody(), limit, offset)
                            // Cleared until onItemFatched sets it again, so more scroll events
                            // don't request the same page again.
                            isLoading = false
                        }
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }
            }
        )
    }

    /**
     * Asks for all categories with an empty search text; the answer arrives in onGetCategory.
     */
    private fun GetCategory() {
        val body = JSONObject()
        body.put("searchText", "")
        presenter.GetCategory(body)
    }

    /**
     * Sends only categoryId when a category is chosen, otherwise an empty JSON object.
     */
    private fun getSubCatparam(): String {
        val body = JSONObject()
        if (cat_id != "") body.put("categoryId", cat_id)
        return body.toString()
    }

    /**
     * Shows the overlay and requests one page with the current filters at the current offset;
     * callers set offset to 0 first to get a fresh list.
     */
    private fun GetItem() {
        val body = getbody()
        progressBarWrapper.visibility = View.VISIBLE
        presenter.GetItem(body, limit, offset)
    }

    /**
     * Builds the filter JSON, leaving out empty fields. Example: cat_id "c1" with no sub category
     * and no search gives {"categoryId":"c1"}.
     */
    fun getbody(): String {
        val body = JSONObject()
        if (cat_id != "") body.put("categoryId", cat_id)
        if (sub_cat_id != "") body.put("itemCatSubId", sub_cat_id)
        if (seatchText != "") body.put("searchText", seatchText)
        return body.toString()
    }

    /**
     * At offset 0 replaces the list and binds a new adapter; at any other offset appends the
     * available rows and redraws.
     */
    override fun onItemFatched(response: MainResponse) {
        if (!isloadershow) {
            progressBarWrapper.visibility = View.GONE
        }
        // Attaches the spinner listener only now that a page has arrived.
        requireView().findViewById<Spinner>(R.id.spBrand).onItemSelectedListener = this
        if (offset == 0) {
            // Turns scroll paging back on for the next page.
            isLoading = true
            itemList.clear()
            searchResultList.clear()
            for (i in 0 until response.payload.rows.size) {
                if (response.payload.rows[i].is_available) {
                    itemList.add(response.payload.rows[i])
                    searchResultList.add(response.payload.rows[i])
                }
            }
            // A first page with fewer than 10 available rows turns scroll paging off until the
            // next fresh load.
            if (itemList.size < 10) isLoading = false
            requireView().findViewById<RecyclerView>(R.id.catalogList).layoutManager =
                LinearLayoutManager(
                    requireActivity()
                )
            // The new adapter is bound to itemList itself, so later changes to that list appear
            // after notifyDataSetChanged.
            requireView().findViewById<RecyclerView>(R.id.catalogList).adapter = ItemAdapter(
                requireActivity(),
                itemList,
                0,
                this
            )

        } else {
            isLoading = true
            for (i in 0 until response.payload.rows.size) {
                if (response.payload.rows[i].is_available) {
                    itemList.add(response.payload.rows[i])
                    searchResultList.add(response.payload.rows[i])
                }
            }
            requireView().findViewById<RecyclerView>(R.id.catalogList).adapter?.notifyDataSetChanged()
        }
        // Shows the empty-state text when no rows are left.
        if (itemList.size == 0) {
            requireView().findViewById<TextView>(R.id.txt_not_found).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.txt_not_found).visibility = View.GONE
        }
        parentActivity.showaddnewinventory(
            "Inventory",
            true,
            itemList.size
        )
    }

    /**
     * Builds the list from inventory details instead, keeping only available rows in inventoryList
     * and rendering them with InventoryListAdapter.
     */
    override fun onInventoryFatched(inventoryDetailsResponse: InventoryDetailsResponse) {
        progressBarWrapper.visibility = View.GONE
        try {
            inventoryList.clear()
            searchResultList.clear()
            requireView().findViewById<Spinner>(R.id.spBrand).onItemSelectedListener = this
            for (i in 0 until inventoryDetailsResponse.itemsList.size) {
                if (inventoryDetailsResponse.itemsList[i].is_available) {
                    inventoryList.add(inventoryDetailsResponse.itemsList[i])
                }
            }

            setBrand()
            parentActivity.showaddnewinventory(
                "Inventory",
                true,
                inventoryList.size
            )
            requireView().findViewById<RecyclerView>(R.id.catalogList).layoutManager =
                LinearLayoutManager(
                    parentActivity
                )
            requireView().findViewById<RecyclerView>(R.id.catalogList).adapter =
                InventoryListAdapter(
                    parentActivity,
                    inventoryList,
                    1,
                    this
                )
        } catch (e: NullPointerException) {
            // A NullPointerException while building the list is only logged and the screen stays
            // as it was.
            e.printStackTrace()
        }
    }

    /**
     * Hides the overlay and shows a short snackbar; a failure to show it is only logged.
     */
    override fun onInventoryFatchedError(error: Throwable) {
        progressBarWrapper.visibility = View.GONE
        Log.d("InventoryFragment", "onInventoryFatchedError: ")
        try {
            Snackbar.make(
                requireView().findViewById<RecyclerView>(R.id.catalogList),
                "Server error",
                Snackbar.LENGTH_SHORT
            )
                .show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Rebuilds the chips from catalog categories, first letter upper case and the rest lower case,
     * so "fRUITS" becomes "Fruits". onGetSubCategory clears the same container, so whichever
     * answer arrives last decides the chips.
     */
    override fun onGetCatalogCategory(response : GetCatalogCategory) {
        requireView().findViewById<LinearLayout>(R.id.llCategoryContainer).removeAllViews()
        response.categories!!.forEach {
            val firstLetter = it.substring(0, 1).uppercase(Locale.getDefault())
            val remainingLetters = it.substring(1).lowercase(Locale.getDefault())
            addFilters(firstLetter+remainingLetters)
        }
    }

    /**
     * Inflates one chip, sizes its text from the font preference, wires its click to updateFilter
     * and inserts it before the container's last child.
     */
    fun addFilters ( value : String){
        val inflater = parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflate the custom layout/view
        val customView = inflater.inflate(R.layout.row_filter_category, null)
        val textFilter = customView.findViewById<TextView>(R.id.textFilter)
        textFilter.text = value

        textFilter.setTextSize(TypedValue.COMPLEX_UNIT_DIP,SharedPreference.GetPreferenceFloat(requireActivity(),
            "font", "size_12"))
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // setMargins takes pixels, so these gaps do not scale with screen density.
        params.setMargins(8, 0, 8, 0)
        textFilter
            .setLayoutParams(params)

        textFilter.setOnClickListener { v -> updateFilter(v as TextView) }
        // With an empty container the index is -1, which addView treats as append; later chips go
        // before the last one, so adding A, B, C gives the order B, C, A.
        requireView().findViewById<LinearLayout>(R.id.llCategoryContainer).addView(customView, requireView().findViewById<LinearLayout>(R.id.llCategoryContainer).childCount-1)
    }

    /**
     * Toggles a chip using its tag, which has to parse as an integer: "0" means unselected and "1"
     * selected. Selecting a chip sets sub_cat_id to the first sub category whose name matches
     * ignoring case; deselecting any chip clears it.
     */
    fun updateFilter(view: TextView){

        if (Integer.parseInt(view.tag.toString()) == 0){
            view.setBackgroundResource(R.drawable.ic_catalog_filter_shape_selected)
            view.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            view.tag = "1"
            if (!filterList.contains(view.text.toString().lowercase(Locale.getDefault()))) filterList.add(view.text.toString().lowercase(Locale.getDefault()))
                // the first sub category matching the tapped filter becomes the selection
                for (subCategory in subCategories) {
                    if (subCategory.catName.equals(view.text.toString(),ignoreCase = true)){
                        sub_cat_id = subCategory.uuid
                        break
                    }
                }

        } else {
            view.setBackgroundResource(R.drawable.ic_catalog_filter_shape)
            view.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            view.tag = "0"
            filterList.remove(view.text.toString().lowercase(Locale.getDefault()))
            sub_cat_id = ""

        }
        // Reloads page one with the new sub category.
        offset = 0
        GetItem()
    }

    /**
     * Reloads items and the sub-category chips for the current cat_id.
     */
    fun filterList(){
        offset = 0
        GetItem()
        presenter.GetSubCategory(getSubCatparam())
    }

    /**
     * Replaces the chips with the sub categories of the current cat_id and keeps them for
     * updateFilter's lookup.
     */
    override fun onGetSubCategory(response: BaseResponse<CategoryList>) {
        requireView().findViewById<LinearLayout>(R.id.llCategoryContainer).removeAllViews()
        subCategories = response.payload
        subCategories.forEach {
            addFilters(it.catName)
        }
    }

    override fun onGetSubCategoryError(error: Throwable) {
        onErrorBase(error)
    }

    /**
     * Fills the spinner from categories with the placeholder first; when the server returns no
     * category, the spinner and search section are hidden.
     */
    override fun onGetCategory(response: BaseResponse<CategoryList>) {
        categories.clear()
        categories.addAll(response.payload)
        // A placeholder at index 0 keeps spinner positions equal to categories indices.
        // onItemSelected treats position 0 as no category.
        categories.add(0, CategoryList("1", "", "All Category", "", "", false, "", ""))
        categoryNames.clear()
        for (item in categories) {
            categoryNames.add(item.catName)
        }
        // More than one entry means at least one real category besides the placeholder.
        if (categories.size > 1) {
            requireView().findViewById<LinearLayout>(R.id.ll_sppiner).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.event_search).visibility =
                View.VISIBLE
            val adapter =
                ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_item, categoryNames)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            requireView().findViewById<Spinner>(R.id.spBrand).adapter = adapter
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_sppiner).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.event_search).visibility =
                View.GONE
        }
    }

    override fun onGetCategoryError(error: Throwable) {
        onErrorBase(error)
    }

    override fun onItemError(error: Throwable) {
        progressBarWrapper.visibility = View.GONE
        onErrorBase(error)
    }

    /**
     * Only logged; the chips stay as they were.
     */
    override fun onGetCatlogCategoryError(error: Throwable) {
        Log.d("InventoryFragment", "onGetCatlogCategoryError: ")
    }

    override fun onUpdateInventory(createUserResponse: CreateUserResponse) {
        Log.d("TAG", "onUpdateInventory: ")

    }

    override fun onUpdateFailed(error: Throwable) {
        Snackbar.make(
            requireView().findViewById<RecyclerView>(R.id.catalogList),
            "Server error",
            Snackbar.LENGTH_SHORT
        )
            .show()
        Log.d("InventoryFragment", "onUpdateFailed: ")
    }

    /**
     * Fills the same spinner with brand names, headed by "All Brands".
     */
    override fun onGettingBrandName(brandNameResponse: BrandNameResponse) {
        brandNameList.clear()

        brandNameList.addAll(brandNameResponse.brandList)
        brandNameList.add(0, "All Brands")
        val adapter =
            ArrayAdapter(parentActivity, android.R.layout.simple_spinner_item, brandNameList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.spBrand).adapter = adapter

    }

    override fun onGettingBrandNameError(error: Throwable) {
        Log.d("InventoryFragment", "onGettingBrandNameError: ")
    }

    private fun setBrand() {
    }

    override fun onInventoryClick(
        v: View,
        item: InventoryItems,
        position: Int
    ) {

    }

    /**
     * Shows SimpleDialog for an item with this fragment as target under request code
     * DIALOG_FRAGMENT.
     */
    private fun openDialog(item: Item, position: Int) {
        val dialog = SimpleDialog.newInstance(item, position)
        dialog.setTargetFragment(this, DIALOG_FRAGMENT)
        dialog.show(parentFragmentManager, "SimpleDialog")
    }

    /**
     * Asks for confirmation before switching an inventory row's availability. Yes sends the row's
     * fields with the new is_available and the stored store_id, then removes the row at position
     * from both lists whether it was switched on or off; No only redraws the list from its data.
     */
    override fun onInvetoryActive(
        v: View,
        items: InventoryItems,
        isActive: Boolean,
        position: Int
    ) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(parentActivity)

        val viewGroup = view?.findViewById<ViewGroup>(android.R.id.content)
        val dialogView =
            LayoutInflater.from(view?.context).inflate(R.layout.dialog_alert, viewGroup, false)
        builder.setView(dialogView)

        val alertDialog = builder.create()
        alertDialog.setCancelable(false)


        val alert = dialogView.findViewById<MaterialTextView>(R.id.alert)
        alert.text = parentActivity.resources.getString(R.string.alert)
        val yes = dialogView.findViewById<MaterialTextView>(R.id.yes)
        yes.setOnClickListener {
            alertDialog.cancel()
            val inventory = HashMap<String, Any>()
            inventory["id"] = items.id
            inventory["store_price"] = items.store_price
            inventory["is_available"] = isActive
            inventory["size"] = items.size
            inventory["quantity"] = items.quantity

            val object1 = HashMap<String, Serializable>()
            // Read from the fragment's sharedPreferences; "" when no store_id is stored.
            object1["store_id"] = sharedPreferences.getString("store_id", "").toString()
            object1["data"] = inventory
            presenter.updateInventory(object1)
            if (isActive) {
                Toast.makeText(requireActivity(), "Items Added in Inventory", Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(
                    requireActivity(),
                    "Items removed from Inventory",
                    Toast.LENGTH_SHORT
                ).show()
            }
            // Removed right away, without waiting for onUpdateInventory.
            searchResultList.removeAt(position)
            inventoryList.removeAt(position)
            parentActivity.showaddnewinventory(
                "Inventory",
                true,
                inventoryList.size
            )
            setBrand()

            requireView().findViewById<RecyclerView>(R.id.catalogList).adapter
                ?.notifyDataSetChanged()

        }
        val no = dialogView.findViewById<MaterialTextView>(R.id.no)
        no.setOnClickListener {
            alertDialog.cancel()
            requireView().findViewById<RecyclerView>(R.id.catalogList).adapter
                ?.notifyDataSetChanged()
        }
        alertDialog.show()
    }

    /**
     * Sends the dialog's prices, quantity and availability through UpdateItem1 and updates the row
     * at once. Taxes with value 0 or less are dropped, so [(A, 5), (B, 0)] sends only A. Active
     * rows get the new prices and taxes; inactive rows are removed from both lists.
     */
    override fun onDialogSaveClickListner(
        view: View,
        itemprice: String,
        storePrice: String,
        isActive: Boolean,
        qty: String,
        items: Item,
        pos: Int,
        taxes : ArrayList<Tax>
    ) {
        val tempArray = ArrayList<Tax>()
        taxes.forEach {
            if (it.value > 0) tempArray.add(Tax(it.name,it.value))
        }

        // Master picture, or "" when the item has none.
        val itemPic = items.itemmaster?.itemPic?:""

        progressBarWrapper.visibility = View.VISIBLE
        val map = hashMapOf<String, Any>(
            "itemOldPrice" to itemprice,
            "itemNewPrice" to storePrice,
            "itemPic" to itemPic,
            "isAvailable" to isActive,
            "itemQty" to qty,
            "tax" to tempArray
        )
        presenter.UpdateItem1(items.uuid, map)

        if (isActive) {
            itemList[pos].itemOldPrice = itemprice
            itemList[pos].itemNewPrice = storePrice
            itemList[pos].is_available = isActive
            itemList[pos].tax = tempArray
        } else {
            itemList.removeAt(pos)
            searchResultList.removeAt(pos)
        }
        requireView().findViewById<RecyclerView>(R.id.catalogList).adapter
            ?.notifyDataSetChanged()

    }

    /**
     * Spinner positions match categories indices because of the placeholder; position 0 clears the
     * category, then filterList reloads items and chips.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position != 0) {
            cat_id = categories.get(position).uuid
        } else {
            cat_id = ""
        }
        filterList()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Opens the editor for result 3001; selected_position tells onActivityResult which row to
     * update.
     */
    override fun onitemClick(v: View, item: Item, position: Int) {
        selected_position = position
        val intent = Intent(requireActivity(), EditProductActivity::class.java)
        intent.putExtra("item", Gson().toJson(item))
        startActivityForResult(intent, 3001)
    }

    /**
     * Same confirmation as onInvetoryActive for Item rows, with the dialog text sized from the
     * font preference. Yes resends the row's current prices, picture and quantity with the new
     * availability via UpdateItem1 and removes the row at pos from both lists.
     */
    override fun onitemActive(v: View, items: Item, isActive: Boolean, pos: Int) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(parentActivity)

        val viewGroup = view?.findViewById<ViewGroup>(android.R.id.content)
        val dialogView =
            LayoutInflater.from(view?.context).inflate(R.layout.dialog_alert, viewGroup, false)
        builder.setView(dialogView)

        val alertDialog = builder.create()
        alertDialog.setCancelable(false)


        val alert = dialogView.findViewById<MaterialTextView>(R.id.alert)
        val txt_messgae = dialogView.findViewById<MaterialTextView>(R.id.txt_messgae)
        val no = dialogView.findViewById<MaterialTextView>(R.id.no)
        val yes = dialogView.findViewById<MaterialTextView>(R.id.yes)
        alert.text = parentActivity.resources.getString(R.string.alert)
        alert.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        txt_messgae.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        no.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        yes.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        yes.setOnClickListener {
            alertDialog.cancel()
            val itemPic = items.itemmaster?.itemPic?:""
            progressBarWrapper.visibility = View.VISIBLE
            val map = hashMapOf<String, Any>(
                "itemOldPrice" to items.itemOldPrice,
                "itemNewPrice" to items.itemNewPrice,
                "itemPic" to itemPic,
                "isAvailable" to isActive,
                "itemQty" to items.itemQty
            )
            presenter.UpdateItem1(items.uuid, map)
            if (isActive) {
                Toast.makeText(requireActivity(), "Items Added in Inventory", Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(
                    requireActivity(),
                    "Items removed from Inventory",
                    Toast.LENGTH_SHORT
                ).show()
            }
            // Removed right away, before onUpdateItem1 answers.
            searchResultList.removeAt(pos)
            itemList.removeAt(pos)
            parentActivity.showaddnewinventory(
                "Inventory",
                true,
                itemList.size
            )

            requireView().findViewById<RecyclerView>(R.id.catalogList).adapter
                ?.notifyDataSetChanged()

        }
        no.setOnClickListener {
            alertDialog.cancel()
            requireView().findViewById<RecyclerView>(R.id.catalogList).adapter
                ?.notifyDataSetChanged()
        }
        alertDialog.show()
    }

    /**
     * Opens the full-screen viewer with the main image first and the secondary images after it.
     */
    override fun onimageChange(item: Item, pos: Int) {
        val secondaryimage = ArrayList(item.secondaryImages)
        // Puts the main image first in the list passed to the full-screen viewer; without an own
        // image that is the master picture, as the row shows it.
        secondaryimage.add(0,item.itemImage ?: item.itemmaster!!.itemPic!!)
        startActivity(
            Intent(requireContext(), ViewFullScreenImageActivity::class.java)
                .putExtra("images",(secondaryimage as Serializable))
        )
    }

    /**
     * Bottom sheet with camera and gallery choices; each one dismisses the sheet and then requests
     * the matching permissions.
     */
    fun showAddMenuallyPhoneDialog() {
        bottomSheet = BottomSheetDialog(requireActivity(), R.style.BottomSheetDialogTheme)
        @SuppressLint("InflateParams") val sheetView: View =
            LayoutInflater.from(requireActivity()).inflate(
                R.layout.dialog_camera_gallery, null
            )
        val llCamera =
            sheetView.findViewById<LinearLayout>(R.id.llCamera)
        val llGallery =
            sheetView.findViewById<LinearLayout>(R.id.llGallery)
        val addPhonemAunally =
            sheetView.findViewById<TextView>(R.id.txt_lable)
        val txt_camera = sheetView.findViewById<TextView>(R.id.txt_camera)
        val txt_gallery = sheetView.findViewById<TextView>(R.id.txt_gallery)

        addPhonemAunally.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_14")
        )
        txt_camera.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        txt_gallery.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        llCamera.setOnClickListener {
            bottomSheet!!.dismiss()
            requestStoragePermission(true)
        }
        llGallery.setOnClickListener {
            bottomSheet!!.dismiss()
            requestStoragePermission(false)
        }
        bottomSheet!!.setContentView(sheetView)
        bottomSheet!!.show()
    }

    /**
     * Requests picturePermissions(isCamera) through Dexter. When all are granted, the camera opens
     * via openCamera or the gallery picker starts with a square crop, at most 500 x 500 pixels,
     * compressed to about 500 KB.
     */
    private fun requestStoragePermission(isCamera: Boolean) {
        Dexter.withActivity(requireActivity())
            .withPermissions(
                picturePermissions(isCamera)
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // check if all permissions are granted
                    if (report.areAllPermissionsGranted()) {
                        if (isCamera) {
                            openCamera()
                        } else {
                            ImagePicker.with(requireActivity())
                                .crop(1f, 1f)
                                .compress(500)
                                .maxResultSize(500, 500)
                                .start()
                        }
                    }

                    // check for permanent denial of any permission
                    if (report.isAnyPermissionPermanentlyDenied) {
                        // show alert dialog navigating to Settings
                        showSettingsDialog()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest?>?,
                    token: PermissionToken?
                ) {
                    // Continues the request without showing a rationale first.
                    token!!.continuePermissionRequest()
                }
            }).withErrorListener { error: DexterError? ->
                Toast.makeText(
                    requireActivity(),
                    "Error occurred! ",
                    Toast.LENGTH_SHORT
                ).show()
            }
            .onSameThread()
            .check()
    }

    /**
     * Creates an empty media store entry and passes its URI as EXTRA_OUTPUT, so the camera writes
     * the full-size image there; the result comes back under IMAGE_CAPTURE_CODE.
     */
    internal fun openCamera() {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, "New Picture")
        values.put(
            MediaStore.Images.Media.DESCRIPTION,
            "From the Camera"
        )
        selfieImageUri = requireActivity().contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            values
        )
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, selfieImageUri)
        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1)
        startActivityForResult(cameraIntent, IMAGE_CAPTURE_CODE)
    }

    /**
     * Explains the missing permissions and offers the app's settings page.
     */
    internal fun showSettingsDialog() {
        val builder =
            androidx.appcompat.app.AlertDialog.Builder(requireActivity())
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton(
            "GOTO SETTINGS"
        ) { dialog, which ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton(
            "Cancel"
        ) { dialog, which -> dialog.cancel() }
        builder.show()
    }

    /**
     * Opens this app's details page in system settings.
     */
    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", requireActivity().packageName, null)
        intent.data = uri
        startActivityForResult(intent, 101)
    }

    /**
     * Handles three cases: an OK editor result (3001) updates or removes the edited row; any other
     * OK result is a picture that gets compressed and uploaded; an ImagePicker error is shown as a
     * toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3001 && resultCode == Activity.RESULT_OK) {
            // The editor reports "available" false when the item was switched off, so the row
            // leaves the list.
            if (!data!!.getBooleanExtra("available", false)) {
                itemList.removeAt(selected_position)
            } else {
                // A missing extra becomes the text "null" through toString().
                val new = data.getStringExtra("new").toString()
                val old = data.getStringExtra("old").toString()
                val qty = data.getStringExtra("qty").toString()
                val image = data.getStringExtra("image").toString()

                itemList[selected_position].itemNewPrice = new
                itemList[selected_position].itemOldPrice = old
                itemList[selected_position].itemmaster!!.itemPic = image
                // The returned quantity is stored in itemUnit.
                itemList[selected_position].itemUnit = qty
            }
            requireView().findViewById<RecyclerView>(R.id.catalogList)?.adapter?.notifyDataSetChanged()

        } else if (resultCode == Activity.RESULT_OK) {
            var orignalFile: File
            // A camera picture is already at selfieImageUri; a gallery pick comes in the result's
            // data URI.
            orignalFile = if (requestCode == IMAGE_CAPTURE_CODE) {
                File(getRealPathFromURI(selfieImageUri!!))
            } else {
                selfieImageUri = data?.data
                File(getRealPathFromURI(selfieImageUri!!))
            }
            // Compressor.compress is a suspend function, so it runs in lifecycleScope, which is
            // cancelled when the fragment is destroyed.
            lifecycleScope
                .launch {
                    val compressedFile = Compressor.compress(requireActivity(), orignalFile)
                    selfieImageUri = Uri.fromFile(compressedFile)
                    uploadimage(selfieImageUri!!)
                }
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            Toast.makeText(requireActivity(), ImagePicker.getError(data), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Reads the file path from the media store DATA column of the URI; returns "" when the cursor
     * has no row.
     */
    fun getRealPathFromURI(contentUri: Uri): String {
        try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            val cursor: Cursor? = parentActivity.contentResolver.query(contentUri, proj, null, null, null)
            val column_index =
                cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            return cursor.getString(column_index)
        } catch (e: CursorIndexOutOfBoundsException) {
            return ""
        }
    }

    /**
     * Uploads the file to Firebase Storage under public/store-item-images/ with a random UUID
     * prefix and the file's last path segment, such as ".../<uuid>_photo.jpg", then fetches its
     * download URL and sends it through UpdateItem for item_Selected's master id.
     */
    fun uploadimage(imageFilesList: Uri) {
        isloadershow = true
        progressBarWrapper.visibility = View.VISIBLE
        val storage = Firebase.storage
        val storageRef = storage.reference
        val spaceRef = storageRef.child("public/store-item-images/" + UUID.randomUUID() + "_" + imageFilesList.lastPathSegment)
        val uploadTask = spaceRef.putFile(imageFilesList)
        uploadTask
            .continueWithTask {
                if (!it.isSuccessful) {
                    it.exception?.let {
                        throw it
                    }
                }
                spaceRef.downloadUrl
            }
            .addOnCompleteListener {
                // An unsuccessful task is left to addOnFailureListener, which clears the loader
                // flag and shows the error.
                if (it.isSuccessful) {
                    imageurl = it.result.toString()
                    val body1 = hashMapOf<String, Any>(
                        "itemOldPrice" to item_Selected!!.itemOldPrice,
                        "itemNewPrice" to item_Selected!!.itemNewPrice,
                        "itemPic" to imageurl,
                        "isAvailable" to item_Selected!!.is_available,
                        "itemQty" to item_Selected!!.itemQty
                    )
                    presenter.UpdateItem(item_Selected!!.itemMasterId, body1)
                }

            }.addOnFailureListener {
                it.printStackTrace()
                isloadershow = false
                progressBarWrapper.visibility = View.GONE
                Toast.makeText(requireActivity(), it.message, Toast.LENGTH_SHORT).show()
            }
    }

    /**
     * Ends the upload: clears isloadershow, hides the overlay and writes imageurl into the master
     * picture of the row at selected_position.
     */
    override fun onUpdateItem(response: MainResponse) {
        isloadershow = false
        progressBarWrapper.visibility = View.GONE
        Toast.makeText(requireActivity(), response.message, Toast.LENGTH_SHORT).show()
        itemList[selected_position].itemmaster!!.itemPic = imageurl
        requireView().findViewById<RecyclerView>(R.id.catalogList).adapter?.notifyDataSetChanged()
    }

    /**
     * Only hides the overlay; the callers already changed the row locally.
     */
    override fun onUpdateItem1(response: MainResponse) {
        progressBarWrapper.visibility = View.GONE
    }

    /**
     * Clears the upload flag too, so later list loads can hide the overlay again.
     */
    override fun onupdateItemError(error: Throwable) {
        isloadershow = false
        progressBarWrapper.visibility = View.GONE
        onErrorBase(error)
    }

    override fun onError(error: Throwable) {
        progressBarWrapper.visibility = View.GONE
        onErrorBase(error)
    }



}
