/*
 * Offers the ways to add a product: a category list, the item list, or a name-entry screen reached
 * through redirect. Each of these starts the next activity and finishes this one, so back does not
 * return here. Text sizes are read from the stored font preferences on every resume rather than
 * once. The continue button's background switches as the name field empties or fills, while its
 * click does nothing.
 */
package com.drasarel.hukum.partners.ui.activity.item

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.ui.activity.category.CategoryListActivity
import com.drasarel.hukum.partners.utils.SharedPreference

import kotlinx.android.synthetic.main.activity_add_product.*

class AddProductActivity : AppCompatActivity() {
    // Points at this activity; it is used as the Context for the preference reads and for the
    // intents below.
    var mContext: AddProductActivity = this@AddProductActivity

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_product)
        init()
    }
    // Sizes are reapplied here, not in onCreate, so a font preference changed while this screen
    // was paused takes effect when it comes back.
    protected override fun onResume() {
        super.onResume()
        setfontsize()
    }

    // Each view gets a dip size stored under the font group: the label uses size_16, the two
    // descriptions use size_12, and everything else uses size_14.
    private fun setfontsize(){
        txt_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_16"))
        edt_product_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
        txt_or.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
        txt_or1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
        txt_catalog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
        txt_product.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))

        txt_catalog_desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_12"))
        txt_pro_desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_12"))
        btn_continue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
    }

    // Takes a View so it fits a click-handler signature, but v itself is never read.
    fun redirect(v : View){
        startActivity(Intent(mContext, AddProductOnlyActivity::class.java))
        finish()
    }


    private fun init() {

        img_back.setOnClickListener { v -> onBackPressed() }
        edt_product_name.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any text, even a single space, gives the blue background; an empty field gives
                // the dark one.
                if (s.toString() != "") {
                    btn_continue.background = resources.getDrawable(R.drawable.round_corner_blue)
                } else {
                    btn_continue.background = resources.getDrawable(R.drawable.round_corner_blue_dark)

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

        // The continue button has no action on this screen
        btn_continue.setOnClickListener { v -> }

        ll_catelog.setOnClickListener { v ->
            startActivity(Intent(mContext,CategoryListActivity::class.java))
            finish()
        }

        ll_product.setOnClickListener { v ->
            startActivity(Intent(mContext,ItemListActivity::class.java).putExtra("catid",""))
            finish()
        }


    }


}
