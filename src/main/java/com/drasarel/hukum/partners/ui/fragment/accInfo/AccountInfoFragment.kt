/*
 * Shows a store's bank account details in editable fields and sends edits back through
 * AccountInfoPresenter, which reports results through the AccountInfoCallback methods overridden
 * here. onCreateView binds the views, creates the presenter and asks it for the current details,
 * which arrive in onAccountDetailFatched and fill the form. The update button checks the required
 * fields and passes a map of values to presenter.updateProfile. Success shows a Snackbar and
 * errors go to onErrorBase. Text sizes come from a stored preference on every resume, and the
 * presenter is disposed on both pause and stop.
 */
package com.drasarel.hukum.partners.ui.fragment.accInfo

import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout

import com.tellezo.base.BaseFragment
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.CreateUserResponse
import com.drasarel.hukum.partners.data.model.MyStoreDetails
import com.drasarel.hukum.partners.data.model.MyStoreDetailsResponse
import com.drasarel.hukum.partners.data.model.StoreAccInfo
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.utils.SharedPreference
import com.drasarel.hukum.partners.utils.Utility

/**
 * Fragment for viewing and editing a store's bank account details. The isshow flag only chooses
 * the toolbar title shown on creation; a fragment the system re-creates (no arguments) gets false.
 */
class AccountInfoFragment(isshow: Boolean = false) : BaseFragment(), AccountInfoCallback {
    /**
     * Copied from the constructor argument in init and read once in onCreateView to pick the
     * toolbar title.
     */
    var isshowtitle = false

    init {
        isshowtitle=isshow
    }

