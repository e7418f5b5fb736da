/*
 * Lists CategoryList entries as tappable names, with a green image shown on selected ones.
 * RecyclerView inflates row_layout_category_list in onCreateViewHolder, and onBindViewHolder
 * passes items[position] to ViewHolder.onBind. That method sets the text size, the image
 * visibility, the name and the click handler. A tap only reports the item through OnClick. The
 * caller flips selected and calls update to show the change.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.CategoryList
import com.drasarel.hukum.partners.utils.SharedPreference

class AddStoreCategoryAdapter(
    var items: ArrayList<CategoryList>,
    val mActivity: Activity,
    val listener: OnClick
) :
    RecyclerView.Adapter<AddStoreCategoryAdapter.ViewHolder>() {

    interface OnClick {
        fun onClick (item: CategoryList)
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * The three views are looked up once per holder and reused on every later bind.
         */
        val txtCategory = itemView.findViewById<TextView>(R.id.txtCategory)
        val img_gray = itemView.findViewById<ImageView>(R.id.img_gray)
        val img_green = itemView.findViewById<ImageView>(R.id.img_green)
        fun onBind(item: CategoryList, position: Int) {


            // The dip size comes from SharedPreference.GetPreferenceFloat with "font" and
            // "size_12", read again on each bind.
            txtCategory.setTextSize(TypedValue.COMPLEX_UNIT_DIP,SharedPreference.GetPreferenceFloat(mActivity,"font","size_12"))

            Log.e("itemcount", item.catName)
            // Visibility is set in both branches because a recycled holder may still show the
            // previous item's image.
            if(item.selected){
                img_green.setVisibility(View.VISIBLE);
                img_gray.setVisibility(View.GONE);
            }else{
                img_gray.setVisibility(View.GONE);
                img_green.setVisibility(View.GONE);
            }
            txtCategory.text = item.catName 
            // The label alone is clickable; it reports the item this holder was last bound to.
            txtCategory.setOnClickListener {
                listener.onClick(item)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mActivity)
            .inflate(R.layout.row_layout_category_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(items[position], position)
    }


    @SuppressLint("NotifyDataSetChanged")
    fun update(items_: ArrayList<CategoryList>) {
        // Stores the caller's list itself, so later edits to it appear after the next notify; all
        // rows are rebound.
        this.items = items_
        notifyDataSetChanged()
    }


}
