/*
 * Lists reward types as tappable names in a RecyclerView, with each row inflated from sp_list and
 * filled in by ViewHolder.onBind. Tapping a name passes its RewardType to the OnClick listener,
 * and update replaces the whole list and redraws it.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.RewardType

class RewardTypeAdapter(
    items: ArrayList<RewardType>,
    val mActivity: Activity,
    val listener: OnClick
) :
    RecyclerView.Adapter<RewardTypeAdapter.ViewHolder>() {
    /**
     * Replaced whole by update. getItemCount and onBindViewHolder read whichever list it holds.
     */
    var items: ArrayList<RewardType> = items

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mActivity)
            .inflate(R.layout.sp_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.onBind(item,position)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val txt_name: TextView = view.findViewById(R.id.txt_name)
        fun onBind(item: RewardType,position :Int) {
            // Logs each bound name at error level under the tag itemcount.
            Log.e("itemcount", item.rewardTypeName)

            txt_name.text = item.rewardTypeName
            // Only the text view takes clicks, not the rest of the row.
            txt_name.setOnClickListener {
                listener.onClick(item)
            }

        }
    }

    interface OnClick {
        fun onClick(item: RewardType)
    }

    fun update(items_: ArrayList<RewardType>) {
        items = items_
        notifyDataSetChanged()
    }
}
