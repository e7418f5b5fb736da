/*
 * Displays reward campaigns in a RecyclerView, one row per RewardList, with the budget and
 * per-reward amounts prefixed by the currency symbol, start and end dates, an active or inactive
 * badge and a type label. Rows are bound from the rewards list, which updatedata swaps out whole.
 * Tapping a row's edit area hands that reward to the onRewardClickAction supplied by the host.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.RewardList

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class RewardAdapter(
    private val mActivity: Activity,
    mList: ArrayList<RewardList>,
    val listener: onRewardClickAction
) : RecyclerView.Adapter<RewardAdapter.MyViewHolder>() {

    /**
     * Loaded once from string resources when the adapter is built, then prepended to every amount
     * in onBindViewHolder.
     */
    var currency = mActivity.getString(R.string.currency_symbol)

    /**
     * Starts as the list object passed to the constructor. updatedata replaces the reference
     * rather than editing the list, and getItemCount and onBindViewHolder both read from whichever
     * list it holds.
     */
    private var rewards: List<RewardList> = mList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_reward_list, parent, false)

        return MyViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // Symbol and value are joined with no separator, so a weeklyBudget of 500 with symbol "$"
        // shows as "$500".
        holder.txt_budget?.text= currency +rewards[position].weeklyBudget
        holder.txt_max_amt?.text=currency + rewards[position].maxOnSingleReward
        holder.txt_min_amt?.text= currency+rewards[position].minOnSingleReward
        // Dates are shown exactly as stored. formatTimestamp is not applied here.
        holder.txt_start_date?.text=(rewards[position].startDate)
        holder.txt_enddate?.text=(rewards[position].endDate)
        // Both branches set the text, background and colour, so a reused holder never keeps the
        // other state's badge.
        if (rewards[position].isActive){
            holder.txt_status?.text="Active"
            holder.txt_status?.background= mActivity.resources. getDrawable(R.drawable.status_active)
            holder.txt_status?.setTextColor(ContextCompat.getColor(mActivity, R.color.green))
        }else{
            holder.txt_status?.text="Inactive"
            holder.txt_status?.background= mActivity.resources. getDrawable(R.drawable.status_inactive)
            holder.txt_status?.setTextColor(ContextCompat.getColor(mActivity, R.color.red))
        }

        // IDs are compared as strings, and any value other than "1" to "6" sets no text on
        // txt_type.
        if (rewards[position].rewardTypeID=="1"){
            holder.txt_type?.text="CashAmount"
        }else if (rewards[position].rewardTypeID=="2"){
            holder.txt_type?.text="WalletAmount"
        }else if (rewards[position].rewardTypeID=="3"){
            holder.txt_type?.text="HukumDiscountCoupon"
        }else if (rewards[position].rewardTypeID=="4"){
            holder.txt_type?.text="PartnersDiscountCoupon"
        }else if (rewards[position].rewardTypeID=="5"){
            holder.txt_type?.text="Membership"
        }else if (rewards[position].rewardTypeID=="6"){
            holder.txt_type?.text="Coupon"
        }

        // The lambda reads rewards[position] when the tap happens, so it passes the item at that
        // index in whichever list is current at that moment.
        holder.ll_edit?.setOnClickListener {
            listener.onClickEdit(rewards[position])
        }
    }

    /**
     * Swaps in the new list and redraws every row, with no diffing.
     */
    fun updatedata(rewards: List<RewardList>)
    {
        this.rewards = rewards
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {

        return rewards.size

    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * These are nullable because findViewById returns null when the layout lacks the id. The
         * ?. calls in onBindViewHolder then skip that view.
         */
        var txt_budget: TextView?
        var txt_max_amt: TextView?
        var txt_min_amt: TextView?
        var txt_start_date: TextView?
        var txt_enddate: TextView?
        var txt_status: TextView?
        var txt_type: TextView?
        var ll_edit: LinearLayout?

        init {

            txt_budget=itemView.findViewById(R.id.txt_budget)
            txt_max_amt=itemView.findViewById(R.id.txt_max_amt)
            txt_min_amt=itemView.findViewById(R.id.txt_min_amt)
            txt_start_date=itemView.findViewById(com.drasarel.hukum.partners.R.id.txt_start_date)
            txt_enddate=itemView.findViewById(R.id.txt_enddate)
            txt_status=itemView.findViewById(R.id.txt_status)
            txt_type=itemView.findViewById(R.id.txt_type)
            ll_edit=itemView.findViewById(R.id.ll_edit)

        }

    }

    /**
     * Multiplies seconds by 1000 to get milliseconds and formats them in the device's default time
     * zone, so 86400 yields 02/01/1970 when that zone is UTC.
     */
    fun formatTimestamp (timestamp :Long) :String {
        // Create a Calendar set to the given timestamp (in seconds)
        val currentTime = Calendar.getInstance(Locale.ENGLISH)
        currentTime.timeInMillis = timestamp*1000L

        // Format the timestamp as day/month/year
        return SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(currentTime.time)
    }


    /**
     * Implemented by the host to receive the RewardList whose edit area was tapped.
     */
    interface onRewardClickAction {
        fun onClickEdit(reward: RewardList)
    }

}
