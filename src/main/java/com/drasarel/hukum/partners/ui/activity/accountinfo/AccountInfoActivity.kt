/*
 * A screen for viewing and editing bank payout details. onCreate creates AccountInfoPresenter with
 * this activity as its AccountInfoCallback and requests the stored details. The presenter answers
 * through onAccountDetailFatched, which fills the inputs. The update button checks the required
 * fields, builds a map and passes it to updateProfile, and the outcome comes back through
 * onUpdateProfile or onUpdateProfileError. account_type holds the spinner's current choice. Text
 * sizes are re-read from preferences each time the screen resumes.
 */
package com.drasarel.hukum.partners.ui.activity.accountinfo

import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText

import com.google.android.material.snackbar.Snackbar
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.CreateUserResponse
import com.drasarel.hukum.partners.data.model.MyStoreDetailsResponse
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoCallback
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoPresenter
import com.drasarel.hukum.partners.utils.SharedPreference

class AccountInfoActivity : BaseActivity(), AccountInfoCallback {
    /**
     * AccountInfoCallback requires showProgress and hideProgress, but this screen shows no
     * progress indicator, so both are empty.
     */
    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    private lateinit var presenter: AccountInfoPresenter
    /**
     * Sent as "bankAccountType". It stays an empty string until the spinner reports a selection,
     * and it also changes when onAccountDetailFatched sets the spinner position.
     */
    var account_type = ""
    /**
     * Holds the activity itself. It is used as the Context for Toasts and preference reads.
     */
    var mContext = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_account_info)
        // The presenter receives this activity as its callback, so results arrive through the
        // override methods below.
        presenter = AccountInfoPresenter(this)
        presenter.getAccountDetail()
        init()
    }

    override fun onResume() {
        super.onResume()
        // Runs in onResume rather than onCreate, so a font size changed elsewhere takes effect
        // when the user returns to this screen.
        setfontsize()
    }

    /**
     * Every label, input and the update button get the same float, read from the "font"
     * preferences under the key "size_12" and applied in dip units.
     */
    private fun setfontsize() {
        findViewById<TextView>(R.id.txt_bank_acc_lable).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        findViewById<TextView>(R.id.txt_bank_ifsc_lable).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        findViewById<TextView>(R.id.txt_bank_name_lable).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        findViewById<AppCompatEditText>(R.id.acc_no).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        findViewById<AppCompatEditText>(R.id.ifsc_code).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        findViewById<AppCompatEditText>(R.id.bank_name).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        findViewById<TextView>(R.id.txt_acc_holder_name_lable).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        findViewById<AppCompatEditText>(R.id.acc_holder_name).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        findViewById<TextView>(R.id.txt_acc_type).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        findViewById<TextView>(R.id.txt_upi).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        findViewById<AppCompatEditText>(R.id.acc_upi).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        findViewById<Button>(R.id.update).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )

    }

    private fun init() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<Button>(R.id.update).setOnClickListener {
            // Checks account number, IFSC, bank name and holder name in that order. The first
            // empty field shows its Toast and nothing is sent. For example, with the account
            // number filled and IFSC blank, the user sees "Enter IFSC Code.". Only length is
            // tested, so spaces alone pass the check. UPI and account type are not checked.
            if (findViewById<AppCompatEditText>(R.id.acc_no).text.toString().length > 0) {

                if (findViewById<AppCompatEditText>(R.id.ifsc_code).text.toString().length > 0) {
                    if (findViewById<AppCompatEditText>(R.id.bank_name).text.toString().length > 0) {
                        if (findViewById<AppCompatEditText>(R.id.acc_holder_name).text.toString().length > 0) {
                            // bankCity is always sent as an empty string. upiCode and
                            // bankAccountType may also be empty.
                            val data = hashMapOf<String, Any>(
                                Pair("accountNumber", findViewById<AppCompatEditText>(R.id.acc_no).text.toString()),
                                Pair("bankCity", ""),
                                Pair("bankName", findViewById<AppCompatEditText>(R.id.bank_name).text.toString()),
                                Pair("ifscCode", findViewById<AppCompatEditText>(R.id.ifsc_code).text.toString()),
                                Pair("benificiaryName", findViewById<AppCompatEditText>(R.id.acc_holder_name).text.toString()),
                                Pair("bankAccountType", account_type),
                                Pair("upiCode", findViewById<AppCompatEditText>(R.id.acc_upi).text.toString())
                            )

                            presenter.updateProfile(data)
                        } else {
                            Toast.makeText(mContext, "Enter Account holder name.", Toast.LENGTH_SHORT).show()

                        }
                    } else {
                        Toast.makeText(mContext, "Enter bank name.", Toast.LENGTH_SHORT).show()

                    }
                } else {
                    Toast.makeText(mContext, "Enter IFSC Code.", Toast.LENGTH_SHORT).show()

                }

            } else {
                Toast.makeText(mContext, "Enter Account Number.", Toast.LENGTH_SHORT).show()
            }

        }



        findViewById<Spinner>(R.id.acc_type).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // The selected item's toString() becomes the value sent as bankAccountType.
                account_type = parent.getItemAtPosition(position).toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        })
    }


    override fun onAccountDetailFatched(myStoreDetails: MyStoreDetailsResponse) {
        // Each field is set only when the server value is non-null, so a null value leaves
        // whatever the field already shows.
        if (myStoreDetails.payload.accountNumber != null)
            findViewById<AppCompatEditText>(R.id.acc_no).setText(myStoreDetails.payload.accountNumber)
        if (myStoreDetails.payload.ifscCode != null)
            findViewById<AppCompatEditText>(R.id.ifsc_code).setText(myStoreDetails.payload.ifscCode)
        if (myStoreDetails.payload.bankName != null)
            findViewById<AppCompatEditText>(R.id.bank_name).setText(myStoreDetails.payload.bankName)
        if (myStoreDetails.payload.benificiaryName != null)
            findViewById<AppCompatEditText>(R.id.acc_holder_name).setText(myStoreDetails.payload.benificiaryName)
        if (myStoreDetails.payload.upiCode != null) {
            findViewById<AppCompatEditText>(R.id.acc_upi).setText(myStoreDetails.payload.upiCode)
        }
        // "Saving", "Current", "Nodal" and "Other" map to positions 0 to 3, which must match the
        // order of the spinner's entries. Any other value leaves the selection unchanged. A
        // selection change made here reaches onItemSelected, which updates account_type.
        if (myStoreDetails.payload.bankAccountType != null) {
            if (myStoreDetails.payload.bankAccountType == "Saving") {
                findViewById<Spinner>(R.id.acc_type).setSelection(0)
            }
            if (myStoreDetails.payload.bankAccountType == "Current") {
                findViewById<Spinner>(R.id.acc_type).setSelection(1)
            }
            if (myStoreDetails.payload.bankAccountType == "Nodal") {
                findViewById<Spinner>(R.id.acc_type).setSelection(2)
            }
            if (myStoreDetails.payload.bankAccountType == "Other") {
                findViewById<Spinner>(R.id.acc_type).setSelection(3)
            }
        }
    }

    /**
     * Both the fetch error and the update error are logged under the tag "AccountInfoFragment" and
     * then handled by BaseActivity's onErrorBase.
     */
    override fun onError(error: Throwable) {
        Log.d("AccountInfoFragment", "onError: ")
        onErrorBase(error)
    }

    override fun onUpdateProfileError(error: Throwable) {
        Log.d("AccountInfoFragment", "onUpdateProfileError: ")
        onErrorBase(error)
    }

    override fun onUpdateProfile(createUserResponse: CreateUserResponse) {
        // The acc_no view is only the anchor that Snackbar uses to find a parent layout to show
        // in.
        val snackbar = Snackbar.make(findViewById<AppCompatEditText>(R.id.acc_no), "Account Information Updated.", Snackbar.LENGTH_SHORT)
        snackbar.show()
    }
}
