/*
 * Lets the user enter a category name, sends it to an InventoryPresenter, and returns the created
 * category to the screen that opened this one. onCreate builds the presenter before init wires the
 * listeners, so it is set before any click can reach it. The presenter answers through the
 * InventoryPresenterCallback methods. onAddCategory puts the payload's id, uuid and name into the
 * result and finishes, while onAddCategoryError passes the failure to the base error handling.
 * onResume reapplies stored text sizes each time the screen becomes visible.
 */
package com.drasarel.hukum.partners.ui.activity.item

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenterCallback
import com.drasarel.hukum.partners.utils.SharedPreference

class AddCategoryActivity : BaseActivity(), InventoryPresenterCallback {

    private lateinit var presenter: InventoryPresenter
    var mContext: AddCategoryActivity = this
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_category)
        presenter = InventoryPresenter(this@AddCategoryActivity)
        init()
    }

    private fun init() {
        findViewById<TextInputEditText>(R.id.edt_category).requestFocus()
        findViewById<ImageView>(R.id.img_back).setOnClickListener { onBackPressed() }

        findViewById<TextInputEditText>(R.id.edt_category).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // The button look tracks only whether the field is empty. Any text, even spaces,
            // switches it to the dark drawable, and clearing the field switches it back.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString() != "") {
                    findViewById<Button>(R.id.btn_continue).setBackground(resources.getDrawable(R.drawable.round_corner_blue_dark))
                } else {
                    findViewById<Button>(R.id.btn_continue).setBackground(resources.getDrawable(R.drawable.round_corner_blue))
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        findViewById<Button>(R.id.btn_continue).setOnClickListener {
            // Only a non-empty name is sent. The request map always carries an empty picture and
            // the description "NA", so the user supplies just the name.
            if (findViewById<TextInputEditText>(R.id.edt_category).text.toString().length > 0) {
                val cat = HashMap<String, Any>()
                cat.put("catName", findViewById<TextInputEditText>(R.id.edt_category).text.toString())
                cat.put("catPic", "")
                cat.put("catDesc", "NA")
                presenter.Addcategory(cat)
            }
        }

    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    // Returns the created category to the caller and closes the screen
    override fun onAddCategory(response: MainResponse) {
        // The intent serves only as result data for setResult and does not start MainActivity. The
        // caller reads the "id", "uuid" and "name" extras.
        val intent = Intent(mContext, MainActivity::class.java)
        intent.putExtra("id", response.payload.id)
        intent.putExtra("uuid", response.payload.uuid)
        intent.putExtra("name", response.payload.catName)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * The screen stays open after an error, so the user can edit the name and press continue
     * again.
     */
    override fun onAddCategoryError(error: Throwable) {
        hideLoading()
        error.printStackTrace()
        onErrorBase(error)
    }

    override fun onResume() {
        super.onResume()
        setfontsize()

    }

    /**
     * Sizes are applied in sp from the "font" preference. The label uses key size_16, and the
     * field and button use size_14. Running this from onResume picks up values changed while the
     * screen was paused.
     */
    private fun setfontsize() {
        findViewById<TextView>(R.id.txt_lable).setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_16")
        )
        findViewById<TextInputEditText>(R.id.edt_category).setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_14")
        )
        findViewById<Button>(R.id.btn_continue).setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_14")
        )

    }
}
