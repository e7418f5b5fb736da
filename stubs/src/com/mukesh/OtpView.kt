/*
 * Stand-in for the OtpView library's view (not on Maven Central): a plain EditText for the one-time
 * code. The number of digits is the layout's android:maxLength (6 when unset); when that many
 * characters have been typed or set, the OnOtpCompletionListener gets the code.
 */
package com.mukesh

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class OtpView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val itemCount: Int
    private var otpCompletionListener: OnOtpCompletionListener? = null

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxLength))
        itemCount = a.getInt(0, 6)
        a.recycle()
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length == itemCount) {
                    otpCompletionListener?.onOtpCompleted(s.toString())
                }
            }
        })
    }

    fun setOtpCompletionListener(listener: OnOtpCompletionListener?) {
        otpCompletionListener = listener
    }
}
