/*
 * Shows each order line as a name with its quantity and a line total in the app's currency symbol.
 * Text size comes from a stored preference on every bind. The adapter keeps the list it is given
 * and builds rows with two text fields.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.app.Activity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.Order_items
import com.drasarel.hukum.partners.utils.SharedPreference

class OrderItemAdapterNew(private val mActivity: Activity, mList: ArrayList<Order_items>, val listener: OnClick) : RecyclerView.Adapter<OrderItemAdapterNew.MyViewHolder>() {
    private var data: ArrayList<Order_items> = ArrayList()
    var currency: String = ""

    init {
        // The passed list itself is kept, not a copy, so later changes to it show up after a
        // notify call.
        data = mList
        currency = mActivity.resources.getString(R.string.currency_symbol)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_layout_order_item_list, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Both sizes are read again from SharedPreference on each bind, so a changed font setting
        // takes effect when rows rebind.
        holder.txt_item_name!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
        holder.txt_item_price!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))

        if (data[position].storeitemmaster != null) {
            // Unavailable lines get a suffix, as in "Rice x 2(Refunded)".
            if (!data[position].isAvailable) {
                holder.txt_item_name!!.text = data[position].storeitemmaster.itemmaster.itemName + " x " + data[position].quantityCount + "(Refunded)"
            } else {
                holder.txt_item_name!!.text = data[position].storeitemmaster.itemmaster.itemName + " x " + data[position].quantityCount
            }
        } else {
            holder.txt_item_name!!.text = ""
        }
        // This runs even when storeitemmaster is null. The total is quantityCount times itemPrice,
        // so 3 at 40 shows the currency symbol followed by that product.
        holder.txt_item_price!!.text = "" + currency + "" + data[position].quantityCount * data[position].itemPrice

    }


    override fun getItemCount(): Int {
        return data.size
    }

    interface OnClick {
        fun onClick()
    }

    inner class MyViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        var txt_item_price: TextView? = itemView.findViewById(R.id.txt_item_price)
        var txt_item_name: TextView? = itemView.findViewById(R.id.txt_item_name)
    }
}
