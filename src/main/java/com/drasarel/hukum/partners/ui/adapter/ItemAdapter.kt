/*
 * Shows catalog product items as rows in a RecyclerView, one inflated row layout per Item, and
 * passes every tap, switch toggle, image, share and menu click to the caller's ClickListener.
 * onBindViewHolder hands each Item to ViewHolder.onBind, which sets text sizes from a stored font
 * preference, loads the picture with Glide, and shows or hides the price, discount, size and
 * switch views. The type value picks which controls the shared row layout shows. update swaps in a
 * whole new list and redraws every row.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textview.MaterialTextView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.Item
import com.drasarel.hukum.partners.utils.SharedPreference

/**
 * The list passed in or given to update is held by reference, so changes made to it by the caller
 * show up only after a notify call. A type of 1 selects the second switch; any other value selects
 * the first switch and the stock view.
 */
class ItemAdapter(val mActivity: Context, var items: ArrayList<Item>, var type: Int, val clickListener: ClickListener) : RecyclerView.Adapter<ItemAdapter.ViewHolder>() {
    /**
     * Each callback gets the Item bound to the row and the row's adapter position, read at the
     * moment of the tap.
     */
    interface ClickListener {
        fun onitemClick(v: View, item: Item, position: Int)
        fun onitemActive(v: View, item: Item, isActive: Boolean, pos: Int)
        fun onimageChange(item: Item, pos: Int)
        fun onmenu(item: Item, pos: Int, view: ImageView)
        fun onShare(item: Item, pos: Int)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(mActivity).inflate(R.layout.catalog_list_product_item, viewGroup, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Position indexes straight into items, so the list must not shrink without a notify call,
        // or this read goes out of bounds.
        val item = items[position]
        viewHolder.onBind(item)
    }

    /**
     * notifyDataSetChanged rebinds all rows because no diff between the old and new list is
     * computed.
     */
    fun update(items_: ArrayList<Item>) {
        this.items = items_
        notifyDataSetChanged()
    }

