/*
 * Shows the agents referred by one agent, passed in as JSON. onCreate decodes that agent, asks
 * AccountInfoPresenter for its referred list and binds an initially empty list to the
 * RecyclerView. Results come back through onAgentListFatched, which hands the new payload to the
 * adapter.
 */
package com.drasarel.hukum.partners.ui.activity.agent

import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.AgentResponse
import com.drasarel.hukum.partners.data.model.StoreAgents
import com.drasarel.hukum.partners.ui.adapter.AdapterReferredAgent
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoCallback
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoPresenter

class MembersListActivity : AppCompatActivity(), AccountInfoCallback, AdapterReferredAgent.onAgentClickAction {
    var mContext = this@MembersListActivity
    var agent: StoreAgents? = null
    private lateinit var presenter: AccountInfoPresenter
    lateinit var adapter: AdapterReferredAgent
    var referredagent = ArrayList<StoreAgents>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_members_list)
        presenter = AccountInfoPresenter(this)
        // Gson maps the JSON string in the "agent" extra onto StoreAgents.
        agent = Gson().fromJson(intent.getStringExtra("agent"), StoreAgents::class.java)
        // The request is keyed by the agent's user uuid; the !! chain throws if the agent, its
        // user or the uuid is null.
        presenter.getReferAgentList(agent?.user?.uuid!!)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<RecyclerView>(R.id.recycler_referred_agent).layoutManager = LinearLayoutManager(mContext)
        // The adapter starts with the empty referredagent list until the presenter reports back.
        adapter = AdapterReferredAgent(mContext, referredagent, this)
        findViewById<RecyclerView>(R.id.recycler_referred_agent).adapter = adapter
    }

    override fun onClickdelete(advertise: StoreAgents) {

    }

    override fun onAgentListFatched(agentlist: AgentResponse) {
        // The field is pointed at the payload list rather than filled, so the adapter must be
        // given it explicitly.
        referredagent = agentlist.payload
        adapter.updatedata(referredagent)
    }

    override fun onError(error: Throwable) {

    }
}
