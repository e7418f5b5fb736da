/*
 * Lists slots as rows that show either the slot's name or its start and end joined by a dash, each
 * with a switch that mirrors the slot's status. Row taps go to onSlotClick and switch toggles go
 * to onUpdate, both with the shared list and the row's adapter position at the time of the event.
 * Each bind reads the text size again from the stored font preference. getdate turns a timestamp
 * string into a 12-hour clock time.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.SlotList
import com.drasarel.hukum.partners.utils.SharedPreference

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class AdapterSlotList(
    val mActivity: Context,
    var items: ArrayList<SlotList>,
    val onClickLitener: OnClickLitener
) : RecyclerView.Adapter<AdapterSlotList.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mActivity).inflate(R.layout.row_layout_slot_list, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(items[position], position)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var txt_slot = view.findViewById<TextView>(R.id.txt_slot)
        var switchbtn = view.findViewById<Switch>(R.id.switchbtn)
        var ll_main = view.findViewById<RelativeLayout>(R.id.ll_main)

        fun onBind(item: SlotList, position: Int) {
            txt_slot.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12")
            )

            // Slots of type 1 show their name; any other type shows the raw start_at and end_at
            // strings.
            if (item.type == 1) {
                txt_slot.setText(item.name)
            } else {
                txt_slot.setText(item.start_at + " - " + item.end_at)
            }

            // The last bind's listener is removed first, so setting the state reports no change.
            switchbtn.setOnCheckedChangeListener(null)
            switchbtn.isChecked = item.status

            ll_main.setOnClickListener {
                onClickLitener.onSlotClick(items, adapterPosition, true)
            }

            // The adapter never writes item.status itself, so unless the listener updates the
            // model, a later rebind puts the switch back to the stored status.
            switchbtn.setOnCheckedChangeListener { compoundButton, isselected ->
                onClickLitener.onUpdate(items, adapterPosition, isselected)
            }
        }

    }

    /**
     * Replaces the list reference and rebinds all rows.
     */
    fun updatedata(item: ArrayList<SlotList>) {
        items = item
        notifyDataSetChanged()
    }

    interface OnClickLitener {
        fun onUpdate(items: ArrayList<SlotList>, position: Int, ischecked: Boolean)
        fun onSlotClick(items: ArrayList<SlotList>, position: Int, ischecked: Boolean)
    }

    fun getdate(inputDate: String): String {
        try {
            val date: java.util.Date
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            formatter.timeZone = TimeZone.getTimeZone("IST")
            date = formatter.parse(inputDate) as java.util.Date
            // For example, a parsed 13:05 becomes "01:05 PM", with the AM/PM text following the
            // device locale; a failed parse gives an empty string.
            val formatterOut = SimpleDateFormat("hh:mm a", Locale.getDefault())
            return formatterOut.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

}
