/*
 * Stand-in for the UPI payment library (not served here). It checks the payment as the library
 * would (payee, amount, ids) and that the chosen UPI app is installed (else AppNotFoundException),
 * but no UPI app can confirm a transaction in this build: as a billing service it answers
 * "unpaid", every started payment completes with TransactionStatus.FAILURE.
 */
package com.drasarel.upi

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.drasarel.upi.exception.AppNotFoundException
import com.drasarel.upi.listener.PaymentStatusListener
import com.drasarel.upi.model.PaymentApp
import com.drasarel.upi.model.TransactionDetails
import com.drasarel.upi.model.TransactionStatus

class EasyUpiPayment(private val activity: Activity, block: Builder.() -> Unit) {

    class Builder {
        internal var paymentApp: PaymentApp? = null
        internal var payeeVpa = ""
        internal var payeeName = ""
        internal var amount = ""
        internal var payeeMerchantCode = ""
        internal var transactionId = ""
        internal var transactionRefId = ""
        internal var description = ""

        fun setPaymentApp(app: PaymentApp) { paymentApp = app }
        fun setPayeeVpa(vpa: String) { payeeVpa = vpa }
        fun setPayeeName(name: String) { payeeName = name }
        fun setAmount(amount: String) { this.amount = amount }
        fun setPayeeMerchantCode(code: String) { payeeMerchantCode = code }
        fun setTransactionId(id: String) { transactionId = id }
        fun setTransactionRefId(id: String) { transactionRefId = id }
        fun setDescription(text: String) { description = text }
    }

    private val payment = Builder().apply(block)
    private var listener: PaymentStatusListener? = null

    init {
        require(payment.payeeVpa.contains("@")) { "Payee VPA must look like name@bank" }
        require(payment.payeeName.isNotEmpty()) { "Payee name is missing" }
        require((payment.amount.toDoubleOrNull() ?: 0.0) > 0.0) { "Amount must be positive" }
        require(payment.transactionId.isNotEmpty() && payment.transactionRefId.isNotEmpty()) { "Transaction ids are missing" }
    }

    fun setPaymentStatusListener(listener: PaymentStatusListener) {
        this.listener = listener
    }

    fun removePaymentStatusListener() {
        listener = null
    }

    fun startPayment() {
        val uri = Uri.Builder().scheme("upi").authority("pay")
            .appendQueryParameter("pa", payment.payeeVpa)
            .appendQueryParameter("pn", payment.payeeName)
            .appendQueryParameter("mc", payment.payeeMerchantCode)
            .appendQueryParameter("tid", payment.transactionId)
            .appendQueryParameter("tr", payment.transactionRefId)
            .appendQueryParameter("tn", payment.description)
            .appendQueryParameter("am", payment.amount)
            .appendQueryParameter("cu", "INR")
            .build()
        val intent = Intent(Intent.ACTION_VIEW, uri)
        payment.paymentApp?.let { intent.setPackage(it.packageName) }
        if (intent.resolveActivity(activity.packageManager) == null) {
            throw AppNotFoundException(payment.paymentApp?.packageName ?: "any UPI app")
        }
        Handler(Looper.getMainLooper()).post {
            listener?.onTransactionCompleted(TransactionDetails(null, TransactionStatus.FAILURE))
        }
    }
}
