/*
 * Shows tax entries as editable rows of a name and a value and writes every keystroke straight
 * back into the matching TaxList, so the list itself holds the current input. The last row has an
 * add icon and the others a cancel icon. Both icons report to OnClick with the row's bind-time
 * position; the adapter itself never adds or removes entries. Each holder keeps its current
 * watchers in fields, so a rebind can detach them before it loads new text.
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
import com.drasarel.hukum.partners.data.model.TaxList
import com.drasarel.hukum.partners.utils.SharedPreference

class AdapterTax(
    var items: ArrayList<TaxList>,
    val mActivity: Activity,
    val listener: OnClick
) : RecyclerView.Adapter<AdapterTax.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(mActivity).inflate(R.layout.row_layout_tax, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(items[position], position)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val et_tax = view.findViewById<EditText>(R.id.et_tax)
        val et_tax_amount = view.findViewById<EditText>(R.id.et_tax_amount)
        val img_add_more = view.findViewById<ImageView>(R.id.img_add_more)
        val img_cancel = view.findViewById<ImageView>(R.id.img_cancel)
        // The watchers of the last bind, removed before the next bind so they don't write its
        // text into the row they were bound to.
        var nameWatcher: TextWatcher? = null
        var amountWatcher: TextWatcher? = null

        fun onBind(item: TaxList, position: Int) {

            // only the last row offers "add more"; the others can be removed
            if (items.size - 1 == position) {
                img_cancel.visibility = View.GONE
                img_add_more.visibility = View.VISIBLE

            } else {
                img_add_more.visibility = View.GONE
                img_cancel.visibility = View.VISIBLE
            }

            // position is captured when the row binds, not read at click time, so it stays correct
            // only while every change to the list is followed by a full rebind such as updatedate.
            img_add_more.setOnClickListener {
                listener.onClick(true, position)
            }

            img_cancel.setOnClickListener {
                listener.onClick(false, position)
            }

            et_tax.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12")
            )

            et_tax_amount.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12")
            )

            et_tax.removeTextChangedListener(nameWatcher)
            // setText runs while this holder's name watcher is detached, so loading the stored
            // name does not write back into the list.
            et_tax.setText(item.name)
            et_tax.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                    // Reads the field's whole text on each change, so the model always holds what
                    // is shown; an emptied field stores an empty string.
                    items[position].name = et_tax.text.toString()
                }

                override fun afterTextChanged(p0: Editable) {
                }
            }.also { nameWatcher = it })
            // The rate is kept the same way, in items[position].value.
            et_tax_amount.removeTextChangedListener(amountWatcher)
            et_tax_amount.setText(item.value)
            et_tax_amount.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                    items[position].value = et_tax_amount.text.toString()
                }

                override fun afterTextChanged(p0: Editable) {
                }
            }.also { amountWatcher = it })

        }

    }

    interface OnClick {
        /**
         * isadd is true from the add icon and false from the cancel icon.
         */
        fun onClick(isadd: Boolean, position: Int)
    }

    /**
     * Replaces the list reference and rebinds every row, which works out again which row is last
     * and reattaches the watchers with fresh positions.
     */
    fun updatedate(items_: ArrayList<TaxList>) {
        items = items_
        notifyDataSetChanged()
    }
}
