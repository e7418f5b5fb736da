/*
 * Shows and edits one store's profile inside MainActivity. On view creation it asks
 * AccountInfoPresenter for the store details and the category list; replies arrive through the
 * AccountInfoCallback methods, where onStoreDetailFatched caches the details as JSON and showData
 * copies them into the form. Dialogs, Places autocomplete, the contact picker and the gallery
 * write into shared fields such as daysselected, contactlist, lat, lng, storecity, categoryuuid
 * and imagecaturl, mostly via onActivityResult. The update button validates the form, builds a
 * parameter map from those fields and sends it with getStoreDetail1. Success shows a Snackbar and
 * calls close() on the host, which onAttach requires to implement closefragment.
 */
package com.drasarel.hukum.partners.ui.fragment.profile

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.drawable.BitmapDrawable
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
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
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tellezo.base.BaseFragment
import com.bumptech.glide.Glide
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import com.google.gson.Gson
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.data.model.CategoryList
import com.drasarel.hukum.partners.data.model.ContactAdd
import com.drasarel.hukum.partners.data.model.CreateUserResponse
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.MyStoreDetails
import com.drasarel.hukum.partners.data.model.MyStoreDetailsResponse
import com.drasarel.hukum.partners.ui.activity.accountinfo.AccountInfoActivity
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.ui.activity.payment.PaymentActivity
import com.drasarel.hukum.partners.ui.adapter.AdapterContactAdd
import com.drasarel.hukum.partners.ui.adapter.SelectCategoryAdapterNew
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoCallback
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoPresenter
import com.drasarel.hukum.partners.ui.view.tooltipdialog.SimpleTooltip
import com.drasarel.hukum.partners.utils.SharedPreference
import com.drasarel.hukum.partners.utils.Utility
import com.drasarel.hukum.partners.utils.picturePermissions
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import java.io.File
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

/**
 * Receives presenter results through AccountInfoCallback, and row events from the delivery-person
 * list through AdapterContactAdd.OnClick: onClick to add or remove a row, onaddClick to fill one.
 */
class ProfileFragment : BaseFragment(), AccountInfoCallback, AdapterContactAdd.OnClick {
    /**
     * Rebuilt from contactlist after each add, remove or edit of a delivery-person row, rather
     * than being notified of the change.
     */
    var adapter: AdapterContactAdd? = null
    /**
     * Set in onCreateView by casting the host activity, so hosting this fragment in any activity
     * other than MainActivity throws ClassCastException there.
     */
    private lateinit var parentActivity: MainActivity
    /**
     * Request code for the Places autocomplete screen; onActivityResult reads the picked place
     * under this code.
     */
    private val AUTOCOMPLETE_REQUEST_CODE = 1
    /**
     * Request code for PaymentActivity; its result only shows a toast in onActivityResult.
     */
    val APPLY_PAYMENT_REQUEST_CODE = 1001

    private lateinit var name: AppCompatEditText
    private lateinit var phone1: AppCompatEditText
    private lateinit var phone2: AppCompatEditText
    private lateinit var phone3: AppCompatEditText
    private lateinit var email1: AppCompatEditText
    private lateinit var address: AppCompatEditText
    private lateinit var city: AppCompatEditText
    private lateinit var state: AppCompatEditText
    private lateinit var reg_no: AppCompatEditText
    private lateinit var tvpersoncount: TextView
    private lateinit var tvpersonviewall: TextView
    private lateinit var storeActive: SwitchCompat
    private lateinit var storeClose: SwitchCompat
    private lateinit var store_self_pickup: SwitchCompat
    private lateinit var store_cod: SwitchCompat
    /**
     * Image view of the add-category dialog, assigned each time addcateDailog runs.
     * onActivityResult loads the picked gallery image into it with img_cat!!, so it must be set
     * before a request-code-2 result arrives.
     */
    var img_cat: ImageView? = null
    private lateinit var store_private_rider: SwitchCompat
    private lateinit var store_order: SwitchCompat

    private lateinit var update: MaterialButton
    private lateinit var rl_account_main: RelativeLayout
    private lateinit var rl_working_day_main: RelativeLayout
    private lateinit var tvSelectDays: TextView
    /**
     * Working-day flags in Monday-to-Sunday order, index 0 for Monday through index 6 for Sunday.
     * Empty until showData or the weekly dialog's submit fills all seven; the weekly dialog seeds
     * its checkboxes from it, and updateProfile sends it as storeWorkingDays.
     */
    var daysselected: ArrayList<Boolean> = ArrayList()
    private lateinit var store_open_time: TextView
    private lateinit var store_close_time: TextView
    /**
     * Coordinates of the last place picked in autocomplete. They stay 0.0 when no place is picked
     * while this fragment instance lives, and updateProfile sends them as they are.
     */
    private var lat = 0.0
    private var lng = 0.0
    /**
     * Read and cleared by the category list's scroll listener when the end of the list is on
     * screen.
     */
    var isLoading: Boolean = false

    /**
     * Host callback assigned in onAttach; onUpdateProfile calls close() on it with !!.
     */
    var mCallback: closefragment? = null
    /**
     * Store details from the last successful fetch. Null until onStoreDetailFatched runs; the
     * update button fills it from the JSON cache if a save is tapped first.
     */
    private var storeDetails: MyStoreDetails? = null
    private lateinit var presenter: AccountInfoPresenter
    private lateinit var progressBarWrapper: RelativeLayout
    private lateinit var img_info: ImageView

