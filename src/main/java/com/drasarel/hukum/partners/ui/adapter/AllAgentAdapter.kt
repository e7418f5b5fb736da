/*
 * Shows a list of User entries as name and phone rows and hands the tapped row's User to the
 * onAllAgentClickAction passed in. The list starts as the constructor's mList and can be replaced
 * wholesale through updatedata.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.User

class AllAgentAdapter(private val mActivity: Activity, mList: ArrayList<User>, val listener:onAllAgentClickAction) : RecyclerView.Adapter<AllAgentAdapter.MyViewHolder>() {
    private var agents: List<User>

    init {
        agents = mList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.row_layout_all_agent, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.txt_name?.text=agents[position].name
        holder.txt_phone?.text=agents[position].phone
        // Each bind sets a new listener on the row, replacing the one left from the view's
        // previous use.
        holder.ll_main?.setOnClickListener{
            listener.onClickagent(agents[position])
        }
    }
    /**
     * Keeps the given list itself rather than a copy, and redraws every row so getItemCount
     * reports the new size.
     */
    fun updatedata(agents_: List<User>){
        agents = agents_
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return agents.size
    }

    /**
     * If a view id is missing from the layout, its field is null and onBindViewHolder skips it
     * through the safe calls.
     */
    inner class MyViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        var txt_phone: TextView? = itemView.findViewById(R.id.txt_phone) as TextView?
        var txt_name: TextView? = itemView.findViewById(R.id.txt_name) as TextView?
        var ll_main: LinearLayout? = itemView.findViewById(R.id.ll_main) as LinearLayout?

    }
    interface onAllAgentClickAction {
        fun onClickagent(user: User)
    }
}
