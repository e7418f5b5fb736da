/*
 * Takes an amount and order ID from the launching Intent, lets the user pick UPI, net banking or a
 * wallet, and pays through the Razorpay SDK, handing the outcome back to the caller with
 * setResult. onCreate reads the extras, initRazorpay builds the fixed tile lists, asks Razorpay
 * for the enabled banks and wallets and wires the radio group, and clickEvents routes Pay Now by
 * the checked radio button. Each submit method rebuilds the shared payload JSON and passes it to
 * sendRequest, which validates it and submits it into the WebView. Razorpay's onPaymentSuccess and
 * onPaymentError, or the EasyUpiPayment status listener for direct UPI app payments, finish the
 * activity with extras describing provider, payment ID and mode.
 */
package com.drasarel.hukum.partners.ui.activity.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.drasarel.hukum.partners.AppConstant
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.PaymentKeys
import com.drasarel.hukum.partners.data.model.PaymentOptions
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.ui.adapter.BankListAdapter
import com.drasarel.hukum.partners.ui.adapter.UPIListAdapter
import com.drasarel.hukum.partners.ui.adapter.WalletListAdapter
import com.drasarel.hukum.partners.utils.SharedPreference
import com.drasarel.upi.EasyUpiPayment
import com.drasarel.upi.exception.AppNotFoundException
import com.drasarel.upi.listener.PaymentStatusListener
import com.drasarel.upi.model.PaymentApp
import com.drasarel.upi.model.TransactionDetails
import com.drasarel.upi.model.TransactionStatus
import com.razorpay.BaseRazorpay
import com.razorpay.PaymentResultListener
import com.razorpay.Razorpay

import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_payment.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity is its own listener for Razorpay results, for the three tile adapters' clicks and
 * for EasyUpiPayment status, so all selection state lives in the fields below and is shared across
 * those callbacks.
 */