    private lateinit var img_working_days: ImageView
    private lateinit var img_account_info: ImageView
    private lateinit var btn_pay_verify: Button
    /**
     * Place fields asked of the autocomplete screen. LAT_LNG must stay in this list because
     * onActivityResult reads place.latLng with !!.
     */
    val fields: List<Place.Field> = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG)
    private lateinit var edt_category: AppCompatEditText
    private lateinit var rl_working_day: RelativeLayout
    private var landmark = ""


    /**
     * Request code for the contact picker. showAddPhoneDialog passes it on, so it is also the
     * permission request code used when READ_CONTACTS is not yet granted.
     */
    var PICK_CONTACT = 11

    /**
     * Index into contactlist of the row being filled; set by onaddClick and written by the manual
     * phone dialog.
     */
    var contactpos: Int = 0
    /**
     * Delivery-person rows shown in the person dialog. showData replaces it with one row per
     * delivery person, PersonDialog appends a blank row, and updateProfile sends only rows whose
     * number is not empty.
     */
    var contactlist: ArrayList<ContactAdd> = ArrayList()

    private lateinit var recycler_contact: RecyclerView

    /**
     * Set from a category picked in the sheet. categoryuuid is what updateProfile sends as
     * storeCatId; showData and onAddCategory also set categoryuuid but leave categoryid unchanged.
     */
    var categoryid = ""
    var categoryuuid = ""
    var catlimit = 100
    var catoffset = 0


    /**
     * Binds every view, starts the two presenter fetches and wires all click listeners. The form
     * stays empty until onStoreDetailFatched answers, and the category sheet has an empty list
     * until onGetCategory has answered.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val fragmentView = inflater.inflate(R.layout.fragment_profile, container, false)
        progressBarWrapper = fragmentView.findViewById(R.id.progressBarWrapper)
        // Created before the fetches below, since they report back to this fragment through its
        // callback methods.
        presenter = AccountInfoPresenter(this)
        parentActivity = activity as MainActivity
        parentActivity.showaddnewinventory("Profile", false, 0)
        // Initialize the SDK
        if (!Places.isInitialized()) {
            Places.initialize(parentActivity, getString(R.string.api_key_map), Locale.US)
        }
        store_self_pickup = fragmentView.findViewById(R.id.store_self_pickup)
        store_cod = fragmentView.findViewById(R.id.store_cod)
        store_private_rider = fragmentView.findViewById(R.id.store_private_rider)
        store_order = fragmentView.findViewById(R.id.store_order)
        storeClose = fragmentView.findViewById(R.id.store_close)
        storeActive = fragmentView.findViewById(R.id.store_active)
        img_info = fragmentView.findViewById(R.id.img_info)

        name = fragmentView.findViewById(R.id.name)
        tvpersonviewall = fragmentView.findViewById(R.id.tvpersonviewall)
        tvpersoncount = fragmentView.findViewById(R.id.tvpersoncount)
        phone1 = fragmentView.findViewById(R.id.phone1)
        phone2 = fragmentView.findViewById(R.id.phone2)
        phone3 = fragmentView.findViewById(R.id.phone3)
        email1 = fragmentView.findViewById(R.id.email1)
        address = fragmentView.findViewById(R.id.address)
        reg_no = fragmentView.findViewById(R.id.reg_no)
        state = fragmentView.findViewById(R.id.state)
        city = fragmentView.findViewById(R.id.city)
        edt_category = fragmentView.findViewById(R.id.edt_category)
        rl_account_main = fragmentView.findViewById(R.id.rl_account_main)
        rl_working_day_main = fragmentView.findViewById(R.id.rl_working_day_main)
        rl_working_day = fragmentView.findViewById(R.id.rl_working_day)
        tvSelectDays = fragmentView.findViewById(R.id.tvSelectDays)
        store_open_time = fragmentView.findViewById(R.id.store_open_time)
        store_close_time = fragmentView.findViewById(R.id.store_close_time)
        img_working_days = fragmentView.findViewById(R.id.img_working_days)
        img_account_info = fragmentView.findViewById(R.id.img_account_info)
        btn_pay_verify = fragmentView.findViewById(R.id.btn_pay_verify)
        update = fragmentView.findViewById(R.id.update)



        // Both calls return at once; results come later in onStoreDetailFatched and onGetCategory,
        // or in the matching error callbacks.
        presenter.getStoreDetail()
        presenter.GetCategory()

        // Both collapsible sections start closed, so their arrows point right.
        img_working_days.setBackgroundResource(R.drawable.ic_arrow_right)
        img_account_info.setBackgroundResource(R.drawable.ic_arrow_right)


        // This underlined blue prompt is the no-days state. showData and the weekly dialog restore
        // it when no day is set, and updateProfile refuses to save while tvSelectDays still shows
        // this exact text.
        val content = SpannableString(requireActivity().getString(R.string.select_working_days))
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        tvSelectDays.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_blue))
        tvSelectDays.setText(content)

        // The switch listeners do nothing; switch states are read only when updateProfile builds
        // its parameters.
        storeClose.setOnCheckedChangeListener { buttonView, isChecked ->
        }
        tvpersonviewall.setOnClickListener {
            PersonDialog()
        }
        // Toggles the working-day panel and swaps the arrow between right while hidden and down
        // while shown.
        rl_working_day_main.setOnClickListener {

            if (rl_working_day.visibility == View.GONE) {
                rl_working_day.visibility = View.VISIBLE
                img_working_days.setBackgroundResource(R.drawable.ic_arrow_down_24)

            } else {
                rl_working_day.visibility = View.GONE
                img_working_days.setBackgroundResource(R.drawable.ic_arrow_right)
            }
        }
        tvSelectDays.setOnClickListener {

            showweeklyDialog(it)
        }
        // Opens the full-screen Places search; the chosen place comes back under
        // AUTOCOMPLETE_REQUEST_CODE and fills address, state, city, lat and lng.
        address.setOnClickListener {
            // Start the autocomplete intent.
            val intent = Autocomplete.IntentBuilder(
                    AutocompleteActivityMode.FULLSCREEN, fields)
                    .build(parentActivity)
            startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE)
        }
        // If the fetch has not answered yet, storeDetails is read back from the JSON that
        // onStoreDetailFatched last saved under the name ProfileFragment. updateProfile itself
        // builds its map from the form fields.
        update.setOnClickListener {
            if (storeDetails == null) {
                val gson = Gson()
                storeDetails = gson.fromJson(Utility.read(parentActivity, "ProfileFragment"), MyStoreDetails::class.java)
            }
            updateProfile()
        }
        // the first tap only installs the listener that shows the tooltip
        img_info.setOnClickListener {
            img_info.setOnClickListener {
                val simpleTooltip = SimpleTooltip.Builder(requireActivity())
                        .contentView(R.layout.store_bill_tool_tip_dialog, R.id.title)
                simpleTooltip.anchorView(img_info)
                        .gravity(Gravity.TOP)
                        .text(requireActivity().resources.getString(R.string.assign_private_rider))
                        .animated(true)
                        .arrowColor(requireActivity().resources.getColor(R.color.white))
                        .transparentOverlay(false)
                        .build()
                        .show()
            }
        }


        // Like storeClose, this switch's state matters only at save time.
        storeActive.setOnCheckedChangeListener { buttonView, isChecked ->
        }

        // Both time fields use the same picker; the flag chooses which field receives the result.
        store_close_time.setOnClickListener {
            timedialog(false)
        }
        store_open_time.setOnClickListener {
            timedialog(true)
        }
        btn_pay_verify.setOnClickListener {
            val payActivity = Intent(requireActivity(), PaymentActivity::class.java)
            // Reads verificationFee from storeDetails, so a tap before the store detail fetch
            // has finished does nothing.
            if (storeDetails == null) return@setOnClickListener
            payActivity.putExtra("amt", storeDetails!!.verificationFee)
            // The amount comes from the fetched details and razorPayId is passed empty; the result
            // returns under APPLY_PAYMENT_REQUEST_CODE.
            payActivity.putExtra("razorPayId", "")
            startActivityForResult(payActivity, APPLY_PAYMENT_REQUEST_CODE)
        }
        // Account info is started as a plain activity, not for a result, so nothing returns to
        // this fragment from it.
        rl_account_main.setOnClickListener {
            startActivity(Intent(requireActivity(), AccountInfoActivity::class.java))
        }
        // The category sheet lists whatever CategoryList holds at the moment it opens.
        edt_category.setOnClickListener {
            showcategoryDialog(it)
        }

        return fragmentView
    }

    /**
     * Font sizes are reapplied on every resume, so a size changed in preferences while away shows
     * on return.
     */
    override fun onResume() {
        super.onResume()
        setfontsize()
    }

    /**
     * Sets each label and field to the size stored in the font preferences, mostly under size_12,
     * with the verified subtitle and the pay button using size_10_ and size_11_. It uses
     * requireView, so it works only after onCreateView has returned a view, which holds by
     * onResume.
     */
    private fun setfontsize() {
        requireView().findViewById<TextView>(R.id.txt_name_lable).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        requireView().findViewById<TextView>(R.id.txt_phone1_lable).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        phone1.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))

        requireView().findViewById<TextView>(R.id.txt_phone2_lable).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        phone2.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))

        requireView().findViewById<TextView>(R.id.txt_phon3_lable).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        phone3.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))

        requireView().findViewById<TextView>(R.id.txt_email1_lable).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        email1.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))

        requireView().findViewById<TextView>(R.id.txt_address_lable).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        address.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))

        requireView().findViewById<TextView>(R.id.txt_landmark_lable).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))

        // The landmark field has no member of its own; it is looked up by id here, in
        // updateProfile and in showData.
        requireView().findViewById<TextInputEditText>(R.id.edt_landmark).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))

        requireView().findViewById<TextView>(R.id.txt_regi_number_lable).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        reg_no.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))

        requireView().findViewById<TextView>(R.id.txt_state_lable).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        state.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))

        requireView().findViewById<TextView>(R.id.txt_city_lable).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        city.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        edt_category.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))

        requireView().findViewById<TextView>(R.id.txt_open_time_lable).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        store_open_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))

        requireView().findViewById<TextView>(R.id.txt_close_time_lable).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        store_close_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))

        requireView().findViewById<AppCompatTextView>(R.id.txt_working_day).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        tvSelectDays.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))

        requireView().findViewById<AppCompatTextView>(R.id.tvdelivery_person).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))

        requireView().findViewById<TextView>(R.id.txt_store_close).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        requireView().findViewById<TextView>(R.id.txt_store_active).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        requireView().findViewById<TextView>(R.id.txt_self_pickup).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        requireView().findViewById<TextView>(R.id.txt_cod).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        requireView().findViewById<TextView>(R.id.txt_order_offline).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        requireView().findViewById<TextView>(R.id.txt_verification).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))

        // Smaller text for the verification subtitle and the pay button.
        requireView().findViewById<TextView>(R.id.tvverified_sub).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_10_"))
        btn_pay_verify.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_11_"))
        update.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))


    }

    /**
     * Created anew each time the category sheet opens.
     */
    lateinit var CategoryAdapter: SelectCategoryAdapterNew
    /**
     * Shows a bottom sheet of categories. Back and outside touches do not dismiss it; only picking
     * a row, the close icon or the not-listed link closes it.
     */
    fun showcategoryDialog(view: View) {
        val mBottomSheetDialog = BottomSheetDialog(requireActivity(), R.style.BottomSheetDialogTheme)
        val sheetView: View = layoutInflater.inflate(R.layout.layout_category_list_dialog, null)
        var edt_search = sheetView.findViewById<EditText>(R.id.edt_search)
        var txt_not_listed = sheetView.findViewById<TextView>(R.id.txt_not_listed)
        var txt_select_lable = sheetView.findViewById<TextView>(R.id.txt_select_lable)
        var img_close = sheetView.findViewById<ImageView>(R.id.img_close)
        var recyclerCategory = sheetView.findViewById<RecyclerView>(R.id.recyclerCategory)
        mBottomSheetDialog.setContentView(sheetView)
        mBottomSheetDialog.setCancelable(false)

        txt_not_listed.text = getString(R.string.not_listed)
        txt_not_listed.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        txt_select_lable.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_14"))
        edt_search.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_14"))

        recyclerCategory.setLayoutManager(
                LinearLayoutManager(
                        requireActivity()
                )
        )
        // The adapter gets the list object CategoryList refers to right now. onGetCategory assigns
        // a new list to the field, so a sheet already open keeps showing the list it was built
        // with.
        CategoryAdapter = SelectCategoryAdapterNew(
                CategoryList,
                requireActivity() as Activity,
                object : SelectCategoryAdapterNew.OnClick {
                    // A pick stores the name, id and uuid, shows the name in the category field
                    // and closes the sheet.
                    override fun onClick(item: CategoryList) {
                        category = item.storeCatName
                        categoryid = item.id
                        categoryuuid = item.uuid
                        edt_category.setText(category)
                        mBottomSheetDialog.dismiss()
                    }
                }
        )
        recyclerCategory.setAdapter(CategoryAdapter)
        // Clears isLoading once the last item is on screen. Example: 10 visible rows starting at
        // position 30 of 40 give 10 + 30 = 40 >= 40, so the flag is cleared.
        recyclerCategory.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val mlinearManager = recyclerView.layoutManager as LinearLayoutManager?
                val visibleItemCount = mlinearManager!!.childCount
                val totalItemCount = mlinearManager.itemCount
                val pastVisibleItems = mlinearManager.findFirstVisibleItemPosition()
                if (isLoading) {
                    if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                        // findFirstVisibleItemPosition returns -1 when no row is laid out, which
                        // this check excludes.
                        if (pastVisibleItems >= 0) {
                            isLoading = false
                        }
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
        // The not-listed link swaps the sheet for the add-category dialog.
        txt_not_listed.setOnClickListener {
            addcateDailog()
            mBottomSheetDialog.dismiss()
        }
        img_close.setOnClickListener {
            mBottomSheetDialog.dismiss()
        }

        mBottomSheetDialog.show()

    }

    /**
     * Name of the last category picked in the sheet.
     */
    var category = ""
    /**
     * Download URL of the last uploaded category image, set by uploadimage on success and sent as
     * storeCatPic when a category is added.
     */
    var imagecaturl = ""
    /**
     * Dialog for creating a category that is not in the list. Tapping the image area starts the
     * gallery flow, which shows the image in img_cat and uploads it; save sends the name, the
     * image URL and storecity to the presenter.
     */
    private fun addcateDailog() {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_add_category_dialog)
        val yesBtn = dialog.findViewById(R.id.btn_save) as Button

        val no = dialog.findViewById(R.id.btn_cancel) as Button
        img_cat = dialog.findViewById(R.id.img_cat) as ImageView
        val edt_name = dialog.findViewById(R.id.edt_name) as EditText
        val addLayout = dialog.findViewById(R.id.addLayout) as RelativeLayout
        val txtlable = dialog.findViewById(R.id.txt_cat_name_lable) as TextView
        val txtMessage = dialog.findViewById(R.id.txt_title) as TextView

        txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        edt_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        yesBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        no.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        txtlable.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        yesBtn.setOnClickListener {
            // Save needs a non-empty name; otherwise a toast is shown and the dialog stays open.
            if (edt_name.text.toString().length > 0) {
                var params = HashMap<String, Any>()
                params.put("storeCatName", edt_name.text.toString())
                // The URL is read at tap time. uploadimage sets it only when its upload finishes,
                // so a save tapped while an upload is still running goes out with the value held
                // before that upload.
                params.put("storeCatPic", imagecaturl)
                params.put("storeCatDesc", "")
                // storecity comes from showData or from the last reverse geocoding, whichever ran
                // last.
                params.put("cityName", storecity)
                // The dialog closes without waiting; onAddCategory or onAddCategoryError reports
                // the outcome.
                presenter.AddStoreCategory(params)
                dialog.dismiss()
            } else {
                Toast.makeText(requireActivity(), "Enter Category Name.", Toast.LENGTH_SHORT).show()
            }

        }
        no.setOnClickListener { dialog.dismiss() }

        addLayout.setOnClickListener {
            // isCamera is false here, so a granted permission opens the gallery.
            requestStoragePermission(false)
        }


        dialog.show()
    }

    /**
     * Shows the new category's name, keeps its uuid for the next save and refetches the category
     * list so the sheet includes it next time.
     */
    override fun onAddCategory(response: MainResponse) {
        edt_category.setText(response.payload.storeCatName)
        categoryuuid = response.payload.uuid
        presenter.GetCategory()
    }

    /**
     * Prints the failure, then hands it to the base fragment's error handling.
     */
    override fun onAddCategoryError(error: Throwable) {
        error.printStackTrace()
        onErrorBase(error)
    }

    /**
     * Checks the permissions from picturePermissions(isCamera) with Dexter, with the callbacks
     * delivered on the calling thread because of onSameThread. A failure inside Dexter shows a
     * generic toast.
     */
    private fun requestStoragePermission(isCamera: Boolean) {
        Dexter.withActivity(requireActivity())
                .withPermissions(
                        picturePermissions(isCamera)
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        // The gallery opens only when read access to pictures is granted and
                        // isCamera is false. Picking with isCamera true does nothing here.
                        if (report.areAllPermissionsGranted() && !isCamera) {
                            // the picked image is handled in onActivityResult with request code 2
                            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                            startActivityForResult(intent, 2)
                        }
                        // Checked apart from the grant branch, so a report with any permanently
                        // denied permission also offers the settings dialog.
                        if (report.isAnyPermissionPermanentlyDenied) {
                            showSettingsDialog()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken) {
                        // Lets the system permission prompt appear again without showing an
                        // explanation first.
                        token.continuePermissionRequest()
                    }
                })
                .withErrorListener { error ->
                    Toast.makeText(requireActivity(), "Error occurred! ", Toast.LENGTH_SHORT).show()
                }
                .onSameThread()
                .check()
    }

    /**
     * Offers to open this app's settings page, where a permanently denied permission can be
     * granted.
     */
    internal fun showSettingsDialog() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("Need Permissions")
        builder.setMessage(
                "This app needs permission to use this feature. You can grant them in app settings."
        )
        builder.setPositiveButton("GOTO SETTINGS") { dialog, which ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }
        builder.show()
    }

    // navigating user to app settings
    private fun openSettings() {
        // Builds a package: URI from this app's package name so the settings screen opens on its
        // details page.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", requireActivity().packageName, null)
        intent.data = uri
        startActivityForResult(intent, 101)
    }

    /**
     * Bottom sheet with one checkbox per day. Boxes are seeded from daysselected, and submit
     * rebuilds daysselected and the days label from the boxes; closing the sheet any other way
     * leaves both unchanged.
     */
    fun showweeklyDialog(view: View) {
        val dialog = BottomSheetDialog(requireActivity())
        val view = layoutInflater.inflate(R.layout.fragment_weekly, null)
        val txtSubmit = view.findViewById<MaterialTextView>(R.id.txt_submit)
        val chkSun = view.findViewById<CheckBox>(R.id.chk_sun)
        val chkMon = view.findViewById<CheckBox>(R.id.chk_mon)
        val chkTue = view.findViewById<CheckBox>(R.id.chk_tue)
        val chkWed = view.findViewById<CheckBox>(R.id.chk_wed)
        val chkThu = view.findViewById<CheckBox>(R.id.chk_thu)
        val chkFri = view.findViewById<CheckBox>(R.id.chk_fri)
        val chkSat = view.findViewById<CheckBox>(R.id.chk_sat)
        dialog.setContentView(view)
        // until the store details arrive daysselected is empty and every box starts unticked
        chkMon.setChecked(daysselected.getOrElse(0) { false })
        chkTue.setChecked(daysselected.getOrElse(1) { false })
        chkWed.setChecked(daysselected.getOrElse(2) { false })
        chkThu.setChecked(daysselected.getOrElse(3) { false })
        chkFri.setChecked(daysselected.getOrElse(4) { false })
        chkSat.setChecked(daysselected.getOrElse(5) { false })
        chkSun.setChecked(daysselected.getOrElse(6) { false })
        // If any stored day is on, the submit button starts with the active background.
        for (days in daysselected) {
            if (days) {
                txtSubmit.setBackgroundDrawable(resources.getDrawable(R.drawable.round_bag_button))
                break
            }
        }
        // Rebuilds daysselected from nothing in Monday-to-Sunday order, the same order showData
        // reads storeWorkingDays in. Example: Monday and Friday ticked give the label
        // Monday,Friday and the flags true, false, false, false, true, false, false.
        txtSubmit.setOnClickListener {

            val list = java.util.ArrayList<String>()
            daysselected = ArrayList()
            if (chkMon.isChecked) {
                list.add("Monday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (chkTue.isChecked) {
                list.add("Tuesday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (chkWed.isChecked) {
                list.add("Wednesday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (chkThu.isChecked) {
                list.add("Thursday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (chkFri.isChecked) {
                list.add("Friday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (chkSat.isChecked) {
                list.add("Saturday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (chkSun.isChecked) {
                list.add("Sunday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            // With no day ticked the prompt text returns, and updateProfile treats that text as no
            // working days.
            if (list.isNotEmpty()) {
                tvSelectDays.setTextColor(ContextCompat.getColor(requireActivity(), R.color.grayText))
                tvSelectDays.setText(list.joinToString(","))
            } else {
                val content = SpannableString(requireActivity().getString(R.string.select_working_days))
                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                tvSelectDays.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_blue))
                tvSelectDays.setText(content)
            }
            dialog.dismiss()

        }
        // Counts ticks and unticks made while the sheet is open. The listeners are attached after
        // the seeding setChecked calls, so boxes ticked by seeding are not counted and the count
        // starts at 0.
        var checkedcount = 0
        // Each day's listener does the same: a tick raises the count and sets the active
        // background, an untick lowers it and sets the light background when the count reaches 0.
        chkSun.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                checkedcount++
                txtSubmit.setBackgroundDrawable(resources.getDrawable(R.drawable.round_bag_button))
            } else {
                checkedcount--
                if (checkedcount == 0) {
                    txtSubmit.setBackgroundDrawable(resources.getDrawable(R.drawable.round_light_orange))
                }
            }
        }

        chkMon.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                checkedcount++
                txtSubmit.setBackgroundDrawable(resources.getDrawable(R.drawable.round_bag_button))
            } else {
                checkedcount--
                if (checkedcount == 0) {
                    txtSubmit.setBackgroundDrawable(resources.getDrawable(R.drawable.round_light_orange))
                }
            }
        }

        chkTue.setOnCheckedChangeListener { buttonView, isChecked ->

            if (isChecked) {
                checkedcount++
                txtSubmit.setBackgroundDrawable(resources.getDrawable(R.drawable.round_bag_button))
            } else {
                checkedcount--
                if (checkedcount == 0) {
                    txtSubmit.setBackgroundDrawable(resources.getDrawable(R.drawable.round_light_orange))
                }
            }
        }

        chkWed.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                checkedcount++
                txtSubmit.setBackgroundDrawable(resources.getDrawable(R.drawable.round_bag_button))
            } else {
                checkedcount--
                if (checkedcount == 0) {
                    txtSubmit.setBackgroundDrawable(resources.getDrawable(R.drawable.round_light_orange))
                }
            }
        }
        chkThu.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                checkedcount++
                txtSubmit.setBackgroundDrawable(resources.getDrawable(R.drawable.round_bag_button))
            } else {
                checkedcount--
                if (checkedcount == 0) {
                    txtSubmit.setBackgroundDrawable(resources.getDrawable(R.drawable.round_light_orange))
                }
            }
        }
        chkFri.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                checkedcount++
                txtSubmit.setBackgroundDrawable(resources.getDrawable(R.drawable.round_bag_button))
            } else {
                checkedcount--
                if (checkedcount == 0) {
                    txtSubmit.setBackgroundDrawable(resources.getDrawable(R.drawable.round_light_orange))
                }
            }
        }
        chkSat.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                checkedcount++
                txtSubmit.setBackgroundDrawable(resources.getDrawable(R.drawable.round_bag_button))
            } else {
                checkedcount--
                if (checkedcount == 0) {
                    txtSubmit.setBackgroundDrawable(resources.getDrawable(R.drawable.round_light_orange))
                }
            }
        }
        dialog.show()
    }

    /**
     * Latest category list; it shares its name with the model type, and onGetCategory swaps in a
     * new list object.
     */
    private var CategoryList: ArrayList<CategoryList> = java.util.ArrayList()
    override fun onGetCategory(response: BaseResponse<CategoryList>) {

        CategoryList = response.payload
    }

    override fun onGetCategoryError(error: Throwable) {
        error.printStackTrace()
        onErrorBase(error)
    }

    /**
     * Adapter callback for a row's add or remove control. The counter shows the list size minus
     * one, so 3 rows give 2 Person. removeAt throws if position is not a current index.
     */
    override fun onClick(isadd: Boolean, position: Int) {
        if (isadd) {
            contactlist.add(ContactAdd("", ""))
        } else {
            contactlist.removeAt(position)
        }
        tvpersoncount.setText("${contactlist.size - 1} Person")
        // The adapter is rebuilt and reattached. recycler_contact is lateinit and set only by
        // PersonDialog, so this needs that dialog to have run first.
        adapter = AdapterContactAdd(contactlist, requireActivity() as Activity, this)
        recycler_contact.setAdapter(adapter)
    }


    /**
     * Remembers which row to fill and shows the manual-or-address-book popup under that row,
     * carrying PICK_CONTACT as the request code.
     */
    override fun onaddClick(isadd: Boolean, position: Int, view: RelativeLayout) {
        contactpos = position
        showAddPhoneDialog(view, PICK_CONTACT)
    }

    /**
     * Dialog listing delivery-person rows. Each opening appends a blank row to contactlist, so
     * after showData loads 2 people the first opening shows 3 rows and a second opening 4. Both
     * buttons only close the dialog, since edits are written into contactlist as they are made.
     */
    fun PersonDialog() {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.layout_person_dialog)
        val yesBtn = dialog.findViewById(R.id.btn_save) as TextView
        val no = dialog.findViewById(R.id.btn_cancel) as TextView
        recycler_contact = dialog.findViewById<RecyclerView>(R.id.recycler_contact)
        contactlist.add(ContactAdd("", ""))
        recycler_contact.setLayoutManager(LinearLayoutManager(requireActivity()))
        adapter = AdapterContactAdd(contactlist, requireActivity() as Activity, this)
        recycler_contact.setAdapter(adapter)
        yesBtn.setOnClickListener { dialog.dismiss() }
        no.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Popup anchored below the row with two choices. integer is passed on as the contact request
     * code and is read with !!, so it must not be null when a choice is tapped.
     */
    private fun showAddPhoneDialog(view: RelativeLayout, integer: Int?) {

        val popUp = PopupWindow()
        val inflater = layoutInflater
        val myView = inflater.inflate(R.layout.dialog_add_phone1, null)
        val tv_manually = myView.findViewById(R.id.tvManually) as TextView
        val tv_address_book = myView.findViewById(R.id.tvAddressBook) as TextView

        popUp.setContentView(myView)
        popUp.height = LinearLayout.LayoutParams.WRAP_CONTENT
        popUp.width = LinearLayout.LayoutParams.WRAP_CONTENT
        popUp.isOutsideTouchable = true
        popUp.isFocusable = true
        // A background drawable is set so that touches outside can dismiss the popup.
        popUp.setBackgroundDrawable(BitmapDrawable())
        popUp.showAsDropDown(view)
        tv_manually.setOnClickListener {
            popUp.dismiss()
            showAddMenuallyPhoneDialog(integer!!, "", "")
        }
        tv_address_book.setOnClickListener {
            popUp.dismiss()
            openContactBook(integer!!)
        }
    }

    /**
     * Opens the contact picker at once when READ_CONTACTS is granted; otherwise asks for it, using
     * type as the permission request code.
     */
    private fun openContactBook(type: Int) {
        if (checkIfAlreadyhavePermission()) {
            openContacts(type)
        } else {
            requestForSpecificPermission(type)
        }
    }

    private fun checkIfAlreadyhavePermission(): Boolean {
        val result = ContextCompat.checkSelfPermission(requireActivity(), android.Manifest.permission.READ_CONTACTS)
        return result == PackageManager.PERMISSION_GRANTED
    }

    //request permission if not alredy granted
    private fun requestForSpecificPermission(type: Int) {
        val PERMISSIONS = arrayOf(android.Manifest.permission.READ_CONTACTS)
        requestPermissions(PERMISSIONS, type)
    }

    /**
     * A grant under request code 0 opens the contact picker with request code 0; other request
     * codes go to the base implementation.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            0 -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openContacts(0)
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Starts the system contact picker with type as its request code. A failure to start, such as
     * no app handling the pick, is printed and otherwise ignored.
     */
    private fun openContacts(type: Int) {
        try {
            val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            startActivityForResult(intent, type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Bottom sheet to enter or confirm a name and number, prefilled from a picked contact or left
     * blank for manual entry. Confirming writes into the row at contactpos.
     */
    fun showAddMenuallyPhoneDialog(contactType: Int, phone: String, name: String) {


        val dialog = BottomSheetDialog(requireActivity(), R.style.BottomSheetDialogTheme)
        val sheetView: View = LayoutInflater.from(requireActivity())
                .inflate(R.layout.dialog_phone_manually, null)
        val btnAddManualContact = sheetView.findViewById<Button>(R.id.btnAddManualContact)
        val edtContactName = sheetView.findViewById<EditText>(R.id.edtContactName)
        val edtPhoneNumber = sheetView.findViewById<EditText>(R.id.edtPhoneNumber)
        edtContactName.setText(name)
        edtPhoneNumber.setText(phone)

        btnAddManualContact.setOnClickListener {
            // A number is required; the name may stay empty.
            if (edtPhoneNumber.text.toString().length == 0) {
                Toast.makeText(requireActivity(), "Please enter mobile number.", Toast.LENGTH_LONG).show()
            } else {
                // contactpos must still index a row; onaddClick sets it just before this flow
                // starts.
                contactlist[contactpos].number = edtPhoneNumber.text.toString()
                contactlist[contactpos].name = edtContactName.text.toString()
                // Same count rule as onClick: list size minus one.
                tvpersoncount.setText("${contactlist.size - 1} Person")
                adapter = AdapterContactAdd(contactlist, requireActivity() as Activity, this)
                recycler_contact.setAdapter(adapter)
                dialog.dismiss()
            }
        }
        dialog.setContentView(sheetView)
        dialog.show()

    }


    /**
     * 12-hour time picker starting at the current time. The result is written in 24-hour form with
     * two digits each, so 9:05 PM gives 21:05; isopen chooses the open or close field.
     */
    private fun timedialog(isopen: Boolean) {
        val calendar: Calendar = Calendar.getInstance()

        val hour = calendar[Calendar.HOUR_OF_DAY]
        val minute: Int = calendar[Calendar.MINUTE]

        val timePicker: TimePickerDialog = TimePickerDialog(requireActivity(),
                TimePickerDialog.OnTimeSetListener { view, selectedHour, selectedMinute ->

                    var sdf = DecimalFormat("00")
                    if (isopen) {
                        store_open_time.setText(
                                "${sdf.format(selectedHour)}:${
                                    sdf.format(
                                            selectedMinute
                                    )
                                }"
                        )
                    } else {
                        store_close_time.setText(
                                "${sdf.format(selectedHour)}:${
                                    sdf.format(
                                            selectedMinute
                                    )
                                }"
                        )
                    }

                }, hour, minute, false
        )

        timePicker.show()
    }

    /**
     * Validates the form and sends the store update. A phone without +91 anywhere in its text gets
     * it prefixed: 12345 becomes +9112345, while +91 12345 is kept as typed.
     */
    private fun updateProfile() {
        var phoneList: ArrayList<String> = ArrayList()
        var contactList: ArrayList<String> = ArrayList()
        if (phone1.text!!.length > 0) {
            if (phone1.text.toString().contains("+91")) {
                phoneList.add(phone1.text.toString())
            } else
                phoneList.add("+91" + phone1.text)
        }
        if (phone2.text!!.length > 0) {
            if (phone2.text.toString().contains("+91")) {
                phoneList.add(phone2.text.toString())
            } else
                phoneList.add("+91" + phone2.text)
        }
        if (phone3.text!!.length > 0) {
            if (phone3.text.toString().contains("+91")) {
                phoneList.add(phone3.text.toString())
            } else
                phoneList.add("+91" + phone3.text)
        }
        // Only rows with a number are sent, which drops the blank row PersonDialog adds.
        contactlist.forEachIndexed { index, contactAdd ->
            if (contactAdd.number != "") {
                contactList.add(contactAdd.number)

            }
        }
        // Checks run in this order: name, phone1, state, city, open time, close time, working
        // days. The first empty one shows its toast and nothing is sent; address, email, category
        // and registration number are not checked.
        if (name.text.toString().length > 0) {
            if (phone1.text.toString().length > 0) {
                if (state.text.toString().length > 0) {
                    if (city.text.toString().length > 0) {
                        if (store_open_time.text.toString().length > 0) {
                            if (store_close_time.text.toString().length > 0) {
                                // Working days count as missing only while the label still equals
                                // the prompt string.
                                if (!tvSelectDays.text.toString().equals(requireActivity().getString(R.string.select_working_days))) {
                                    var params = HashMap<String, Any>()
                                    params.put("storeName", name.text.toString())
                                    // The category goes as its uuid, taken from a sheet pick, a
                                    // new category or the loaded details, whichever set it last.
                                    params.put("storeCatId", categoryuuid)
                                    params.put("storeAddress", address.text.toString())
                                    params.put("latitude", lat)
                                    params.put("longitude", lng)
                                    // The landmark is read from its view at save time.
                                    params.put("storeLandmark", requireView().findViewById<TextInputEditText>(R.id.edt_landmark).text.toString())
                                    // storeContact gets phone1 as typed, while vendorMobile below
                                    // gets the prefixed list.
                                    params.put("storeContact", phone1.text.toString())
                                    params.put("storeEmail", email1.text.toString())
                                    params.put("storeStartTime", store_open_time.text.toString())
                                    params.put("storeEndTime", store_close_time.text.toString())
                                    params.put("storeGovRegNo", reg_no.text.toString())
                                    // Both paths that replace the prompt text also fill seven
                                    // flags, so once the days check passes this list holds seven
                                    // Monday-first entries.
                                    params.put("storeWorkingDays", daysselected)

                                    params.put("cityName", city.text.toString())
                                    // Sent as true on every save.
                                    params.put("isTACAccepted", true)
                                    params.put("isClosed", storeClose.isChecked)
                                    params.put("selfPickupOnly", store_self_pickup.isChecked)
                                    params.put("isActive", storeActive.isChecked)
                                    params.put("vendorMobile", phoneList)
                                    params.put("deliveryPerson", contactList)
                                    params.put("onlyPrivateRider", store_private_rider.isChecked)
                                    params.put("onlyOfflineOrder", store_order.isChecked)
                                    params.put("isCODAccept", store_cod.isChecked)
                                    // The outcome arrives in onUpdateProfile or
                                    // onUpdateProfileError.
                                    presenter.getStoreDetail1(params)
                                } else {
                                    Toast.makeText(requireActivity(), "Select working days.", Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                Toast.makeText(requireActivity(), "Enter Store Close time.", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(requireActivity(), "Enter Store Open time.", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(requireActivity(), "Enter City.", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(requireActivity(), "Enter State.", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(requireActivity(), "Enter Phone.", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(requireActivity(), "Enter Store Name.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Requires the host activity to implement closefragment; otherwise attaching fails with a
     * ClassCastException whose message starts with the host's description.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        mCallback = try {
            activity as closefragment
        } catch (e: ClassCastException) {
            throw ClassCastException(
                    activity.toString()
                            + " must implement MyInterface "
            )
        }
    }

    /**
     * Only logs; no message is shown to the user.
     */
    override fun onError(error: Throwable) {
        Log.d("ProfileFragment", "onError: ")
    }

    override fun onUpdateProfileError(error: Throwable) {
        Log.d("ProfileFragment", "onUpdateProfileError: ")
    }

    /**
     * Shows the success Snackbar on the name field, then asks the host to close this fragment
     * through mCallback.
     */
    override fun onUpdateProfile(createUserResponse: CreateUserResponse) {
        Snackbar.make(name, getString(R.string.update_profile), Snackbar.LENGTH_SHORT).show()
        mCallback!!.close()
    }

    /**
     * Keeps the payload, replaces the cached JSON file named ProfileFragment with it, which the
     * update button reads back, then fills the form.
     */
    override fun onStoreDetailFatched(myStoreDetails: MyStoreDetailsResponse) {

        storeDetails = myStoreDetails.payload
        val gson = Gson()
        Utility.deleteFile(parentActivity, "ProfileFragment")
        Utility.create(parentActivity, "ProfileFragment", gson.toJson(myStoreDetails.payload))
        showData(myStoreDetails.payload)
    }

    var storecity = ""
    /**
     * Copies a fetched store into the form and resets daysselected and contactlist from it. It
     * reads both store and storeDetails!!, which are the same object when called from
     * onStoreDetailFatched.
     */
    private fun showData(store: MyStoreDetails) {
        name.setText(store.storeName)

        // Empty string when operationcities or its city is null.
        storecity = storeDetails!!.operationcities?.city?.name ?: ""

        val editor = sharedPreferences.edit()
        // Saves the store picture under store_pic in sharedPreferences.
        editor.putString("store_pic", store.storePic)
        editor.apply()
        editor.commit()

        // daysselected is refilled below only when storeWorkingDays is present, so it stays empty
        // otherwise and the label keeps its prompt.
        daysselected = ArrayList()
        var selectedDays: ArrayList<String> = ArrayList()
        // contactlist is replaced with a new list; an adapter built earlier still holds the old
        // list until it is rebuilt.
        contactlist = java.util.ArrayList()
        // The stored category uuid becomes the default for the next save.
        categoryuuid = storeDetails!!.storeCatId

        if (storeDetails!!.deliveryPerson != null) {

            if (storeDetails!!.deliveryPerson.size > 0) {
                // Each delivery person becomes a row with an empty name and that person's phone.
                storeDetails!!.deliveryPerson.forEachIndexed { index, contactadd ->
                    contactlist.add(ContactAdd("", contactadd.phone))
                }
            }
        }
        // No blank row has been added yet at this point, so the count is one per delivery person
        // with no minus one. This differs from the count shown once PersonDialog has run.
        tvpersoncount.setText("${contactlist.size} Person")
        // Position counter for storeUsers; the first three users fill phone1, phone2 and phone3.
        var i = 0
        if (storeDetails!!.storeWorkingDays!=null) {
            // storeWorkingDays is read Monday first at indices 0 to 6, so it needs at least seven
            // entries.
            if (storeDetails!!.storeWorkingDays[0]) {
                selectedDays.add("Monday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (storeDetails!!.storeWorkingDays[1]) {
                selectedDays.add("Tuesday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (storeDetails!!.storeWorkingDays[2]) {
                selectedDays.add("Wednesday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (storeDetails!!.storeWorkingDays[3]) {
                selectedDays.add("Thursday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (storeDetails!!.storeWorkingDays[4]) {
                selectedDays.add("Friday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (storeDetails!!.storeWorkingDays[5]) {
                selectedDays.add("Saturday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (storeDetails!!.storeWorkingDays[6]) {
                selectedDays.add("Sunday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            // Same label rule as the weekly dialog's submit.
            if (selectedDays.isNotEmpty()) {

                tvSelectDays.setTextColor(ContextCompat.getColor(requireActivity(), R.color.grayText))
                tvSelectDays.setText(selectedDays.joinToString(","))
            } else {
                val content = SpannableString(requireActivity().getString(R.string.select_working_days))
                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                tvSelectDays.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_blue))
                tvSelectDays.setText(content)
            }

        }
        // storeContact fills phone1 first, but any storeUsers overwrite it. Example: two users
        // fill phone1 and phone2 from their phones and leave phone3 as it was.
        if (store.storeContact != null) {
            phone1.setText(store.storeContact)
        }
        if (storeDetails!!.storeUsers != null) {
            if (storeDetails!!.storeUsers.size > 0) {
                for (userlist in storeDetails!!.storeUsers) {
                    if (i == 0) phone1.setText(userlist.phone)
                    if (i == 1) phone2.setText(userlist.phone)
                    if (i == 2) phone3.setText(userlist.phone)
                    i++
                }
            }
        }

        if (store.storeEmail != null) {
            email1.setText(store.storeEmail)
        }
        edt_category.setText(store.storecategory.storeCatName)
        if (store.storeAddress != null) {
            address.setText(store.storeAddress)
        }
        if (store.storeLandmark != null) {
            requireView().findViewById<TextInputEditText>(R.id.edt_landmark).setText(store.storeLandmark)
        }
        if (store.storeGovRegNo != null) {
            reg_no.setText(store.storeGovRegNo)
        }
        // State comes from the city's state and city from operationcities.city; each is set only
        // when every link in its chain is present.
        if (store.operationcities != null && store.operationcities.city != null && store.operationcities.city.state != null) {
            state.setText(store.operationcities.city.state.name)

        }
        if (store.operationcities != null && store.operationcities.city != null) {
            city.setText(store.operationcities.city.name)
        }
        if (store.storeStartTime != null) {
            store_open_time.setText(store.storeStartTime)
        }
        if (store.storeEndTime != null) {
            store_close_time.setText(store.storeEndTime)
        }
        // The switch listeners are empty, so setting the switches here triggers nothing.
        storeActive.setChecked(store.isActive)
        storeClose.setChecked(store.isClosed)
        store_self_pickup.setChecked(store.selfPickupOnly)
        store_cod.setChecked(store.isCODAccept)
        store_private_rider.setChecked(store.onlyPrivateRider)
        store_order.setChecked(store.onlyOfflineOrder)


    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Reverse-geocodes the picked coordinates with the device locale and writes the first result's
     * first address line, admin area and locality into address, state and city. An empty result
     * throws on addresses[0], which the catch prints along with geocoder failures; the fields then
     * keep their values.
     */
    private fun getCompleteAddressString(LATITUDE: Double, LONGITUDE: Double, place: Place) {
        val geocoder: Geocoder
        val addresses: List<Address>
        geocoder = Geocoder(requireActivity(), Locale.getDefault())
        try {
            addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1)
            if (addresses != null) {
                val returnedAddress = addresses[0]
                address.setText(returnedAddress.getAddressLine(0))
                var statename = returnedAddress.adminArea
                var city = returnedAddress.locality
                state.setText(statename)
                this.city.setText(city)
                // storecity follows the geocoded locality, so a category added afterwards carries
                // this city.
                storecity = city
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Looks up the file path of a content URI through the MediaStore DATA column, reading the
     * first row. The cursor is closed in finally; a null cursor makes cursor!! throw.
     */
    fun getRealPathFromURI(contentUri: Uri): String? {
        var cursor: Cursor? = null
        return try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = requireActivity().getContentResolver().query(contentUri, proj, null, null, null)
            val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            cursor.getString(column_index)
        } finally {
            cursor?.close()
        }
    }

    /**
     * Routes results by request code: APPLY_PAYMENT_REQUEST_CODE, AUTOCOMPLETE_REQUEST_CODE,
     * PICK_CONTACT and 2 for the gallery. The payment and gallery checks stand alone, while
     * autocomplete and contact pick share one if-else chain.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Shows a toast for any payment result code.
        if (requestCode == APPLY_PAYMENT_REQUEST_CODE) {
            Toast.makeText(requireActivity(), "toast", Toast.LENGTH_SHORT).show()

        }
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                data?.let {
                    val place = Autocomplete.getPlaceFromIntent(data)
                    Log.i("TAG", "+++++++ Place: ${place.name}, ${place.id}")
                    lat = place.latLng!!.latitude
                    lng = place.latLng!!.longitude
                    // Coordinates are kept for the save map, then reverse-geocoded into address,
                    // state and city.
                    getCompleteAddressString(lat, lng, place)


                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // An autocomplete error is only logged; a cancelled search matches neither branch.
                data?.let {

                    val status = Autocomplete.getStatusFromIntent(data)
                    Log.i("TAG", "Error" + status.statusMessage)
                }
            }
        } else if (requestCode == PICK_CONTACT) {
            // Runs whenever the pick returns data, without checking resultCode; a cancelled pick
            // carries no data and is skipped.
            if (data?.data != null) {
                val contactData = data.data
                val cursor = requireActivity().contentResolver.query(contactData!!, null, null, null, null)!!
                cursor.moveToFirst()

                // HAS_PHONE_NUMBER is compared with the string 1 below, and _ID selects this
                // contact's phone rows.
                val hasnumber: String = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                val id: String = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID))

                if (hasnumber == "1") {
                    val numbers = requireActivity().contentResolver
                            .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(id), null)!!

                    var phoneNum = ""
                    var contactName = ""
                    // With several numbers the loop keeps only the last row. Dashes, brackets and
                    // spaces are stripped from number and name alike, so (555) 123-4567 becomes
                    // 5551234567 and Main Office becomes MainOffice.
                    while (numbers.moveToNext()) {
                        val number: String = numbers.getString(numbers.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                        phoneNum = number.replace("[-() ]".toRegex(), "")
                        val displayname: String = numbers.getString(numbers.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                        contactName = displayname.replace("[-() ]".toRegex(), "")
                    }
                    numbers.close()
                    // The picked contact only prefills the confirm sheet; contactlist changes when
                    // the user confirms there.
                    showAddMenuallyPhoneDialog(PICK_CONTACT, phoneNum, contactName)
                } else {
                    Toast.makeText(requireActivity(), "This contact has no phone number", Toast.LENGTH_LONG).show()
                }


                cursor.close()
            }
        }
        // Request code 2 comes from the gallery pick in requestStoragePermission; a cancelled pick
        // is skipped. showLoading here is paired with the hideLoading calls in uploadimage.
        if (requestCode == 2 && resultCode == RESULT_OK && data?.data != null) {

            showLoading()
            // Both branches load the same URI into the dialog's image view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Glide.with(requireActivity()).load(data?.data).into(img_cat!!)
            } else {
                Glide.with(requireActivity()).load(data?.data!!).into(img_cat!!)
            }
            // The upload uses a file path from MediaStore; a URI with no such path makes
            // filePath!! throw.
            val filePath = getRealPathFromURI(data?.data!!)
            val imageFile = File(filePath!!)
            uploadimage(Uri.fromFile(imageFile), imageFile)
        }

    }


    /**
     * Uploads the file to public/store-cat-images/ under its own file name, so files with the same
     * name share one storage path. The continuation rethrows an upload failure, so the download
     * URL is asked for only after a successful upload; completion hides the loader and, on
     * success, stores the URL in imagecaturl.
     */
    fun uploadimage(imageFilesList: Uri, file: File) {
        val storageRef = Firebase.storage.reference
        val imagesRef = storageRef.child("public/store-cat-images/" + file.name)

        val uploadTask = imagesRef.putFile(imageFilesList)

        val urlTask = uploadTask.continueWithTask { task ->
            if (!task.isSuccessful) {
                task.exception?.let {
                    throw it
                }
            }
            imagesRef.downloadUrl
        }.addOnCompleteListener { task ->
            hideLoading()
            if (task.isSuccessful) {
                val downloadUri = task.result
                imagecaturl = downloadUri.toString()

            }
        }
        // A failure also hides the loader and prints the error.
        urlTask?.addOnFailureListener {
            hideLoading()
            it.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Implemented by the host activity; close() is called once a profile update succeeds.
     */
    interface closefragment {
        fun close()
    }

    companion object {
        /**
         * Camera / gallery / cancel chooser: closes the sheet, then a camera row asks for the
         * camera permissions and a gallery row opens the gallery once storage is granted.
         */
        fun onOptionClicked(
            fragment: ProfileFragment,
            relCamera: View,
            cameraPermissionArray: Array<String>,
            relGallery: View,
            storagePermissionArray: Array<String>,
            txtCamera: View,
            txtGallery: View,
            relCancel: View,
            mBottomSheetDialog: BottomSheetDialog,
            v: View
        ) {
            // The sheet closes on every tap, including cancel or a view that matches neither pair.
            mBottomSheetDialog.dismiss()
            if (v == relCamera || v == txtCamera) {
                fragment.requestStoragePermission(true)
            } else if (v == relGallery || v == txtGallery) {
                fragment.requestStoragePermission(false)
            }
        }
    }
}
