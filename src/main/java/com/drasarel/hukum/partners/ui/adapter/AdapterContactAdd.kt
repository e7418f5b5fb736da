/*
 * Shows an editable list of contact numbers where the last row carries an add button and every
 * other row a delete button. Each ViewHolder's onBind sets those buttons and the number text, and
 * reports taps with the row position through OnClick. The host decides what to change in items and
 * then passes the list to updatedate.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.ContactAdd

class AdapterContactAdd(
    var items: ArrayList<ContactAdd>,
    val mActivity: Activity,
    val listener: OnClick
) :
    RecyclerView.Adapter<AdapterContactAdd.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mActivity)
            .inflate(R.layout.row_layout_contact_add_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(items[position], position)

    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Takes the host's list by reference and rebinds all rows, which also moves the add button to
     * the new last row.
     */
    fun updatedate(items_: ArrayList<ContactAdd>) {
        this.items = items_
        notifyDataSetChanged()
    }

    /**
     * onClick's isadd is true for the add icon and false for delete. onaddClick passes the row's
     * RelativeLayout so the host can act on that view.
     */
    interface OnClick {
        fun onClick(isadd: Boolean, position: Int)
        fun onaddClick(isadd: Boolean, position: Int, view:RelativeLayout)

    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rl_pickup_call_details1: RelativeLayout
        val ll_contact: LinearLayout
        val tvPhone: TextView
        val ivadd: ImageView
        val ivdelete: ImageView

        init {
            rl_pickup_call_details1 = view.findViewById(R.id.rl_pickup_call_details1)
            ll_contact = view.findViewById(R.id.ll_contact)
            tvPhone = view.findViewById(R.id.tvPhone)
            ivadd = view.findViewById(R.id.ivadd)
            ivdelete = view.findViewById(R.id.ivdelete)
        }

        fun onBind(item: ContactAdd, position: Int) {
            // Only the last row offers "add"; every other row offers "delete"
            if (items.size - 1 == position) {
                ivdelete.visibility = View.GONE
                ivadd.visibility = View.VISIBLE
            } else {
                ivadd.visibility = View.GONE
                ivdelete.visibility = View.VISIBLE
            }
            // The listeners capture this bind's position. Because updatedate rebinds every row,
            // those positions match items after each full refresh.
            ivadd.setOnClickListener {
                listener.onClick(true, position)
            }
            ivdelete.setOnClickListener {
                listener.onClick(false, position)
            }
            // Tapping the contact area reports isadd as true on any row, whichever button that row
            // shows.
            ll_contact.setOnClickListener {
                listener.onaddClick(true, position, rl_pickup_call_details1)
            }
            // An empty number clears tvPhone, so it shows its hint.
            if (item.number != "") {
                tvPhone.text = item.number
            } else {
                tvPhone.text = ""
            }
        }
    }
}
