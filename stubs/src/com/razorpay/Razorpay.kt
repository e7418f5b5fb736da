/*
 * Stand-in for Razorpay's custom checkout (not served here). There is no payment gateway in this
 * build, so it is a billing service that answers "unpaid": it lists the payment methods it knows,
 * checks a payment's fields as the checkout would, and reports every submitted payment as failed
 * (onPaymentError), whatever the key or the payment. Answers arrive on the main thread.
 */
package com.razorpay

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import org.json.JSONObject

class Razorpay(activity: Activity, key: String) : BaseRazorpay() {

    private val main = Handler(Looper.getMainLooper())
    private var webView: WebView? = null

    /** Net-banking banks (code to name) and wallets (name to enabled) this checkout offers. */
    fun getPaymentMethods(callback: PaymentMethodsCallback) {
        val methods = JSONObject()
            .put("netbanking", JSONObject()
                .put("HDFC", "HDFC Bank").put("ICIC", "ICICI Bank").put("UTIB", "Axis Bank")
                .put("IBKL", "IDBI").put("SBIN", "State Bank of India").put("YESB", "Yes Bank")
                .put("KKBK", "Kotak Mahindra Bank").put("PUNB_R", "Punjab National Bank"))
            .put("wallet", JSONObject()
                .put("phonepe", true).put("mobikwik", true).put("payzapp", true)
                .put("airtelmoney", true).put("jiomoney", true).put("freecharge", true))
            .put("upi", true)
        main.post { callback.onPaymentMethodsReceived(methods.toString()) }
    }

    fun setWebView(webView: WebView?) {
        this.webView = webView
    }

    fun validateFields(payload: JSONObject?, listener: ValidationListener) {
        val error = findError(payload)
        main.post {
            if (error == null) listener.onValidationSuccess()
            else listener.onValidationError(mapOf("field" to error.first, "description" to error.second))
        }
    }

    private fun findError(payload: JSONObject?): Pair<String, String>? {
        if (payload == null) return "payload" to "is missing"
        if (payload.optInt("amount", 0) <= 0) return "amount" to "must be a positive number of paise"
        if (payload.optString("currency").isEmpty()) return "currency" to "is missing"
        if (payload.optString("contact").isEmpty()) return "contact" to "is missing"
        if (payload.optString("email").isEmpty()) return "email" to "is missing"
        return when (payload.optString("method")) {
            "netbanking" -> if (payload.optString("bank").isEmpty()) "bank" to "is missing" else null
            "wallet" -> if (payload.optString("wallet").isEmpty()) "wallet" to "is missing" else null
            "upi" -> if (payload.optString("vpa").isEmpty() && payload.optString("_[flow]") != "intent")
                "vpa" to "is missing" else null
            "" -> "method" to "is missing"
            else -> "method" to "is not supported"
        }
    }

    /** No gateway here: every payment ends unpaid. */
    fun submit(payload: JSONObject?, listener: PaymentResultListener) {
        val response = JSONObject().put("error", JSONObject()
            .put("code", "BAD_REQUEST_ERROR")
            .put("description", "Payment failed: no payment gateway is available")
            .put("method", payload?.optString("method")))
        main.post { listener.onPaymentError(PAYMENT_FAILED, response.toString()) }
    }

    fun onBackPressed() {
        webView?.stopLoading()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}

    private companion object {
        const val PAYMENT_FAILED = 1
    }
}
