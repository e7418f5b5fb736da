/*
 * Collects a product name and hands it to AddItemActivity. The name field takes focus on creation,
 * and font sizes from the stored preferences are reapplied on each resume. The continue button's
 * background tracks whether the field has text. Continue proceeds only with a non-empty name,
 * passing it as the name extra and finishing this screen, and the progress hooks from BaseActivity
 * do nothing here.
 */
package com.drasarel.hukum.partners.ui.activity.item

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue

import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.utils.SharedPreference

import kotlinx.android.synthetic.main.activity_add_product_only.*

class AddProductOnlyActivity : BaseActivity() {
    var mContext: AddProductOnlyActivity = this@AddProductOnlyActivity

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_product_only)
        init()
    }

    protected override fun onResume() {
        super.onResume()
        setfontsize()
    }

    private fun setfontsize() {
        edt_product_name.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        btn_continue.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
    }


    private fun init() {
        edt_product_name.requestFocus()

        img_back.setOnClickListener { v -> onBackPressed() }
        edt_product_name.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The mapping is the reverse of AddProductActivity: text gives the dark
                // background, and an empty field gives the blue one.
                if (s.toString() != "") {
                    btn_continue.background = resources.getDrawable(R.drawable.round_corner_blue_dark)
                } else {
                    btn_continue.background = resources.getDrawable(R.drawable.round_corner_blue)

                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {}
        })

        btn_continue.setOnClickListener { v ->
            if (edt_product_name.text.toString().length > 0) {
                startActivity(
                    Intent(mContext, AddItemActivity::class.java).putExtra(
                        "name",
                        edt_product_name.text.toString()
                    )
                )
                finish()
            }
        }

    }

    // BaseActivity requires both hooks; no progress indicator is shown on this screen.
    override fun showProgress() {
    }

    override fun hideProgress() {
    }
}
