/*
 * Fills one item_product_order row per product with name, size in ml, quantity, price, store and a
 * picture. onCreateViewHolder inflates a row. onBindViewHolder passes the product at that position
 * to ViewHolder.onBind, which writes every view. The status label's text and background are picked
 * by matching the product's status string against four fixed values.
 */
package com.tellezo.ui.adapter.order

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tellezo.data.network.model.order.Product
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.OrderD

/**
 * Shows one row per Product in productList, in list order, with a status label for each item.
 */
class OrderItemAdaptor(
    val productList: List<Product>,
    var currentOrder: OrderD,
    val activity: Activity
) :
    RecyclerView.Adapter<OrderItemAdaptor.ViewHolder>() {
    /**
     * It is assigned only through setOnItemClickListener. Reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listner: ItemSelectListener
    fun setOnItemClickListener(listner: ItemSelectListener) {
        this.listner = listner
    }

    interface ItemSelectListener {
        fun onItemSelected(index: Int)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivProductImg: ImageView = view.findViewById(R.id.ivProductImg)
        val mainLayout: LinearLayout = view.findViewById(R.id.mainLayout)
        val tvProductName: TextView = view.findViewById(R.id.tvProductName)
        val tvSoldBy: TextView = view.findViewById(R.id.tvSoldBy)
        val tvProductQty: TextView = view.findViewById(R.id.tvProductQty)
        val tvTotalAmount: TextView = view.findViewById(R.id.tvTotalAmount)
        val tvItemStatus: TextView = view.findViewById(R.id.tvItemStatus)

        fun onBind(item: Product, position: Int) {
            // For example, product_name "Rose" and size 50 give "Rose - 50ml".
            tvProductName.text = item.product_name + " - " + item.size + "ml"
            tvProductQty.text = "Qty : " + item.quantity
            tvTotalAmount.text = "Total : " + item.price
            tvSoldBy.text = "Sold by : " + item.store_name
            // The match is exact and case-sensitive. Any other status, such as "processing",
            // leaves the label's text and background as they already were.
            if (item.status.equals("PROCESSING")) {
                tvItemStatus.text = "Check Staus"
                tvItemStatus.setBackgroundResource(R.drawable.staus_check)
                tvItemStatus.setOnClickListener {}
            }
            if (item.status.equals("DELIVERED")) {
                tvItemStatus.text = "Delivered"
                tvItemStatus.setBackgroundResource(R.drawable.status_deliverd)

            }
            // REJECTED and CANCELLED share one label and drawable, so the row cannot tell them
            // apart.
            if (item.status.equals("REJECTED")) {
                tvItemStatus.text = "Not Available"
                tvItemStatus.setBackgroundResource(R.drawable.status_notavailable)
            }
            if (item.status.equals("CANCELLED")) {
                tvItemStatus.text = "Not Available"
                tvItemStatus.setBackgroundResource(R.drawable.status_notavailable)
            }
            // Glide.with(activity) ties the request to the activity's lifecycle. CenterCrop runs
            // before RoundedCorners, so the corners are cut on the cropped image with a radius of
            // 20 pixels.
            Glide.with(activity).load(item.product_image)
                .transform(CenterCrop(), RoundedCorners(20))
                .into(ivProductImg)
                .also {
                    // The also block runs as soon as into() returns, which is when the load is
                    // started, not when the image arrives.
                    mainLayout.setOnClickListener {}
                }

        }


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_product_order, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return productList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position must lie within productList, which is read again on every bind.
        holder.onBind(productList[position], position)
    }


}
