/*
 * Shows AllCategoryList entries as cards, each with a Glide-loaded image and a name, and reports a
 * card tap to the OnClick listener. The constructor list becomes data, and update can later swap
 * it, after which every row is rebound.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.AllCategoryList

class StoreCategoryAdapter(private val mActivity: Activity, mList: ArrayList<AllCategoryList>, val listener: OnClick) :
    RecyclerView.Adapter<StoreCategoryAdapter.MyViewHolder?>() {
    private var data: ArrayList<AllCategoryList> = ArrayList()

    init {
        data = mList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.row_layout_store_category, parent, false
        )
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        Glide.with(mActivity).load(data[position].catPic).into(holder.image_category)
        holder.txt_name.text = data[position].catName

            // position is captured at bind time, but data[position] is read when the tap happens.
            // A rebind after update replaces this listener with one for the new position.
            holder.card_main.setOnClickListener {
                listener.onClick(data[position])
            }


    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun update(list: ArrayList<AllCategoryList>) {
        // Only the reference changes, so the adapter reads from whichever list it last received.
        this.data = list
        notifyDataSetChanged()
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var image_category: ImageView = itemView.findViewById(R.id.image_category)
        var txt_name: TextView = itemView.findViewById(R.id.txt_name)
        var card_main : CardView = itemView.findViewById(R.id.card_main)

    }

    interface OnClick {
        fun onClick(category:AllCategoryList)
    }

}
