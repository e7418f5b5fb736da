/*
 * Runs phone-number login. The entered number is checked, and Firebase phone auth sends an SMS
 * code. That code can be typed, picked up from an SMS through smsListener, or verified
 * automatically, and it becomes a credential that signs the user in. A successful Firebase sign-in
 * gives an ID token, which is stored as auth_token and followed by a LoginPresenter call. The
 * presenter callbacks then either store the server's user and store fields and open MainActivity,
 * or clear auth_token and show an error. sendOTP must run first, because onCodeSent fills
 * storedVerificationId and resendToken, which verifyOTP and resesndOTP need.
 */
package com.drasarel.hukum.partners.ui.activity.login

import android.Manifest.permission.READ_SMS
import android.Manifest.permission.RECEIVE_SMS
import android.Manifest.permission.SEND_SMS
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.tellezo.ui.activity.login.LoginPresenter
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.ktx.Firebase
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.broadcaster.SmsListener
import com.drasarel.hukum.partners.broadcaster.SmsReceiver
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.UserDetailResponse
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.utils.SharedPreference
import com.mukesh.OnOtpCompletionListener
import com.mukesh.OtpView

import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * Acts as the view for LoginPresenter, which is constructed with this, and as the OtpView
 * completion listener. The presenter's outcomes arrive through the LoginPresenterCallback
 * overrides further down.
 */
class LoginActivity : BaseActivity(), LoginPresenterCallback, OnOtpCompletionListener {
    private val TAG = LoginActivity::class.simpleName
    private lateinit var auth: FirebaseAuth
    private val PERMISSION_REQUEST_CODE = 200
    private lateinit var phoneNumberUtil: PhoneNumberUtil
    /**
     * Set to "email" or "phone" by validatePhoneOrEmail just before it returns true. signIn reads
     * it only after that check has succeeded, so the lateinit is set by then.
     */
    private lateinit var edtType: String
    private lateinit var firestoreDB: FirebaseFirestore
    private lateinit var presenter: LoginPresenter

    /**
     * Assigned only in onCodeSent. verifyOTP reads it directly and would throw
     * UninitializedPropertyAccessException if it ran earlier, while smsListener checks
     * isInitialized first.
     */
    private lateinit var storedVerificationId: String
    /**
     * Assigned only in onCodeSent and passed by resesndOTP, so a resend works only after a first
     * code has been sent.
     */
    private lateinit var resendToken: PhoneAuthProvider.ForceResendingToken
    private lateinit var phoneNumber: String
    /**
     * Bound to SmsReceiver in onResume and unbound in onPause and onDestroy, so codes from
     * incoming SMS reach this activity only while it is resumed.
     */
    private var smsListener: SmsListener? = null

    /**
     * Passed as the context to the SharedPreference helper calls that read the font settings.
     */
    var mContext = this

    /**
     * Receives every result of verifyPhoneNumber from both sendOTP and resesndOTP, so one set of
     * handlers serves the first request and every resend.
     */
    private val callbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        // Firebase calls this when it verifies the number without the user typing a code. smsCode
        // is null when no SMS text was read, so the OTP view is filled only when there is a code,
        // and sign-in continues either way.
        override fun onVerificationCompleted(credential: PhoneAuthCredential) {
            Log.d(TAG, "onVerificationCompleted:$credential")
            if (credential.smsCode != null) {
                findViewById<OtpView>(R.id.otpView).setText(credential.smsCode.toString())
            }
            signInWithPhoneAuthCredential(credential)
        }

        // The two named exception types only change the log message. Every failure ends the same
        // way: the spinner is hidden and the exception's text is shown next to the resend button.
        override fun onVerificationFailed(e: FirebaseException) {
            Log.w(TAG, "onVerificationFailed", e)
            if (e is FirebaseAuthInvalidCredentialsException) {
                Log.e(TAG, "onVerificationFailed: invalid credentials", e)
            } else if (e is FirebaseTooManyRequestsException) {
                Log.e(TAG, "onVerificationFailed: SMS Quota expired", e)
            }
            hideProgress()

            Snackbar.make(findViewById(R.id.btnResendOTP), e.toString(), Snackbar.LENGTH_SHORT).show()

        }

