/*
 * Shows the agents attached to a store and lets the user add, remove, activate and inspect them.
 * On create it asks the presenter for the store's agents and for the searchable list of all
 * agents, then feeds the results to the two adapters through the presenter callbacks. newagentlist
 * keeps the user uuids of the store's agents; add and delete edit it and send the whole list as
 * "storeAgent". Each successful store or agent update fetches the store's agents again, which
 * rebuilds that uuid list.
 */
package com.drasarel.hukum.partners.ui.activity.agent

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.google.gson.Gson
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.AgentResponse
import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.data.model.CreateUserResponse
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.StoreAgents
import com.drasarel.hukum.partners.data.model.User
import com.drasarel.hukum.partners.ui.adapter.AgentAdapter
import com.drasarel.hukum.partners.ui.adapter.AllAgentAdapter
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoCallback
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoPresenter
import com.drasarel.hukum.partners.utils.SharedPreference
import org.json.JSONObject

class AgentActivity : BaseActivity(), AccountInfoCallback, AgentAdapter.onAgentClickAction, AllAgentAdapter.onAllAgentClickAction {
    private lateinit var presenter: AccountInfoPresenter;
    var mContext: AgentActivity = this@AgentActivity
    var adapter: AgentAdapter? = null
    var allagentadapter: AllAgentAdapter? = null
    var agentList: ArrayList<StoreAgents> = ArrayList()
    var allagentlist: ArrayList<User> = ArrayList()
    /**
     * User uuids of the current store agents, rebuilt from each fetched store-agent list; it is
     * sent in full on every add or remove.
     */
    var newagentlist: ArrayList<String> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent)
        presenter = AccountInfoPresenter(this)
        presenter.getAgentList()
        val search = JSONObject()
        search.put("phone", "")
        search.put("name", "")
        // The first search sends empty phone and name values, the same JSON shape the dialog later
        // sends with the typed phone.
        presenter.getAllAgentList(search.toString())

        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            showdialog()
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        findViewById<RecyclerView>(R.id.recycler_agent).layoutManager = LinearLayoutManager(mContext)
        // The adapter starts with the empty list; later results reach it through updatedata, since
        // the callback replaces the agentList reference.
        adapter = AgentAdapter(mContext, agentList, this)
        findViewById<RecyclerView>(R.id.recycler_agent).adapter = adapter

    }
    override fun onResume() {
        super.onResume()
        setfontsize()
    }
    private fun setfontsize() {
        // Applied in onResume, so a font size saved elsewhere shows when the user returns here.
        SharedPreference.GetPreferenceFloat(mContext, "font", "size_16").let {
            findViewById<MaterialTextView>(R.id.tvPubName).setTextSize(TypedValue.COMPLEX_UNIT_DIP, it)
        }
    }
    private fun showdialog() {
        val dialog = Dialog(mContext, R.style.WideDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.layout_dialog_agent_list)
        val tv_sub=dialog.findViewById<TextView>(R.id.tv_sub)

        val edt_number = dialog.findViewById<TextInputEditText>(R.id.edt_number)
        val recycler_other_agent = dialog.findViewById<RecyclerView>(R.id.recycler_other_agent)
        recycler_other_agent.layoutManager = LinearLayoutManager(mContext)
        recycler_other_agent.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        // Each opening of the dialog creates a new adapter and overwrites allagentadapter, so
        // search results go only to the newest dialog's list.
        allagentadapter = AllAgentAdapter(mContext, allagentlist, this)
        recycler_other_agent.adapter = allagentadapter
        SharedPreference.GetPreferenceFloat(mContext, "font", "size_16").let {
            tv_sub.setTextSize(TypedValue.COMPLEX_UNIT_DIP, it)
        }
        edt_number.addTextChangedListener(object : TextWatcher {
            // Every text change sends a new request with the full current text as phone, and each
            // response replaces the list as it arrives.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val search = JSONObject()
                search.put("phone", s.toString())
                search.put("name", "")
                presenter.getAllAgentList(search.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        dialog.show()
    }
    override fun onAllAgentListFatched(agentlist: BaseResponse<User>) {
        allagentlist=agentlist.payload
        allagentadapter?.updatedata(allagentlist)
    }
    override fun showProgress() {
    }
    override fun hideProgress() {
    }
    override fun onAgentListFatched(agentlist: AgentResponse) {
        agentList = agentlist.payload
        // Rebuilt from scratch so uuids of agents no longer in the store do not linger; a payload
        // of three agents gives three uuids.
        newagentlist=ArrayList()
        for (agents in agentList) {
            newagentlist.add(agents.user.uuid)
        }

        adapter?.updatedata(agentList)
    }

    override fun onClickdelete(agent: StoreAgents) {
        // Removes only the first matching uuid and stops. For [a, b, c], deleting b sends [a, c].
        // If no uuid matches, the unchanged list is still sent.
        for (i in 0..newagentlist.size-1){
            if(agent.user.uuid == newagentlist.get(i)){
                newagentlist.removeAt(i)
                break
            }
        }
        val map = hashMapOf<String, Any>("storeAgent" to newagentlist)
        presenter.getStoreDetail1(map)
    }
    override fun onClickcount(agent: StoreAgents) {
        // Only a positive referral count opens the members screen, which receives the agent as
        // JSON under the "agent" extra.
        if(agent.referredUserCount.toInt()>0)
            startActivity(Intent(mContext,MembersListActivity::class.java).putExtra("agent",Gson().toJson(agent)))
        else
            Toast.makeText(mContext,"No referral found!",Toast.LENGTH_SHORT).show()
    }

    override fun onClickstatus(agent: StoreAgents,isChecked:Boolean) {
        val map = hashMapOf<String, Any>("isActive" to isChecked)
        // Uses the store-agent record's own uuid here, not the nested user uuid that the
        // storeAgent list holds.
        presenter.UpdateAgent(map,agent.uuid)
    }

    override fun onClickagent(user: User) {
        // A user who is already a store agent is ignored, so no request is sent for a duplicate.
        if(!checkExist(user.uuid,newagentlist)) {
            newagentlist.add(user.uuid)
            val map = hashMapOf<String, Any>("storeAgent" to newagentlist)
            presenter.getStoreDetail1(map)
        }
    }
    fun checkExist(uuid:String,array:ArrayList<String>):Boolean{
        return array.contains(uuid)
    }

    override fun onUpdateProfile(createUserResponse: CreateUserResponse) {
        // Fetching again after the store update also rebuilds newagentlist from the server's view
        // of the store.
        presenter.getAgentList()
    }

    override fun onError(error: Throwable) {
        // Error handling is passed to the shared base activity.
        onErrorBase(error)
    }

    override fun onUpdateAgent(response: MainResponse) {
        presenter.getAgentList()
    }
}
