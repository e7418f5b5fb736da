/*
 * Binds order lines to RecyclerView rows, either as a read-only list or as a checklist. The type
 * flag picks the row layout, and whether the name goes in a TextView or in the CheckBox label.
 * order_type picks whether a row reads productDetails or storeitemmaster. Checkbox changes go out
 * through OrderListListener with the row's position at change time, and update stores a flag and
 * then rebinds all rows.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.Order_items

/**
 * Constructor values stay fixed for the adapter's life; orderListListener is called only from
 * checklist rows, that is, when type is false.
 */
@Suppress("UNREACHABLE_CODE")
class OrderItemAdapter(val items: List<Order_items>, val mActivity: Context, val type: Boolean, val orderListListener: OrderListListener, val order_type: Int, val tax: Double) :
        RecyclerView.Adapter<OrderItemAdapter.ViewHolder>() {
    var isclick = true

    /**
     * Implemented by the screen that holds the adapter; it gets the adapter position and the new
     * state whenever a bound checklist box changes.
     */
    interface OrderListListener {
        fun onChecked(position: Int, ischecked: Boolean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View
        // Both layouts share one ViewHolder, so each must contain all six view ids; a missing id
        // puts null into a non-null property and creating the holder fails.
        return if (type) {
            v = LayoutInflater.from(mActivity).inflate(R.layout.row_layout_order_list, parent, false)
            ViewHolder(v)
        } else {
            v = LayoutInflater.from(mActivity).inflate(R.layout.row_layout_order_item, parent, false)
            ViewHolder(v)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(items[position])
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txt_item_name: TextView = view.findViewById(R.id.txt_item_name)
        val chk_item: CheckBox = view.findViewById(R.id.chk_item)
        val item_image: ShapeableImageView = view.findViewById(R.id.item_image)
        val txt_qty: TextView = view.findViewById(R.id.txt_qty)
        val txt_price: TextView = view.findViewById(R.id.txt_price)
        val txt_weight: TextView = view.findViewById(R.id.txt_weight)

        fun onBind(item: Order_items) {
            // An order_type of 9 takes the image, name, quantity and price from productDetails;
            // any other value uses storeitemmaster plus the line's own quantityCount and
            // itemPrice.
            if (order_type == 9) {
                // A row whose details are null, or print as "null", shows the empty layout, so a
                // recycled holder keeps nothing of an earlier row.
                if (item.productDetails != null && item.productDetails.toString() != "null") {

                    // Only the first image is loaded, so the images list needs at least one entry
                    // or indexing throws; the logo shows while loading and on failure.
                    Glide.with(mActivity)
                            .load(item.productDetails.images[0].image)
                            .placeholder(R.drawable.logo1)
                            .error(R.drawable.logo1)
                            .into(item_image)
                    txt_item_name.text = item.productDetails.name
                    // This branch never shows a weight line.
                    txt_weight.visibility = View.GONE
                    txt_qty.text = "Item Qty. : ${item.productDetails.quantity}"
                    // Build flavor check: tax is shown with the price only in the keepcart build
                    when ("partners") {
                        "keepcart" -> txt_price.text = "Item Price : ${mActivity.resources.getString(R.string.Rs)}${item.productDetails.price}$tax"
                        else -> txt_price.text = "Item Price : ${mActivity.resources.getString(R.string.Rs)}${item.productDetails.price}"
                    }

                } else {
                    // Clearing the Glide request first stops a load started for an earlier row
                    // from replacing the placeholder later.
                    Glide.with(mActivity).clear(item_image)
                    item_image.setImageResource(R.drawable.logo1)
                    txt_item_name.text = ""
                    txt_qty.text = ""
                    txt_price.text = ""
                }

            } else {
                if (item.storeitemmaster != null && item.storeitemmaster.toString() != "null") {
                    Glide.with(mActivity)
                            .load(item.storeitemmaster.itemmaster.itemPic)
                            .placeholder(R.drawable.logo1)
                            .error(R.drawable.logo1)
                            .into(item_image)
                    // List rows show the name as plain text, while checklist rows use it as the
                    // CheckBox label.
                    if (type) {
                        txt_item_name.text = item.storeitemmaster.itemmaster.itemName
                    } else {
                        chk_item.text = item.storeitemmaster.itemmaster.itemName
                        chk_item.setOnCheckedChangeListener(null)
                        // An item already marked as checked is shown ticked and disabled, so it
                        // cannot be unticked; unchecked items stay toggleable.
                        if (item.ischecked) {
                            chk_item.isChecked = true
                            chk_item.isEnabled = false

                        } else {
                            chk_item.isChecked = false
                            chk_item.isEnabled = true
                        }
                        // The last bind's listener is removed before isChecked is assigned and this
                        // one attached after, so the assignments above report through neither.
                        // adapterPosition is read at change time, not at bind time.
                        chk_item.setOnCheckedChangeListener { _, isChecked -> orderListListener.onChecked(adapterPosition, isChecked) }

                    }

                    // The unit label appears only when a unit exists and its name is non-null,
                    // non-empty and not "-"; for example "500 g" is shown, while "-" hides the
                    // line.
                    if (item.storeitemmaster.itemmaster.itemunit != null && item.storeitemmaster.itemmaster.itemunit.qtyUnitName != null && item.storeitemmaster.itemmaster.itemunit.qtyUnitName != "" && item.storeitemmaster.itemmaster.itemunit.qtyUnitName != "-") {
                        txt_weight.visibility = View.VISIBLE
                        txt_weight.text = item.storeitemmaster.itemmaster.itemunit.qtyUnitName
                    } else {
                        txt_weight.visibility = View.GONE
                    }
                    // Quantity here comes from the order line, not from the item master.
                    txt_qty.text = "Item Qty. : ${item.quantityCount}"
                    // Build flavor check: tax is added to the price only in the keepcart build
                    when ("partners") {
                        "keepcart" -> txt_price.text = "Item Price : ${mActivity.resources.getString(R.string.Rs)}${item.itemPrice.toDouble() + tax}"
                        else -> txt_price.text = "Item Price : ${mActivity.resources.getString(R.string.Rs)}${item.itemPrice}"
                    }

                }

            }


        }

    }

    /**
     * notifyDataSetChanged rebinds every visible row, so each checkbox state is reapplied from its
     * item's ischecked.
     */
    fun update(ischecked: Boolean) {
        isclick = ischecked
        notifyDataSetChanged()
    }
}
