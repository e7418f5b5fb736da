/*
 * onCreate reads the mode and any reward from the intent, asks the presenter for the reward types,
 * prefills the fields and wires the pickers and the save button. Type names arrive later in
 * onRewardTypeListFatched, which labels the stored rewardTypeID; tapping a type in the toggled
 * list replaces it. save validates the form and then posts through the presenter. The presenter's
 * callbacks either toast and close the screen or hand the error to onErrorBase.
 */
package com.drasarel.hukum.partners.ui.activity.reward

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.RewardList
import com.drasarel.hukum.partners.data.model.RewardType
import com.drasarel.hukum.partners.ui.adapter.RewardTypeAdapter
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoCallback
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoPresenter
import java.text.DecimalFormat
import java.util.Calendar

/**
 * Adds a reward budget, or edits the one passed as "reward" (Gson JSON of RewardList) when
 * "isedit" is true. The reward type is picked from the list fetched by getrewardTypeList; the
 * form is sent with AddReward or updateReward, and the screen closes on success so RewardActivity
 * reloads its list in onResume.
 */
class AddEditRewardActivity : BaseActivity(), AccountInfoCallback, RewardTypeAdapter.OnClick {

    /**
     * Created in onCreate with this activity as its callback, before any request is made.
     */
    private lateinit var presenter: AccountInfoPresenter
    lateinit var adapter: RewardTypeAdapter
    var mContext: AddEditRewardActivity = this
    var isedit = false
    var reward: RewardList? = null
    /**
     * Starts empty; the adapter is built with it and is given the fetched list when the types
     * arrive.
     */
    var typelist: ArrayList<RewardType> = ArrayList()
    // id of the picked RewardType, the value RewardAdapter labels ("1" to "6")
    var rewardTypeID = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_edit_reward)
        presenter = AccountInfoPresenter(this)
        isedit = intent.getBooleanExtra("isedit", false)
        if (isedit) {
            // Read only in edit mode, so reward stays null when adding.
            reward = Gson().fromJson(intent.getStringExtra("reward"), RewardList::class.java)
        }
        // The answer comes back through onRewardTypeListFatched, which uses the adapter and the
        // type label set up below.
        presenter.getrewardTypeList()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.txt_title).setText(if (isedit) R.string.reward_edit else R.string.reward_add)
        val recycler = findViewById<RecyclerView>(R.id.recycler_reward_type)
        recycler.layoutManager = LinearLayoutManager(mContext)
        adapter = RewardTypeAdapter(typelist, mContext, this)
        recycler.adapter = adapter
        findViewById<TextView>(R.id.txt_reward_type).setOnClickListener {
            // Tapping the type label toggles the type list; picking a type in onClick hides it
            // again.
            recycler.visibility = if (recycler.visibility == View.GONE) View.VISIBLE else View.GONE
        }
        findViewById<TextView>(R.id.txt_start_date).setOnClickListener { datepicker(it as TextView) }
        findViewById<TextView>(R.id.txt_end_date).setOnClickListener { datepicker(it as TextView) }
        findViewById<Button>(R.id.btn_save).setOnClickListener { save() }

        // Prefills in edit mode. rewardTypeID is set here, but its name is shown only once the
        // type list arrives.
        reward?.let {
            rewardTypeID = it.rewardTypeID
            findViewById<AppCompatEditText>(R.id.edt_weekly_budget).setText(it.weeklyBudget)
            findViewById<AppCompatEditText>(R.id.edt_max_amount).setText(it.maxOnSingleReward)
            findViewById<AppCompatEditText>(R.id.edt_min_amount).setText(it.minOnSingleReward)
            findViewById<TextView>(R.id.txt_start_date).text = it.startDate
            findViewById<TextView>(R.id.txt_end_date).text = it.endDate
            findViewById<SwitchCompat>(R.id.sw_active).isChecked = it.isActive
        }
    }

    /**
     * Dates are kept as "yyyy-MM-dd" text, the form RewardAdapter shows as it is.
     */
    private fun datepicker(textview: TextView) {
        val c = Calendar.getInstance()
        // The picker opens on today. DatePickerDialog gives a zero-based month, so day 5 of month
        // index 2 is written as "-03-05" after the year.
        DatePickerDialog(mContext, { _, year, month, day ->
            val f = DecimalFormat("00")
            textview.text = "$year-${f.format(month + 1)}-${f.format(day)}"
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun save() {
        val budget = findViewById<AppCompatEditText>(R.id.edt_weekly_budget).text.toString()
        val max = findViewById<AppCompatEditText>(R.id.edt_max_amount).text.toString()
        val min = findViewById<AppCompatEditText>(R.id.edt_min_amount).text.toString()
        val start = findViewById<TextView>(R.id.txt_start_date).text.toString()
        val end = findViewById<TextView>(R.id.txt_end_date).text.toString()
        // Checked in form order; the first missing value shows its toast and nothing is sent.
        val missing = when {
            rewardTypeID.isEmpty() -> "Select reward type."
            budget.isEmpty() -> "Enter weekly budget."
            max.isEmpty() -> "Enter maximum amount."
            min.isEmpty() -> "Enter minimum amount."
            start.isEmpty() -> "Select start date."
            end.isEmpty() -> "Select end date."
            else -> null
        }
        if (missing != null) {
            Toast.makeText(mContext, missing, Toast.LENGTH_SHORT).show()
            return
        }
        // Amounts and dates go as typed text; only isActive is a Boolean, which is why the map
        // holds Any.
        val params = hashMapOf<String, Any>(
            "rewardTypeID" to rewardTypeID,
            "weeklyBudget" to budget,
            "maxOnSingleReward" to max,
            "minOnSingleReward" to min,
            "startDate" to start,
            "endDate" to end,
            "isActive" to findViewById<SwitchCompat>(R.id.sw_active).isChecked
        )
        if (isedit) {
            // Edit mode needs the reward parsed in onCreate; its uuid is added only for updates.
            params["uuid"] = reward!!.uuid
            presenter.updateReward(params)
        } else {
            presenter.AddReward(params)
        }
    }

    override fun onRewardTypeListFatched(response: BaseResponse<RewardType>) {
        // Replaces the list reference, so the adapter, built with the old empty list, is handed
        // the new one.
        typelist = response.payload
        adapter.update(typelist)
        // An edited reward shows the name of its type once the types are known.
        for (type in typelist) {
            // Ids are compared as strings; with no match, as when adding, the label keeps whatever
            // it already shows.
            if (type.id == rewardTypeID) {
                findViewById<TextView>(R.id.txt_reward_type).text = type.rewardTypeName
            }
        }
    }

    override fun onClick(item: RewardType) {
        // Overrides any type taken from the edited reward; save sends this id.
        rewardTypeID = item.id
        findViewById<TextView>(R.id.txt_reward_type).text = item.rewardTypeName
        findViewById<RecyclerView>(R.id.recycler_reward_type).visibility = View.GONE
    }

    override fun onAddRewardSuccessa(response: MainResponse) {
        // The server's message is shown before the screen closes.
        Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onError(error: Throwable) {
        // Non-HTTP errors show nothing, and the form stays open either way.
        onErrorBase(error)
    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }
}
