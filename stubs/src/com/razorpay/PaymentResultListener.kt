/*
 * Stand-in for Razorpay's checkout result callback (not served here).
 */
package com.razorpay

interface PaymentResultListener {
    fun onPaymentSuccess(paymentID: String?)
    fun onPaymentError(errorCode: Int, response: String?)
}
