/*
 * Shows a store's profile as an editable form and sends the edits back to the server.
 * AccountInfoPresenter loads the store, and onStoreDetailFatched caches it and passes it to
 * showData, which fills the views and the shared fields (lat, lng, daysselected, contactlist,
 * categoryuuid, storecity). updateProfile reads the form and those fields back and sends them.
 * Side flows feed the same fields: Places autocomplete with reverse geocoding for the address, a
 * working-days sheet, a category sheet with an add-category dialog whose picture is uploaded to
 * Firebase Storage, a delivery-person list filled by hand or from contacts, and a verification
 * payment. Every launched activity reports back through onActivityResult, which dispatches on the
 * request code.
 */
package com.drasarel.hukum.partners.ui.activity.profile

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.drawable.BitmapDrawable
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.ktx.storage
import com.google.gson.Gson
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.data.model.CategoryList
import com.drasarel.hukum.partners.data.model.ContactAdd
import com.drasarel.hukum.partners.data.model.CreateUserResponse
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.MyStoreDetails
import com.drasarel.hukum.partners.data.model.MyStoreDetailsResponse
import com.drasarel.hukum.partners.ui.activity.accountinfo.AccountInfoActivity
import com.drasarel.hukum.partners.ui.activity.payment.PaymentActivity
import com.drasarel.hukum.partners.ui.adapter.AdapterContactAdd
import com.drasarel.hukum.partners.ui.adapter.SelectCategoryAdapterNew
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoCallback
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoPresenter
import com.drasarel.hukum.partners.ui.fragment.profile.ProfileFragment
import com.drasarel.hukum.partners.ui.view.tooltipdialog.SimpleTooltip
import com.drasarel.hukum.partners.utils.SharedPreference
import com.drasarel.hukum.partners.utils.Utility
import com.drasarel.hukum.partners.utils.picturePermissions
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import id.zelory.compressor.Compressor

import java.io.File
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_profile.*
import kotlinx.coroutines.launch

class ProfileActivity : BaseActivity(), AccountInfoCallback, AdapterContactAdd.OnClick {
    private var progressBarWrapper: RelativeLayout? = null
    /**
     * Last store returned by the presenter. It is null until onStoreDetailFatched runs. Until then
     * the pay button does nothing and the update button rebuilds it from the cached JSON file.
     * showData dereferences it with !!, so it must be assigned before showData runs.
     */
    private var storeDetails: MyStoreDetails? = null
    private lateinit var presenter: AccountInfoPresenter
    /**
     * Request code for PaymentActivity. A successful payment result under this code triggers
     * ApplyForVerify in onActivityResult.
     */
    val APPLY_PAYMENT_REQUEST_CODE = 1001
    /**
     * Request code for the Places autocomplete screen. Its result is handled first in
     * onActivityResult, which then returns early.
     */
    private val AUTOCOMPLETE_REQUEST_CODE = 1
    private var landmark: String = ""
    /**
     * The latitude and longitude sent by updateProfile. showData sets them from the loaded store
     * and an autocomplete pick overwrites them. They stay 0.0 when neither has happened or when
     * the stored text does not parse as a number.
     */
    private var lat = 0.0
    private var lng=0.0
    /**
     * Place fields requested from autocomplete. LAT_LNG must stay in this list because
     * onActivityResult dereferences place.latLng with !!.
     */
    val fields = listOf(
        Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG
    )
    /**
     * Assigned only in PersonDialog. onClick and showAddMenuallyPhoneDialog both set its adapter,
     * so the person dialog must have been opened at least once before they run.
     */
    private lateinit var recycler_contact: RecyclerView
    var adapter: AdapterContactAdd?=null
    /**
     * Value 11 serves twice: as the READ_CONTACTS permission request code and as the
     * contact-picker activity request code. Both onRequestPermissionsResult and onActivityResult
     * match on it.
     */
    var PICK_CONTACT=11
    /**
     * Delivery-person rows. showData rebuilds the list from the server with one row per delivery
     * person, PersonDialog appends a blank row, the adapter callbacks add or remove rows, and
     * updateProfile sends every non-empty number.
     */
    var contactlist: ArrayList<ContactAdd> = ArrayList()
    /**
     * Working-day flags shared by showData, showweeklyDialog and updateProfile. Each writer
     * replaces the list with a fresh one rather than editing it in place.
     */
    var daysselected: ArrayList<Boolean> = ArrayList()
    var categoryid: String=""
    /**
     * The only category value that updateProfile sends. It comes from the loaded store, from a row
     * picked in the category sheet, or from a category just created through onAddCategory.
     */
    var categoryuuid: String=""
    /**
     * Download URL of the picture uploaded from the add-category dialog. addcateDailog resets it
     * to empty and uploadimage sets it once an upload succeeds.
     */
    var imagecaturl: String=""
    var category: String=""
    var catlimit: Int=100
    /**
     * City name sent with a new category. showData sets it from the store's operation city and a
     * geocoded address replaces it with the locality.
     */
    var storecity: String=""
     /**
      * Notified by onUpdateProfile after a successful save. The ?. call skips it while it is null.
      */
     var mCallback: ProfileFragment.closefragment? = null
    lateinit var CategoryAdapter: SelectCategoryAdapterNew
    var catoffset: Int = 0
    /**
     * Replaced as a whole by onGetCategory. Each opening of showcategoryDialog hands the reference
     * current at that moment to a new adapter.
     */
    private var CategoryList: ArrayList<CategoryList> = arrayListOf()
    var isLoading: Boolean = false
    /**
     * Image view of the add-category dialog that is currently open. The gallery result with
     * request code 2 loads into it with !!, so it must be set before an image is picked.
     */
    var img_cat: ImageView? = null
    /**
     * Row index chosen through onaddClick. showAddMenuallyPhoneDialog writes the entered name and
     * number into contactlist at this index.
     */
    var contactpos: Int=0
    var mContext: ProfileActivity= this

