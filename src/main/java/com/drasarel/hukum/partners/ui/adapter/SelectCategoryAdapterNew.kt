/*
 * Shows store categories in a RecyclerView, each row with an image loaded by Glide and a name
 * whose text size comes from a saved preference. Binding goes through ViewHolder.onBind, and a tap
 * anywhere on a row's ll_main passes its CategoryList to the OnClick listener. The list is fixed
 * at construction, because no method replaces it.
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

class SelectCategoryAdapterNew(
    val items: ArrayList<CategoryList>,
    val mActivity: Activity,
    val listener: OnClick
) :
    RecyclerView.Adapter<SelectCategoryAdapterNew.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mActivity)
            .inflate(R.layout.item_select_category_new, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.onBind(item, position)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txt_name: TextView = view.findViewById(R.id.txt_name)
        val img_cat_image: ShapeableImageView = view.findViewById(R.id.img_cat_image)
        val ll_main: LinearLayout =view.findViewById(R.id.ll_main)

        fun onBind(item: CategoryList, position :Int) {
            Log.e("itemcount", item.storeCatName)

            // The empty drawable shows while the picture loads.
            Glide.with(mActivity).load(item.storeCatPic).placeholder(R.drawable.empty)
                .into(img_cat_image)


            txt_name.text = item.storeCatName

            // The float that SharedPreference.GetPreferenceFloat returns for "font" and "size_12"
            // is read again on every bind and applied as a dip value.
            txt_name.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12")
            )

            // The whole row is the click target, unlike RewardTypeAdapter, where only the name
            // responds.
            ll_main.setOnClickListener {
                listener.onClick(item)
            }
        }
    }

    interface OnClick {
        fun onClick(item: CategoryList)
    }
}
