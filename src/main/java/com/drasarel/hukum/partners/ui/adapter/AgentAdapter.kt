/*
 * Fills each row from one StoreAgents entry and its user fields, converting the join date from a
 * seconds value to a dd/MM/yyyy string. The list passed to the constructor is held in agents until
 * updatedata swaps it and redraws everything. Binding first sets the switch state with its
 * listener detached, then attaches new delete, count and switch callbacks. Those callbacks look up
 * agents[position] when they fire. The interface methods carry the agent, and for the switch also
 * the new checked value.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.StoreAgents
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * One row per store agent, with contact details, join date and commissions. Each row has an
 * active switch, a delete icon and a tappable referral count, all reported through
 * onAgentClickAction.
 */
class AgentAdapter(
    private val mActivity: Activity,
    mList: ArrayList<StoreAgents>,
    val listener: onAgentClickAction
) :
    RecyclerView.Adapter<AgentAdapter.MyViewHolder?>() {
    /**
     * Holds whatever list reference the constructor or updatedata last supplied; getItemCount and
     * every bind read from it.
     */
    private var agents: List<StoreAgents>

    init {
        agents = mList
    }

    /**
     * The row is inflated with the parent's context and not attached, because RecyclerView
     * attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_layout_agent, parent, false)


        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // Holder views are nullable, so each assignment uses a safe call and is skipped if the
        // layout lacks that view.
        holder.txt_name?.text = agents[position].user.name
        holder.txt_number?.text = agents[position].user.phone
        holder.txt_count?.text = agents[position].referredUserCount
        holder.txt_upicode?.text = agents[position].user.upiCode
        // joinDate is converted to Long and treated as seconds by formatTimestamp.
        holder.txt_joining_date?.text =
            formatTimestamp(agents[position].user.joinDate.toLong())
        holder.txt_direct_comm?.text = agents[position].user.directCommission
        holder.txt_indirect_com?.text = agents[position].user.indirectCommission
        holder.txt_total_com?.text = agents[position].user.totalCommission
        // Drop the recycled row's listener so setting the state does not report it for another agent
        holder.sw_state?.setOnCheckedChangeListener(null)
        holder.sw_state?.isChecked = agents[position].isActive

        // The count text set above is replaced by this underlined copy, so the underline spans the
        // whole string; an empty count gives a 0 to 0 span.
        val content = SpannableString(agents[position].referredUserCount)
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        holder.txt_count?.setText(content);
        // Blue text together with the underline sets the count apart from the other fields in the
        // row.
        holder.txt_count?.setTextColor(
            ContextCompat.getColor(
                mActivity,
                R.color.color_blue
            )
        )

        // Each tap reads agents[position] at click time, using the position captured when the row
        // was bound.
        holder.img_delete?.setOnClickListener { listener.onClickdelete(agents[position]) }
        holder.txt_count?.setOnClickListener { listener.onClickcount(agents[position]) }

        // Attached only after isChecked is set, so that programmatic set does not call
        // onClickstatus for this bind.
        holder.sw_state?.setOnCheckedChangeListener { buttonView, isChecked ->
            listener.onClickstatus(
                agents[position], isChecked
            )
        }


    }

    @SuppressLint("NotifyDataSetChanged")
    fun updatedata(agents: List<StoreAgents>) {
        this.agents = agents
        notifyDataSetChanged()
    }

    /**
     * Implemented by the screen that owns the list; the adapter only reports taps and never
     * removes or edits agents itself.
     */
    interface onAgentClickAction {
        fun onClickdelete(agent: StoreAgents)
        fun onClickstatus(agent: StoreAgents, isChecked: Boolean)
        fun onClickcount(agent: StoreAgents)
    }

    override fun getItemCount(): Int {
        return agents.size
    }

    /**
     * All ten views are looked up once in init, so binds only set values and listeners on them.
     */
    inner class MyViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var txt_name: TextView? = null
        var txt_number: TextView? = null
        var txt_count: TextView? = null
        var txt_upicode: TextView? = null
        var sw_state: SwitchCompat? = null
        var img_delete: ImageView? = null
        var txt_joining_date: TextView? = null
        var txt_direct_comm: TextView? = null
        var txt_indirect_com: TextView? = null
        var txt_total_com: TextView? = null

        init {

            txt_count = itemView.findViewById<TextView>(R.id.txt_count)
            txt_number = itemView.findViewById<TextView>(R.id.txt_number)
            txt_name = itemView.findViewById<TextView>(R.id.txt_name)
            txt_upicode = itemView.findViewById<TextView>(R.id.txt_upicode)
            sw_state = itemView.findViewById<SwitchCompat>(R.id.sw_state)
            img_delete = itemView.findViewById<ImageView>(R.id.img_delete)
            txt_joining_date = itemView.findViewById<TextView>(R.id.txt_joining_date)
            txt_direct_comm = itemView.findViewById<TextView>(R.id.txt_direct_comm)
            txt_indirect_com = itemView.findViewById<TextView>(R.id.txt_indirect_com)
            txt_total_com = itemView.findViewById<TextView>(R.id.txt_total_com)


        }
    }


    /**
     * Multiplies the seconds value by 1000 for Calendar; for example 90 becomes 90,000 ms.
     * SimpleDateFormat then prints dd/MM/yyyy in the device's default time zone, and
     * Locale.ENGLISH fixes the digits used.
     */
    fun formatTimestamp(timestamp: Long): String {
        val inputFormat: DateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
        val cal = Calendar.getInstance(Locale.ENGLISH)
        cal.timeInMillis = timestamp * 1000L
        return inputFormat.format(cal.getTime())
    }


}
