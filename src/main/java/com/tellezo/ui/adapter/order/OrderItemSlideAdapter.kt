/*
 * Supplies ViewPager pages, one per product, each showing name with size in ml, quantity, price
 * and a picture. instantiateItem inflates and fills a page, adds it to the container and returns
 * the view itself as the page's key. For that reason isViewFromObject compares by identity, and
 * destroyItem removes that same view.
 */
package com.tellezo.ui.adapter.order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.tellezo.data.network.model.order.Product
import com.bumptech.glide.Glide
import com.drasarel.hukum.partners.R

class OrderItemSlideAdapter(
    val context: Context,
    val productList: List<Product>
) : PagerAdapter() {
    override fun isViewFromObject(v: View, obj: Any) = v === obj as View

    override fun getCount(): Int = productList.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_order_details, container, false)!!
        val ivProductImg = view.findViewById<ImageView>(R.id.ivProductImg)
        val tvProductName = view.findViewById<TextView>(R.id.tvProductName)
        val tvProductQty = view.findViewById<TextView>(R.id.tvProductQty)
        val tvProductPrice = view.findViewById<TextView>(R.id.tvProductPrice)
        val dataItem = productList[position]
        tvProductName.text = dataItem.product_name + " - " + dataItem.size + "ml"
        // The quantity is turned into a string and given as the format argument of text_qty.
        tvProductQty.text = context.resources.getString(R.string.text_qty, dataItem.quantity.toString())
        tvProductPrice.text = context.getString(R.string.Rs) + " " + dataItem.price
        // The bottle drawable is shown while the image loads and again if the load fails.
        Glide.with(context).load(dataItem.product_image)
            .placeholder(R.drawable.bottle)
            .error(R.drawable.bottle)
            .into(ivProductImg)
        // The layout was inflated without attaching it, so the page has to be added to the
        // container here.
        container.addView(view)
        return view
    }

    override fun destroyItem(parent: ViewGroup, position: Int, obj: Any) {
        parent.removeView(obj as View)
    }

    interface SelectImageCallback {
        fun onImageSelected(position: Int)
    }
}
