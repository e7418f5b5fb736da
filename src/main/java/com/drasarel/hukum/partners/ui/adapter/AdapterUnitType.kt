/*
 * Shows UnitType entries as tappable labels whose background marks the selected unit. RecyclerView
 * inflates row_layout_unit_list in onCreateViewHolder, and onBindViewHolder hands items[position]
 * to ViewHolder.onBind. That method sets the background, text size, label and click handler. Taps
 * reach the caller through OnClick. The adapter never changes isselected itself, so the caller
 * edits the items and calls update to redraw.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.UnitType
import com.drasarel.hukum.partners.utils.SharedPreference

class AdapterUnitType(
    var items: ArrayList<UnitType>,
    val mActivity: Activity,
    val listener: OnClick
) :
    RecyclerView.Adapter<AdapterUnitType.ViewHolder>() {

    interface OnClick {
        fun onClick (item: UnitType)
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val txtCategory = itemView.findViewById<TextView>(R.id.txtCategory)
        val rl_main = itemView.findViewById<RelativeLayout>(R.id.rl_main)
        fun onBind(item: UnitType, position: Int) {


            // Both branches set a drawable because holders are recycled; setting it only when
            // selected would leave a reused row with the previous item's background.
            if (item.isselected) {
                rl_main.background = ResourcesCompat.getDrawable(mActivity.resources, R.drawable.unit_bg, null)
            } else {
                rl_main.background = ResourcesCompat.getDrawable(mActivity.resources, R.drawable.unit_bg_, null)

            }


            // The float that SharedPreference.GetPreferenceFloat returns for "font" and "size_12"
            // is applied in dip on every bind.
            txtCategory.setTextSize(TypedValue.COMPLEX_UNIT_DIP,SharedPreference.GetPreferenceFloat(mActivity,"font","size_12"))

            Log.e("itemcount", item.qtyUnitName)
            txtCategory.text = item.qtyUnitName
            // Only the label reacts to taps, and the lambda passes the item bound last to this
            // holder.
            txtCategory.setOnClickListener {
                listener.onClick(item)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mActivity)
            .inflate(R.layout.row_layout_unit_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(items[position], position)
    }


    @SuppressLint("NotifyDataSetChanged")
    fun update(items_: ArrayList<UnitType>) {
        this.items = items_
        notifyDataSetChanged()
    }


}
