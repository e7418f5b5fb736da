/*
 * Lists past orders as clickable cards. Binding hands each OrderHistoryData to its ViewHolder,
 * which fills six text views and formats the time and date through DateUtils. A tap on a card
 * reports the view, the item and the holder's current position to the listener. The context must
 * be non-null, both for inflating rows and for the !! read in onBind.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textview.MaterialTextView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.OrderHistoryData
import com.drasarel.hukum.partners.utils.DateUtils

class OrderHistoryAdapter(
    val mActivity: Context?,
    val items: ArrayList<OrderHistoryData>,
    val orderHistoryClickListener: OrderHistoryClickListener
) : RecyclerView.Adapter<OrderHistoryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(mActivity)
            .inflate(R.layout.item_order_history, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {

        holder.onBind(items[position])
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var mainItem: CardView
        lateinit var orderId: MaterialTextView
        /**
         * Despite its name, this view shows the order total. For a total of 250 the text is
         * "Total: ", then the Rs string resource, a space and 250.
         */
        lateinit var no_of_item: MaterialTextView
        lateinit var orderTime: MaterialTextView
        lateinit var created_at: MaterialTextView
        lateinit var status: MaterialTextView
        lateinit var payment: MaterialTextView

        /**
         * Views are looked up once for each holder, so repeated binds do not search the layout
         * again.
         */
        init {
            orderId = view.findViewById(R.id.orderId)
            mainItem = view.findViewById(R.id.main_item)
            no_of_item = view.findViewById(R.id.no_of_item)
            orderTime = view.findViewById(R.id.orderTime)
            created_at = view.findViewById(R.id.created_at)
            status = view.findViewById(R.id.status)
            payment = view.findViewById(R.id.payment)

        }

        fun onBind(item: OrderHistoryData) {
            orderId.text = "Order Id: ${item.id}"
            no_of_item.text =
                "Total: ${mActivity!!.resources.getString(R.string.Rs)} ${item.total}"
            orderTime.text = "Order Time: ${
                DateUtils.formatTimeForOrder(
                    item.order_time
                )
            }"
            created_at.text = "Created at: ${
                DateUtils.formatTimestampDate(
                   item.order_date
                )
            }"
            status.text = "Status: ${item.status}"
            payment.text= "Payment Recieved: ${item.payment_recieved}"

            // adapterPosition is read when the tap happens, not when the row is bound, so it
            // follows moves. It can be -1 if the holder is no longer tied to an item.
            mainItem.setOnClickListener {
                orderHistoryClickListener.onInventoryClick(
                    it, item, adapterPosition
                )
            }

        }
    }

    interface OrderHistoryClickListener {
        fun onInventoryClick(v: View, item: OrderHistoryData, position: Int)
    }
}
