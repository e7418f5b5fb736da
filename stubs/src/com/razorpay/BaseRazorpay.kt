/*
 * Stand-in for Razorpay's custom-checkout base (not served here): the callbacks the app passes in.
 */
package com.razorpay

abstract class BaseRazorpay {
    interface PaymentMethodsCallback {
        fun onPaymentMethodsReceived(result: String?)
        fun onError(error: String?)
    }

    interface ValidationListener {
        fun onValidationSuccess()
        fun onValidationError(error: Map<String, String>)
    }
}