class PaymentActivity : BaseActivity(), PaymentResultListener, UPIListAdapter.UPIClickListener,
    BankListAdapter.BankClickListener, WalletListAdapter.WalletClickListener,
    PaymentStatusListener {
    //Keys And Payment Data
    var isverifypay = false
    var isverified = false
    var isCardTobeSaved = false
    var iscart = false
    private var upiAdapter: UPIListAdapter? = null
    private var bankingAdapter: BankListAdapter? = null
    private var wallerAdapter: WalletListAdapter? = null
    private var radioButton: RadioButton? = null
    /**
     * Holds the chosen UPI tile name, "UPIOther" for a typed VPA, "RAZORPAY" once a Razorpay
     * submit path runs, or empty for no choice; it is sent back as the provider extra.
     */
    private var paymentType: String? = ""
    /**
     * Amount in rupees from the Intent; every payload sends it as Math.round(amt * 100), so 249.5
     * becomes 24950.
     */
    var amt = 0.0
    private var razorpay: Razorpay? = null
    var is_upi = false
    private var radiogrp: RadioGroup? = null
    private var webview: WebView? = null
    /**
     * Comes from the razorPayId extra and is returned as paymentID on Razorpay error and on UPI
     * app success, whereas Razorpay success returns the SDK's own payment ID.
     */
    private var orderId: String? = ""
    private var email = "support@shop.example"
    private var contact = "+911234567890"
    /**
     * Banks from Razorpay whose names appear in allStaticBanks; onBankClick searches these to turn
     * a tapped tile into a bank code.
     */
    private var bankKeys = ArrayList<PaymentKeys>()
    /**
     * Index-aligned with banksList: the spinner shows banksList[i] and a selection reads
     * banksCodesList[i] as the bank code, so both must always be appended together.
     */
    var banksCodesList = ArrayList<String>()
    var payload: JSONObject? = null
    private var banksList = ArrayList<String>()
    private var walletsList = ArrayList<String>()
    private var expireYearList = ArrayList<String>()
    private var allStaticBanks: Array<String>? = null
    private var strName = ""
    private var strCardNumber = ""
    private var strCVV = ""
    var strMonth = ""
    var strYear = ""
    var walletSelected = ""
    var netBankingSelected = ""
    private var arrUPI = ArrayList<PaymentOptions>()
    private var arrWallet = ArrayList<PaymentOptions>()
    private var arrBanking = ArrayList<PaymentOptions>()
    /**
     * Mode code returned to the caller, set when Pay Now is pressed: 2 for UPI, 4 for net banking,
     * 5 for wallets.
     */
    var paymentmod = 0
    var payment_mod = 0
    var mContext : PaymentActivity =this

    /**
     * initRazorpay must run before setupMethods, because it fills arrBanking and arrWallet, which
     * the adapters built in setupMethods display.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        orderId = intent.getStringExtra("razorPayId")
        // A missing amt extra defaults to 0.0.
        amt = intent.getDoubleExtra("amt", 0.0)
        tvAmoutToPay.text =  getString(R.string.Rs) + amt
        // The stored phone number replaces the default contact sent in every payload.
        val phone = sharedPreferences.getString(AppConstant.USER_PHONE, "")!!
        contact = phone
        Log.v("PHONE",phone)
        // Falls back to the default address whenever email is empty.
        if (email.equals("")) {
            email = "support@shop.example"
        }
        initRazorpay()
        setupMethods()
        clickEvents()
        img_back.setOnClickListener {
            onBackPressed()
        }
        loadSavedCard()
    }

    override fun onResume() {
        super.onResume()
        setfontsize()
    }

    /**
     * Applies user-chosen text sizes, read as floats from the font preferences under keys such as
     * size_12 and used as dp; running in onResume lets a size changed on another screen show when
     * this one returns.
     */
    private fun setfontsize() {
        tvAmoutToPay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_16"))
        rbUPI.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        rbNetBanking.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        rbOtherWallets.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        tvAmoutToPay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        btnPayNow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
    }

    /**
     * Builds a direct UPI app payment for the given app; transaction ID and reference ID both come
     * from the current time in milliseconds, and the amount is sent as amt's string form, so 150.0
     * becomes "150.0".
     */
    private fun initUPI(paymentApp : PaymentApp) {
        mEasyUpiPayment = EasyUpiPayment(this) {
            setPaymentApp(paymentApp)
            setPayeeVpa("merchant@upi")
            setPayeeName("Merchant")
            setAmount(amt.toString() + "")
            setPayeeMerchantCode("5999")
            setTransactionId(System.currentTimeMillis().toString() + "")
            setTransactionRefId(System.currentTimeMillis().toString() + "")
            setDescription("Merchant Payment")
        }
    }

    /**
     * Assigned by initUPI and read by payUsingUPI and onDestroy.
     */
    private var mEasyUpiPayment: EasyUpiPayment? = null

    /**
     * Routes Pay Now by radioButton, which the radio group listener sets only when it opens a
     * panel; with none set a toast asks for an option.
     */
    private fun clickEvents() {
        btnPayNow.setOnClickListener {
            if (radioButton != null) {
                when (radioButton!!.id) {

                    //UPI Method
                    R.id.rbUPI -> {
                        paymentmod = 2
                        saveData("rbUPI", paymentType)
                        // The last UPI tile sets UPIOther, so a typed VPA goes through submitUPI;
                        // any other selected UPI tile uses the intent flow in
                        // SubmitUPICollectRequest.
                        if (paymentType == "UPIOther") {
                            val vpa = edtUPI.getText().toString()
                            if (vpa.length > 0) {
                                submitUPI(vpa)
                            } else {
                                Toast.makeText(
                                        this@PaymentActivity,
                                        "Please enter your UPI id.",
                                        Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            if (paymentType != "") {
                                SubmitUPICollectRequest()
                            } else {
                                Toast.makeText(
                                        this@PaymentActivity,
                                        "Please select upi type.",
                                        Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                    //NetBanking
                    R.id.rbNetBanking -> {
                        paymentmod = 4
                        is_upi = false
                        saveData("rbNetBanking", paymentType)
                        // saveData reads paymentType before it is replaced, so the provider later
                        // returned by the Razorpay callbacks reads RAZORPAY.
                        paymentType = "RAZORPAY"
                        // netBankingSelected holds a bank code, set either from a known tile via
                        // bankKeys or from the spinner, whichever was used last.
                        if (netBankingSelected.length > 0) {
                            submitNetBankingDetails(netBankingSelected)
                        } else {
                            Toast.makeText(
                                    this@PaymentActivity,
                                    "Please select your bank for NetBanking!",
                                    Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    //Wallet
                    R.id.rbOtherWallets -> {
                        paymentmod = 5
                        is_upi = false
                        saveData("rbWallet", walletSelected)
                        paymentType = "RAZORPAY"
                        if (walletSelected.length > 0) {
                            submitWalletDetails(walletSelected)
                        } else {
                            Toast.makeText(
                                    this@PaymentActivity,
                                    "Please select your wallet!",
                                    Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    else -> {
                    }
                }
            } else {
                Toast.makeText(this@PaymentActivity, "Please select payment option", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Builds a UPI payload for Razorpay's intent flow instead of a typed VPA; the same one-entry
     * array is passed as both preferred and other apps order.
     */
    fun SubmitUPICollectRequest() {
        paymentType = "RAZORPAY"
        try {
            // org.json's lenient parser accepts the unquoted key and single quotes, so this starts
            // the object as {"currency":"INR"}; the other submit methods start the same way.
            payload = JSONObject("{currency: 'INR'}")
            // Razorpay takes the amount in paise and rounding absorbs floating error: 99.99 * 100
            // is 9998.999..., which Math.round turns into 9999.
            payload?.put("amount", Math.round(amt * 100))
            payload?.put("contact", contact)
            payload?.put("email", email)
            payload?.put("display_logo", true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val flag = JSONArray()
            flag.put("in.org.npci.upiapp")
            payload?.put("description", "order")
            payload?.put("method", "upi")
            payload?.put("_[flow]", "intent")
            payload?.put("preferred_apps_order", flag)
            payload?.put("other_apps_order", flag)
            sendRequest()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills expireYearList with a placeholder, then the current year and the next 20, 22 entries
     * in all; with year Y the last entry is Y+20.
     */
    private fun setupMethods() {
        val cal = Calendar.getInstance()
        var MaxYear = cal[Calendar.YEAR]
        expireYearList.add("Expire YYYY")
        expireYearList.add(MaxYear.toString())
        for (i in 1..20) {
            MaxYear += 1
            expireYearList.add(MaxYear.toString())
        }
        // The spinner lists may still be empty here, since inflateLists fills them from the
        // Razorpay callback; the radio listener calls these builders again on each selection and
        // so picks up the filled lists.
        setNetbanking()
        setWallets()
    }

    /**
     * Clears every wallet tile's selection and rebuilds both the horizontal tile list and the
     * spinner, so each reopening starts with no tile selected; walletSelected itself is not
     * cleared here.
     */
    private fun setWallets() {
        for (op in arrWallet) {
            op.isSelected = false
        }
        wallet_recyclerview.layoutManager = LinearLayoutManager(this, LinearLayout.HORIZONTAL, false)
        wallerAdapter = WalletListAdapter(this, arrWallet, this)
        wallet_recyclerview.adapter = wallerAdapter
        val adapter = ArrayAdapter<String>(this, R.layout.spinner_item, walletsList)
        spWallets.adapter = adapter
        spWallets.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // A spinner pick overwrites a tile pick and vice versa; the value set last is what
                // Pay Now submits.
                walletSelected = walletsList[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                spWallets.setSelection(0)
                walletSelected = ""
            }
        }
    }

    /**
     * Same rebuild as setWallets for banks: tiles reset to unselected and the spinner is re-bound
     * to the current banksList.
     */
    private fun setNetbanking() {
        for (op in arrBanking) {
            op.isSelected = false
        }
        bank_recyclerView.layoutManager = LinearLayoutManager(this, LinearLayout.HORIZONTAL, false)
        bankingAdapter = BankListAdapter(this, arrBanking, this)
        bank_recyclerView.adapter = bankingAdapter
        val adapter = ArrayAdapter<String>(this, R.layout.spinner_item, banksList)
        spBanks.adapter = adapter
        spBanks.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // position indexes banksCodesList, which works only while it stays aligned with
                // the banksList the spinner shows.
                netBankingSelected = banksCodesList[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                spBanks.setSelection(0)
                netBankingSelected = ""
            }

        }
    }

    /**
     * Besides creating the SDK client, builds the fixed tile lists for UPI, banks and wallets,
     * requests the methods enabled for the key, and installs the radio group listener.
     */
    private fun initRazorpay() {
        arrUPI.add(PaymentOptions(R.drawable.logo1,"Upi Pay",false))
        // The UPI Apps tile must stay last: onUPIClick treats the last position as the typed-VPA
        // option.
        arrUPI.add(PaymentOptions(R.drawable.ic_upi_other,"UPI Apps",false))


        arrBanking.add(PaymentOptions(R.drawable.ic_netbank_hdfc, "HDFC Bank",false))
        arrBanking.add(PaymentOptions(R.drawable.ic_netbank_icici, "ICICI Bank",false))
        arrBanking.add(PaymentOptions(R.drawable.ic_netbank_axis, "Axis Bank",false))
        arrBanking.add(PaymentOptions(R.drawable.ic_netbank_idbi, "IDBI",false))
        arrBanking.add(PaymentOptions(R.drawable.ic_netbank_sbi, "State Bank of India",false))
        arrBanking.add(PaymentOptions(R.drawable.ic_netbank_yes, "Yes Bank",false))
        // The Other tile must stay last: onBankClick shows the bank spinner only for the last
        // position.
        arrBanking.add(PaymentOptions(R.drawable.ic_other_netbank, "Other",false))
        // Display names compared with Razorpay's bank names in inflateLists; matches go to
        // bankKeys for the tiles, the rest fill the spinner.
        allStaticBanks = arrayOf("HDFC Bank", "ICICI Bank", "IDBI", "Axis Bank", "State Bank of India", "Yes Bank")
        // Wallet tile names are passed as the Razorpay wallet value after onWalletClick lowercases
        // them, which leaves these already-lowercase names unchanged.
        arrWallet.add(PaymentOptions(R.drawable.ic_phonepay, "phonepe",false))
        arrWallet.add(PaymentOptions(R.drawable.ic_wallet_mobikwik, "mobikwik",false))
        arrWallet.add(PaymentOptions(R.drawable.ic_wallet_payzap, "payzapp",false))
        arrWallet.add(PaymentOptions(R.drawable.ic_wallet_airtel, "airtelmoney",false))
        arrWallet.add(PaymentOptions(R.drawable.ic_wallet_jio, "jiomoney",false))

        arrWallet.add(PaymentOptions(R.drawable.ic_wallet_freecharge, "freecharge",false))


        webview = findViewById<View>(R.id.paymentWebView) as WebView
        // AppConstant.MODE of 1 selects the live key; any other value uses the test key.
        razorpay = if(AppConstant.MODE == 1){
             Razorpay(this, "RAZORPAY_LIVE_KEY")
        }else{
             Razorpay(this, "RAZORPAY_TEST_KEY")
        }
        // The result is JSON holding netbanking and wallet objects, parsed by inflateLists; errors
        // are only logged, leaving the spinner lists empty.
        razorpay!!.getPaymentMethods(object : BaseRazorpay.PaymentMethodsCallback {
            override fun onPaymentMethodsReceived(result: String?) {
                Log.d("Result", "" + result)
                inflateLists(result!!)
            }

            override fun onError(error: String?) {
                error?.let { Log.e("Get Payment error", it) }
            }
        })
        // Razorpay renders its checkout in this WebView; sendRequest makes it visible and the
        // result callbacks and back press hide it.
        razorpay!!.setWebView(webview)
        radiogrp = findViewById(R.id.rgPaymentOptions)
        // Each radio acts as a toggle for its panel: if the panel is hidden, the others close,
        // this one opens and the button becomes radioButton; if it is open it closes and the
        // button is unchecked, while radioButton keeps the last opened option.
        radiogrp!!.setOnCheckedChangeListener { _, checkedId ->
            val rbSelected = findViewById<RadioButton>(checkedId)
            TransitionManager.beginDelayedTransition(radiogrp, AutoTransition())
            if (rbSelected.id == R.id.rbUPI) {
                // Rebuilding the adapters before the toggle resets every tile in the panel to
                // unselected.
                setUPIOptions()
                if (viewUPI.visibility == View.GONE) {
                    hideOthers()
                    radioButton = rbSelected
                    rbSelected.isChecked=true
                    viewUPI.visibility = View.VISIBLE
                }
                else{
                    viewUPI.visibility = View.GONE
                    rbSelected.isChecked=false
                }

            } else if (rbSelected.id == R.id.rbNetBanking) {
                setNetbanking()
                if(viewNetBanking.visibility==View.GONE) {
                    hideOthers()
                    radioButton = rbSelected
                    rbSelected.isChecked=true
                    viewNetBanking.visibility = View.VISIBLE
                }
                else{
                    viewNetBanking.visibility = View.GONE
                    rbSelected.isChecked=false
                }


            } else if (rbSelected.id == R.id.rbOtherWallets) {
                setWallets()
                if(viewWallets.visibility==View.GONE) {
                    hideOthers()
                    radioButton = rbSelected
                    rbSelected.isChecked=true
                    viewWallets.visibility = View.VISIBLE
                }
                else{
                    viewWallets.visibility = View.GONE
                    rbSelected.isChecked=false
                }


            }

        }
    }

    /**
     * Resets both UPI tiles to unselected and binds a fresh horizontal adapter, as setNetbanking
     * and setWallets do for their lists.
     */
    private fun setUPIOptions() {
        for (op in arrUPI) {
            op.isSelected = false
        }
        upi_recyclerview.layoutManager = LinearLayoutManager(this, LinearLayout.HORIZONTAL, false)
        upiAdapter = UPIListAdapter(this, arrUPI, this)
        upi_recyclerview.adapter = upiAdapter
    }

    /**
     * Closes all three panels and the extra inputs, the VPA field and both spinners, so only the
     * panel about to open is shown.
     */
    private fun hideOthers() {
        viewUPI.visibility = View.GONE
        viewNetBanking.visibility = View.GONE
        viewWallets.visibility = View.GONE
        edtUPI.visibility = View.GONE
        spBanks.visibility = View.GONE
        spWallets.visibility = View.GONE

    }

    /**
     * Splits Razorpay's netbanking object, whose keys are used as bank codes and values as names,
     * into bankKeys for names in allStaticBanks and the parallel spinner lists for the rest; from
     * the wallet object keeps only wallets whose value is true. A bad entry is logged and skipped,
     * while a missing netbanking or wallet object aborts the whole parse.
     */
    private fun inflateLists(result: String) {
        try {
            val metaData = JSONObject(result)
            val banktobelist = metaData.getJSONObject("netbanking")
            val walllis = metaData.getJSONObject("wallet")
            // Banks
            banktobelist.keys().forEach {
                try {
                    println("++++++ banks: " + banktobelist.getString(it))
                    // For an entry whose value is in allStaticBanks, PaymentKeys is built from the
                    // name and then the code, for the tile lookup in onBankClick; any other entry
                    // is appended to both spinner lists at the same index.
                    if (allStaticBanks!!.contains(banktobelist.getString(it))) {
                        val value = banktobelist.getString(it)
                        bankKeys.add(PaymentKeys(value, it))
                    } else {

                        banksCodesList.add(it)
                        banksList.add(banktobelist.getString(it))
                    }
                } catch (e: JSONException) {
                    Log.d("Reading Banks List", "" + e.message)
                }
            }
            //Wallets
            walllis.keys().forEach {
                try {
                    // getBoolean throws for a value that is neither a boolean nor its string form;
                    // the inner catch logs it and moves to the next wallet.
                    if (walllis.getBoolean(it)) {
                        walletsList.add(it)
                        println("++++++ wallets: $it")
                    }
                } catch (e: JSONException) {
                    Log.d("Reading Wallets List", "" + e.message)
                }
            }
        } catch (e: Exception) {
            Log.e("Parsing Result", "" + e.message)
        }
    }


    /**
     * Sends the shared payload built by one of the submit methods: Razorpay validates it first,
     * and only on success is the WebView shown and the payload submitted, with the outcome
     * arriving at onPaymentSuccess or onPaymentError. A validation failure shows the field and
     * description in a toast and leaves the screen open.
     */
    private fun sendRequest() {
        razorpay!!.validateFields(payload, object : BaseRazorpay.ValidationListener {
            override fun onValidationSuccess() {
                try {
                    webview!!.visibility = View.VISIBLE
                    razorpay!!.submit(payload, this@PaymentActivity)
                } catch (e: Exception) {
                    Log.e("com.example", "Exception: ", e)
                }
            }

            override fun onValidationError(error: Map<String, String>) {
                Log.d("com.example", "Validation failed: " + error["field"] + " " + error["description"])
                Toast.makeText(this@PaymentActivity, "Validation: " + error["field"] + " " + error["description"], Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Razorpay gets the back press first, then the activity closes and the WebView is hidden.
     */
    override fun onBackPressed() {
        razorpay!!.onBackPressed()
        super.onBackPressed()
        webview!!.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results so the SDK can finish flows that launched other activities.
        razorpay!!.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Still returns RESULT_OK: failure is marked only by isSuccess false, with orderId as
     * paymentID, so the caller must read the extras rather than the result code.
     */
    override fun onPaymentError(errorCode: Int, response: String?) {
        webview!!.visibility = View.GONE
        isCardTobeSaved = false
        println("+++++++++ onPaymentError:$response")
        // Although the Intent names MainActivity, it only goes to setResult, so it just carries
        // extras back to whichever activity started this one.
        val resultIntent = Intent(this, MainActivity::class.java)
        resultIntent.putExtra("provider", paymentType)
        resultIntent.putExtra("paymentID", orderId)
        resultIntent.putExtra("isSuccess", false)
        resultIntent.putExtra("upi", is_upi)
        resultIntent.putExtra("paymentmod", paymentmod)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Returns the payment ID Razorpay passes in, with isSuccess true, the upi flag and paymentmod.
     */
    override fun onPaymentSuccess(paymentID: String?) {
        webview!!.visibility = View.GONE
        println("+++++++++ onPaymentSuccess:$paymentID")
        val resultIntent = Intent(this, MainActivity::class.java)
        resultIntent.putExtra("provider", paymentType)
        resultIntent.putExtra("paymentID", paymentID)
        resultIntent.putExtra("isSuccess", true)
        resultIntent.putExtra("upi", is_upi)
        resultIntent.putExtra("paymentmod", paymentmod)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Builds a netbanking payload with the bank code chosen by tile or spinner; currency, amount,
     * contact and email are set the same way as in the other submit methods.
     */
    fun submitNetBankingDetails(bankName: String?) {
        try {
            payload = JSONObject("{currency: 'INR'}")
            payload!!.put("amount", Math.round(amt * 100))
            payload!!.put("contact", contact)
            payload!!.put("email", email)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            payload!!.put("method", "netbanking")
            payload!!.put("bank", bankName)
            sendRequest()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same as submitNetBankingDetails but with method wallet and the lowercase wallet name.
     */
    fun submitWalletDetails(walletName: String?) {
        try {
            payload = JSONObject("{currency: 'INR'}")
            payload!!.put("amount", Math.round(amt * 100))
            payload!!.put("contact", contact)
            payload!!.put("email", email)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            payload!!.put("method", "wallet")
            payload!!.put("wallet", walletName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // sendRequest sits outside the second try here, so it runs even when adding the wallet
        // fields threw.
        sendRequest()
    }

    /**
     * Pays by collect request against the VPA typed into edtUPI, and sets the provider to RAZORPAY
     * before submitting.
     */
    fun submitUPI(vpa: String?) {
        paymentType = "RAZORPAY"
        try {
            payload = JSONObject("{currency: 'INR'}")
            payload!!.put("amount", Math.round(amt * 100))
            payload!!.put("contact", contact)
            payload!!.put("email", email)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            payload!!.put("method", "upi")
            payload!!.put("vpa", vpa)
            sendRequest()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Passes permission results to Razorpay when it has been created.
        razorpay?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * Cleared at each UPI tile click and set by onAppNotFound.
     */
    private var appNotFound = false
    /**
     * Reads op.isSelected as the adapter leaves it: the last tile, when selected, switches to
     * typed-VPA mode, shows the field and returns early; any other tap hides the field and stores
     * the tile name, or empty when deselected.
     */
    override fun onUPIClick(op: PaymentOptions, position: Int) {
        appNotFound = false
        if (position == arrUPI.size - 1) {
            if (op.isSelected!!) {
                paymentType = "UPIOther"
                edtUPI.visibility = View.VISIBLE
                return
            }
        }
        edtUPI.visibility = View.GONE
        if (op.isSelected!!) {
            paymentType = op.name
        } else {
            paymentType = ""
        }
    }

    /**
     * paymentType takes the tile name, but Pay Now replaces it with RAZORPAY. Only the last tile
     * shows the spinner, and only while selected. The bankKeys loop sets netBankingSelected to the
     * code for a tile whose name Razorpay returned; if nothing matches, as for Other, the previous
     * value stays.
     */
    override fun onBankClick(op: PaymentOptions, position: Int) {
        paymentType = op.name
        if (position == arrBanking.size - 1) {
            if (op.isSelected!!) {
                spBanks.visibility = View.VISIBLE
            } else {
                spBanks.visibility = View.GONE
            }
        } else {
            spBanks.visibility = View.GONE
        }
        for (key in bankKeys) {
            if (key.key == op.name) {
                netBankingSelected = key.value
            }
        }
    }

    override fun onWalletClick(op: PaymentOptions, position: Int) {
        // The tile name becomes walletSelected; lowercase with the default locale keeps it in the
        // form sent as the wallet field.
        walletSelected = op.name!!.lowercase(Locale.getDefault())
    }

    /**
     * Progress hooks from BaseActivity are left empty, so this screen shows no progress indicator.
     */
    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    /**
     * Maps paymentType to an EasyUpiPayment app and starts it; for any other value no new payment
     * is built and the existing mEasyUpiPayment, if any, is started. When the app is not
     * installed, onAppNotFound opens the VPA field as a fallback.
     */
    private fun payUsingUPI() {
        try {
            when (paymentType) {
                "Google Pay" -> initUPI(PaymentApp.GOOGLE_PAY)
                "Phone Pe" -> initUPI(PaymentApp.PHONE_PE)
                "Bhim" -> initUPI(PaymentApp.BHIM_UPI)
                "Paytm" -> initUPI(PaymentApp.PAYTM)
                else -> {
                }
            }
            mEasyUpiPayment!!.setPaymentStatusListener(this)
            mEasyUpiPayment!!.startPayment()
        } catch (e: AppNotFoundException) {
            onAppNotFound()
        }
    }

    /**
     * Only SUCCESS finishes with a result, carrying orderId and the provider but no upi or
     * paymentmod extras; SUBMITTED and any other status show a toast and keep the screen open for
     * another try.
     */
    override fun onTransactionCompleted(transactionDetails: TransactionDetails) {
        println("+++++++++++ onTransactionCompleted: " + transactionDetails.responseCode)
        val lis = ArrayList<String>()
        lis.add("Failed")
        lis.add("FAILURE")
        //Handles transaction response
        if (transactionDetails.transactionStatus == TransactionStatus.SUCCESS) {
            val resultIntent = Intent(this, MainActivity::class.java)
            resultIntent.putExtra("provider", paymentType)
            resultIntent.putExtra("paymentID", orderId)
            resultIntent.putExtra("isSuccess", true)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        } else if (transactionDetails.transactionStatus == TransactionStatus.SUBMITTED) {
            //Transaction Submitted
            Toast.makeText(this, "Transaction submitted!", Toast.LENGTH_SHORT).show()
        } else {
            // Transaction Fail
            Toast.makeText(this, "Transaction fail!", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onTransactionCancelled() {
        // Cancelling only shows a toast; the activity stays open and sets no result.
        Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show()
    }

    /**
     * Shows the VPA field so the user can pay through Razorpay's collect flow instead of the
     * missing app.
     */
    fun onAppNotFound() {
        edtUPI.visibility = View.VISIBLE
        appNotFound = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the status listener so EasyUpiPayment no longer holds this destroyed activity.
        mEasyUpiPayment?.removePaymentStatusListener()
    }

    // region Save Card
    private fun loadSavedCard() {

    }


    private fun saveData(cat: String, typ: String?) {

    }

    //endregion
}
