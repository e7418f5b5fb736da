/*
 * Asks for the name of a new quantity unit, sends it to InventoryPresenter, and returns the
 * created unit to the calling screen. The presenter is built with this activity as its
 * InventoryPresenterCallback, so the outcome comes back through onAddUnit or onAddUnitError. On
 * success the unit's name and uuid from the response payload are put in the "type" and "uuid"
 * result extras and the activity finishes.
 */
package com.drasarel.hukum.partners.ui.activity.item

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.Toast

import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenterCallback
import com.drasarel.hukum.partners.utils.SharedPreference

import kotlinx.android.synthetic.main.activity_add_unit.*

class AddUnitActivity : BaseActivity(), InventoryPresenterCallback {
var mContext: AddUnitActivity = this
    private lateinit var presenter: InventoryPresenter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_unit)
        presenter=InventoryPresenter(this)
        init()
    }

    private fun init() {
        // Focus starts in the name field so typing can begin at once.
        edt_unit.requestFocus()
        img_back.setOnClickListener(View.OnClickListener { onBackPressed() })
        edt_unit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Only the button's look changes, dark while there is text and light when empty;
                // the click handler still checks the text itself.
                if (s.toString() != "") {
                    btn_continue.background = resources.getDrawable(R.drawable.round_corner_blue_dark)
                } else {
                    btn_continue.background = resources.getDrawable(R.drawable.round_corner_blue)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })


        btn_continue.setOnClickListener(View.OnClickListener {

            // Only an empty field is refused; whitespace counts, so "  " (length 2) is still sent.
            if(edt_unit.text.toString().length > 0){
            // The request body holds the single key qtyUnitName with the typed name.
            val body = hashMapOf<String,Any>(
                "qtyUnitName" to edt_unit.text.toString(),
            )

                    presenter.AddUnit(body)
            }
            else{
                Toast.makeText(mContext,"Enter Unit Name.",Toast.LENGTH_SHORT).show()
            }

        })
    }

    override fun onAddUnit(response: MainResponse) {
        val i = Intent(mContext, MainActivity::class.java)
        // The unit's name goes back under the "type" key, alongside its uuid.
        i.putExtra("type", response.payload.qtyUnitName)
        i.putExtra("uuid", response.payload.uuid)
        setResult(Activity.RESULT_OK, i)
        finish()
    }

    override fun onAddUnitError(error: Throwable) {
        // Loading is hidden before onErrorBase handles the error.
        hideLoading()
        error.printStackTrace()
        onErrorBase(error)
    }

    override fun onResume() {
        super.onResume()
        // Font sizes from the "font" preferences are applied on each resume, in dp.
        setfontsize()
    }

    private fun setfontsize() {
        txt_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP,SharedPreference.GetPreferenceFloat(mContext,"font","size_16"))
        edt_unit.setTextSize(TypedValue.COMPLEX_UNIT_DIP,SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))
        btn_continue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,SharedPreference.GetPreferenceFloat(mContext,"font","size_14"))

    }

    override fun hideProgress() {
    }

    override fun showProgress() {
    }
}