        // Stores the id and token needed later, then swaps the number form for the OTP form. After
        // that it starts the visible countdown.
        override fun onCodeSent(
            verificationId: String,
            token: PhoneAuthProvider.ForceResendingToken
        ) {
            hideProgress()
            Log.d(TAG, "onCodeSent:$verificationId")
            storedVerificationId = verificationId
            resendToken = token
            findViewById<LinearLayout>(R.id.ll_number).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_otp).visibility = View.VISIBLE
            Snackbar.make(findViewById(R.id.btnResendOTP), "OTP Sent",Snackbar.LENGTH_SHORT).show()
            startCounter()
        }
    }

    /**
     * Shows the remaining seconds in txtTimer, updating once a second for 60 seconds. For example,
     * 45300 ms left gives 45300 / 1000 = 45 and the text "00:45". onFinish clears the text, and
     * nothing here changes the resend button.
     */
    fun startCounter() {
        object : CountDownTimer(60000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                findViewById<MaterialTextView>(R.id.txtTimer).text = "00:" + String.format(
                    "%02d",
                    millisUntilFinished / 1000
                )
            }

            override fun onFinish() {
                findViewById<MaterialTextView>(R.id.txtTimer)?.text = ""
            }
        }.start()
    }

    /**
     * The number is kept in phoneNumber so resesndOTP sends to the same number. It must already carry
     * the +91 prefix.
     */
    fun sendOTP(phoneNo: String) {
        phoneNumber = phoneNo
        showProgress()
        // Each call starts a fresh verification whose outcome arrives in callbacks. From there,
        // onCodeSent or onVerificationCompleted carries the flow on.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
            phoneNumber, // Phone number to verify
            60, // Timeout duration
            TimeUnit.SECONDS, // Unit of timeout
            this, // Activity (for callback binding)
            callbacks
        ) // OnVerificationStateChangedCallbacks
    }

    /**
     * Creates the Firebase handles, the presenter and the number parser before wiring listeners,
     * since validation and sign-in use them later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setSupportActionBar(findViewById(R.id.loginToolbar))
        auth = FirebaseAuth.getInstance()
        firestoreDB = Firebase.firestore;
        presenter = LoginPresenter(this, firestoreDB)
        phoneNumberUtil = PhoneNumberUtil.createInstance(this)

        // Passing the same flag as value and mask turns full-screen on for this window and hides
        // the status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        auth = FirebaseAuth.getInstance()
        findViewById<OtpView>(R.id.otpView).setOtpCompletionListener(this)
        // In onTextChanged, count is the number of characters changed by this edit, not the text
        // length. Typing one digit (count 1) therefore disables Verify, and only onOtpCompleted
        // enables it again.
        findViewById<OtpView>(R.id.otpView).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(str: CharSequence?, start: Int, before: Int, count: Int) {
                if (count < 6) {
                    findViewById<MaterialButton>(R.id.btnVerify).setEnabled(false)
                    findViewById<MaterialButton>(R.id.btnVerify)
                        .setBackgroundColor(getColor(R.color.disabled))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })


        // A code from an incoming SMS fills the OTP view. It signs in only once onCodeSent has
        // stored a verification id; before that, the code is just shown. onResume binds it.
        smsListener = object : SmsListener {
            override fun messageReceived(messageText: String) {
                try {
                    Log.d("Text", messageText)
                    val Otp = parseCode(messageText)
                    findViewById<OtpView>(R.id.otpView).setText(Otp)
                    if (this@LoginActivity::storedVerificationId.isInitialized) {
                        val credentials: PhoneAuthCredential = PhoneAuthProvider.getCredential(
                            storedVerificationId,
                            findViewById<OtpView>(R.id.otpView).getText().toString()
                        )
                        signInWithPhoneAuthCredential(credentials)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // All three SMS permissions are requested when any one is missing. The rest of onCreate
        // runs without waiting for the answer.
        if (!checkPermission()) {
            requestPermission()
        }

        // Fetches the instance token asynchronously. On success it stores a changed flag, the
        // token and the device's ANDROID_ID in a private preferences file, with one edit each.
        val fcm = FirebaseInstanceId.getInstance().instanceId
        fcm.addOnSuccessListener { instanceIdResult ->
            val newToken = instanceIdResult.token
            println("RRR FireBaseMessaging data payload received")
            val android_id = Settings.Secure.getString(
                contentResolver,
                Settings.Secure.ANDROID_ID
            )

            //Save FCM Token Here
            val preferences: SharedPreferences = getSharedPreferences("tellezo_shared_prefs", MODE_PRIVATE)
            var editor = preferences.edit()
            editor.putBoolean("is_fcm_token_changed", true)
            editor.apply()
            editor.commit()

            editor = preferences.edit()
            editor.putString("fcm_token", newToken)
            editor.apply()
            editor.commit()

            //Save Device Id Here
            editor = preferences.edit()
            // ANDROID_ID is asserted non-null, so a null value would throw inside this success
            // listener.
            editor.putString("device_id", android_id!!)
            editor.apply()
            editor.commit()


        }
        // Failure is ignored, so any previously stored values in that file stay as they were.
        fcm.addOnFailureListener {
        }
    }


    /**
     * Binding here pairs with the unbinding in onPause. The font preferences are created once,
     * when font_name is missing, and the sizes are applied again on every resume.
     */
    override fun onResume() {
        super.onResume()
        SmsReceiver.bindListener(smsListener)
        if (SharedPreference.GetPreference(mContext, "font", "font_name") == null) {
            createfontsize()
           }
        setfontsize()
    }

    /**
     * Each view's size is read from the font preferences by key and applied in dp, overriding the
     * layout's own size. createfontsize must have written these keys first, which onResume
     * ensures.
     */
    private fun setfontsize() {
        findViewById<MaterialTextView>(R.id.txt_lable).setTextSize(TypedValue.COMPLEX_UNIT_DIP,SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        findViewById<MaterialTextView>(R.id.txt_lable1).setTextSize(TypedValue.COMPLEX_UNIT_DIP,SharedPreference.GetPreferenceFloat(mContext, "font", "size_18"))
        findViewById<MaterialTextView>(R.id.txt_lable_otp1).setTextSize(TypedValue.COMPLEX_UNIT_DIP,SharedPreference.GetPreferenceFloat(mContext, "font", "size_18"))

        findViewById<EditText>(R.id.edittext).setTextSize(TypedValue.COMPLEX_UNIT_DIP,SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        findViewById<MaterialTextView>(R.id.txtError).setTextSize(TypedValue.COMPLEX_UNIT_DIP,SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))

        findViewById<MaterialTextView>(R.id.txt_lable_otp).setTextSize(TypedValue.COMPLEX_UNIT_DIP,SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))

        findViewById<MaterialTextView>(R.id.txtTimer).setTextSize(TypedValue.COMPLEX_UNIT_DIP,SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        findViewById<MaterialButton>(R.id.btnResendOTP).setTextSize(TypedValue.COMPLEX_UNIT_DIP,SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))



        findViewById<MaterialTextView>(R.id.txt_welcome).setTextSize(TypedValue.COMPLEX_UNIT_DIP,SharedPreference.GetPreferenceFloat(mContext, "font", "size_22"))
        findViewById<MaterialTextView>(R.id.txt_hukum).setTextSize(TypedValue.COMPLEX_UNIT_DIP,SharedPreference.GetPreferenceFloat(mContext, "font", "size_28"))
        findViewById<MaterialTextView>(R.id.txt_partner).setTextSize(TypedValue.COMPLEX_UNIT_DIP,SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))

    }

    // Returns the last 6-digit number found in the message, or "" if none
    private fun parseCode(message: String): String {
        var reserve = ""
        // The \b on each side rejects six digits inside a longer run. In "ref 1234567, code
        // 482913" only 482913 matches, and when several six-digit groups appear the loop keeps the
        // last one.
        val p = Pattern.compile("\\b\\d{6}\\b")
        val m = p.matcher(message)
        while (m.find()) {
            reserve = m.group(0)
        }
        return reserve
    }

    /**
     * Returns true only when READ_SMS, SEND_SMS and RECEIVE_SMS are all granted. A single missing
     * one makes onCreate request all three.
     */
    private fun checkPermission(): Boolean {
        val readSms =
            ContextCompat.checkSelfPermission(applicationContext, READ_SMS)
        val sendSms =
            ContextCompat.checkSelfPermission(applicationContext, SEND_SMS)
        val receiveSms =
            ContextCompat.checkSelfPermission(applicationContext, RECEIVE_SMS)
        return readSms == PackageManager.PERMISSION_GRANTED && sendSms == PackageManager.PERMISSION_GRANTED && receiveSms == PackageManager.PERMISSION_GRANTED
    }

    private fun requestPermission() {
        ActivityCompat.requestPermissions(
            this, arrayOf(
                READ_SMS,
                SEND_SMS,
                RECEIVE_SMS
            ),
            PERMISSION_REQUEST_CODE
        )
    }

    /**
     * Results go straight to the superclass. Nothing in this class compares requestCode with
     * PERMISSION_REQUEST_CODE or reads grantResults.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Step two of login: the Firebase credential is exchanged for a signed-in user, then for an ID
     * token, then for the server login through the presenter. Each failing stage hides the
     * spinner. Only an invalid-credential failure also shows a message.
     */
    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        auth.signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    val user = FirebaseAuth.getInstance().currentUser
                    // getIdToken(true) forces Firebase to issue a fresh token rather than return a
                    // cached one. That token is saved as auth_token before the server is
                    // contacted, so onStart would skip login even if the server step never
                    // finishes.
                    user!!.getIdToken(true).addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            val token: String = task.result!!.token.toString()

                            //Save Firebase Token here
                            val preferences = getSharedPreferences()
                            var editor = preferences.edit()
                            editor.putString("auth_token", token)
                            editor.apply()
                            editor.commit()

                            // Falls back to an empty string when no fcm_token has been stored in
                            // these preferences.
                            val fcmToken = getSharedPreferences().getString(
                                "fcm_token",
                                ""
                            )!!

                            // The map handed to the presenter holds the single fcmToken entry.
                            var data: HashMap<String, Any> = hashMapOf(
                                "fcmToken" to fcmToken,
                            )
                            if ("partners" != "partners") {
                                presenter.GetLogin("partners", data)
                            } else {
                                presenter.GetLogin(data)
                            }

                        } else {
                            hideProgress()
                        }
                    }
                } else {
                    hideProgress()
                    // Sign in failed, display a message and update the UI
                    Log.w(TAG, "signInWithCredential:failure", task.exception)
                    // A wrong or expired code gives FirebaseAuthInvalidCredentialsException and
                    // shows "Invalid OTP." next to the OTP view. Any other failure is only logged.
                    if (task.exception is FirebaseAuthInvalidCredentialsException) {
                        Snackbar.make(findViewById(R.id.otpView), "Invalid OTP.", Snackbar.LENGTH_SHORT).show()
                    }
                }
            }
    }

    /**
     * Any non-empty auth_token skips the login screen. auth_token is first written with the
     * Firebase ID token and later replaced by the server token in onSuccessLogin, or removed
     * when the server refuses the login.
     */
    override fun onStart() {
        super.onStart()
        val authToken =
            getSharedPreferences().getString("auth_token", "")
        // Check if user is signed in and update UI accordingly.
        if (authToken != "") {
            gotoMainActivity()
        }
    }


    /**
     * Marks is_first_time false and replaces the whole task with MainActivity. It is used both by
     * the onStart shortcut and after the user details are stored.
     */
    private fun gotoMainActivity() {
        val preferences: SharedPreferences = getSharedPreferences()
        var editor = preferences.edit()
        editor.putBoolean("is_first_time", false)
        editor.apply()
        editor.commit()

        val intent: Intent = Intent(
            this,
            MainActivity::class.java
        )
        // NEW_TASK together with CLEAR_TASK removes this task's activities, so Back from
        // MainActivity cannot return to login. finish() also ends this instance.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        ActivityCompat.startActivity(this, intent, null)
        finish()
    }

    /**
     * Only input that validatePhoneOrEmail classifies as phone leads to sendOTP. The +91 prefix is
     * added here, so a 10-digit entry becomes a 13-character number.
     */
    fun signIn(view: View) {
        hideSoftKeyboard()

        if (validatePhoneOrEmail()) {
            if (edtType == "phone") {
                sendOTP("+91" + findViewById<EditText>(R.id.edittext).text)
            }
        }
    }

    /**
     * This needs phoneNumber from sendOTP and resendToken from onCodeSent. Passing the token asks
     * Firebase to send a new SMS rather than reuse the pending one.
     */
    fun resesndOTP(view: View) {
        // Shows the spinner that callbacks hide again in onCodeSent or onVerificationFailed.
        showProgress()
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
            phoneNumber, // Phone number to verify
            60, // Timeout duration
            TimeUnit.SECONDS, // Unit of timeout
            this, // Activity (for callback binding)
            callbacks, // OnVerificationStateChangedCallbacks
            resendToken
        )
    }

    /**
     * Builds the credential from the id stored in onCodeSent and whatever the OTP view currently
     * holds. A wrong code is reported by the failure branch of signInWithPhoneAuthCredential.
     */
    fun verifyOTP(view: View) {
        hideSoftKeyboard()
        showProgress()
        val credentials: PhoneAuthCredential = PhoneAuthProvider.getCredential(
            storedVerificationId,
            findViewById<OtpView>(R.id.otpView).getText().toString()
        )
        signInWithPhoneAuthCredential(credentials)
    }

    /**
     * Checks run in order: empty input, then email pattern, then phone. The phone branch needs
     * exactly 10 characters matching Patterns.PHONE, and the number, parsed with +91 for region
     * IN, must be valid. For example, 11 digits fail the length test and reach the generic
     * invalid_email_phone message at the end. Any text failing all branches gets the same message
     * in both the field error and txtError.
     */
    private fun validatePhoneOrEmail(): Boolean {
        findViewById<MaterialTextView>(R.id.txtError).text = ""
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.edittext).text)) {
            findViewById<EditText>(R.id.edittext).error = getString(R.string.invalid_email_phone)
            findViewById<MaterialTextView>(R.id.txtError).text = getString(R.string.invalid_email_phone)
            return false
        } else if (Patterns.EMAIL_ADDRESS.matcher(findViewById<EditText>(R.id.edittext).text).matches()) {
            edtType = "email"
            return true
        } else if ((findViewById<EditText>(R.id.edittext).text.length == 10 && Patterns.PHONE.matcher(
                findViewById<EditText>(R.id.edittext).text
            ).matches())
        ) {
            try {
                val numberProto = phoneNumberUtil.parse(
                    "+91" + findViewById<EditText>(R.id.edittext).text,
                    "IN"
                )
                // A number that parses but that isValidNumber rejects does not return here. It
                // falls through to the generic message below, while only a parse exception gets
                // the invalid_phone text.
                if (phoneNumberUtil.isValidNumber(numberProto)) {
                    edtType = "phone"
                    return true
                }
            } catch (e: NumberParseException) {
                findViewById<EditText>(R.id.edittext).error = getString(R.string.invalid_phone)
                findViewById<MaterialTextView>(R.id.txtError).text = getString(R.string.invalid_phone)
                return false
            }
        }
        findViewById<EditText>(R.id.edittext).error = getString(R.string.invalid_email_phone)
        findViewById<MaterialTextView>(R.id.txtError).text = getString(R.string.invalid_email_phone)
        return false
    }

    /**
     * Unbinding stops SMS codes from being handed to this activity while it is paused.
     */
    override fun onPause() {
        super.onPause()
        SmsReceiver.bindListener(null)
        presenter.dispose()
    }

    /**
     * Repeats the onPause cleanup, so when the activity is destroyed after pausing, both
     * bindListener(null) and dispose run twice.
     */
    override fun onDestroy() {
        super.onDestroy()
        SmsReceiver.bindListener(null)
        presenter.dispose()
    }

    /**
     * Covers the screen with the progressBar layout until hideProgress runs from a callback or
     * result handler.
     */
    override fun showProgress() {
        findViewById<RelativeLayout>(R.id.progressBar).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        findViewById<RelativeLayout>(R.id.progressBar).visibility = View.GONE
    }

    /**
     * OtpView calls this once every code box is filled. It is the only place Verify is enabled,
     * undoing the TextWatcher's disabling.
     */
    override fun onOtpCompleted(otp: String) {
        findViewById<MaterialButton>(R.id.btnVerify).setEnabled(true)
        findViewById<MaterialButton>(R.id.btnVerify).setBackgroundColor(getColor(R.color.lightPrimaryColor))
    }

    /**
     * The 401 case is recognised by searching the error message text for "401". Every other error
     * shows a generic server message, and both are logged.
     */
    override fun onUserDetailError(error: Throwable) {
        hideProgress()
        if (error.localizedMessage!!.contains("401")) {
            Snackbar.make(
                findViewById(R.id.loginToolbar), "Only Authorised Partners have access, please drop mail to support@partners.example for any query",
                Snackbar.LENGTH_SHORT
            ).show()
        } else {
            Snackbar.make(findViewById(R.id.loginToolbar), "Server Error", Snackbar.LENGTH_SHORT)
                .show()
        }
        Log.d(
            TAG,
            "onUserDetailError: " + error.message
        )
    }

    /**
     * Removes auth_token, which holds the Firebase ID token at this point, so a later onStart does
     * not skip the login screen. A 401 in the message gets the access notice, and other errors go
     * to onErrorBase.
     */
    override fun onLoginError(error: Throwable) {
        hideProgress()
        getSharedPreferences().edit().remove("auth_token").apply()
        if (error.localizedMessage!!.contains("401")) {
            Snackbar.make(
                findViewById(R.id.loginToolbar), "Only Authorised Partners have access, please drop mail to support@partners.example for any query",
                Snackbar.LENGTH_SHORT
            ).show()
        } else {
            onErrorBase(error)
        }
    }

    /**
     * status is compared as a string here. Any value other than "401" stores the user and store
     * fields and opens MainActivity, and every field is asserted non-null along the way.
     */
    override fun onSuccessLogin(response: MainResponse) {
        hideProgress()

        if (response.status != "401") {

            val preferences: SharedPreferences = getSharedPreferences()
            var editor = preferences.edit()
            editor.putString("user_id", response.payload!!.data!!.id!!)
            editor.apply()
            editor.commit()

            val preferencesNew: SharedPreferences = getSharedPreferences()
            var editorNew = preferencesNew.edit()
            editorNew.putString("user_name", response.payload!!.data!!.name!!)
            editorNew.apply()
            editorNew.commit()

            //Save Auth Token
            editorNew = preferencesNew.edit()
            // The server's token replaces the Firebase ID token that signInWithPhoneAuthCredential
            // stored under the same key.
            editorNew.putString("auth_token", response.payload!!.token!!)
            editorNew.apply()
            editorNew.commit()

            //Store Name
            editorNew = preferencesNew.edit()
            editorNew.putString("store_name",
                response.payload!!.data!!.userStore!!.storeName!!)
            editorNew.apply()
            editorNew.commit()

            //Store City
            editorNew = preferencesNew.edit()
            editorNew.putString(
                "store_city",
                response.payload!!.data!!.userStore!!.cityName!!
            )
            editorNew.apply()
            editorNew.commit()

            //Store CatId
            editorNew = preferencesNew.edit()
            editorNew.putString(
                "store_catid",
                response.payload!!.data!!.userStore!!.storeCatId!!
            )
            editorNew.apply()
            editorNew.commit()

            //Save Phone
            editorNew = preferencesNew.edit()
            editorNew.putString("user_phone", response.payload!!.data!!.phone!!)
            editorNew.apply()
            editorNew.commit()

            //Save Store Id
            editorNew = preferencesNew.edit()
            editorNew.putString("store_id", response.payload!!.data!!.storeId!!)
            editorNew.apply()
            editorNew.commit()
            // Reached only after every write above has run. A null in any payload field throws
            // before navigation.
            gotoMainActivity()
        } else {
            // Clearing auth_token keeps onStart from treating this refused user as logged in.
            getSharedPreferences().edit().remove("auth_token").apply()
            Snackbar.make(findViewById(R.id.loginToolbar), "Unauthorized User",Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Creates the "font" preference set with font_name "small" and a float for each size key.
     * onResume calls it only when font_name is missing, and setfontsize then reads part of these
     * keys.
     */
    fun createfontsize() {
        SharedPreference.CreatePreference(this, "font")
        SharedPreference.SavePreference("font_name", "small")

        SharedPreference.SavePreferenceFloat("size_6", 6.0f)
        SharedPreference.SavePreferenceFloat("size_7", 7.0f)
        SharedPreference.SavePreferenceFloat("size_8", 8.0f)
        SharedPreference.SavePreferenceFloat("size_9", 9.0f)
        SharedPreference.SavePreferenceFloat("size_10", 10.0f)
        SharedPreference.SavePreferenceFloat("size_10_", 10.0f)
        SharedPreference.SavePreferenceFloat("size_11", 11.0f)
        SharedPreference.SavePreferenceFloat("size_11_", 11.0f)
        SharedPreference.SavePreferenceFloat("size_12", 12.0f)
        SharedPreference.SavePreferenceFloat("size_12_", 12.0f)
        SharedPreference.SavePreferenceFloat("size_13", 13.0f)
        SharedPreference.SavePreferenceFloat("size_14", 14.0f)
        SharedPreference.SavePreferenceFloat("size_14", 15.0f)
        SharedPreference.SavePreferenceFloat("size_16", 16.0f)
        SharedPreference.SavePreferenceFloat("size_18", 18.0f)
        SharedPreference.SavePreferenceFloat("size_20", 20.0f)
        SharedPreference.SavePreferenceFloat("size_22", 22.0f)
        SharedPreference.SavePreferenceFloat("size_28", 28.0f)
        SharedPreference.SavePreferenceFloat("size_30", 30.0f)
        SharedPreference.SavePreferenceFloat("size_35", 35.0f)
    }

    /**
     * Unlike onSuccessLogin, status is compared here as a number, and auth_token is left as it is.
     * Any status other than 401 stores the user fields and opens MainActivity, while 401 only
     * shows a message.
     */
    override fun onUserDetailsFatched(userDetailResponse: UserDetailResponse) {
        hideProgress()

        if (userDetailResponse.status != 401) {

            val preferences: SharedPreferences = getSharedPreferences()
            var editor = preferences.edit()
            editor.putString("user_id", userDetailResponse.userDetail!!.id!!)
            editor.apply()
            editor.commit()

            //Save User Name
            editor = preferences.edit()
            editor.putString(
                "user_name",
                userDetailResponse.userDetail!!.name!!
            )
            editor.apply()
            editor.commit()

            //Save Phone
            editor = preferences.edit()
            editor.putString(
                "user_phone",
                userDetailResponse.userDetail!!.phone!!
            )
            editor.apply()
            editor.commit()

            //Save Store Id
            editor = preferences.edit()
            editor.putString(
                "store_id",
                userDetailResponse.userDetail!!.store_id!!
            )
            editor.apply()
            editor.commit()

            //Save Store Name
            editor = preferences.edit()
            editor.putString(
                "store_name",
                userDetailResponse.userDetail!!.state!!
            )
            editor.apply()
            editor.commit()

            //Save User Name
            editor = preferences.edit()
            editor.putString(
                "user_name",
                userDetailResponse.userDetail!!.name!!
            )
            editor.apply()
            editor.commit()

            //Save User Type
            editor = preferences.edit()
            editor.putString(
                "user_type",
                userDetailResponse.userDetail!!.type!!
            )
            editor.apply()
            editor.commit()

            gotoMainActivity()
        } else {
            Snackbar.make(findViewById(R.id.loginToolbar), "Unauthorized User",Snackbar.LENGTH_SHORT).show()
        }

    }
}