    /**
     * Wires up the screen and starts two asynchronous loads: store details, answered in
     * onStoreDetailFatched, and the category list, answered in onGetCategory. Until the store
     * arrives the form keeps its layout defaults.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        // The presenter has to exist before the two load calls below and before any click listener
        // can reach it.
        presenter = AccountInfoPresenter(this)
        // Places must be initialized before the address click builds the Autocomplete intent. The
        // check skips a second initialization when Places is already set up.
        if (!Places.isInitialized()) {
            Places.initialize(mContext, getString(R.string.api_key_map), Locale.US)
        }
        presenter.getStoreDetail()
        presenter.GetCategory()
        img_working_days.setBackgroundResource(R.drawable.ic_arrow_right)
        img_account_info.setBackgroundResource(R.drawable.ic_arrow_right)


        // Underlined placeholder text. updateProfile compares tvSelectDays with this same string
        // to decide that no working days were chosen, so both places must keep using
        // R.string.select_working_days.
        var string = SpannableString(mContext.getString(R.string.select_working_days))
        string.setSpan(UnderlineSpan(), 0, string.length, 0)
        tvSelectDays!!.setTextColor(ContextCompat.getColor(mContext, R.color.color_blue))
        tvSelectDays!!.setText(string)

        // Registered here so that address broadcasts arriving while this screen exists fill the
        // address and landmark fields.
        setupReceiver()
        tvpersonviewall!!.setOnClickListener(View.OnClickListener { PersonDialog() })
        // Expands or collapses the working-day section and switches the arrow icon to match.
        rl_working_day_main.setOnClickListener {
            if (rl_working_day.visibility == View.GONE) {
                rl_working_day.visibility = View.VISIBLE
                img_working_days.setBackgroundResource(R.drawable.ic_arrow_down_24)
            } else {
                rl_working_day.visibility = View.GONE
                img_working_days.setBackgroundResource(R.drawable.ic_arrow_right)
            }
        }

        tvSelectDays!!.setOnClickListener { view -> showweeklyDialog(view!!) }
        // Opens full-screen Places autocomplete. The picked place returns under
        // AUTOCOMPLETE_REQUEST_CODE.
        address.setOnClickListener {
            val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                .build(mContext)
            startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE)
        }

        // When the store response has not arrived yet, storeDetails is restored from the JSON
        // cached under "ProfileFragment" by an earlier onStoreDetailFatched. The save then
        // proceeds from the current form.
        update.setOnClickListener {
            if (storeDetails == null) {
                storeDetails = Gson().fromJson(
                    Utility.read(mContext, "ProfileFragment"),
                    MyStoreDetails::class.java
                )
            }
            updateProfile()
        }
        img_info.setOnClickListener {
            img_info.setOnClickListener {
                SimpleTooltip.Builder(mContext)
                    .contentView(R.layout.store_bill_tool_tip_dialog, R.id.title)
                    .anchorView(img_info)
                    .gravity(Gravity.TOP)
                    .text(mContext.resources.getString(R.string.assign_private_rider))
                    .animated(true)
                    .arrowColor(mContext.resources.getColor(R.color.white))
                    .transparentOverlay(false)
                    .build().show()

            }
        }
        // Both time fields use the same picker. The flag chooses which field receives the result.
        store_close_time.setOnClickListener {
            timedialog(false)
        }

        store_open_time.setOnClickListener {
            timedialog(true)
        }
        btn_pay_verify.setOnClickListener {
            // Payment starts only once the store has loaded (its fee is the amount) and while the
            // button reads the apply string. showData switches it to the progress string once the
            // store has applied, which blocks a second payment.
            if (storeDetails == null) return@setOnClickListener
            if (btn_pay_verify.text.toString() == getString(R.string.apply)) {
                val intent = Intent(mContext, PaymentActivity::class.java)
                intent.putExtra("amt", storeDetails!!.verificationFee.toDouble())
                intent.putExtra("razorPayId", "")
                startActivityForResult(intent, APPLY_PAYMENT_REQUEST_CODE)
            }
        }
        rl_account_main.setOnClickListener {
            startActivity(Intent(mContext, AccountInfoActivity::class.java))
        }
        // Opens the category bottom sheet. The view argument is forwarded but not read there.
        edt_category.setOnClickListener { view -> showcategoryDialog(view!!) }
        iv_back.setOnClickListener { onBackPressed() }
    }

    /**
     * Font sizes are applied again on every resume, so a font preference changed on another screen
     * shows when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        setfontsize()
    }

    /**
     * Applies the stored font-size preferences, read as floats from the "font" store, in dip
     * units. Every label, field and the update button use "size_12". The verification subtitle
     * uses "size_10_" and the pay button uses "size_11_".
     */
    @SuppressLint("SetTextI18n")
    private fun setfontsize() {

        txt_name_lable.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        name.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_phone1_lable.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        phone1.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_phone2_lable.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        phone2.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_phon3_lable.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        phone3.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_email1_lable.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        email1.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_address_lable.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        address.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_landmark_lable.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        edt_landmark.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_regi_number_lable.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        gst_no.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        tin_no.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        pan_no.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        reg_no.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_state_lable.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        state.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_city_lable.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        city.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        edt_category.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_open_time_lable.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        store_open_time.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_close_time_lable.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        store_close_time.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_working_day.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        tvSelectDays.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        tvdelivery_person.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_store_close.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_store_active.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_self_pickup.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_cod.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_order_offline.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_verification.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        tvverified_sub.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_10_")
        )
        btn_pay_verify.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_11_")
        )
        update.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
    }

    /**
     * Bottom sheet listing CategoryList. Picking a row copies its name, id and uuid into the
     * fields and into edt_category, then closes the sheet. "Not listed" switches to addcateDailog.
     * Because setCancelable(false) is set, the sheet closes only through a pick, the close icon or
     * "not listed".
     */
    @SuppressLint("SetTextI18n")
    fun showcategoryDialog(view: View) {
        val builder =
            com.google.android.material.bottomsheet.BottomSheetDialog(
                mContext,
                R.style.BottomSheetDialogTheme
            )
        val layout_category = this.layoutInflater.inflate(R.layout.layout_category_list_dialog,null)

        val edt_search = layout_category.findViewById<EditText>(R.id.edt_search)
        val txt_not_listed = layout_category.findViewById<TextView>(R.id.txt_not_listed)
        val txt_select_lable = layout_category.findViewById<TextView>(R.id.txt_select_lable)
        val img_close = layout_category.findViewById<ImageView>(R.id.img_close)
        val recyclerCategory = layout_category.findViewById<RecyclerView>(R.id.recyclerCategory)
        builder.setContentView(layout_category)
        builder.setCancelable(false)
        txt_not_listed.text = getString(R.string.not_listed)
        // The sheet's own text sizes come from the same font preferences as the main form.
        txt_not_listed.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_select_lable.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_14")
        )
        edt_search.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_14")
        )

        recyclerCategory.layoutManager = LinearLayoutManager(mContext)

        // The adapter keeps the list reference current at opening time. A later onGetCategory
        // replaces the field but not this adapter's list, so new categories appear the next time
        // the sheet opens.
        CategoryAdapter = SelectCategoryAdapterNew(CategoryList, mContext, object :
            SelectCategoryAdapterNew.OnClick {
            override fun onClick(item: CategoryList) {
                category = item.storeCatName
                categoryid = item.id
                categoryuuid = item.uuid
                // Only the text and the fields change here. Nothing is sent until the user taps
                // update.
                edt_category.setText(category)
                builder.dismiss()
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
                if (isLoading) {
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                        && firstVisibleItemPosition >= 0
                    ) {
                        isLoading = false
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        edt_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Opens the add-category dialog first and then closes this sheet, so a new category can be
        // created without a row being picked.
        txt_not_listed.setOnClickListener {

            addcateDailog()
            builder.dismiss()
        }

        img_close.setOnClickListener { builder.dismiss() }
        builder.show()
    }


    /**
     * Dialog that creates a category. A name is required and a picture is optional. Tapping
     * addLayout asks for storage permission and opens the gallery with request code 2, and
     * onActivityResult compresses and uploads the picked image into imagecaturl. Save sends the
     * name, picture URL and storecity to AddStoreCategory, whose reply reaches onAddCategory.
     */
    private fun addcateDailog() {
        // each new category starts without a picture
        imagecaturl = ""

        val dbDialog = Dialog(mContext)
        dbDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dbDialog.setCancelable(false)
        dbDialog.setContentView(R.layout.layout_add_category_dialog)
        val btn_save = dbDialog.findViewById<Button>(R.id.btn_save)
        val btn_cancel = dbDialog.findViewById<Button>(R.id.btn_cancel)
        // Kept in a field, not a local, because onActivityResult loads the picked image into it
        // after the gallery returns.
        img_cat = dbDialog.findViewById<ImageView>(R.id.img_cat)
        val edt_name = dbDialog.findViewById<EditText>(R.id.edt_name)
        val addLayout = dbDialog.findViewById<RelativeLayout>(R.id.addLayout)
        val txt_cat_name_lable = dbDialog.findViewById<TextView>(R.id.txt_cat_name_lable)
        val txt_header = dbDialog.findViewById<TextView>(R.id.txt_title)
        txt_header.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        edt_name.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        btn_save.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        btn_cancel.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_cat_name_lable.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )

        btn_save.setOnClickListener {
            // imagecaturl holds the image URL uploaded from this dialog, or an empty string if
            // none has finished. storecity comes from showData or the geocoded address.
            if ((edt_name.text.toString().length > 0)) {
                val params = hashMapOf<String, Any>(
                    "storeCatName" to edt_name.text.toString(),
                    "storeCatPic" to imagecaturl,
                    "storeCatDesc" to "",
                    "cityName" to storecity
                )
                // The dialog closes right after the request goes out, before the server answers.
                // The answer arrives later in onAddCategory or onAddCategoryError.
                presenter.AddStoreCategory(params)
                dbDialog.dismiss()
            } else {
                Toast.makeText(mContext, "Enter Category Name.", Toast.LENGTH_SHORT).show()
            }

        }
        btn_cancel.setOnClickListener {
            dbDialog.dismiss()
        }
        addLayout.setOnClickListener {

            // false means gallery, not camera. With false, a full grant leads to the ACTION_PICK
            // launch in requestStoragePermission.
            requestStoragePermission(false)
        }

        dbDialog.show()
    }

    /**
     * Makes the new category the selected one: its name goes into edt_category and its uuid into
     * categoryuuid, so the next updateProfile sends it. GetCategory refreshes CategoryList so the
     * category is listed the next time the sheet opens.
     */
    override fun onAddCategory(response: MainResponse) {

        edt_category.setText(response.payload.storeCatName)
        categoryuuid = response.payload.uuid
        presenter.GetCategory()

    }

    override fun onAddCategoryError(error: Throwable) {
        error.printStackTrace()
        onErrorBase(error)
    }

    /**
     * Checks picturePermissions(isCamera) through Dexter. The gallery picker opens only when every
     * permission is granted and isCamera is false. A permanent denial of any permission leads to
     * the settings dialog. A request error shows a toast.
     */
    @SuppressLint("WrongConstant")
    private fun requestStoragePermission(isCamera: Boolean) {
        Dexter.withActivity(mContext)
            .withPermissions(
                picturePermissions(isCamera)
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        if (!isCamera) {
                            // picked image comes back with request code 2
                            startActivityForResult(
                                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                                2
                            )
                        }
                    }
                    if (report.isAnyPermissionPermanentlyDenied) {
                        showSettingsDialog()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Continues straight to the system prompt without showing any rationale.
                    token?.continuePermissionRequest()
                }
            })
            .withErrorListener(
                PermissionRequestErrorListener {
                    Toast.makeText(mContext, "Error occurred! ", Toast.LENGTH_SHORT).show()
                }
            ).onSameThread()
            .check()
    }


    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    internal fun showSettingsDialog() {
        // Cancel only closes the dialog. GOTO SETTINGS closes it and then opens this app's details
        // page.
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS") { dialog, which ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }
        builder.show()
    }

    // navigating user to app settings
    private fun openSettings() {
        val intent = Intent(Settings
            .ACTION_APPLICATION_DETAILS_SETTINGS)
        // A "package" URI built from this app's package name tells the settings screen which app's
        // details to show.
        val uri = Uri.fromParts("package", mContext.packageName, null)
        intent.data = uri

        // Request code 101 has no branch in onActivityResult, so returning from settings only
        // resumes this screen and the user has to retry the action.
        startActivityForResult(intent, 101)
    }

    /**
     * Working-days sheet. The seven boxes start from daysselected, and submit rebuilds
     * daysselected and the tvSelectDays label from the boxes. The submit button's background shows
     * the highlighted drawable while any day is ticked.
     */
    fun showweeklyDialog(view: View) {
        val mBottomSheetDialog = BottomSheetDialog(mContext)
        val sheetView = layoutInflater.inflate(R.layout.fragment_weekly, null)
        val txt_submit = sheetView.findViewById<MaterialTextView>(R.id.txt_submit)
        val chk_sun = sheetView.findViewById<CheckBox>(R.id.chk_sun)
        val chk_mon = sheetView.findViewById<CheckBox>(R.id.chk_mon)
        val chk_tue = sheetView.findViewById<CheckBox>(R.id.chk_tue)
        val chk_wed = sheetView.findViewById<CheckBox>(R.id.chk_wed)
        val chk_thu = sheetView.findViewById<CheckBox>(R.id.chk_thu)
        val chk_fri = sheetView.findViewById<CheckBox>(R.id.chk_fri)
        val chk_sat = sheetView.findViewById<CheckBox>(R.id.chk_sat)
        mBottomSheetDialog.setContentView(sheetView)

        // daysselected holds seven flags, Monday at index 0 through Sunday at index 6, once
        // showData or an earlier submit filled it; until then every box starts unticked.
        chk_mon.isChecked = daysselected.getOrElse(0) { false }
        chk_tue.isChecked = daysselected.getOrElse(1) { false }
        chk_wed.isChecked = daysselected.getOrElse(2) { false }
        chk_thu.isChecked = daysselected.getOrElse(3) { false }
        chk_fri.isChecked = daysselected.getOrElse(4) { false }
        chk_sat.isChecked = daysselected.getOrElse(5) { false }
        chk_sun.isChecked = daysselected.getOrElse(6) { false }

        // The submit button starts highlighted when any stored flag is true.
        for (day in daysselected) {
            if (day) {
                txt_submit.setBackgroundDrawable(resources.getDrawable(R.drawable.round_bag_button))
                break
            }
        }

        // Rebuilds daysselected as a fresh seven-entry list in Monday-to-Sunday order, whatever
        // order the boxes have in the layout. For example, ticking Monday and Friday gives
        // [true,false,false,false,true,false,false] and the label "Monday,Friday". With nothing
        // ticked the underlined placeholder comes back, which updateProfile reads as no selection.
        txt_submit.setOnClickListener {
            var list = ArrayList<String>()
            daysselected = ArrayList()
            if (chk_mon.isChecked) {
                list.add("Monday")
                daysselected.add(true)

            } else {
                daysselected.add(false)

            }
            if (chk_tue.isChecked) {
                list.add("Tuesday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (chk_wed.isChecked) {
                list.add("Wednesday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (chk_thu.isChecked) {
                list.add("Thursday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (chk_fri.isChecked) {
                list.add("Friday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (chk_sat.isChecked) {
                list.add("Saturday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (chk_sun.isChecked) {
                list.add("Sunday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }

            if (!list.isEmpty()) {
                tvSelectDays!!.setTextColor(ContextCompat.getColor(mContext, R.color.grayText))
                tvSelectDays!!.setText(list.joinToString(","))
            } else {
                var string = SpannableString(mContext.getString(R.string.select_working_days))
                string.setSpan(UnderlineSpan(), 0, string.length, 0)
                tvSelectDays!!.setTextColor(ContextCompat.getColor(mContext, R.color.color_blue))
                tvSelectDays!!.setText(string)
            }
            mBottomSheetDialog.dismiss()

        }
        // Counts only ticks changed after the sheet opens. The listeners are attached below the
        // prefill above, so setting isChecked there changes no count.
        var checkedCount= 0
        val weekdayChecked = CompoundButton.OnCheckedChangeListener { v, isChecked ->
            if (isChecked) {
                checkedCount += 1
                txt_submit.setBackgroundDrawable(resources.getDrawable(R.drawable.round_bag_button))
            } else {
                checkedCount -= 1
                if (checkedCount == 0) {
                    txt_submit.setBackgroundDrawable(resources.getDrawable(R.drawable.round_light_orange))
                }

            }
        }

        chk_sun.setOnCheckedChangeListener(weekdayChecked)
        chk_mon.setOnCheckedChangeListener(weekdayChecked)
        chk_tue.setOnCheckedChangeListener(weekdayChecked)
        chk_wed.setOnCheckedChangeListener(weekdayChecked)
        chk_thu.setOnCheckedChangeListener(weekdayChecked)
        chk_fri.setOnCheckedChangeListener(weekdayChecked)
        chk_sat.setOnCheckedChangeListener(weekdayChecked)

        mBottomSheetDialog.show()
    }
    /**
     * Swaps in the server's list. Open sheets keep their old adapter list, as showcategoryDialog
     * explains.
     */
    override fun onGetCategory(response: BaseResponse<CategoryList>) {
        CategoryList=response.payload
    }

    override fun onGetCategoryError(error: Throwable) {
        error.printStackTrace()
        onErrorBase(error)
    }

    /**
     * Adapter callback for adding or removing a row. Adding appends a blank ContactAdd and
     * removing deletes the row at position, which throws when the position is out of range. The
     * label counts the rows minus one, so three rows read "2 Person". The adapter is rebuilt over
     * the same list.
     */
    override fun onClick(isadd: Boolean,position: Int) {

        if (isadd){
            contactlist.add(ContactAdd("",""))
        }else{
            contactlist.removeAt(position)
        }
        tvpersoncount.setText((contactlist.size-1).toString() +" Person")
        adapter= AdapterContactAdd(
            contactlist,
            mContext, this
        )
        recycler_contact.adapter = adapter

    }

    /**
     * Remembers which row asked for a contact and anchors the choice popup to that row's view.
     */
    override fun onaddClick(isadd: Boolean,position: Int, view: RelativeLayout) {
        contactpos=position
        showAddPhoneDialog(view,PICK_CONTACT)
    }
    /**
     * Each opening appends one blank row to contactlist, so opening the dialog twice adds two
     * blank rows. Save and cancel both only close the dialog; entries made from it are already
     * written into contactlist, and updateProfile skips the blank rows.
     */
    fun PersonDialog() {
        val dialog1 = Dialog(mContext)
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog1.setCancelable(true)
        dialog1.setContentView(R.layout.layout_person_dialog)
        val save = dialog1.findViewById<TextView>(R.id.btn_save)
        val cancel = dialog1.findViewById<TextView>(R.id.btn_cancel)
        recycler_contact = dialog1.findViewById<RecyclerView>(R.id.recycler_contact)
        contactlist.add(ContactAdd("",""))
        recycler_contact.layoutManager = LinearLayoutManager(mContext)
        adapter= AdapterContactAdd(
            contactlist,
            mContext, this
        )
        recycler_contact.adapter = adapter

        save.setOnClickListener(View.OnClickListener {
            dialog1.dismiss()
        })
        cancel.setOnClickListener(View.OnClickListener {
            dialog1.dismiss()
        })
        dialog1.show()
    }
    /**
     * Popup under the row offering manual entry or the address book. The integer is the request
     * code carried on to the contact flow.
     */
    private fun showAddPhoneDialog(view: RelativeLayout, integer: Int) {
        val popupWindow = PopupWindow()
        val layout = layoutInflater.inflate(R.layout.dialog_add_phone1, null)
        val tvManually = layout.findViewById<TextView>(R.id.tvManually)
        val tvAddressBook = layout.findViewById<TextView>(R.id.tvAddressBook)
        popupWindow.contentView = layout
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.showAsDropDown(view)

        tvManually.setOnClickListener {
            popupWindow.dismiss()
            showAddMenuallyPhoneDialog(integer, "", "")
        }
        tvAddressBook.setOnClickListener {
            popupWindow.dismiss()
            openContactBook(integer)
        }
    }
    /**
     * Opens the contact picker directly when READ_CONTACTS is already granted. Otherwise it asks
     * for the permission with type as the request code, and onRequestPermissionsResult opens the
     * picker once the permission is granted.
     */
    private fun openContactBook(type: Int) {
        if (checkIfAlreadyhavePermission()) {
            openContacts(type)
        } else {
            requestForSpecificPermission(type)
        }
    }

    private fun checkIfAlreadyhavePermission(): Boolean {
        val result =
            ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS)
        return result == PackageManager.PERMISSION_GRANTED
    }

    //function to get the permission
    private fun requestForSpecificPermission(type: Int) {
        // Activity.requestPermissions. Its answer comes back through onRequestPermissionsResult
        // with the same code.
        requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), type)

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Only the contacts request code opens the contact picker after a grant. Every other
            // code is passed to the superclass.
            PICK_CONTACT -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openContacts(PICK_CONTACT)
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Any exception while starting the picker, such as no app handling ACTION_PICK for contacts,
     * is printed and dropped, so nothing happens on screen.
     */
    private fun openContacts(type: Int) {
        try {
            startActivityForResult(
                Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                type
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Bottom sheet for a contact's name and number. The fields are empty for manual entry and
     * prefilled when coming from the contact book. A number is required and the name may stay
     * empty. The values are written into contactlist at contactpos, replacing that row's values.
     */
    fun showAddMenuallyPhoneDialog(contactType: Int, phone: String, name: String) {
        val mBottomSheetDialog = BottomSheetDialog(mContext, R.style.BottomSheetDialogTheme)
        val dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_phone_manually, null)
        val btnAddManualContact = dialogView.findViewById<Button>(R.id.btnAddManualContact)
        val edtContactName = dialogView.findViewById<EditText>(R.id.edtContactName)
        val edtPhoneNumber = dialogView.findViewById<EditText>(R.id.edtPhoneNumber)

        edtContactName.setText(name)
        edtPhoneNumber.setText(phone)

        btnAddManualContact.setOnClickListener {
            if (edtPhoneNumber.text.toString().length == 0) {
                Toast.makeText(
                    mContext,
                    "Please enter mobile number.",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                contactlist.get(contactpos).number = edtPhoneNumber.text.toString()
                contactlist.get(contactpos).name = edtContactName.text.toString()
                // Same count rule as onClick: the row total minus one.
                tvpersoncount.setText((contactlist.size-1).toString() +" Person")
                adapter= AdapterContactAdd(
                    contactlist,
                    mContext, this
                )
                recycler_contact.adapter = adapter
                mBottomSheetDialog.dismiss()

            }
        }
        mBottomSheetDialog.setContentView(dialogView)
        mBottomSheetDialog.show()
    }
    /**
     * Time picker that opens at the current time with a 12-hour display (is24HourView is false).
     * The chosen time is still written in 24-hour HH:mm, each part zero-padded by the "00"
     * pattern, so 9:05 pm becomes "21:05".
     */
    private fun timedialog(isopen: Boolean) {
        val mcurrentTime = Calendar.getInstance()
        val hour: Int = mcurrentTime.get(Calendar.HOUR_OF_DAY)
        val minute: Int = mcurrentTime.get(Calendar.MINUTE)
        var mTimePicker: TimePickerDialog
        mTimePicker = TimePickerDialog(
            mContext,
            { timePicker, selectedHour, selectedMinute ->
                val f1: DecimalFormat = DecimalFormat("00")
                if (isopen) {
                    store_open_time.setText(f1.format(selectedHour) +":"+f1.format(selectedMinute))
                } else {
                    store_close_time.setText(f1.format(selectedHour)+":"+f1.format(selectedMinute))

                }
            },
            hour,
            minute,
            false
        )
        mTimePicker.show()

    }
    /**
     * Validates the form and sends it. The phone fields become vendorMobile, each non-empty one
     * given a "+91" prefix unless it already contains that text anywhere. For example "12345"
     * becomes "+9112345", while "+91 12345" is sent unchanged.
     */
    private fun updateProfile() {
        var list = ArrayList<String>()
        var list_contact = ArrayList<String>()
        if (phone1.text!!.length > 0) {
            if (phone1.text.toString().contains("+91")) {
                list.add(phone1.text.toString())
            } else {
                list.add("+91"+phone1.text)
            }
        }
        if (phone2.text!!.length > 0) {
            if (phone2.text.toString().contains("+91")) {
                list.add(phone2.text.toString())
            } else {
                list.add("+91"+phone2.text)
            }
        }
        if (phone3.text!!.length > 0) {
            if (phone3.text.toString().contains("+91")) {
                list.add(phone3.text.toString())
            } else {
                list.add("+91"+phone3.text)
            }
        }
        // Rows with an empty number, such as the blank row PersonDialog adds, are left out of
        // deliveryPerson.
        for (x in 0 until  contactlist.size){
            if (contactlist.get(x).number!=""){
                list_contact.add(contactlist.get(x).number)
            }
        }
        // The required fields are checked in this order: name, phone1, state, city, open time,
        // close time, working days. The first missing one shows its toast and nothing is sent.
        // Email, address, landmark, category and the registration numbers may be empty.
        if (name.text.toString().length > 0) {
            if (phone1.text.toString().length > 0) {
                if (state.text.toString().length > 0) {
                    if (city.text.toString().length > 0) {
                        if (store_open_time.text.toString().length > 0) {
                            if (store_close_time.text.toString().length > 0) {
                                // Working days count as chosen when the label differs from the
                                // placeholder. The label is set together with daysselected in
                                // showData and in the weekly sheet.
                                if (tvSelectDays!!.text.toString() != mContext.getString(R.string.select_working_days)) {
                                    // storeWorkingDays goes out as the seven Monday-first flags.
                                    // lat and lng are the loaded store's unless a place was
                                    // picked in autocomplete. Only categoryuuid is sent for the
                                    // category.
                                    val params = hashMapOf<String, Any>(
                                        "storeName" to name.text.toString(),
                                        "storeCatId" to categoryuuid,
                                        "storeAddress" to address.text.toString(),
                                        "latitude" to lat,
                                        "longitude" to lng,
                                        "storeLandmark" to edt_landmark.text.toString(),
                                        "storeContact" to phone1.text.toString(),
                                        "storeEmail" to email1.text.toString(),
                                        "storeStartTime" to store_open_time.text.toString(),
                                        "storeEndTime" to store_close_time.text.toString(),
                                        "storeGovRegNo" to reg_no.text.toString(),
                                        "storeWorkingDays" to daysselected,
                                        "cityName" to city.text.toString(),
                                        "isTACAccepted" to true,
                                        "selfPickupOnly" to store_self_pickup.isChecked,
                                        "vendorMobile" to list,
                                        "deliveryPerson" to list_contact,
                                        "onlyPrivateRider" to store_private_rider.isChecked,
                                        "onlyOfflineOrder" to store_order.isChecked,
                                        "isCODAccept" to store_cod.isChecked,
                                        "gst" to gst_no.text.toString(),
                                        "tin" to tin_no.text.toString(),
                                        "pan" to  pan_no.text.toString()
                                    )
                                    // The whole map goes to presenter.getStoreDetail1. The form
                                    // stays as it is while the request runs.
                                    presenter.getStoreDetail1(params)
                                } else {
                                    Toast.makeText(mContext, "Select working days.", Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                Toast.makeText(mContext, "Enter Store Close time.", Toast.LENGTH_SHORT).show()
                            }
                        }else {
                            Toast.makeText(mContext, "Enter Store Open time.", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(mContext, "Enter City.", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(mContext, "Enter State.", Toast.LENGTH_SHORT).show()
                }

            } else {
                Toast.makeText(mContext, "Enter Phone.", Toast.LENGTH_SHORT).show()
            }

        } else {
            Toast.makeText(mContext, "Enter Store Name.", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * The server's message is shown, as on the bank-account screen.
     */
    override fun onError(error: Throwable) {
        Log.d("ProfileFragment", "onError: ")
        onErrorBase(error)
    }

    override fun onUpdateProfileError(error: Throwable) {
        // Only logs, so a failed save shows the user no message.
        Log.d("ProfileFragment", "onUpdateProfileError: ")
    }

    override fun onUpdateProfile(createUserResponse: CreateUserResponse) {
        // The snackbar is anchored to the name field, which gives it a view inside this screen.
        Snackbar.make(name, getString(R.string.update_profile), Snackbar.LENGTH_SHORT).show()
        mCallback?.close()
    }

    /**
     * Keeps the payload in storeDetails and replaces the "ProfileFragment" cache file by deleting
     * it and then creating it. The update button can later restore storeDetails from that file.
     * storeDetails is assigned before showData because showData reads it with !!.
     */
    override fun onStoreDetailFatched(myStoreDetails: MyStoreDetailsResponse) {
        storeDetails = myStoreDetails.payload
        val gson = Gson()
        Utility.deleteFile(mContext, "ProfileFragment")
        Utility.create(mContext, "ProfileFragment", gson.toJson(myStoreDetails.payload))
        showData(myStoreDetails.payload)
    }

    private var br: BroadcastReceiver? = null

    /**
     * Listens for the "com.add.store.location" action. RECEIVER_NOT_EXPORTED means only broadcasts
     * from this app are delivered. The address becomes the flat and address extras joined by a
     * space. A missing extra enters that text as "null", because Kotlin string concatenation
     * renders null that way.
     */
    private fun setupReceiver() {
        br = object : BroadcastReceiver() {
            override fun onReceive(mContext: Context, arg1: Intent) {
                println("+++++++++++++ onReceive: " + arg1.getBooleanExtra("location", false))
                val getflat = arg1.getStringExtra("flat")
                val getlandmark = arg1.getStringExtra("landmark")
                val getaddress = arg1.getStringExtra("address")
                address.setText(getflat+" "+getaddress)
                edt_landmark.setText(getlandmark)
            }
        }
        ContextCompat.registerReceiver(
            this,
            br,
            IntentFilter("com.add.store.location"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )


    }


    /**
     * Fills the form and the shared fields from the loaded store. Because it runs again after
     * onApplyverify, the shared lists are recreated instead of appended to.
     */
    private fun showData(store: MyStoreDetails) {
        name.setText(store.storeName)
        // A save without a new place keeps the store's coordinates.
        lat = store.latitude.toDoubleOrNull() ?: 0.0
        lng = store.longitude.toDoubleOrNull() ?: 0.0
        // The city name comes through the operationcities chain and falls back to an empty string
        // when any link is null.
        storecity=storeDetails!!.operationcities?.city?.name ?: ""
        var sharedPreferences = mContext.getSharedPreferences()
        var editor = sharedPreferences.edit()
        // Stores the store picture value under "store_pic" in the preferences returned by
        // getSharedPreferences().
        editor.putString("store_pic",store.storePic)
        editor.apply()
        editor.commit()
        daysselected = ArrayList()
        var list = ArrayList<String>()
        contactlist = ArrayList()
        categoryuuid=storeDetails!!.storeCatId
            // The verification card stays visible only while the store is not verified.
            if (!storeDetails!!.isVerified){
                cardverification.visibility=View.VISIBLE
            }else{
                cardverification.visibility=View.GONE
            }
        // While the store is verified or has not applied yet, the subtitle shows verificationFee.
        // Otherwise the store has applied: the button is switched to the progress text, which
        // stops the pay click, and the subtitle shows appliedAmount. In both cases ")" is appended
        // after the amount.
        if (storeDetails!!.isVerified||!storeDetails!!.isApplied){
            tvverified_sub.setText(getString(R.string.store_will_be_verified_and_will_allow_to_accept_online_payment_fees_rs_99)+ " "
                    +storeDetails!!.verificationFee+")")

            }else{
                btn_pay_verify.text=getString(R.string.progress)
                tvverified_sub.setText(getString(R.string.store_will_be_verified_and_will_allow_to_accept_online_payment_fees_rs_99)+ " "
                        +storeDetails!!.appliedAmount+")")


            }
        // Each server delivery person becomes a row with an empty name and the person's phone. The
        // label here counts every row because no blank row has been added yet.
        if (storeDetails!!.deliveryPerson != null && storeDetails!!.deliveryPerson.size > 0) {
            for (user in storeDetails!!.deliveryPerson) {
                    contactlist.add(ContactAdd("",user.phone))
            }
        }
        tvpersoncount.setText((contactlist.size).toString() +" Person")
        if (storeDetails!!.storeWorkingDays != null) {
            // Each of the first seven entries is read as a Boolean in Monday-first order, rebuilding
            // daysselected in the layout showweeklyDialog and updateProfile use. A shorter list or
            // a non-Boolean entry throws.
            if (storeDetails!!.storeWorkingDays.get(0)) {
                list.add("Monday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }

            if (storeDetails!!.storeWorkingDays.get(1)) {
                list.add("Tuesday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }

            if (storeDetails!!.storeWorkingDays.get(2)) {
                list.add("Wednesday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }

            if (storeDetails!!.storeWorkingDays.get(3)) {
                list.add("Thursday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }

            if (storeDetails!!.storeWorkingDays.get(4)) {
                list.add("Friday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }


            if (storeDetails!!.storeWorkingDays.get(5)) {
                list.add("Saturday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }

            if (storeDetails!!.storeWorkingDays.get(6)) {
                list.add("Sunday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (!list.isEmpty()) {
                tvSelectDays!!.setTextColor(ContextCompat.getColor(mContext, R.color.grayText))
                tvSelectDays!!.setText(list.joinToString(","))
            } else {
                var string = SpannableString(mContext.getString(R.string.select_working_days))
                string.setSpan(UnderlineSpan(), 0, string.length, 0)
                tvSelectDays!!.setTextColor(ContextCompat.getColor(mContext, R.color.color_blue))
                tvSelectDays!!.setText(string)
            }
        }

        // phone1 first takes storeContact, then the first three storeUsers overwrite phone1,
        // phone2 and phone3 in order. Users beyond the third are ignored. With two users, phone1
        // and phone2 are replaced and phone3 keeps its earlier text.
        if (store.storeContact != null) {
            phone1.setText(store.storeContact)
        }
        var count = 0
        if (storeDetails!!.storeUsers != null && storeDetails!!.storeUsers.size > 0) {
            for (user in storeDetails!!.storeUsers) {
                if (count == 0) {
                    phone1.setText(user.phone)

                }
                if (count == 1) {
                    phone2.setText(user.phone)
                }
                if (count == 2) {
                    phone3.setText(user.phone)
                }
                count++
            }
        }
        if (store.storeEmail != null) {
            email1.setText(store.storeEmail)
        }

        // storecategory is read without a null check, unlike the optional fields below.
        edt_category.setText(store.storecategory.storeCatName)

        if (store.storeAddress != null) {
            address.setText(store.storeAddress)
        }

        if (store.storeLandmark != null) {
            edt_landmark.setText(store.storeLandmark)
        }

        if (store.storeGovRegNo != null) {
            reg_no.setText(store.storeGovRegNo)
        }
        if (store.gst!=null){
            gst_no.setText(store.gst)
        }
        if (store.tin!=null){
            tin_no.setText(store.tin)
        }
        if (store.pan!=null){
            pan_no.setText(store.pan)
        }
        // State and city are set only when every link of the operationcities chain they need is
        // present.
        if (store.operationcities!=null&&store.operationcities.city!= null && store.operationcities.city.state!= null) {
            state.setText(store.operationcities.city.state.name)
        }
        if (store.operationcities!=null&&store.operationcities.city!= null ) {
            city.setText(store.operationcities.city.name)
        }
        if (store.storeStartTime != null) {
            store_open_time.setText(store.storeStartTime)
        }
        if (store.storeEndTime != null) {
            store_close_time.setText(store.storeEndTime)
        }

        // The four switches always follow the loaded store, which discards any unsaved toggles.
        store_self_pickup.isChecked=store.selfPickupOnly
        store_cod.isChecked=store.isCODAccept
        store_private_rider.isChecked=store.onlyPrivateRider
        store_order.isChecked=store.onlyOfflineOrder
    }


    override fun onPause() {
        // Only forwards to the superclass.
        super.onPause()
    }

    /**
     * Reverse-geocodes the picked point and uses the first result. It fills address, state and
     * city, updates storecity, then opens AddressfromMapActivity with the coordinates, address
     * line and sublocality. An empty result list makes addresses[0] throw
     * IndexOutOfBoundsException, which the catch prints, so the fields keep their old text while
     * lat and lng already hold the new point.
     */
    private fun getCompleteAddressString(
        LATITUDE: Double,
        LONGITUDE: Double,
        place: Place
    ) {
        val geocoder = Geocoder(mContext, Locale.getDefault())
        try {
            val addresses: List<Address>? = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1)
            if (addresses != null) {
                val returnedAddress: Address = addresses[0]
                address!!.setText(returnedAddress.getAddressLine(0))
                state!!.setText(returnedAddress.adminArea)
                city!!.setText(returnedAddress.locality)
                storecity= returnedAddress.locality
                var intent = Intent(mContext, AddressfromMapActivity::class.java).putExtra("lat", LATITUDE.toString())
                    .putExtra("lng", LONGITUDE.toString())
                    .putExtra("address", returnedAddress.getAddressLine(0))
                    .putExtra("sublocality", returnedAddress.subLocality)

                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resolves a content URI to a file path by querying its MediaStore DATA column and reading the
     * first row. It returns null when that value is null and throws when the query returns null or
     * the column is missing. The finally block closes the cursor on every path.
     */
    fun getRealPathFromURI(contentUri: Uri): String? {
        var cursor: Cursor? = null
        return try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor =   mContext.contentResolver.query(contentUri, proj, null, null, null)
            val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            cursor.getString(column_index)
        } finally {
            cursor?.close()
        }
    }

    /**
     * Handles every launched activity by request code: payment, autocomplete, contact picker
     * (PICK_CONTACT) and gallery (2). The autocomplete branch returns early; the other branches
     * run only when their code matches.
     */
    @SuppressLint("setTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == APPLY_PAYMENT_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Only the isSuccess extra decides the outcome: true leads to ApplyForVerify with
                // verificationFee as the amount, and false shows the failure toast. A result other
                // than RESULT_OK does nothing.
                val paymentResponse = if (data!!.getBooleanExtra("isSuccess", false)) "3" else "4"
                if (paymentResponse.equals("3")) {
                    val params = hashMapOf<String, String>("amount" to storeDetails!!.verificationFee)
                    presenter.ApplyForVerify(params)
                } else {
                    Toast.makeText(mContext, "Your Payment is failed. Please try again.", Toast.LENGTH_LONG).show()
                }
            }
        }
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            when (resultCode) {
                RESULT_OK -> {
                    data?.let {
                        val place = Autocomplete.getPlaceFromIntent(data)
                        Log.i("TAG", "+++++++ Place: " + place.name + ", " + place.id)
                        // lat and lng are updated before geocoding, so a later save sends the
                        // picked point even when geocoding fails.
                        lat=place.latLng!!.latitude
                        lng=place.latLng!!.longitude

                        getCompleteAddressString(
                            lat , lng,place
                        )
                    }
                }
                AutocompleteActivity.RESULT_ERROR -> {
                    data?.let {
                        val status = Autocomplete.getStatusFromIntent(data)
                        Log.i("TAG", "Error" + status.statusMessage)
                    }
                }
            }
            return
        }
        // Reads the picked contact's HAS_PHONE_NUMBER flag and _ID, then all of its phone rows.
        // The loop keeps only the last row's number and name, with dashes, parentheses and spaces
        // removed, so "(012) 345-678" becomes "012345678". The result prefills the manual dialog.
        if (requestCode==PICK_CONTACT && data?.data != null){
            var contactData: Uri? = data!!.getData()
            var c: Cursor =   mContext.contentResolver.query(contactData!!, null, null, null, null)!!
            c.moveToFirst();
            var hasPhone: String? = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER))
            var id: String? = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID))

            if (hasPhone.contentEquals("1")) {
                var phones: Cursor =   mContext.contentResolver.query(
                    CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    arrayOf(id ?: ""),
                    null
                )!!
                var number = ""
                var contactName = ""
                while (phones.moveToNext()) {
                    number = Regex("[-() ]").replace(
                        phones.getString(phones.getColumnIndex(CommonDataKinds.Phone.NUMBER)),
                        ""
                    )
                    contactName = Regex("[-() ]").replace(
                        phones.getString(phones.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME)),
                        ""
                    )
                }
                phones.close()
                showAddMenuallyPhoneDialog(PICK_CONTACT, number, contactName)
            } else {
                Toast.makeText(mContext, "This contact has no phone number", Toast.LENGTH_LONG).show()
            }
            c.close()
        }

        // Gallery result for the category picture. It shows the loading state, previews the picked
        // image in img_cat, then resolves the file path and compresses and uploads the file. Both
        // Glide branches load the same URI.
        if (requestCode == 2 && data?.data != null) {
            showLoading()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Glide.with(mContext).load(data?.data)
                .into(img_cat!!) else Glide.with(mContext).load(data?.data!!)
                .into(img_cat!!)
            val uri: Uri = data!!.data!!
            val real_path: String = getRealPathFromURI(uri)!!
            val file: File = File(real_path)
            var imagee = file
            // Compressor.compress is a suspending call. It runs in lifecycleScope, so the
            // coroutine is cancelled when the activity is destroyed.
            lifecycleScope.launch {
                imagee = Compressor.compress(mContext, file)
                uploadimage(Uri.fromFile(imagee), imagee)
            }

        }
    }

    /**
     * Uploads the file to "public/store-cat-images/" plus the file name, so two files with the
     * same name share one object path. continueWithTask rethrows an upload failure instead of
     * asking for downloadUrl. The completion listener hides loading and, on success, stores the
     * URL in imagecaturl. On failure the failure listener also runs, so hideLoading is called
     * twice.
     */
    fun uploadimage(imageFilesList: Uri, file: File) {
        var storageRef: StorageReference? = Firebase.storage.reference.child("public/store-cat-images/" + file.name)
        val uploadTask = storageRef!!.putFile(imageFilesList)

        val urlTask = uploadTask.continueWithTask { task ->
            if (!task.isSuccessful) {
                task.exception?.let {
                    throw it
                }
            }
            storageRef.downloadUrl
        }.addOnCompleteListener { task ->
            hideLoading()
            if (task.isSuccessful) {
                val downloadUri = task.result
                imagecaturl=downloadUri.toString()
            }
        }
        urlTask?.addOnFailureListener { exception ->
            hideLoading()
            exception.printStackTrace()
        }
    }

    override fun onApplyverify(response: MainResponse) {
        // Reloading the store makes showData update the verification card, the button text and the
        // amount shown.
        presenter.getStoreDetail()
        Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show()

    }


    override fun hideProgress() {
        // stub
    }

    override fun showProgress() {
        // stub
    }

    companion object {
        /** Submit of the working-days sheet (see showWorkingDays); closes the sheet. */
        fun handleBottomSheetClick(
            activity: ProfileActivity,
            chkSun: CheckBox,
            chkMon: CheckBox,
            chkTue: CheckBox,
            chkWed: CheckBox,
            chkThu: CheckBox,
            chkFri: CheckBox,
            chkSat: CheckBox,
            dialog: BottomSheetDialog,
            view: View
        ) {
            activity.daysselected = showWorkingDays(activity, listOf(chkSun, chkMon, chkTue, chkWed, chkThu, chkFri, chkSat), activity.tvSelectDays)
            dialog.dismiss()
        }
    }
}
