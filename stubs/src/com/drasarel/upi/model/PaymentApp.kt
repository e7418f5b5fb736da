/*
 * Stand-in for the UPI payment library's app choice (not served here): the UPI apps the app names,
 * each with its Android package.
 */
package com.drasarel.upi.model

enum class PaymentApp(val packageName: String) {
    GOOGLE_PAY("com.google.android.apps.nbu.paisa.user"),
    PHONE_PE("com.phonepe.app"),
    BHIM_UPI("in.org.npci.upiapp"),
    PAYTM("net.one97.paytm")
}
