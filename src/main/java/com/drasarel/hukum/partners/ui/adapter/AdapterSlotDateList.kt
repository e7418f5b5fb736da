/*
 * Shows each SlotList as a date cell that gets a filled background and white text when its
 * isselected flag is set. The adapter holds the caller's list itself and passes that same list and
 * the clicked position to OnClickLitener.onDateClick. The selection look comes only from onBind,
 * so a change shows only after updatedata or another notify call rebinds the rows. The three
 * helpers parse timestamps of one fixed pattern into a weekday name, a day-and-month label or a
 * Date, and give an empty string or null when parsing fails.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.SlotList

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class AdapterSlotDateList(
    val mActivity: Context,
    var items: ArrayList<SlotList>,
    val onClickLitener: OnClickLitener
) : RecyclerView.Adapter<AdapterSlotDateList.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mActivity).inflate(R.layout.row_layout_date_list, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(items[position], position)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var txt_day = view.findViewById<TextView>(R.id.txt_day)
        var txt_date = view.findViewById<TextView>(R.id.txt_date)
        var ll_main = view.findViewById<LinearLayout>(R.id.ll_main)

        fun onBind(item: SlotList, position: Int) {
            // Both branches set the background and both text colors, because a recycled holder
            // still has the look of whatever row it showed before.
            if (item.isselected) {
                ll_main.setBackgroundResource(R.drawable.date_bg)
                txt_day.setTextColor(mActivity.resources.getColor(R.color.white))
                txt_date.setTextColor(mActivity.resources.getColor(R.color.white))
            } else {
                ll_main.setBackgroundResource(R.drawable.border_date_list_bg)
                txt_day.setTextColor(mActivity.resources.getColor(R.color.text_color))
                txt_date.setTextColor(mActivity.resources.getColor(R.color.black))
            }

            ll_main.setOnClickListener {
                // adapterPosition is read at click time, so it follows the row's current place
                // after insertions or moves; it is RecyclerView.NO_POSITION (-1) while the row is
                // being removed. The flag is always true here.
                onClickLitener.onDateClick(items, adapterPosition, true)
            }

        }

    }

    /**
     * Keeps the given list itself, not a copy, and rebinds every row, so later edits the caller
     * makes to that list show on the next bind.
     */
    fun updatedata(item: ArrayList<SlotList>) {
        items = item
        notifyDataSetChanged()
    }

    interface OnClickLitener {
        fun onDateClick(items: ArrayList<SlotList>, position: Int, ischecked: Boolean)
    }

    fun getdayname(inputDate: String): String {
        try {
            val date: java.util.Date
            // 'T' and 'Z' are quoted, so they are matched as literal characters and the clock
            // fields are read in the "IST" zone; input that does not fit the pattern makes parse
            // throw, and the method returns an empty string.
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            formatter.timeZone = TimeZone.getTimeZone("IST")
            date = formatter.parse(inputDate) as java.util.Date
            val formatterOut = SimpleDateFormat("EEE", Locale.getDefault())
            return formatterOut.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun getdate(inputDate: String): String {
        try {
            val date: java.util.Date
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            formatter.timeZone = TimeZone.getTimeZone("IST")
            date = formatter.parse(inputDate) as java.util.Date
            val formatterOut = SimpleDateFormat("dd MMM", Locale.getDefault())
            return formatterOut.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Uses the same parse as the two label helpers but returns the Date itself, or null on
     * failure, so callers must handle null.
     */
    fun parsedate(inputDate: String): java.util.Date? {
        try {
            val date: java.util.Date
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            formatter.timeZone = TimeZone.getTimeZone("IST")
            date = formatter.parse(inputDate) as java.util.Date
            return date
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