    private var storeDetails: MyStoreDetails? = null
    private lateinit var parentActivity: MainActivity
    private lateinit var presenter: AccountInfoPresenter
    private lateinit var progressBarWrapper: ConstraintLayout
    private lateinit var acc_no: AppCompatEditText
    private lateinit var acc_upi: AppCompatEditText
    private lateinit var ifsc_code: AppCompatEditText
    private lateinit var bank_name: AppCompatEditText
    private lateinit var acc_holder_name: AppCompatEditText
    private lateinit var acc_type: Spinner
    private lateinit var txt_bank_acc_lable: TextView
    private lateinit var txt_bank_ifsc_lable: TextView
    private lateinit var txt_bank_name_lable: TextView
    private lateinit var txt_acc_holder_name_lable: TextView
    private lateinit var txt_acc_type: TextView
    private lateinit var txt_upi: TextView
    private lateinit var update:Button
    /**
     * Holds the spinner's current item text and is sent as bankAccountType; it stays empty until
     * the spinner's listener reports a selection.
     */
    var account_type = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_acc_info, container, false)
        progressBarWrapper = view.findViewById(R.id.progressBarWrapper)
        // The cast throws if the fragment is attached to any other activity, so this screen can
        // only be hosted by MainActivity.
        parentActivity = activity as MainActivity
        // Both branches pass false and 0; only the title text differs between "Account
        // Information" and "Dashboard".
        if (isshowtitle) {
            parentActivity.showaddnewinventory(
                "Account Information", false, 0
            )
        } else {
            parentActivity.showaddnewinventory(
                "Dashboard", false, 0
            )
        }

        acc_no = view.findViewById(R.id.acc_no)
        acc_upi = view.findViewById(R.id.acc_upi)
        ifsc_code = view.findViewById(R.id.ifsc_code)
        bank_name = view.findViewById(R.id.bank_name)
        acc_holder_name = view.findViewById(R.id.acc_holder_name)
        acc_type = view.findViewById(R.id.acc_type)
        update = view.findViewById(R.id.update)
        txt_bank_acc_lable = view.findViewById(R.id.txt_bank_acc_lable)
        txt_bank_ifsc_lable = view.findViewById(R.id.txt_bank_ifsc_lable)
        txt_bank_name_lable = view.findViewById(R.id.txt_bank_name_lable)
        txt_acc_holder_name_lable = view.findViewById(R.id.txt_acc_holder_name_lable)
        txt_acc_type = view.findViewById(R.id.txt_acc_type)
        txt_upi = view.findViewById(R.id.txt_upi)
        // The presenter keeps this fragment as its callback, so it is created only after every
        // view field is bound, because the callbacks write to those fields.
        presenter = AccountInfoPresenter(this)
        presenter.getAccountDetail()
        // The checks are nested, so only the first empty field among account number, IFSC code,
        // bank name and holder name gets a toast, and nothing is sent until all four are filled.
        // UPI is optional and may be sent empty.
        update.setOnClickListener {
            if (acc_no.text.toString().isNotEmpty()) {
                if (ifsc_code.text.toString().isNotEmpty()) {
                    if (bank_name.text.toString().isNotEmpty()) {
                        if (acc_holder_name.text.toString().isNotEmpty()) {
                            // bankCity is always sent as an empty string. bankAccountType uses
                            // account_type as the spinner last reported it, not a fresh read of
                            // the spinner.
                            val map: HashMap<String, Any> = hashMapOf(
                                "accountNumber" to acc_no.text.toString(),
                                "bankCity" to "",
                                "bankName" to bank_name.text.toString(),
                                "ifscCode" to ifsc_code.text.toString(),
                                "benificiaryName" to acc_holder_name.text.toString(),
                                "bankAccountType" to account_type,
                                "upiCode" to acc_upi.text.toString()
                            )
                            presenter.updateProfile(map)
                        } else {
                            Toast.makeText(
                                requireActivity(),
                                "Enter Account holder name.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        Toast.makeText(requireActivity(), "Enter bank name.", Toast.LENGTH_SHORT)
                            .show()
                    }
                } else {
                    Toast.makeText(requireActivity(), "Enter IFSC Code.", Toast.LENGTH_SHORT).show()

                }
            } else {
                Toast.makeText(requireActivity(), "Enter Account Number.", Toast.LENGTH_SHORT)
                    .show()

            }
        }

        // This listener is the only place account_type is set, so both user picks and the
        // setSelection calls in onAccountDetailFatched reach the update map through it.
        acc_type.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>, view: View?, position: Int, id: Long
            ) {
                account_type = parent.getItemAtPosition(position).toString()

            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        return view
    }

    /**
     * Sizes are applied on every resume rather than once in onCreateView, so a font size
     * preference changed elsewhere takes effect when the user returns here.
     */
    override fun onResume() {
        super.onResume()
        setfontsize()
    }

    /**
     * Every label, input and the button read the same "size_12" float from the "font" preference
     * store and apply it in dip units. For example, a stored 14.0 makes all of them 14dp.
     */
    private fun setfontsize() {
        txt_bank_acc_lable.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        txt_bank_ifsc_lable.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        txt_bank_name_lable.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        acc_no.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        ifsc_code.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        bank_name.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        txt_acc_holder_name_lable.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        acc_holder_name.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        txt_acc_type.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        txt_upi.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        acc_upi.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        update.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
    }

    fun updateAccInfo() {

    }

    override fun onStoreDetailFatched(myStoreDetails: MyStoreDetailsResponse) {
    }

    /**
     * Only non-null payload fields overwrite the inputs, so a null value leaves whatever the field
     * already shows.
     */
    override fun onAccountDetailFatched(myStoreDetails: MyStoreDetailsResponse) {
        if (myStoreDetails.payload.accountNumber != null) {
            acc_no.setText(myStoreDetails.payload.accountNumber)
        }
        if (myStoreDetails.payload.ifscCode != null) {
            ifsc_code.setText(myStoreDetails.payload.ifscCode)
        }
        if (myStoreDetails.payload.bankName != null) {
            bank_name.setText(myStoreDetails.payload.bankName)
        }
        if (myStoreDetails.payload.benificiaryName != null) {
            acc_holder_name.setText(myStoreDetails.payload.benificiaryName)
        }
        if (myStoreDetails.payload.upiCode != null) {
            acc_upi.setText(myStoreDetails.payload.upiCode)
        }
        // The account type string maps to spinner positions 0 to 3 (Saving, Current, Nodal,
        // Other), so the spinner's entries must stay in that order. Any other value leaves the
        // current selection as it is.
        if (myStoreDetails.payload.bankAccountType != null) {
            if (myStoreDetails.payload.bankAccountType == "Saving") {
                acc_type.setSelection(0)
            }
            if (myStoreDetails.payload.bankAccountType == "Current") {
                acc_type.setSelection(1)
            }
            if (myStoreDetails.payload.bankAccountType == "Nodal") {
                acc_type.setSelection(2)
            }
            if (myStoreDetails.payload.bankAccountType == "Other") {
                acc_type.setSelection(3)
            }
        }

    }


    /**
     * Parses the JSON that Utility.read returns for the key "AccountInfoFragment" into
     * StoreAccInfo with Gson, and fills the form only when parsing gives a non-null object.
     */
    private fun loadData() {
        val gson = Gson()
        val myStoreDetails: StoreAccInfo? =
            gson.fromJson(
                Utility.read(parentActivity, "AccountInfoFragment"),
                StoreAccInfo::class.java
            )

        if (myStoreDetails != null) {
            showData(myStoreDetails)
        }
    }

    /**
     * Logs a fixed tag and message without the error details, then leaves the user-facing handling
     * to the base fragment.
     */
    override fun onError(error: Throwable) {
        Log.d("AccountInfoFragment", "onError: ")
        onErrorBase(error)
    }

    override fun onUpdateProfileError(error: Throwable) {
        Log.d("AccountInfoFragment", "onUpdateProfileError: ")
        onErrorBase(error)
    }

    /**
     * The response body is not read; any success callback shows the same message, anchored to the
     * account number field.
     */
    override fun onUpdateProfile(createUserResponse: CreateUserResponse) {
        Snackbar.make(acc_no, "Account Information Updated.", Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Uses StoreAccInfo's own field names (account_number, bank, name), which differ from the
     * payload names in onAccountDetailFatched, and skips null fields the same way.
     */
    private fun showData(myStoreDetails: StoreAccInfo?) {
        if (myStoreDetails != null) {
            if (myStoreDetails.account_number != null) {
                acc_no.setText(myStoreDetails.account_number)
            }

            if (myStoreDetails.ifsc_code != null) {
                ifsc_code.setText(myStoreDetails.ifsc_code)
            }

            if (myStoreDetails.bank != null) {
                bank_name.setText(myStoreDetails.bank)
            }

            if (myStoreDetails.name != null) {
                acc_holder_name.setText(myStoreDetails.name)
            }

            if (myStoreDetails.type != null) {
            }
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.dispose()
    }

    /**
     * onPause has already disposed the presenter by the time onStop runs, so dispose is called
     * twice in a row whenever the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        presenter.dispose()
    }
}
