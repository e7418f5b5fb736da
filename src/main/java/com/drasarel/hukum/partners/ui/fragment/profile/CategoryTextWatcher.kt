package com.drasarel.hukum.partners.ui.fragment.profile

import android.text.Editable
import android.text.TextWatcher

/**
 * [CategoryTextWatcher] for the category dialog; it takes no action on text changes
 * */
class CategoryTextWatcher : TextWatcher {
    /**
     * Empty bodies mean edits in the category dialog trigger no filtering or validation.
     */
    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
    }

    override fun afterTextChanged(editable: Editable) {
    }
}
