/*
 * Shows CategoryList entries as tappable rows, each with a Glide-loaded image and a name.
 * RecyclerView creates rows in onCreateViewHolder, and onBindViewHolder hands the item at each
 * position to ViewHolder.onBind. onBind fills the row and wires its tap to the OnClick listener
 * given to the constructor. update swaps in a new list and redraws every row.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.app.Activity
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.CategoryList
import com.drasarel.hukum.partners.utils.SharedPreference

class SelectProductCategoryAdapter(
    var items: kotlin.collections.ArrayList<CategoryList>,
    val mActivity: Activity,
    val listener: OnClick
) : RecyclerView.Adapter<SelectProductCategoryAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(this.mActivity).inflate(R.layout.item_select_category_new, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = items[position]
        holder.onBind(data, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun update(items_: kotlin.collections.ArrayList<CategoryList>) {
        // The given list replaces the old reference as it is. notifyDataSetChanged rebinds all
        // rows, since no finer change is reported.
        items = items_
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txt_name = view.findViewById<TextView>(R.id.txt_name)
        val img_cat_image = view.findViewById<ShapeableImageView>(R.id.img_cat_image)
        val ll_main = view.findViewById<LinearLayout>(R.id.ll_main)

        fun onBind(item: CategoryList, position: Int) {
            Log.e("itemcount", item.catName)
            // R.drawable.empty is shown until the image loads.
            Glide.with(this@SelectProductCategoryAdapter.mActivity).load(item.catPic).placeholder(R.drawable.empty)
                .into(
                    img_cat_image
                )
            txt_name.text = item.catName
            // The text size, in sp, is whatever float SharedPreference.GetPreferenceFloat returns
            // for these arguments. It is set on every bind, so a reused row takes the current
            // value.
            txt_name.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(
                    this@SelectProductCategoryAdapter.mActivity,
                    "font",
                    "size_12"
                )
            )

            ll_main.setOnClickListener { listener.onClick(item) }


        }
    }

    interface OnClick {
        fun onClick(item: CategoryList)
    }
}
