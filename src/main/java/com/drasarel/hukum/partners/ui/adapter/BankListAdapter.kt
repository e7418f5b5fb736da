/*
 * Lists payment options by name and logo and lets the user pick at most one, using each
 * PaymentOptions' isSelected flag. The selection is stored in the shared arrBanking list, so the
 * caller sees changes in place. After each tap the listener gets the tapped option and its index,
 * and every row is redrawn.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.PaymentOptions
import com.drasarel.hukum.partners.utils.SharedPreference

class BankListAdapter(
    val mActivity: Context,
    val arrBanking: ArrayList<PaymentOptions>?,
    val listner: BankClickListener
) :
    RecyclerView.Adapter<BankListAdapter.ViewHolder?>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(mActivity).inflate(R.layout.item_payment_options, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // arrBanking must be non-null by the time RecyclerView asks for the count, or the !!
        // throws.
        return arrBanking!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(position)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var bankItem: RelativeLayout = view.findViewById(R.id.bank_item)
        var tv_option_name: TextView = view.findViewById(R.id.tv_option_name)
        var iv_option_logo: ImageView = view.findViewById(R.id.iv_option_logo)

        fun onBind(item: Int) {
            tv_option_name.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12")
            )
            tv_option_name.text = arrBanking!![position].name
            Glide.with(mActivity).load(arrBanking[position].logo)
                .into(iv_option_logo)
            // isSelected must be non-null for every shown option; true gives the selected
            // background and false the unselected one.
            val b = arrBanking[position].isSelected!!
            if (b) {
                tv_option_name.setBackground(mActivity.resources.getDrawable(R.drawable.selected_payment))
            } else {
                tv_option_name.setBackground(mActivity.resources.getDrawable(R.drawable.unselected_payment))
            }
            // Tapping a selected option clears it; otherwise it becomes the only selected option
            bankItem.setOnClickListener {
                val b = arrBanking[position].isSelected!!
                if (b) {
                    arrBanking[position].isSelected = false
                } else {
                    for (bankingList in arrBanking) {
                        bankingList.isSelected = false
                    }
                    arrBanking[position].isSelected = true
                }
                // The listener runs after the flags change, so it sees the new state; for example,
                // tapping the option that is already selected hands over that option with
                // isSelected false.
                listner.onBankClick(arrBanking[position], position)
                // Redrawing all rows clears the old highlight, because the previous choice may be
                // on any other row.
                notifyDataSetChanged()
            }
        }
    }

    interface BankClickListener {
        fun onBankClick(op: PaymentOptions, position: Int)
    }
}
