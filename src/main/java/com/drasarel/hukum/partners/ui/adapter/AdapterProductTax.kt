/*
 * Shows each TaxList entry as an editable pair of tax name and amount, with a delete control whose
 * taps go to OnClick. ViewHolder.onBind wires the delete handler, applies a shared font size, then
 * fills both fields. updatedate swaps the backing list and redraws.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.app.Activity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.TaxList
import com.drasarel.hukum.partners.utils.SharedPreference

class AdapterProductTax(
    var items: ArrayList<TaxList>,
    val mActivity: Activity,
    val listener: OnClick,
) : RecyclerView.Adapter<AdapterProductTax.ViewHolder>() {


    interface OnClick {
        /**
         * isadd tells an add from a delete; in this adapter the only call sends false together
         * with the bound position.
         */
        fun onClick(isadd : Boolean,position : Int)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mActivity).inflate(R.layout.row_layout_tax_new, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.onBind(item,position)
    }



    fun updatedate(items_: ArrayList<TaxList>) {
        // The new list replaces the reference, and notifyDataSetChanged rebinds every row from it.
        items = items_
        notifyDataSetChanged()
    }


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val et_tax = view.findViewById<TextInputEditText>(R.id.et_tax)
        val et_tax_amount = view.findViewById<TextInputEditText>(R.id.et_tax_amount)
        val txt_delete = view.findViewById<TextView>(R.id.txt_delete)



        fun onBind(item: TaxList, position: Int) {

            txt_delete.setOnClickListener{
                listener.onClick(false,position)
            }




            // Both fields get the same size, a float read under the "font" preference with key
            // "size_12" and applied in dip units, so a stored 12f gives 12dip text.
            et_tax.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity,"font","size_12"))
            et_tax_amount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity,"font","size_12"))

            // Text is set on every bind so a recycled row shows the current item; text typed into
            // these fields is not written back to the item here.
            et_tax.setText(item.name)
            et_tax_amount.setText(item.value)
        }
    }



}