    /**
     * Inner, so it reads mActivity, type and clickListener from the adapter. The views are looked
     * up once per holder and reused when the row is recycled, so onBind has to reset every view it
     * touches, or an earlier item's values stay on screen.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemTitle: MaterialTextView = itemView.findViewById(R.id.itemTitle)
        var itemBrand: MaterialTextView = itemView.findViewById(R.id.itemBrand)
        var availableSwitch: Switch = itemView.findViewById(R.id.switch_active_inactive)
        var switch_active_inactive1: Switch = itemView.findViewById(R.id.switch_active_inactive1)
        var itemSize: MaterialTextView = itemView.findViewById(R.id.itemSize)
        var itemPrice: MaterialTextView = itemView.findViewById(R.id.itemPrice)
        var storePrice: TextView = itemView.findViewById(R.id.store_price)
        var itemImage: ShapeableImageView = itemView.findViewById(R.id.itemImage)
        var inventoryItem: CardView = itemView.findViewById(R.id.inventory_item)
        var itemqty: MaterialTextView = itemView.findViewById(R.id.itemqty)
        var txt_old_price_lable: TextView = itemView.findViewById(R.id.txt_old_price_lable)
        var ic_delete: ImageView = itemView.findViewById(R.id.ic_delete)
        var ic_share: ImageView = itemView.findViewById(R.id.ic_share)
        var txt_dis: TextView = itemView.findViewById(R.id.txt_dis)
        var img_menu: ImageView = itemView.findViewById(R.id.img_menu)
        var ll_share: LinearLayout = itemView.findViewById(R.id.ll_share)
        var itemstock: MaterialTextView = itemView.findViewById(R.id.itemstock)
        fun onBind(item: Item) {
            // All eight text views take their size from the same "size_12" value under the "font"
            // preference, read again on each bind.
            itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            itemBrand.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            txt_old_price_lable.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            storePrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            itemPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            itemqty.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            itemSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            txt_dis.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            // A literal "null" string is treated like a missing image URL. The master's picture is
            // the fallback, and the placeholder shows when there is neither.
            if (item.itemImage != null && item.itemImage != "null" && item.itemImage != "") {
                Glide.with(mActivity)
                        .load(item.itemImage)
                        .placeholder(R.drawable.bottle)
                        .error(R.drawable.bottle).into(itemImage)
            } else if (item.itemmaster != null && item.itemmaster.itemPic != null && item.itemmaster.itemPic != "") {
                Glide.with(mActivity)
                        .load(item.itemmaster.itemPic)
                        .placeholder(R.drawable.bottle)
                        .error(R.drawable.bottle).into(itemImage)
            } else {
                Glide.with(mActivity).clear(itemImage)
                itemImage.setImageResource(R.drawable.bottle)
            }
            // Hidden first so that only the size branches below can show it; otherwise a recycled
            // row would keep the last item's size.
            itemSize.visibility = View.GONE
            if (item.itemOldPrice != null && item.itemNewPrice != null) {
                if (getdiscountper(item.itemOldPrice.toDouble(), item.itemNewPrice.toDouble()) != "") {
                    txt_dis.setText(getdiscountper(item.itemOldPrice.toDouble(), item.itemNewPrice.toDouble()))
                    txt_dis.visibility = View.VISIBLE
                } else {
                    txt_dis.visibility = View.GONE
                }
            } else {
                txt_dis.visibility = View.GONE
            }
            // With type 1 the delete icon is never touched here, so it keeps whatever visibility
            // the layout or an earlier bind gave it.
            if (type == 1) {
                itemstock.visibility = View.GONE
                switch_active_inactive1.visibility = View.VISIBLE
                availableSwitch.visibility = View.GONE
            } else {
                ic_delete.visibility = View.GONE
                itemstock.visibility = View.VISIBLE
                switch_active_inactive1.visibility = View.GONE
                availableSwitch.visibility = View.VISIBLE
            }
            // Listeners are cleared before isChecked is set further down, so that loading the new
            // item's state does not fire the previous item's listener and report a toggle the user
            // never made.
            availableSwitch.setOnCheckedChangeListener(null)
            switch_active_inactive1.setOnCheckedChangeListener(null)
            // When the item and its master both lack a name, the title is left unchanged.
            if (item.itemName != null) {
                itemTitle.setText(item.itemName)
            } else if (item.itemmaster != null && item.itemmaster.itemName != null) {
                itemTitle.setText(item.itemmaster.itemName)
            }
            if (item.itemmaster != null && item.itemmaster.itemBrand != null && item.itemmaster.itemBrand != "") {
                itemBrand.setText(item.itemmaster.itemBrand)
            } else {
                itemBrand.setText("")
            }
            if (item.itemNewPrice != null) {
                itemPrice.text = mActivity.getString(R.string.currency_symbol) + item.itemNewPrice
                itemPrice.visibility = View.VISIBLE
            } else {
                itemPrice.visibility = View.GONE
            }
            // The old price shows only when it is strictly higher: old 200 and new 150 shows both
            // prices, while equal prices hide the old price and its label.
            if (item.itemOldPrice != null && item.itemNewPrice != null) {
                if (item.itemOldPrice.toDouble().compareTo(item.itemNewPrice.toDouble()) > 0) {
                    storePrice.text = mActivity.getString(R.string.currency_symbol) + item.itemOldPrice
                    // shown again, as a recycled row may have hidden them for an earlier item
                    storePrice.visibility = View.VISIBLE
                    txt_old_price_lable.visibility = View.VISIBLE
                } else {
                    storePrice.visibility = View.GONE
                    txt_old_price_lable.visibility = View.GONE
                }
            } else {
                storePrice.visibility = View.GONE
                txt_old_price_lable.visibility = View.GONE
            }
            // The item's own unit name comes first, so an itemUnit of 500 with the name "ml" gives
            // "500 ml". Without it, the master's unit name is used, and then the bare itemUnit. A
            // null or "0" itemUnit leaves the size hidden.
            if (item.itemunit != null && item.itemunit.qtyUnitName != null && item.itemunit.qtyUnitName != "null" && item.itemunit.qtyUnitName != "") {
                itemSize.setText(item.itemUnit.toString() + " " + item.itemunit.qtyUnitName)
                itemSize.visibility = View.VISIBLE
            } else {
                if (item.itemmaster != null) {
                    if (item.itemUnit != null && item.itemUnit != "0") {
                        if (item.itemmaster?.itemunit != null && item.itemmaster?.itemunit?.qtyUnitName != null) {
                            itemSize.setText(item.itemUnit.toString() + " " + item.itemmaster?.itemunit?.qtyUnitName)
                        } else {
                            itemSize.setText(item.itemUnit)
                        }
                        itemSize.visibility = View.VISIBLE
                    }
                }
            }
            // Both switches get the same state, though only one of them is visible for a given
            // type.
            availableSwitch.isChecked = item.is_available
            switch_active_inactive1.isChecked = item.is_available
            itemqty.text = "Item Qty: " + item.itemQty
            // adapterPosition is read when the click happens, not at bind time, so it follows
            // later moves. It is NO_POSITION while the list is being changed; the taps whose
            // listeners keep or remove the row by position are then ignored.
            inventoryItem.setOnClickListener { v -> if (adapterPosition != RecyclerView.NO_POSITION) clickListener.onitemClick(v, item, adapterPosition) }
            availableSwitch.setOnCheckedChangeListener { compoundButton, b -> if (adapterPosition != RecyclerView.NO_POSITION) clickListener.onitemActive(availableSwitch, item, b, adapterPosition) }
            switch_active_inactive1.setOnCheckedChangeListener { compoundButton, b -> if (adapterPosition != RecyclerView.NO_POSITION) clickListener.onitemActive(switch_active_inactive1, item, b, adapterPosition) }
            // Unlike the others, this and the share listener pass adapterPosition unchecked, so
            // the value can be NO_POSITION.
            itemImage.setOnClickListener { v -> clickListener.onimageChange(item, adapterPosition) }
            ll_share.setOnClickListener { v -> clickListener.onShare(item, adapterPosition) }
            img_menu.setOnClickListener { v -> if (adapterPosition != RecyclerView.NO_POSITION) clickListener.onmenu(item, adapterPosition, img_menu) }
        }
    }

    /**
     * Returns the rounded discount from old to new price, such as old 200 and new 150 giving "25%
     * OFF". Empty when the rounded percent is zero or less, so 1000 to 996 (0.4%) shows no badge.
     * An old price of zero gives empty when newPrice is zero or more.
     */
    fun getdiscountper(old: Double, newPrice: Double): String {
        // Math.round on a Double rounds halves up, so old 200 and new 175 (12.5%) gives "13% OFF".
        return if (Math.round((old - newPrice) / old * 100) > 0) {
            Math.round((old - newPrice) / old * 100).toString() + "% OFF"
        } else {
            ""
        }
    }

}
