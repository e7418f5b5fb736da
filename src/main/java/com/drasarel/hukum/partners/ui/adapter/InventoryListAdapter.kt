/*
 * Shows a list of inventory items as cards in a RecyclerView. Each card loads its image with Glide
 * and shows the item's name, brand, prices, size, quantity and an availability switch.
 * onCreateViewHolder inflates the card, and onBindViewHolder passes the item at that position to
 * the holder's onBind. onBind fills the views and attaches the listeners. Card taps and switch
 * toggles go to the InventoryClickListener, and the type field decides whether the quantity and
 * store price rows are shown.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textview.MaterialTextView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.InventoryItems

class InventoryListAdapter(
    val mActivity: Context?,
    val items: ArrayList<InventoryItems>,
    var type: Int,
    val inventoryClickListener: InventoryClickListener
) : RecyclerView.Adapter<InventoryListAdapter.ViewHolder>() {


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var itemTitle: MaterialTextView = view.findViewById(R.id.itemTitle)
        var itemBrand: MaterialTextView = view.findViewById(R.id.itemBrand)
        var availableSwitch: Switch = view.findViewById(R.id.switch_active_inactive)
        var itemSize: MaterialTextView = view.findViewById(R.id.itemSize)
        var itemPrice: MaterialTextView = view.findViewById(R.id.itemPrice)
        var storePrice: TextView = view.findViewById(R.id.store_price)
        var itemImage: ShapeableImageView = view.findViewById(R.id.itemImage)
        var inventoryItem: CardView = view.findViewById(R.id.inventory_item)
        var itemqty: MaterialTextView = view.findViewById(R.id.itemqty)


        fun onBind(item: InventoryItems) {
            Glide.with(mActivity!!).load(item.image).into(itemImage)
            // Only type 0 hides the quantity and store price; any other value leaves their
            // visibility as it already is.
            if (type == 0) {
                itemqty.visibility = View.GONE
                storePrice.visibility = View.GONE
            }
            // Clearing the listener before isChecked is set keeps a recycled holder's old listener
            // from firing for the previous item.
            this.availableSwitch.setOnCheckedChangeListener(null);
            itemTitle.text = item.name
            itemBrand.text = item.brand_name
            itemPrice.text = "Item Price: ${item.price.toString()}"
            storePrice.text = "Store Price: ${item.store_price.toString()}"
            itemSize.text = "${item.size.toString()} ml"
            availableSwitch.isChecked = item.is_available
            itemqty.text = "Item Qty: ${item.quantity.toString()}"
            inventoryItem.setOnClickListener {
                // adapterPosition is read when the click happens, so it is the holder's position
                // at that moment.
                inventoryClickListener.onInventoryClick(it, item, adapterPosition)
            }
            // This listener is attached after isChecked is set, so binding does not trigger
            // onInvetoryActive.
            availableSwitch.setOnCheckedChangeListener { _, isActive ->
                inventoryClickListener.onInvetoryActive(availableSwitch, item, isActive, adapterPosition)

            }
        }
    }

    /**
     * Callbacks for card taps and switch toggles, each with the item and its adapter position.
     */
    interface InventoryClickListener {
        fun onInventoryClick(v: View, item: InventoryItems, position: Int)
        fun onInvetoryActive(v: View, item: InventoryItems, isActive: Boolean, pos: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the card itself.
        val itemView =
            LayoutInflater.from(mActivity).inflate(R.layout.catalog_list_product_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.onBind(item)
    }
}
