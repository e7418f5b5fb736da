/*
 * Shows the reward list from AccountInfoPresenter and opens AddEditRewardActivity to add or edit a
 * reward. onCreate creates the presenter and then calls initialize, which wires the back and add
 * buttons and attaches a RewardAdapter over an empty list. Because onResume runs after onCreate,
 * the presenter already exists when getrewardList is called, and the list is fetched again each
 * time the screen returns to the front. Results arrive through onRewardListFatched or onError, and
 * row edit clicks from the adapter arrive through onClickEdit.
 */
package com.drasarel.hukum.partners.ui.activity.reward

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.RewardList
import com.drasarel.hukum.partners.data.model.RewardResponse
import com.drasarel.hukum.partners.ui.adapter.RewardAdapter
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoCallback
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoPresenter

class RewardActivity : BaseActivity(), AccountInfoCallback, RewardAdapter.onRewardClickAction {

    lateinit var adapter: RewardAdapter
    private lateinit var presenter: AccountInfoPresenter
    var rewardlist: ArrayList<RewardList> = ArrayList()
    var mContext: RewardActivity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reward)
        presenter = AccountInfoPresenter(this)
        initialize()
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than once in onCreate lets changes saved on the add/edit screen
        // appear after returning.
        presenter.getrewardList()
    }

    fun initialize() {

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            // The add action sends isedit false and no reward extra, unlike onClickEdit.
            startActivity(Intent(mContext, AddEditRewardActivity::class.java).putExtra("isedit",false))
        }

        findViewById<RecyclerView>(R.id.recycler_reward).layoutManager = LinearLayoutManager(mContext)
         adapter = RewardAdapter(mContext, rewardlist, this)
        findViewById<RecyclerView>(R.id.recycler_reward).adapter = adapter
    }

    override fun onRewardListFatched(reward: RewardResponse) {

        // This replaces the field's list reference, so the adapter only sees the new data through
        // updatedata.
        rewardlist = reward.payload.data
        adapter.updatedata(rewardlist)

    }

    override fun onError(error: Throwable) {
        onErrorBase(error)
    }

    override fun onClickEdit(reward: RewardList) {

        // The reward is sent as a Gson JSON string together with isedit true.
        startActivity(Intent(mContext, AddEditRewardActivity::class.java).putExtra("reward",Gson().toJson(reward)).putExtra("isedit",true))

    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }
}
