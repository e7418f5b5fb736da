/*
 * Stand-in for the OtpView library's completion callback (not on Maven Central): told the code once
 * every digit box of an OtpView is filled.
 */
package com.mukesh

interface OnOtpCompletionListener {
    fun onOtpCompleted(otp: String)
}
