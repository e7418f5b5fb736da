/*
 * Lists wallet payment options, each row showing a name and a Glide-loaded logo. At most one
 * option stays selected, tracked by the isSelected flag on the PaymentOptions objects in
 * arrWallet. A row tap edits those flags and passes the tapped option to the WalletClickListener.
 * It then redraws every row so each background follows its flag.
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

class WalletListAdapter(
    val mActivity: Context,
    val arrWallet: ArrayList<PaymentOptions>?,
    val listner: WalletClickListener
) :
    RecyclerView.Adapter<WalletListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_payment_options, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // arrWallet must be non-null by the time RecyclerView counts the items, otherwise this !!
        // throws.
        return arrWallet!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var bankItem: RelativeLayout = itemView.findViewById(R.id.bank_item)

        var tv_option_name: TextView = itemView.findViewById(R.id.tv_option_name)

        var iv_option_logo: ImageView = itemView.findViewById(R.id.iv_option_logo)

        fun onBind(item: Int) {
            tv_option_name.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                SharedPreference.GetPreferenceFloat(
                    mActivity,
                    "font",
                    "size_12"
                )
            )

            // position is the holder's own position property, not a parameter. The !! smart-casts
            // arrWallet to non-null for the reads below.
            tv_option_name.text = arrWallet!![position].name

            Glide.with(mActivity).load(arrWallet[position].logo).into(iv_option_logo)

            // Every option needs a non-null isSelected. The background is set on both branches, so
            // a recycled row never shows a stale selection.
            if (arrWallet[position].isSelected!!) {
                tv_option_name.background = mActivity.resources.getDrawable(R.drawable.selected_payment)
            } else {
                tv_option_name.background = mActivity.resources.getDrawable(R.drawable.unselected_payment)
            }

            bankItem.setOnClickListener {

                // Tapping the selected option clears it; otherwise it becomes the only selected one
                if (arrWallet[position].isSelected!!) {
                    arrWallet[position].isSelected = false

                } else {
                    for (options in arrWallet) {
                        options.isSelected = false
                    }
                    arrWallet[position].isSelected = true

                }

                // The flags are updated before this call, so the listener sees the new state. With
                // A selected, tapping C passes C selected. Tapping A again passes A unselected and
                // leaves nothing selected.
                listner.onWalletClick(arrWallet[position], position)

                // Every row is rebound because clearing the other flags can change rows besides
                // the tapped one.
                notifyDataSetChanged()

            }


        }


    }

    interface WalletClickListener {
        fun onWalletClick(op: PaymentOptions, position: Int)
    }
}
