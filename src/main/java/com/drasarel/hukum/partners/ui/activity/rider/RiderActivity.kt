/*
 * Manages a store's self-delivery riders and its self-delivery rate fields. On create it asks the
 * presenter for rider info, and onDeliveryPersion fills the three rate fields and either the rider
 * list or an empty view. New riders are added through a dialog of contact rows. Each row's add
 * action opens a popup to type a number or pick one from the phone book, and both paths end in a
 * bottom sheet that writes into contactlist at contactpos. Saving, deleting and rate changes all
 * send a map through presenter.getStoreDetail1, and onUpdateProfile clears the pending rows and
 * reloads the rider info.
 */
package com.drasarel.hukum.partners.ui.activity.rider

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.ContactAdd
import com.drasarel.hukum.partners.data.model.CreateUserResponse
import com.drasarel.hukum.partners.data.model.DeliveryPerson
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.ui.adapter.AdapterContactAdd
import com.drasarel.hukum.partners.ui.adapter.AdapterRiderList
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoCallback
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoPresenter
import kotlinx.android.synthetic.main.activity_rider.*

class RiderActivity : BaseActivity(), AdapterContactAdd.OnClick, AccountInfoCallback,
    AdapterRiderList.OnClick {
    // Created in onCreate before any other call uses it; touching it earlier throws because it is
    // lateinit.
    private lateinit var presenter: AccountInfoPresenter
    var mContext = this
    var adapter: AdapterContactAdd? = null
    var adapterrider: AdapterRiderList? = null
    // One request code serves both the READ_CONTACTS permission request and the contact picker, so
    // both callbacks compare against it.
    var PICK_CONTACT: Int = 11
    // Assigned only inside PersonDialog, so onClick and the manual-entry dialog depend on that
    // dialog having been opened first.
    private lateinit var recycler_contact: RecyclerView
    // Rows of the add-person dialog; they survive between dialog openings until onUpdateProfile
    // replaces the list.
    var contactlist: ArrayList<ContactAdd> = ArrayList<ContactAdd>()
    // Index of the row whose add action was tapped last; the manual-entry bottom sheet writes its
    // number into this row.
    var contactpos = 0
    var riderlist: ArrayList<DeliveryPerson> = ArrayList<DeliveryPerson>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rider)
        presenter = AccountInfoPresenter(this)
        // onDeliveryPersion dereferences adapterrider with !!, which init creates on the next
        // line, so the response must not be delivered before init has run.
        presenter.GetRiderInfo()
        init()
        iv_back.setOnClickListener { onBackPressed() }
    }


    private fun init() {
        btn_Add_new.setOnClickListener {
            PersonDialog()
        }
        btn_Add_new1.setOnClickListener {
            PersonDialog()
        }
        recycler_rider_list.layoutManager = LinearLayoutManager(mContext)
        // The adapter starts with the empty list; later responses replace riderlist, so
        // onDeliveryPersion hands the new list over through updatedate.
        adapterrider = AdapterRiderList(riderlist, mContext, this)
        recycler_rider_list.adapter = adapterrider
        txt_save.setOnClickListener {
            // The three rates are sent as raw strings without parsing, so an empty field is sent
            // as "".
            var map = HashMap<String, Any>()
            map["selfDeliveryMinAmount"] = edt_minimum_base_rate.text.toString()
            map["selfDeliveryMinKM"] = edt_minimum_km_base.text.toString()
            map["selfDeliveryExtKmCharge"] = edt_eatra_km.text.toString()
            presenter.getStoreDetail1(map)
        }


    }

    override fun onError(error: Throwable) {
        error.printStackTrace()

        onErrorBase(error)
    }

    // isadd appends a blank row, otherwise the row at position is removed; a position outside the
    // list throws. The adapter is rebuilt instead of notified.
    override fun onClick(isadd: Boolean, position: Int) {
        if (isadd) {
            contactlist.add(ContactAdd("", ""))
        } else {
            contactlist.removeAt(position)
        }
        adapter = AdapterContactAdd(contactlist, mContext, this)
        recycler_contact.adapter = adapter
    }

    override fun onaddClick(isadd: Boolean, position: Int, view: RelativeLayout) {
        // Remembered so the number entered later lands in this row.
        contactpos = position
        showAddPhoneDialog(view, PICK_CONTACT)

    }

    fun PersonDialog() {
        val dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.layout_person_dialog)
        var btnsave = dialog.findViewById(R.id.btn_save) as TextView
        var txt_cancel = dialog.findViewById(R.id.btn_cancel) as TextView
        recycler_contact = dialog.findViewById(R.id.recycler_contact) as RecyclerView
        // Guarantees at least one blank row to type into.
        if (contactlist.size == 0) {
            contactlist.add(ContactAdd("", ""))
        }
        recycler_contact.layoutManager = LinearLayoutManager(mContext)
        adapter = AdapterContactAdd(contactlist, mContext, this)
        recycler_contact.adapter = adapter
        // Sends the full phone list, existing riders first and then non-empty rows. For example,
        // riders [A, B] and rows ["C", ""] send [A, B, C]. Duplicates are not filtered.
        btnsave.setOnClickListener {
            var riderPhones = ArrayList<String>()
            for (i in 0 until riderlist.size) {
                riderPhones.add(riderlist.get(i).phone)
            }
            for (i in 0 until contactlist.size) {
                if (contactlist.get(i).number != "") {
                    riderPhones.add(contactlist.get(i).number)

                }

            }
            var map = HashMap<String, Any>()
            map["deliveryPerson"] = riderPhones
            presenter.getStoreDetail1(map)
            dialog.dismiss()
        }
        txt_cancel.setOnClickListener {
            dialog.dismiss()
        }


        dialog.show()
    }

    override fun onDeliveryPersion(response: MainResponse) {
        // The whole list is replaced by the server's copy on every response.
        riderlist = response.payload.deliveryPerson
        edt_minimum_km_base.setText(response.payload.selfDeliveryMinKM)
        edt_minimum_base_rate.setText(response.payload.selfDeliveryMinAmount)
        edt_eatra_km.setText(response.payload.selfDeliveryExtKmCharge)

        // A non-empty list shows the list and the top add button; otherwise the empty view, which
        // has its own add button, is shown instead.
        if (riderlist.size > 0) {
            adapterrider!!.updatedate(riderlist)
            recycler_rider_list.visibility = View.VISIBLE
            btn_Add_new.visibility = View.VISIBLE
            ll_empty.visibility = View.GONE
        } else {
            recycler_rider_list.visibility = View.GONE
            btn_Add_new.visibility = View.GONE
            ll_empty.visibility = View.VISIBLE
        }
    }

    override fun onUpdateProfile(createUserResponse: CreateUserResponse) {
        // A fresh list makes the next PersonDialog start with a single blank row.
        contactlist = ArrayList<ContactAdd>()
        presenter.GetRiderInfo()
        Toast.makeText(mContext, getString(R.string.update_profile_), Toast.LENGTH_SHORT).show()
    }

    private fun showAddPhoneDialog(view: RelativeLayout, requestCode: Int?) {
        val popup = PopupWindow()
        val layout = layoutInflater.inflate(R.layout.dialog_add_phone1, null)
        val tvManually = layout.findViewById<View>(R.id.tvManually) as TextView
        val tvAddressBook = layout.findViewById<View>(R.id.tvAddressBook) as TextView
        popup.contentView = layout
        popup.height = WindowManager.LayoutParams.WRAP_CONTENT
        popup.width = WindowManager.LayoutParams.WRAP_CONTENT
        popup.isOutsideTouchable = true
        popup.isFocusable = true
        popup.setBackgroundDrawable(BitmapDrawable())
        // Shown as a dropdown anchored under the tapped row. The background drawable is what lets
        // outside touches dismiss it on older Android versions.
        popup.showAsDropDown(view)
        tvManually.setOnClickListener {
            popup.dismiss()
            // Opens the bottom sheet with empty phone and name.
            showAddMenuallyPhoneDialog(requestCode!!, "", "")
        }
        tvAddressBook.setOnClickListener {
            popup.dismiss()
            openContactBook(requestCode!!)
        }
    }

    private fun openContactBook(type: Int) {
        // Opens the picker directly when READ_CONTACTS is already granted; otherwise the picker
        // opens only from onRequestPermissionsResult.
        if (checkIfAlreadyhavePermission()) {
            openContacts(type)
        } else {
            requestForSpecificPermission(type)
        }
    }

    private fun checkIfAlreadyhavePermission(): Boolean {
        val result = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS)
        return if (result == PackageManager.PERMISSION_GRANTED) {
            true
        } else {
            false
        }
    }

    private fun requestForSpecificPermission(type: Int) {
        requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), type)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // Only a grant reopens the picker; a denial does nothing and shows no message.
            PICK_CONTACT -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openContacts(PICK_CONTACT)
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun openContacts(type: Int) {
        try {
            startActivityForResult(
                Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                , type
            )
        } catch (ex: Exception) {
            // If no app can handle the pick intent, the failure is only printed.
            ex.printStackTrace()
        }
    }

    fun showAddMenuallyPhoneDialog(contactType: Int, phone: String, name: String) {
        val dialog = BottomSheetDialog(mContext, R.style.BottomSheetDialogTheme)
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_phone_manually, null)
        val btnAddManualContact: Button = view.findViewById(R.id.btnAddManualContact)
        val edtContactName: EditText = view.findViewById(R.id.edtContactName)
        val edtPhoneNumber: EditText = view.findViewById(R.id.edtPhoneNumber)
        val view_: View = view.findViewById(R.id.view)
        // The name field is hidden, but its text is still copied into the row, so a name filled in
        // from a picked contact is kept.
        edtContactName.visibility = View.GONE
        view_.visibility = View.GONE
        edtContactName.setText(name)
        edtPhoneNumber.setText(phone)

        btnAddManualContact.setOnClickListener {
            // The only check is for an empty number; any other text is accepted as entered.
            if (edtPhoneNumber.text.toString().length == 0) {
                Toast.makeText(mContext, "Please enter mobile number.", Toast.LENGTH_LONG).show()
            } else {
                // Overwrites the row at contactpos, which must still be a valid index.
                contactlist.get(contactpos).number = edtPhoneNumber.text.toString()
                contactlist.get(contactpos).name = edtContactName.text.toString()
                adapter = AdapterContactAdd(contactlist, mContext, this)
                recycler_contact.adapter = adapter
                dialog.dismiss()
            }
        }
        dialog.setContentView(view)
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns null data and is ignored.
        if (requestCode == PICK_CONTACT) {
            if (data?.data != null) {
                val contactUri: Uri? = data.data
                val cursor: Cursor? = mContext.contentResolver?.query(contactUri!!, null, null, null, null)
                cursor!!.moveToFirst()
                // The picked row comes from the Contacts URI, and HAS_PHONE_NUMBER is "1" when the
                // contact has at least one phone.
                val hasPhoneNumber: String? = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER))
                val contactID: String? = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone._ID))

                if (hasPhoneNumber == "1") {
                    // The contact ID is concatenated directly into the selection string rather
                    // than passed as an argument.
                    val numberCursor: Cursor? = mContext.contentResolver?.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactID, null, null
                    )
                    var phone: String = ""
                    var name: String = ""
                    // When a contact has several numbers, only the last one read is kept. Dashes,
                    // parentheses and spaces are stripped, so "(555) 123-4567" becomes
                    // "5551234567". The name is stripped the same way, so "Jo Ann" becomes
                    // "JoAnn".
                    while (numberCursor!!.moveToNext()) {
                        phone = numberCursor.getString(numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                        phone = phone.replace("[-() ]".toRegex(), "")
                        name = numberCursor.getString(numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                        name = name.replace("[-() ]".toRegex(), "")
                    }
                    numberCursor.close()
                    // The number is not added directly; the bottom sheet opens prefilled so the
                    // user confirms it.
                    showAddMenuallyPhoneDialog(PICK_CONTACT, phone, name)
                } else {
                    Toast.makeText(mContext, "This contact has no phone number", Toast.LENGTH_LONG).show()
                }
                cursor.close()
            }
        }
    }

    override fun onDeleteClick(position: Int) {
        // Removes the rider locally, then sends the remaining phones as the full list, which is
        // how a deletion reaches the server. A position outside the list throws.
        riderlist.removeAt(position)
        var riderPhones = ArrayList<String>()
        for (i in 0 until riderlist.size) {
            riderPhones.add(riderlist.get(i).phone)
        }
        var map = HashMap<String, Any>()
        map["deliveryPerson"] = riderPhones
        presenter.getStoreDetail1(map)
    }

    // Progress callbacks are accepted but show nothing.
    override fun hideProgress() {}

    override fun showProgress() {}

}
