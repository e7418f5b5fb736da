/*
 * Lists StoreAgents with name, phone, joining date, total commission, UPI code and verification
 * status, and reports delete taps through onAgentClickAction. onBindViewHolder reads each field
 * straight from the agents list by position. It converts createdAt with formatTimestamp.
 * updatedata replaces that list and redraws all rows.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.StoreAgents
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AdapterReferredAgent(
    private val mActivity: Activity,
    mList: ArrayList<StoreAgents>,
    val listener: onAgentClickAction,
) :
    RecyclerView.Adapter<AdapterReferredAgent.MyViewHolder>() {

    /**
     * Starts as the constructor's list; the adapter only reads it here and replaces it in
     * updatedata.
     */
    private var agents: List<StoreAgents> = mList

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The view fields are nullable and every use goes through ?., so a layout without one of
         * these ids leaves that field blank instead of throwing.
         */
        var txt_name: TextView? = itemView.findViewById(R.id.txt_name)
        var txt_number: TextView? = itemView.findViewById(R.id.txt_number)
        var txt_joining_date: TextView? = itemView.findViewById(R.id.txt_joining_date)
        var txt_total_com: TextView? = itemView.findViewById(R.id.txt_total_com)
        var txt_state: TextView? = itemView.findViewById(R.id.txt_state)
        var txt_level: TextView? = itemView.findViewById(R.id.txt_level)
        var txt_upi: TextView? = itemView.findViewById(R.id.txt_upi)
        var img_delete: ImageView?=itemView.findViewById(R.id.img_delete)




    }


    interface onAgentClickAction {

        fun onClickdelete(
            agent: StoreAgents,
        )
    }






    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_layout_referred_user, parent, false)
        )

    }





    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.txt_name?.setText(agents[position].name)
        holder.txt_number?.setText(agents[position].phone)
        // createdAt is treated as seconds since the epoch and shown as a day/month/year string.
        holder.txt_joining_date?.setText(formatTimestamp(agents[position].createdAt))
        holder.txt_total_com?.setText(agents[position].totalCommission)
        holder.txt_upi?.setText(agents[position].upiCode)



        // isVerified maps to the fixed English labels "Active" when true and "Hold" otherwise.
        if(agents[position].isVerified){
            holder.txt_state?.setText("Active")

        }
        else{

            holder.txt_state?.setText("Hold")

        }

        holder.img_delete?.setOnClickListener {
            // Passes the whole agent object, looked up at tap time with the position captured at
            // bind time.
            listener.onClickdelete(agents[position])
        }




    }

    fun updatedata(agents: List<StoreAgents>) {
        this.agents = agents
        // No per-item change is reported, so notifyDataSetChanged is needed to rebind every
        // visible row.
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return agents.size
    }


        // timestamp is in seconds
        fun formatTimestamp(timestamp: Long): String {
            // The calendar uses the device's default time zone, so the same timestamp can show a
            // different day on devices in different zones.
            val cal: Calendar = Calendar.getInstance(Locale.ENGLISH)
            // Converts seconds to milliseconds; for example, 86400 becomes 86400000.
            cal.timeInMillis = timestamp * 1000L
            // The pattern gives a two-digit day and month and a four-digit year, separated by
            // slashes.
            return SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(cal.time)

        }

}
