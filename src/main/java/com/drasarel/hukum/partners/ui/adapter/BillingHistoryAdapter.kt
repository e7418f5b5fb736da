/*
 * Shows billing history entries with date, debit, credit and balance, each amount prefixed with
 * the currency_symbol string and formatted to two decimals. The date goes through two steps:
 * converttimezone shifts the UTC timestamp to the device zone, then getdateformate cuts it down to
 * day and short month. Tapping a row's detail text opens OrderDetailActivity with the entry's uuid
 * as "id", and update replaces the whole list and redraws it.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.app.Activity
import android.content.Intent
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.BillingHistory
import com.drasarel.hukum.partners.ui.activity.orderdetail.OrderDetailActivity
import com.drasarel.hukum.partners.utils.SharedPreference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class BillingHistoryAdapter(private val mActivity: Activity, mList: ArrayList<BillingHistory>) :
    RecyclerView.Adapter<BillingHistoryAdapter.MyViewHolder>() {
    private var data: ArrayList<BillingHistory> = mList
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.row_layout_billing_history, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val entry = data[position]
        // Every text field gets the same dip size, read from the "font" preference under
        // "size_12_".
        holder.txt_date!!.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12_")
        )
        holder.txt_blance!!.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12_")
        )
        holder.txt_debit!!.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12_")
        )
        holder.txt_credit!!.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12_")
        )
        holder.txt_detail!!.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12_")
        )
        // A createdAt that doesn't match the server pattern makes parse throw ParseException here,
        // during binding.
        holder.txt_date!!.setText(getdateformate(entry.createdAt))
        // A null or empty debit shows as zero; any other value must parse as a double, so "12.5"
        // becomes 12.50 after the symbol. Formatting uses the default locale, so the decimal
        // separator may be a comma.
        if (entry.debit != null && entry.debit != "") {
            holder.txt_debit!!.setText(
                mActivity.resources.getString(R.string.currency_symbol) + String.format(
                    "%.2f",
                    entry.debit.toDouble()
                )
            )
        } else {
            holder.txt_debit!!.setText(
                mActivity.resources.getString(R.string.currency_symbol) + String.format(
                    "%.2f",
                    0.0
                )
            )
        }
        if (entry.credit != null && entry.credit != "") {
            holder.txt_credit!!.setText(
                mActivity.resources.getString(R.string.currency_symbol) + String.format(
                    "%.2f",
                    entry.credit.toDouble()
                )
            )
        } else {
            holder.txt_credit!!.setText(
                mActivity.resources.getString(R.string.currency_symbol) + String.format(
                    "%.2f",
                    0.0
                )
            )
        }
        // Here only null falls back to zero, unlike debit and credit, so any non-null current must
        // parse as a number.
        if (entry.current != null) {
            holder.txt_blance!!.setText(
                (mActivity.resources.getString(R.string.currency_symbol)).toString() + String.format(
                    "%.2f",
                    entry.current.toDouble()
                )
            )
        } else {
            holder.txt_blance!!.setText(
                mActivity.resources.getString(R.string.currency_symbol) + String.format(
                    "%.2f",
                    0.0
                )
            )
        }
        holder.txt_detail!!.setOnClickListener {
            mActivity.startActivity(
                Intent(mActivity, OrderDetailActivity::class.java)
                    .putExtra("id", entry.uuid)
            )
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }


    fun update(list: ArrayList<BillingHistory>) {
        data = list
        notifyDataSetChanged()
    }

    /**
     * converttimezone returns local clock fields behind a literal 'Z'. This sdfserver has no zone
     * set, so it parses in the default zone and keeps those fields, and "dd MMM" prints the local
     * day. For example, 23:30 UTC on a phone at UTC+2 becomes 01:30, so the day shown is the next
     * one.
     */
    fun getdateformate(date: String): String {
        val gmttolocaldate = converttimezone(date)
        val sdfserver = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val sd = SimpleDateFormat("dd MMM")
        return sd.format(sdfserver.parse(gmttolocaldate))
    }

    // Re-renders a UTC timestamp in the device's time zone, keeping the same pattern
    @Throws(ParseException::class)
    fun converttimezone(date: String): String {
        val sdfserver = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // Setting UTC before parsing makes the input time read as UTC rather than as device time.
        sdfserver.setTimeZone(TimeZone.getTimeZone("UTC"))
        val d: Date = sdfserver.parse(date)

        // The quoted 'Z' is printed as-is, so the output carries no real offset; its fields are in
        // TimeZone.getDefault().
        val sdflocal = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        sdflocal.setTimeZone(TimeZone.getDefault())
        return sdflocal.format(d)
    }

    inner class MyViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        /**
         * The fields are nullable casts, yet onBindViewHolder uses !! on all five, so the layout
         * must contain every one of these ids.
         */
        var txt_date = itemView.findViewById(R.id.txt_date) as TextView?
        var txt_debit = itemView.findViewById(R.id.txt_debit) as TextView?
        var txt_credit = itemView.findViewById(R.id.txt_credit) as TextView?
        var txt_blance = itemView.findViewById(R.id.txt_blance) as TextView?
        var txt_detail = itemView.findViewById(R.id.txt_detail) as TextView?

    }
}
