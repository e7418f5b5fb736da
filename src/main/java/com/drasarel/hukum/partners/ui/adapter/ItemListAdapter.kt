/*
 * Shows product rows in a RecyclerView, each with a picture, brand, name, an optional weight line
 * and a select button whose look follows the item's selected flag. The adapter keeps a reference
 * to the list it was given, first in the constructor and later through update, and reads it by
 * position on every bind. Taps on the select button go to the OnClick listener. A change to an
 * item's flag shows only when its row is bound again, for example after update.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.ItemsList

class ItemListAdapter(private val mActivity: Activity, mList: ArrayList<ItemsList>, val listener: OnClick) :
    RecyclerView.Adapter<ItemListAdapter.MyViewHolder>() {
    /**
     * Holds the caller's list itself, not a copy, so edits made to that list by the caller appear
     * at the next bind.
     */
    private var data: ArrayList<ItemsList> = ArrayList()
    var currency = ""

    /**
     * Row callbacks supplied by the host. In this adapter, bind wires only the select button, and
     * it calls onClick.
     */
    interface OnClick {
        fun onClick(product: ItemsList, position: Int)
        fun onItemDetail(item: ItemsList)
        fun onQtyUpdate(product: ItemsList, qty: Int)
        fun onStoreClick(item: ItemsList)
    }

    init {
        data = mList
        currency = mActivity.resources.getString(R.string.currency_symbol)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_layout_item_list, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // Glide loads the image asynchronously and shows the empty drawable until it arrives.
        // Loading into a recycled ImageView replaces that view's earlier request.
        Glide.with(mActivity).load(data[position].itemPic).placeholder(R.drawable.empty)
            .into(holder.img_item!!)
        holder.txt_brand_name!!.setText(data[position].itemBrand)
        holder.txt_itemname!!.setText(data[position].itemName)

        // The lambda captures the position passed to this bind, and it hands the item at that
        // position to the listener.
        holder.txt_add!!.setOnClickListener {
            listener.onClick(data[position], position)
        }
        // The weight line shows only for a quantity that is non-empty and not "0". For qtyUnit
        // "500" and a unit named "g" the text is "500 g", and with no unit it is just "500".
        if (data[position].qtyUnit != "" && data[position].qtyUnit != "0" && data[position].qtyUnit != null) {
            holder.txt_weight!!.visibility = View.VISIBLE
            if (data[position].itemunit != null) {
                holder.txt_weight!!.setText(data[position].qtyUnit.toString() + " " + data[position].itemunit!!.qtyUnitName)
            } else {
                holder.txt_weight!!.setText(data[position].qtyUnit)
            }
        } else {
            // Clearing the text keeps a recycled row from showing the previous item's weight.
            holder.txt_weight!!.setText("")
        }
        // Both branches set the background and the label, so a reused row never keeps the state of
        // the item it showed before.
        if (data[position].selected) {
            holder.txt_add!!.background = mActivity.getDrawable(R.drawable.orange_square)
            holder.txt_add!!.setText("Selected")

        } else {
            holder.txt_add!!.background = mActivity.getDrawable(R.drawable.green_square)
            holder.txt_add!!.setText("Select")
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }


    inner class MyViewHolder
    /**
     * A null view throws here because of the !! operator.
     */
    internal constructor(view: View?) : RecyclerView.ViewHolder(view!!) {
        var txt_qty = itemView.findViewById<TextView>(R.id.txt_qty)
        var txt_drop_price = itemView.findViewById<TextView>(R.id.txt_drop_price)
        var txt_add = itemView.findViewById<TextView>(R.id.txt_add)
        var txt_itemname = itemView.findViewById<TextView>(R.id.txt_itemname)
        var txt_weight = itemView.findViewById<TextView>(R.id.txt_weight)
        var txt_storename = itemView.findViewById<TextView>(R.id.txt_storename)
        var txt_price = itemView.findViewById<TextView>(R.id.txt_price)
        var img_item = itemView.findViewById<ImageView>(R.id.img_item)
        var card_add = itemView.findViewById<CardView>(R.id.card_add)
        var txt_brand_name = itemView.findViewById<TextView>(R.id.txt_brand_name)
        var ll_main = itemView.findViewById<LinearLayout>(R.id.ll_main)
    }


    /**
     * Swaps in the new list reference and redraws every row, since no finer change notification is
     * given.
     */
    fun update(list: ArrayList<ItemsList>) {
        data = list
        notifyDataSetChanged()
    }

}
