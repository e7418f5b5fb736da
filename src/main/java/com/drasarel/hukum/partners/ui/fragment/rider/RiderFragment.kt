/*
 * Manages a store's self-delivery rates and its list of rider phone numbers. On creation it asks
 * AccountInfoPresenter for rider info, and the onDeliveryPersion callback fills the three rate
 * fields and either the rider list or the empty state. The activity's save listener posts the rate
 * fields through getStoreDetail1. New riders are added in a dialog of contact rows, each filled by
 * hand in a bottom sheet or from the address book after READ_CONTACTS is granted, with contactpos
 * recording which row is being filled. Saving that dialog or deleting a rider sends the complete
 * phone list as "deliveryPerson"; onUpdateProfile then resets the pending rows and reloads the
 * info.
 */
package com.drasarel.hukum.partners.ui.fragment.rider

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.provider.ContactsContract
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tellezo.base.BaseFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.ContactAdd
import com.drasarel.hukum.partners.data.model.CreateUserResponse
import com.drasarel.hukum.partners.data.model.DeliveryPerson
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.ui.adapter.AdapterContactAdd
import com.drasarel.hukum.partners.ui.adapter.AdapterRiderList
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoCallback
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoPresenter
import com.drasarel.hukum.partners.utils.SharedPreference

/**
 * Serves as the callback target for both adapters and the presenter, so row clicks and network
 * results all arrive at this class's overrides.
 */
