/*
 * Shows Tax entries as rows of editable name and value fields, and writes each edit straight back
 * into the adapter's items list. Only the last row shows the add icon, and every other row shows
 * the cancel icon. Clicking either icon passes isadd true or false and the row's position to the
 * OnClick listener, which decides how the list changes. updatedate then swaps in the list and
 * redraws every row. Both fields take their text size from the stored "font" preference each time
 * a row is bound.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.Tax
import com.drasarel.hukum.partners.utils.SharedPreference

class AdapterAddTax(var items: ArrayList<Tax>, val mActivity: Activity,val listener:OnClick) :
    RecyclerView.Adapter<AdapterAddTax.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mActivity)
                .inflate(R.layout.row_layout_item_tax_list, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.onBind(item, position)
    }

    /**
     * The list reference is replaced rather than copied into. The full redraw also recomputes
     * which row is last, so the previous last row switches from the add icon to the cancel icon.
     */
    fun updatedate(items_: ArrayList<Tax>) {
        items = items_
        notifyDataSetChanged()
    }

    interface OnClick{
        fun onClick(isadd:Boolean,position: Int)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val edt_item_tax_name: EditText = view.findViewById(R.id.edt_item_tax_name)
        val edt_item_tax: EditText = view.findViewById(R.id.edt_item_tax)
        val img_add_more: ImageView = view.findViewById(R.id.img_add_more)
        val img_cancel: ImageView =view.findViewById(R.id.img_cancel)

        fun onBind(item: Tax, position: Int) {

            edt_item_tax_name.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                SharedPreference.GetPreferenceFloat(
                    mActivity,
                    "font",
                    "size_12"
                )
            )
            edt_item_tax.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                SharedPreference.GetPreferenceFloat(
                    mActivity,
                    "font",
                    "size_12"
                )
            )

            edt_item_tax_name.setText(item.name)
            // The Double is shown through toString, so a value of 5 appears as "5.0".
            edt_item_tax.setText(item.value.toString())

            // For example, with 3 items only position 2 shows the add icon, and positions 0 and 1
            // show cancel.
            if(items.size-1 == position)
            {
                img_cancel.visibility = View.GONE
                img_add_more.visibility = View.VISIBLE
            }else{
                img_add_more.visibility = View.GONE
                img_cancel.visibility = View.VISIBLE

            }

            // The position is captured when the row is bound, so the listener receives that value
            // until the row is bound again.
            img_add_more.setOnClickListener {
                listener.onClick(true,position)
            }

            img_cancel.setOnClickListener {
                listener.onClick(false,position)
            }

            edt_item_tax.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                    // Text that does not parse as a number, such as "." or "-", stores 0.0 just
                    // like empty text, while "7.5" stores 7.5. The item is found by
                    // adapterPosition at the moment of typing, not by the bound position.
                    if(edt_item_tax.text.toString() != "") {
                        items[adapterPosition].value = edt_item_tax.text.toString().toDoubleOrNull() ?: 0.0
                    }
                    else{
                        items[adapterPosition].value = 0.0
                    }
                }

                override fun afterTextChanged(editable: Editable) {

                }
            })

            edt_item_tax_name.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                    // The name is stored exactly as typed, and empty text stores "".
                    if(edt_item_tax_name.text.toString() != "") {
                        items[adapterPosition].name = edt_item_tax_name.text.toString()
                    }
                    else{
                        items[adapterPosition].name = ""
                    }
                }

                override fun afterTextChanged(editable: Editable) {

                }
            })
        }

    }
}
