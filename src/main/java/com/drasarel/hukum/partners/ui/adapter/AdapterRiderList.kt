/*
 * Lists DeliveryPerson entries by phone number, each with a delete icon whose taps go to OnClick.
 * ViewHolder.onBind fills the row and wires the delete tap. updatedate replaces the backing list
 * and redraws.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.DeliveryPerson

class AdapterRiderList(
    var items: ArrayList<DeliveryPerson>,
    val mActivity: Activity,
    val listener: OnClick,
) : RecyclerView.Adapter<AdapterRiderList.ViewHolder>() {


    interface OnClick {
        fun onDeleteClick(position: Int)


    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mActivity).inflate(R.layout.row_layout_rider_list, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.onBind(item,position)
    }



    fun updatedate(items_: ArrayList<DeliveryPerson>) {
        items = items_
        // Swapping the reference and calling notifyDataSetChanged rebinds every row from the new
        // list.
        notifyDataSetChanged()
    }


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txt_name = view.findViewById<TextView>(R.id.txt_name)
        val img_delete = view.findViewById<ImageView>(R.id.img_delete)


        fun onBind(item: DeliveryPerson, position: Int) {

            // Only the phone is shown, placed in the view named txt_name.
            txt_name.setText(item.phone)

            img_delete.setOnClickListener{
                // adapterPosition is read when the tap happens, so it gives the row's current
                // place; it is RecyclerView.NO_POSITION (-1) when the holder is no longer tied to
                // an item.
                listener.onDeleteClick(adapterPosition)
            }

        }
    }



}