class RiderFragment : BaseFragment(), AdapterContactAdd.OnClick, AccountInfoCallback, AdapterRiderList.OnClick {
    private lateinit var parentActivity: MainActivity
    private lateinit var presenter: AccountInfoPresenter
    /**
     * Rebuilt after every change to contactlist instead of being notified, so it always shows the
     * current rows.
     */
    var adapter: AdapterContactAdd? = null
    var adapterrider: AdapterRiderList? = null
    /**
     * Pending rows of the add-rider dialog; rows whose number is empty are skipped on save. The
     * list survives closing the dialog until onUpdateProfile replaces it.
     */
    var contactlist = arrayListOf<ContactAdd>()
    /**
     * Riders as last received; their phones form the start of every list sent on save or delete.
     */
    var riderlist = arrayListOf<DeliveryPerson>()
    /**
     * Assigned only when PersonDialog opens, so onClick and the manual-entry save depend on that
     * dialog having been shown first.
     */
    private lateinit var recycler_contact: RecyclerView
    /**
     * Used both as the permission request code and as the contact-pick request code, so
     * onRequestPermissionsResult and onActivityResult both match on it.
     */
    var PICK_CONTACT = 11
    /**
     * Index into contactlist of the row whose add button was pressed; the manual-entry sheet
     * writes into this row.
     */
    var contactpos: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_rider, container, false)
        parentActivity = activity as MainActivity
        presenter = AccountInfoPresenter(this)
        parentActivity.showaddnewinventory(getString(R.string.rider), false, 0)
        // The rider adapter is created in init on the next line and onDeliveryPersion uses it with
        // !!, so the result must arrive after init has run.
        presenter.GetRiderInfo()
        init(rootView)
        // When the activity triggers onSave, the three rate fields are sent as typed text through
        // the same presenter call used for the rider list.
        parentActivity.setFragmentSaveListener(object : MainActivity.FragmentSaveListener {
            override fun onSave() {
                val map = hashMapOf<String, Any>(
                    "selfDeliveryMinAmount" to requireView().findViewById<EditText>(R.id.edt_minimum_base_rate).text.toString(),
                    "selfDeliveryMinKM" to requireView().findViewById<EditText>(R.id.edt_minimum_km_base).text.toString(),
                    "selfDeliveryExtKmCharge" to requireView().findViewById<EditText>(R.id.edt_eatra_km).text.toString(),
                )
                presenter.getStoreDetail1(map)
            }
        })
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on each resume so a font size changed elsewhere takes effect when the user
        // comes back.
        setfontsize()
    }

    private fun setfontsize() {
        // Each size is read from the "font" preference under a named key and applied in dp;
        // labels, inputs and buttons use size_12, the title size_14 and the empty-state text
        // size_16.
        requireView().findViewById<TextView>(R.id.txt_minimum_km_base).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        requireView().findViewById<EditText>(R.id.edt_minimum_km_base).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        requireView().findViewById<TextView>(R.id.txt_minimum_base_rate).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        requireView().findViewById<EditText>(R.id.edt_minimum_base_rate).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        requireView().findViewById<TextView>(R.id.txt_extra_km).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        requireView().findViewById<EditText>(R.id.edt_eatra_km).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        requireView().findViewById<TextView>(R.id.txt_title).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_14")
        )
        requireView().findViewById<Button>(R.id.btn_Add_new).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        requireView().findViewById<Button>(R.id.btn_Add_new1).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        requireView().findViewById<TextView>(R.id.txt_no_rider).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_16")
        )
    }

    private fun init(rootView: View) {
        // Both buttons open the same dialog; onDeliveryPersion hides btn_Add_new whenever the
        // rider list is empty.
        rootView.findViewById<Button>(R.id.btn_Add_new).setOnClickListener {
            PersonDialog()
        }
        rootView.findViewById<Button>(R.id.btn_Add_new1).setOnClickListener {
            PersonDialog()
        }
        rootView.findViewById<RecyclerView>(R.id.recycler_rider_list).layoutManager = LinearLayoutManager(requireActivity())
        // The adapter starts with the empty riderlist and receives data later through updatedate.
        adapterrider = AdapterRiderList(riderlist, requireActivity(), this)
        rootView.findViewById<RecyclerView>(R.id.recycler_rider_list).adapter = adapterrider
    }

    override fun onDeliveryPersion(response: MainResponse) {
        // Replaces the field with the payload's list, so later deletes and saves work on the
        // received copy.
        riderlist = response.payload.deliveryPerson
        requireView().findViewById<EditText>(R.id.edt_minimum_km_base).setText(response.payload.selfDeliveryMinKM)
        requireView().findViewById<EditText>(R.id.edt_minimum_base_rate).setText(response.payload.selfDeliveryMinAmount)
        requireView().findViewById<EditText>(R.id.edt_eatra_km).setText(response.payload.selfDeliveryExtKmCharge)
        // With zero riders the list and btn_Add_new are hidden and ll_empty is shown; with one or
        // more the list goes to the adapter and the visibility is reversed.
        if (riderlist.size > 0) {
            adapterrider!!.updatedate(riderlist)
            requireView().findViewById<RecyclerView>(R.id.recycler_rider_list).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_Add_new).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.recycler_rider_list).visibility = View.GONE
            requireView().findViewById<Button>(R.id.btn_Add_new).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
        }
    }

    override fun onError(error: Throwable) {
        error.printStackTrace()
        onErrorBase(error)
    }

    /**
     * true appends a blank row, false removes the row at position; a fresh adapter is set after
     * either change.
     */
    override fun onClick(isadd: Boolean, position: Int) {
        if (isadd) {
            contactlist.add(ContactAdd("", ""))
        } else {
            contactlist.removeAt(position)
        }
        adapter = AdapterContactAdd(contactlist, requireActivity(), this)
        recycler_contact.adapter = adapter
    }

    /**
     * Remembers the row so the number entered later, by hand or from contacts, lands in that row.
     */
    override fun onaddClick(isadd: Boolean, position: Int, view: RelativeLayout) {
        contactpos = position
        showAddPhoneDialog(view, PICK_CONTACT)
    }

    fun PersonDialog() {
        // Each call builds a new dialog and rebinds recycler_contact to its list.
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.layout_person_dialog)
        val txt_save = dialog.findViewById<TextView>(R.id.btn_save)
        val txt_cancel = dialog.findViewById<TextView>(R.id.btn_cancel)
        recycler_contact = dialog.findViewById(R.id.recycler_contact)
        // Ensures at least one blank row so the dialog never opens with nothing to fill in.
        if (contactlist.size == 0) {
            contactlist.add(ContactAdd("", ""))
        }
        recycler_contact.layoutManager = LinearLayoutManager(requireActivity())
        adapter = AdapterContactAdd(contactlist, requireActivity(), this)
        recycler_contact.adapter = adapter

        txt_save.setOnClickListener {
            // The request carries the whole list: existing rider phones first, then each non-empty
            // pending number. Example: riders A and B plus rows "123" and "" send [A, B, "123"].
            val riderPhones = ArrayList<String?>()
            for (i in 0 until riderlist.size) {
                riderPhones.add(riderlist[i].phone)
            }
            for (i in 0 until contactlist.size)
                if (contactlist[i].number != "") {
                    riderPhones.add(contactlist[i].number)
                }
            val map = hashMapOf<String, Any>(
                "deliveryPerson" to riderPhones,
            )
            // The dialog closes as soon as the request is sent, without waiting for its result.
            presenter.getStoreDetail1(map)
            dialog.dismiss()
        }
        txt_cancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    override fun onUpdateProfile(createUserResponse: CreateUserResponse) {
        // A new list rather than clear(), so the next PersonDialog starts from a single blank row;
        // GetRiderInfo then refreshes riders and rates.
        contactlist = arrayListOf<ContactAdd>()
        presenter.GetRiderInfo()
        Toast.makeText(requireActivity(), getString(R.string.update_profile_), Toast.LENGTH_SHORT).show()
    }

    private fun showAddPhoneDialog(
        view: RelativeLayout,
        requestCode: Int
    ) {
        // Popup anchored under the pressed row, offering manual entry or the address book; each
        // choice dismisses it first.
        val popWindow = PopupWindow()
        val layoutView = layoutInflater.inflate(R.layout.dialog_add_phone1, null)
        val tvManually = layoutView.findViewById<View>(R.id.tvManually) as TextView
        val tvAddressBook = layoutView.findViewById<View>(R.id.tvAddressBook) as TextView
        popWindow.contentView = layoutView
        popWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popWindow.isOutsideTouchable = true
        popWindow.isFocusable = true
        // PopupWindow on older Android releases needs a background drawable for outside touches to
        // dismiss it.
        popWindow.setBackgroundDrawable(BitmapDrawable())
        popWindow.showAsDropDown(view)

        tvManually.setOnClickListener {
            popWindow.dismiss()
            showAddMenuallyPhoneDialog(requestCode, "", "")
        }
        tvAddressBook.setOnClickListener {
            popWindow.dismiss()
            openContactBook(requestCode)
        }
    }

    /**
     * Opens the picker at once when READ_CONTACTS is granted; otherwise asks first, and the picker
     * opens from onRequestPermissionsResult.
     */
    private fun openContactBook(contactType: Int) {
        if (checkIfAlreadyhavePermission()) {
            openContacts(contactType)
        } else {
            requestForSpecificPermission(contactType)
        }
    }

    private fun checkIfAlreadyhavePermission(): Boolean {
        val result = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_CONTACTS)
        return result == PackageManager.PERMISSION_GRANTED
    }

    private fun requestForSpecificPermission(contactType: Int) {
        // The contact type doubles as the request code, which from onaddClick is always
        // PICK_CONTACT.
        requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), contactType)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // An empty grantResults means the request was cancelled; in that case, as on denial,
            // nothing opens and the row stays unfilled.
            PICK_CONTACT -> {
                // check whether the result is granted or not.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openContacts(requestCode)
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    private fun openContacts(type: Int) {
        // If startActivityForResult throws, for example when no app handles ACTION_PICK, the error
        // is only printed and the tap has no visible effect.
        try {
            val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            startActivityForResult(intent, type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pre-fills the number and the hidden name so a picked contact can be checked before it is
     * stored in row contactpos.
     */
    fun showAddMenuallyPhoneDialog(contactType: Int, phone: String, name: String) {
        val mBottomSheetDialog = BottomSheetDialog(requireActivity(), R.style.BottomSheetDialogTheme)
        val sheetView: View = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_phone_manually, null)
        val btnAddManualContact = sheetView.findViewById<Button>(R.id.btnAddManualContact)
        val edtUserName = sheetView.findViewById<EditText>(R.id.edtContactName)
        val edtPhonmeNumber = sheetView.findViewById<EditText>(R.id.edtPhoneNumber)
        val view = sheetView.findViewById<View>(R.id.view)
        // Name field and divider are hidden, so only the number is visible, yet the name still
        // carries a picked value into the row.
        edtUserName.visibility = View.GONE
        view.visibility = View.GONE

        edtUserName.setText(name)
        edtPhonmeNumber.setText(phone)

        btnAddManualContact.setOnClickListener {

            // Only an empty number is rejected; any other text, including spaces, is stored as
            // typed.
            if (edtPhonmeNumber.text.toString().isEmpty() || edtPhonmeNumber.text.toString().length == 0) {
                Toast.makeText(requireActivity(), "Please enter mobile number.", Toast.LENGTH_LONG).show()
            } else {
                // Writes into the row chosen by onaddClick; contactpos must still be a valid index
                // in contactlist.
                contactlist[contactpos].number = edtPhonmeNumber.text.toString()
                contactlist[contactpos].name = edtUserName.text.toString()
                adapter = AdapterContactAdd(contactlist, requireActivity(), this)
                recycler_contact.adapter = adapter
                mBottomSheetDialog.dismiss()

            }
        }
        mBottomSheetDialog.setContentView(sheetView)
        mBottomSheetDialog.show()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns no data and is ignored.
        if (requestCode == PICK_CONTACT && data?.data != null) {
            //call android contact list
            val contactData = data.data
            // Reads only the first row of the picked contact, for its HAS_PHONE_NUMBER flag and
            // _ID.
            val c = requireActivity().contentResolver.query(contactData!!, null, null, null, null)!!
            c.moveToFirst()
            val hasNumber = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER))
            val id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID))
            if (hasNumber == "1") {
                // Fetches every phone row belonging to that contact ID, which comes from the
                // contacts provider itself.
                val phones = requireActivity().contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
                    null,
                    null
                )!!
                var phno = ""
                var name = ""
                // Each pass overwrites phno and name, so a contact with several numbers yields the
                // last one. Dashes, parentheses and spaces are stripped, so "(555) 123-4567"
                // becomes "5551234567"; spaces inside names are removed the same way.
                while (phones.moveToNext()) {
                    phno = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    phno = phno.replace(Regex("[-() ]"), "")
                    name = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                    name = name.replace(Regex("[-() ]"), "")
                }
                phones.close()
                // The result goes through the manual sheet instead of straight into the row, so
                // the user confirms it.
                showAddMenuallyPhoneDialog(PICK_CONTACT, phno, name)
            } else {
                Toast.makeText(requireActivity(), "This contact has no phone number", Toast.LENGTH_LONG).show()
            }
            c.close()
        }
    }

    /**
     * Removes the rider locally, then sends the remaining phones as the complete list; the adapter
     * is not notified here, so the shown list changes when onDeliveryPersion next runs.
     */
    override fun onDeleteClick(position: Int) {
        riderlist.removeAt(position)

        val riderPhones = ArrayList<String?>()
        for (i in 0 until riderlist.size) {
            riderPhones.add(riderlist[i].phone)
        }

        val map = hashMapOf<String, Any>(
            "deliveryPerson" to riderPhones,
        )
        presenter.getStoreDetail1(map)
    }

}
