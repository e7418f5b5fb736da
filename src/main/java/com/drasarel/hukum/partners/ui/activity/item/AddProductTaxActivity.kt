/*
 * Edits a list of tax rows, each a name and a value, and hands the edited list back to the calling
 * screen. The list arrives as JSON in the "tax" extra and is shown through AdapterProductTax.
 * add_tax adds rows and the adapter's onClick callback removes them. Typed text lives in the row
 * views, so keepTypedRows must copy it into taxeslist before the list is checked, changed or sent
 * back as JSON in the "tax" result extra.
 */
package com.drasarel.hukum.partners.ui.activity.item

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.widget.EditText
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.TaxList
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.ui.adapter.AdapterProductTax
import com.drasarel.hukum.partners.utils.SharedPreference

import kotlinx.android.synthetic.main.activity_add_product_tax.*

class AddProductTaxActivity : BaseActivity(), AdapterProductTax.OnClick {
    var adaptertax: AdapterProductTax? = null
    var mContext: AddProductTaxActivity = this
    var taxeslist: ArrayList<TaxList> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_product_tax)
        val type = object : TypeToken<ArrayList<TaxList?>?>() {}.type
        // The extra must hold a JSON array of TaxList objects; Gson builds the ArrayList from it
        // through the TypeToken's generic type.
        taxeslist = Gson().fromJson(intent.getStringExtra("tax").toString(), type)
        init()
    }

    private fun init() {
        // An empty list gets one blank row so the screen opens with a row to type into.
        if (taxeslist.size == 0) {
            taxeslist.add(TaxList("", ""))
        }
        recycler_tax.layoutManager = LinearLayoutManager(this)
        adaptertax = AdapterProductTax(taxeslist, this, this)
        recycler_tax.adapter = adaptertax
        add_tax.setOnClickListener {
            // The list can be empty here once every row has been deleted; then a blank row is
            // added with no checks.
            if (taxeslist.size > 0) {
                keepTypedRows()
                // A new row is added only when the last row has both a name and a value; for
                // example name "VAT" with value "" shows enter_tax_per and adds nothing.
                if (taxeslist.get(taxeslist.size - 1).name != "") {
                    if (taxeslist.get(taxeslist.size - 1).value != "") {
                        taxeslist.add(TaxList("", ""))
                        adaptertax!!.updatedate(taxeslist)
                    } else {
                        Toast.makeText(mContext, getString(R.string.enter_tax_per), Toast.LENGTH_SHORT)
                                .show()
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.enter_tax_name), Toast.LENGTH_SHORT)
                            .show()
                }
            } else {
                taxeslist.add(TaxList("", ""))
                adaptertax!!.updatedate(taxeslist)
            }
        }
        img_back.setOnClickListener { onBackPressed() }
        // Blank or half-filled rows are not filtered out; the whole list goes back as JSON.
        btn_save.setOnClickListener {
            keepTypedRows()

            // The intent only carries the result for setResult; the caller reads its "tax" extra
            // when this activity finishes.
            val i = Intent(mContext, MainActivity::class.java)
            i.putExtra("tax", Gson().toJson(taxeslist))
            setResult(RESULT_OK, i)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Sizes are applied on every resume so a font size saved elsewhere shows when the user
        // comes back here.
        setfontsize()
    }

    private fun setfontsize() {
        // Each size is a float read from the "font" preferences under its key and used as dp.
        txt_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_16"))
        add_tax.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_13"))
        txt_tax_lalbe.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        btn_save.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
    }

    override fun onClick(isadd: Boolean, position: Int) {
        // isadd is not read here; every call removes the row at position. The text typed in every
        // row is kept first, as add_tax does, since the rows are bound again from taxeslist.
        keepTypedRows()
        taxeslist.removeAt(position)
        adaptertax!!.updatedate(taxeslist)
    }

    /** Copies what was typed in each row back into taxeslist. */
    private fun keepTypedRows() {
        for (i in 0 until taxeslist.size) {
            // Rows are read by child index: the layout keeps every row a child of recycler_tax,
            // so child i shows taxeslist[i].
            val itemview = recycler_tax!!.getChildAt(i)
            val txt_tax_rate = itemview.findViewById(R.id.et_tax_amount) as EditText
            val txt_tax_label = itemview.findViewById(R.id.et_tax) as EditText
            val name = txt_tax_label.text.toString()
            val value = txt_tax_rate.text.toString()
            taxeslist[i].name = name
            taxeslist[i].value = value
        }
    }

    override fun hideProgress() {
    }

    override fun showProgress() {
    }
}
