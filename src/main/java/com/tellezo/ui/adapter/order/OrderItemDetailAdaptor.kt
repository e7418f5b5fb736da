/*
 * Fills one item_product_orderdetail row per product with name, size in ml, quantity, a
 * currency-prefixed price, store and a picture. onCreateViewHolder inflates a row.
 * onBindViewHolder passes the product at that position to ViewHolder.onBind.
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

/**
 * Shows one read-only row per Product in productList. Unlike OrderItemAdaptor, it has no status
 * label.
 */
class OrderItemDetailAdaptor(
    val activity: Activity,

    val productList: List<Product>
) :
    RecyclerView.Adapter<OrderItemDetailAdaptor.ViewHolder>() {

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

    interface OfferSelected {}

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivProductImg: ImageView = view.findViewById(R.id.ivProductImg)
        val mainLayout: LinearLayout = view.findViewById(R.id.mainLayout)
        val tvProductName: TextView = view.findViewById(R.id.tvProductName)
        val tvSoldBy: TextView = view.findViewById(R.id.tvSoldBy)
        val tvProductQty: TextView = view.findViewById(R.id.tvProductQty)
        val tvTotalAmount: TextView = view.findViewById(R.id.tvTotalAmount)

        fun onBind(item: Product, position: Int) {
            tvProductName.text = (item.product_name + " - " + item.size) + "ml"
            tvProductQty.text = "Qty : " + item.quantity
            // The price follows the R.string.Rs text directly, with no separator.
            // OrderItemSlideAdapter inserts a space at this point.
            tvTotalAmount.text = activity.getString(R.string.Rs) + item.price
            tvSoldBy.text = "Sold by : " + item.store_name
            // Glide is bound to the activity's lifecycle. The image is centre-cropped and then its
            // corners are rounded with a 20-pixel radius.
            Glide.with(activity).load(item.product_image)
                .transform(CenterCrop(), RoundedCorners(20))
                .into(ivProductImg)
                .also {
                    // This block runs once the load has been started, not when it completes.
                    mainLayout.setOnClickListener {}
                }

        }


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_product_orderdetail, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return productList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position must be a valid index into productList.
        holder.onBind(productList[position], position)
    }


}
