/*
 * Implements TextWatcher with all three callbacks empty, so attaching it to a field reacts to no
 * edit and changes no text.
 */
package com.drasarel.hukum.partners.ui.activity.profile

import android.text.Editable
import android.text.TextWatcher

class CategoryTextWatcher() : TextWatcher{
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable) {

    }

}
