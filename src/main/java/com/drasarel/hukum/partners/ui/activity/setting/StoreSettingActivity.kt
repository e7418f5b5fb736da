/*
 * Lets a store owner view and change store settings: switches, opening and closing times, service
 * range, minimum days, working days, sale type and time slots. onCreate wires every view and asks
 * the presenter for the store details and the slot list. The replies arrive in
 * onStoreDetailFatched and onSlotListFatched, which fill the screen and the slot_list field. Each
 * switch sends a one-key body through getStoreDetail1 as soon as it flips, while the update button
 * sends every field at once, including the working days and sale type that the bottom sheets keep
 * in daysselected and saletype. The loading flag must be true while server values are pushed into
 * the switches, or their listeners would send those same values straight back.
 */
package com.drasarel.hukum.partners.ui.activity.setting

import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textview.MaterialTextView
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.CreateUserResponse
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.MyStoreDetails
import com.drasarel.hukum.partners.data.model.MyStoreDetailsResponse
import com.drasarel.hukum.partners.data.model.SlotList
import com.drasarel.hukum.partners.data.model.SlotListRespnse
import com.drasarel.hukum.partners.ui.activity.profile.showWorkingDays
import com.drasarel.hukum.partners.ui.adapter.AdapterSlotList
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoCallback
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoPresenter
import com.drasarel.hukum.partners.ui.fragment.setting.SettingFragment
import com.drasarel.hukum.partners.ui.view.tooltipdialog.SimpleTooltip
import com.drasarel.hukum.partners.utils.SharedPreference

import kotlinx.android.synthetic.main.activity_store_setting.*

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * Serves as the presenter's callback and as the listener for slot rows, so presenter results and
 * slot actions all arrive in this one instance.
 */
class StoreSettingActivity : BaseActivity(), AccountInfoCallback, AdapterSlotList.OnClickLitener {
    var mContext = this
    private lateinit var presenter: AccountInfoPresenter
    // working days, Monday first
    var daysselected = ArrayList<Boolean>()
    /**
     * Holds the slots from the last onSlotListFatched; Slot_Dialog builds its adapter from this
     * list each time it opens.
     */
    var slot_list = ArrayList<SlotList>()
    /**
     * Replaced by a new adapter every time Slot_Dialog runs.
     */
    var adapterslotlist: AdapterSlotList? = null

    /**
     * Sets text sizes, starts both fetches and attaches all listeners. Every switch listener
     * checks loading first, so values that onStoreDetailFatched loads do not trigger requests.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_setting)
        presenter = AccountInfoPresenter(this)
        setfontsize()
        // The store details come back in onStoreDetailFatched, which fills the switches, times,
        // range, minimum days and working days.
        presenter.getStoreDetail()
        // The slot list comes back in onSlotListFatched and is read only when the slot sheet is
        // opened.
        presenter.GetSlot()
        img_working_days.setBackgroundResource(R.drawable.ic_arrow_right)
        img_sale.setBackgroundResource(R.drawable.ic_arrow_right)
        img_slot.setBackgroundResource(R.drawable.ic_arrow_right)
        // Until the details arrive, the working-days label shows the underlined blue prompt.
        // onStoreDetailFatched and the weekly sheet switch it to grey day names or back to this
        // prompt.
        val str = SpannableString(mContext.getString(R.string.select_working_days))
        str.setSpan(UnderlineSpan(), 0, str.length, 0)
        tvSelectDays.setTextColor(ContextCompat.getColor(mContext, R.color.color_blue))
        tvSelectDays.setText(str)
        rl_working_day_main.setOnClickListener {

        }
        // Builds and shows a new tooltip above the info icon with the private-rider text on each
        // tap.
        img_info.setOnClickListener {
            SimpleTooltip.Builder(mContext)
                .contentView(R.layout.store_bill_tool_tip_dialog, R.id.title)
                .anchorView(img_info)
                .gravity(Gravity.TOP)
                .text(resources.getString(R.string.assign_private_rider))
                .animated(true)
                .arrowColor(resources.getColor(R.color.white))
                .transparentOverlay(false)
                .build()
                .show()
        }
        // Opens a time picker seeded from the current "HH:mm" text, or from the device clock when
        // the field is empty, and writes the chosen time back. Nothing is sent until the update
        // button is pressed.
        store_open_time.setOnClickListener {
            var hour = ""
            var min = ""
            // The text must hold a colon with a number on each side. Text with no colon throws at
            // get(1), and a part that is not a number throws in toInt below.
            if (store_open_time.text.toString().length > 0) {
                hour = store_open_time.text.toString().split(":").get(0)
                min = store_open_time.text.toString().split(":").get(1)
            } else {
                hour = ""
                min = ""
            }
            val calendar = Calendar.getInstance()
            val hourOfDay = calendar[Calendar.HOUR_OF_DAY]
            val minute = calendar[Calendar.MINUTE]
            // CLOCK_12H only changes how the picker displays the time; hour is still read back in
            // the range 0 to 23.
            val materialTimePicker = MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_12H)
                .setHour(if (hour.isEmpty()) hourOfDay else hour.toInt())
                .setMinute(if (min.isEmpty()) minute else min.toInt())
                .setInputMode(MaterialTimePicker.INPUT_MODE_KEYBOARD)
                .build()
            materialTimePicker.show(supportFragmentManager, "tag")
            // Writes a zero-padded 24-hour value. For example, 9:05 PM gives hour 21 and minute 5,
            // stored as "21:05", which is the same form the seeding step parses.
            materialTimePicker.addOnPositiveButtonClickListener {
                val formatter = DecimalFormat("00")
                store_open_time.setText(
                    "" + formatter.format(
                        materialTimePicker.hour.toLong()
                    ) + ":" + formatter.format(materialTimePicker.minute.toLong())
                )
            }
        }
        // Follows the same flow as the opening-time picker, for the closing time, with the same
        // "HH:mm" text rule.
        store_close_time.setOnClickListener {
            var hour = ""
            var min = ""
            if (store_close_time.text.toString().length > 0) {
                hour = store_close_time.text.toString().split(":").get(0)
                min = store_close_time.text.toString().split(":").get(1)
            } else {
                hour = ""
                min = ""
            }
            val calendar = Calendar.getInstance()
            val hourOfDay = calendar[Calendar.HOUR_OF_DAY]
            val minute = calendar[Calendar.MINUTE]
            val materialTimePicker = MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_12H)
                .setHour(if (hour.isEmpty()) hourOfDay else hour.toInt())
                .setMinute(if (min.isEmpty()) minute else min.toInt())
                .setInputMode(MaterialTimePicker.INPUT_MODE_KEYBOARD)
                .build()
            materialTimePicker.show(supportFragmentManager, "tag")
            materialTimePicker.addOnPositiveButtonClickListener {
                val formatter = DecimalFormat("00")
                store_close_time.setText(
                    "" + formatter.format(
                        materialTimePicker.hour.toLong()
                    ) + ":" + formatter.format(materialTimePicker.minute.toLong())
                )
            }
        }
        // These three rows open the bottom sheets that edit daysselected, saletype and the slot
        // list.
        rl_working_day_main.setOnClickListener { showweeklyDialog(it) }
        rl_sale_main.setOnClickListener {view->  showsaleDialog(view  )}
        rl_slotmain.setOnClickListener {  Slot_Dialog()}
        // Each switch below sends only its own key through getStoreDetail1 right away. The loading
        // guard drops the flips made by onStoreDetailFatched, so loaded values are not posted
        // back.
        store_private_rider.setOnCheckedChangeListener { buttonView, isChecked ->
            if (loading) return@setOnCheckedChangeListener
            val body = HashMap<String, Any>()
            body.put("onlyPrivateRider", isChecked)
            presenter.getStoreDetail1(body)
        }
        store_self_pickup.setOnCheckedChangeListener { buttonView, isChecked ->
            if (loading) return@setOnCheckedChangeListener

            val body = HashMap<String, Any>()
            body.put("selfPickupOnly", isChecked)
            presenter.getStoreDetail1(body)
        }
        store_active.setOnCheckedChangeListener { buttonView, isChecked ->
            if (loading) return@setOnCheckedChangeListener
            val body = HashMap<String, Any>()
            body.put("isActive", isChecked)
            presenter.getStoreDetail1(body)
        }
        store_close.setOnCheckedChangeListener { buttonView, isChecked ->
            if (loading) return@setOnCheckedChangeListener
            val body = HashMap<String, Any>()
            body.put("isClosed", isChecked)
            presenter.getStoreDetail1(body)
        }
        store_cod.setOnCheckedChangeListener { buttonView, isChecked ->
            if (loading) return@setOnCheckedChangeListener
            // While the store is not verified, COD cannot be turned off. The switch is set back to
            // checked, which fires this listener again with isChecked true, and that pass sends
            // isCODAccept true.
            if (verified == false && !isChecked) {
                store_cod.isChecked = true
            } else {
                val body = HashMap<String, Any>()
                body.put("isCODAccept", isChecked)
                presenter.getStoreDetail1(body)
            }
        }
        store_order.setOnCheckedChangeListener { buttonView, isChecked ->
            if (loading) return@setOnCheckedChangeListener

            val body = HashMap<String, Any>()
            body.put("onlyOfflineOrder", isChecked)
            presenter.getStoreDetail1(body)
        }
        // Shows or hides the self-pickup row along with the show-pickup setting, after sending the
        // new value.
        store_show_pickup.setOnCheckedChangeListener { buttonView, isChecked ->
            if (loading) return@setOnCheckedChangeListener
            val body = HashMap<String, Any>()
            body.put("showSelfPickup", isChecked)
            presenter.getStoreDetail1(body)
            if (isChecked) {
                ll_self_pickup.visibility = View.VISIBLE
            } else {
                ll_self_pickup.visibility = View.GONE
                // If self pickup was on, unticking it here fires that switch's own listener. That
                // listener sends selfPickupOnly false as a separate request, so hiding the row
                // also clears the setting.
                store_self_pickup.isChecked = false
            }
        }

        // Later delivery and quick delivery exclude each other.
        store_later_delivery.setOnCheckedChangeListener { buttonView, isChecked ->
            if (loading) return@setOnCheckedChangeListener

            val body = HashMap<String, Any>()
            body.put("lateDelivery", isChecked)
            presenter.getStoreDetail1(body)
            if (isChecked) {
                // If quick delivery was on, this flip fires its listener and sends quickDelivery
                // false. For example, turning on later delivery while quick delivery is on sends
                // two requests: lateDelivery true, then quickDelivery false.
                store_quick_delivery.isChecked = false
            }
        }
        store_quick_delivery.setOnCheckedChangeListener { buttonView, isChecked ->
            if (loading) return@setOnCheckedChangeListener

            val body = HashMap<String, Any>()
            body.put("quickDelivery", isChecked)
            presenter.getStoreDetail1(body)
            if (isChecked) {
                // Mirrors the rule above: turning quick delivery on turns later delivery off, and
                // that switch's listener sends lateDelivery false.
                store_later_delivery.isChecked = false
            }
        }
        // Sends the whole form in one request. The times, range and minimum days go as the raw
        // field text, the switches as their current states, the working days as daysselected and
        // the sale type as its number.
        update.setOnClickListener {
            val body = HashMap<String, Any>()
            body.put("onlyOfflineOrder", store_order.isChecked)
            body.put("isCODAccept", store_cod.isChecked)
            body.put("isClosed", store_close.isChecked)
            body.put("isActive", store_active.isChecked)
            body.put("showSelfPickup", store_show_pickup.isChecked)
            body.put("lateDelivery", store_later_delivery.isChecked)
            body.put("quickDelivery", store_quick_delivery.isChecked)
            body.put("selfPickupOnly", store_self_pickup.isChecked)
            body.put("onlyPrivateRider", store_private_rider.isChecked)
            body.put("storeStartTime", store_open_time.text.toString())
            body.put("storeEndTime", store_close_time.text.toString())
            body.put("serviceRangeKM", store_service_range.text.toString())
            body.put("minDays", store_min_days.text.toString())
            // daysselected is sent Monday first. It is empty if the store details had no
            // storeWorkingDays and the weekly sheet was never submitted.
            body.put("storeWorkingDays", daysselected)
            body.put("saleType", saletype)
            // Marks this request so that onUpdateProfile shows the success toast only for the
            // update button, not for single switch changes.
            isupdate = true
            presenter.getStoreDetail1(body)
        }
        iv_back.setOnClickListener { onBackPressed() }
    }

    /**
     * Replaces slot_list with a new list holding the payload, so the next Slot_Dialog shows the
     * latest slots.
     */
    override fun onSlotListFatched(slotlist: SlotListRespnse) {
        slot_list = arrayListOf()
        slot_list.addAll(slotlist.payload)

    }

    /**
     * Only logs errors; the screen keeps whatever it already shows.
     */
    override fun onError(error: Throwable) {
        Log.d("ProfileFragment", "onError: ")
    }

    var isupdate = false

    /**
     * The toast appears only when isupdate is set, and only the update button sets it. Clearing
     * the flag here keeps later switch responses silent.
     */
    override fun onUpdateProfile(createUserResponse: CreateUserResponse) {
        if (isupdate) {
            isupdate = false
            Toast.makeText(mContext, getString(R.string.update_store), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Copied from isVerified on load; the COD listener reads it to keep COD on for unverified
     * stores.
     */
    var verified = false
    /**
     * True while onStoreDetailFatched sets the switches, so their listeners send nothing back for
     * the values just loaded.
     */
    var loading = false
    /**
     * Pushes the loaded details into the views. The switch updates happen between loading = true
     * and loading = false, and a switch listener fires only on a real change, so these flips send
     * nothing back. Afterwards daysselected is rebuilt, Monday first, from storeWorkingDays.
     */
    override fun onStoreDetailFatched(myStoreDetails: MyStoreDetailsResponse) {
        // Reset first, so a reload does not append to the previous seven entries.
        daysselected = arrayListOf()
        val selecteddays = ArrayList<String>()
        val response: MyStoreDetails =
            myStoreDetails.payload
        loading = true
        store_private_rider.isChecked = myStoreDetails.payload.onlyPrivateRider
        store_self_pickup.isChecked = myStoreDetails.payload.selfPickupOnly
        store_active.isChecked = myStoreDetails.payload.isActive
        store_close.isChecked = myStoreDetails.payload.isClosed
        store_cod.isChecked = myStoreDetails.payload.isCODAccept
        store_order.isChecked = myStoreDetails.payload.onlyOfflineOrder
        store_show_pickup.isChecked = myStoreDetails.payload.showSelfPickup
        store_later_delivery.isChecked = myStoreDetails.payload.lateDelivery
        store_quick_delivery.isChecked = myStoreDetails.payload.quickDelivery
        store_close_time.setText(myStoreDetails.payload.storeEndTime)
        store_open_time.setText(myStoreDetails.payload.storeStartTime)
        verified = myStoreDetails.payload.isVerified
        // A null saleType throws here, before loading is cleared.
        saletype = myStoreDetails.payload.saleType!!.toInt()
        // Same visibility rule as the switch listener.
        if (myStoreDetails.payload.showSelfPickup) {
            ll_self_pickup.visibility = View.VISIBLE
        } else {
            ll_self_pickup.visibility = View.GONE
            store_self_pickup.isChecked = false
        }
        // Cleared only after the last switch change, including the self-pickup reset just above.
        loading = false
        // A range of zero or less leaves the field as it was instead of showing 0.
        if (myStoreDetails.payload.serviceRangeKM > 0) {
            store_service_range.setText(myStoreDetails.payload.serviceRangeKM.toString())
        }
        store_min_days.setText(myStoreDetails.payload.minDays ?: "")
        // With no storeWorkingDays, daysselected stays empty and the label keeps its current text.
        // Otherwise the list needs at least seven entries, from index 0 for Monday through 6 for
        // Sunday.
        if (response.storeWorkingDays != null) {
            // For example, entries true, false, true followed by four false give daysselected
            // [true, false, true, false, false, false, false] and the label "Monday,Wednesday".
            if (response.storeWorkingDays[0]) {
                selecteddays.add("Monday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (response.storeWorkingDays[1]) {
                selecteddays.add("Tuesday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (response.storeWorkingDays[2]) {
                selecteddays.add("Wednesday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (response.storeWorkingDays[3]) {
                selecteddays.add("Thursday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (response.storeWorkingDays[4]) {
                selecteddays.add("Friday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (response.storeWorkingDays[5]) {
                selecteddays.add("Saturday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (response.storeWorkingDays[6]) {
                selecteddays.add("Sunday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            // Any working day turns the label grey with the comma-joined names. With all seven
            // false, the label goes back to the underlined blue prompt.
            if(!selecteddays.isEmpty()){
                tvSelectDays.setTextColor(ContextCompat.getColor(mContext,R.color.grayText))
                tvSelectDays.setText(selecteddays.joinToString(","))
            }else{
                val str = SpannableString(mContext.getString(R.string.select_working_days))
                str.setSpan(UnderlineSpan(), 0, str.length, 0)
                tvSelectDays.setTextColor(ContextCompat.getColor(mContext, R.color.color_blue))
                tvSelectDays.setText(str)
            }
        }
    }

    /**
     * Sizes each label in dp from a float stored under the "font" preference, keyed by size name:
     * the title uses size_16, the font-size caption uses size_14 and the rest use size_12. It runs
     * once in onCreate, so a changed preference shows only when the screen is built again.
     */
    fun setfontsize() {
        tvPubName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_16"))
        txt_font_size_lable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        rb_small.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        rb_medium.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        rb_large.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        txt_working_day.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        txt_sale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        txt_slot.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        tvSelectDays.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        tvdelivery_person.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        txt_self_pickup.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        txt_store_close.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        txt_store_active.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        txt_cod.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        txt_show_pickup.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        txt_later_delivery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
        txt_order_offline.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_12"))
    }

    var mCallback: SettingFragment.setfont? = null

    /**
     * Opens a bottom sheet for the sale type. The radio group writes saletype as soon as the
     * choice changes. Submit only closes the sheet, and the value reaches the server only when the
     * update button is pressed.
     */
    fun showsaleDialog(view: View) {
        val dialog = BottomSheetDialog(mContext)

        val view = layoutInflater.inflate(R.layout.layout_sale_dialog, null)

        val txt_submit = view.findViewById<MaterialTextView>(R.id.txt_submit)
        val rg_sale = view.findViewById<RadioGroup>(R.id.rg_sale)
        val rb_buyonce = view.findViewById<RadioButton>(R.id.rb_buy_once)
        val rb_sub = view.findViewById<RadioButton>(R.id.rb_Sub)
        val rb_both = view.findViewById<RadioButton>(R.id.rb_both)
        dialog.setContentView(view)
        // 1 checks rb_buy_once, 2 checks rb_Sub, and any other value, including 3, checks rb_both.
        // The check is set before the group listener is attached, so it does not rewrite saletype.
        if(saletype==1){
            rb_buyonce.isChecked=true
        }else if(saletype==2){
            rb_sub.isChecked=true
        }else{
            rb_both.isChecked=true

        }
        rg_sale.setOnCheckedChangeListener { group, i ->
            when(i) {
                R.id.rb_buy_once ->
                 saletype=1
                R.id.rb_Sub ->
                   saletype=2
                R.id.rb_both ->
                   saletype=3
            }
        }
        txt_submit.setOnClickListener {  dialog.dismiss() }
        dialog.show()
    }


    /**
     * Opens a bottom sheet for working days. The boxes start from daysselected, and submit
     * rebuilds daysselected from them, Monday first, and redraws the label. The server only learns
     * of the change through the update button.
     */
    fun showweeklyDialog(view: View) {
        val dialog = BottomSheetDialog(mContext)

        val view = layoutInflater.inflate(R.layout.fragment_weekly, null)

        val txt_submit = view.findViewById<MaterialTextView>(R.id.txt_submit)

        val chk_sun = view.findViewById<CheckBox>(R.id.chk_sun)
        val chk_mon = view.findViewById<CheckBox>(R.id.chk_mon)
        val chk_tue = view.findViewById<CheckBox>(R.id.chk_tue)
        val chk_wed = view.findViewById<CheckBox>(R.id.chk_wed)
        val chk_thu = view.findViewById<CheckBox>(R.id.chk_thu)
        val chk_fri = view.findViewById<CheckBox>(R.id.chk_fri)
        val chk_sat = view.findViewById<CheckBox>(R.id.chk_sat)
        dialog.setContentView(view)
        // daysselected holds seven entries, Monday first, once onStoreDetailFatched with a
        // non-null storeWorkingDays or an earlier submit here filled it. Until then every box
        // starts unticked.
        chk_mon.isChecked=daysselected.getOrElse(0) { false }
        chk_tue.isChecked=daysselected.getOrElse(1) { false }
        chk_wed.setChecked(daysselected.getOrElse(2) { false })
        chk_thu.setChecked(daysselected.getOrElse(3) { false })
        chk_fri.setChecked(daysselected.getOrElse(4) { false })
        chk_sat.setChecked(daysselected.getOrElse(5) { false })
        chk_sun.setChecked(daysselected.getOrElse(6) { false })
        // The submit button gets the active background when any day starts ticked.
        if(daysselected.contains(true)){
            txt_submit.setBackgroundDrawable(
                resources.getDrawable(
                    R.drawable.round_bag_button
                )
            )
        }
        // Builds the same seven-entry, Monday-first list as onStoreDetailFatched. For example,
        // Tuesday and Sunday ticked give [false, true, false, false, false, false, true] and the
        // label "Tuesday,Sunday".
        txt_submit.setOnClickListener {
            daysselected = arrayListOf()
            val selecteddays = ArrayList<String>()
            if (chk_mon.isChecked) {
                selecteddays.add("Monday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (chk_tue.isChecked) {
                selecteddays.add("Tuesday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (chk_wed.isChecked) {
                selecteddays.add("Wednesday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (chk_thu.isChecked) {
                selecteddays.add("Thursday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (chk_fri.isChecked) {
                selecteddays.add("Friday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (chk_sat.isChecked) {
                selecteddays.add("Saturday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (chk_sun.isChecked) {
                selecteddays.add("Sunday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if(!selecteddays.isEmpty()){
                tvSelectDays.setTextColor(ContextCompat.getColor(mContext,R.color.grayText))
                tvSelectDays.setText(selecteddays.joinToString(","))
            }else{
                val str = SpannableString(mContext.getString(R.string.select_working_days))
                str.setSpan(UnderlineSpan(), 0, str.length, 0)
                tvSelectDays.setTextColor(ContextCompat.getColor(mContext, R.color.color_blue))
                tvSelectDays.setText(str)
            }


            dialog.dismiss()
        }
        // Counts ticks minus unticks made in this sheet. It starts at zero because the boxes above
        // were preset before these listeners were attached. Each tick sets the active background,
        // and the light orange one returns when count falls back to zero: for example, tick Monday
        // and Friday (2), then untick both (0).
        var count = 0
        chk_sun.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                count++

                txt_submit.setBackgroundDrawable(
                    resources.getDrawable(
                        R.drawable.round_bag_button
                    )
                )
            } else {
                count--
                if (count == 0) {
                    txt_submit.setBackgroundDrawable(
                        resources.getDrawable(
                            R.drawable.round_light_orange
                        )
                    )
                }
            }
        }
        chk_mon.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                count++
                txt_submit.setBackgroundDrawable(
                    resources.getDrawable(
                        R.drawable.round_bag_button
                    )
                )
            } else {
                count--
                if (count == 0) {
                    txt_submit.setBackgroundDrawable(
                        resources.getDrawable(
                            R.drawable.round_light_orange
                        )
                    )
                }
            }
        }
        chk_tue.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                count++
                txt_submit.setBackgroundDrawable(
                    resources.getDrawable(
                        R.drawable.round_bag_button
                    )
                )
            } else {
                count--
                if (count == 0) {
                    txt_submit.setBackgroundDrawable(
                        resources.getDrawable(
                            R.drawable.round_light_orange
                        )
                    )
                }
            }
        }
        chk_wed.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                count++
                txt_submit.setBackgroundDrawable(
                    resources.getDrawable(
                        R.drawable.round_bag_button
                    )
                )
            } else {
                count--
                if (count == 0) {
                    txt_submit.setBackgroundDrawable(
                        resources.getDrawable(
                            R.drawable.round_light_orange
                        )
                    )
                }
            }
        }
        chk_thu.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                count++

                txt_submit.setBackgroundDrawable(
                    resources.getDrawable(
                        R.drawable.round_bag_button
                    )
                )
            } else {
                count--
                if (count == 0) {
                    txt_submit.setBackgroundDrawable(
                        resources.getDrawable(
                            R.drawable.round_light_orange
                        )
                    )
                }
            }
        }
        chk_fri.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                count++

                txt_submit.setBackgroundDrawable(
                    resources.getDrawable(
                        R.drawable.round_bag_button
                    )
                )
            } else {
                count--
                if (count == 0) {
                    txt_submit.setBackgroundDrawable(
                        resources.getDrawable(
                            R.drawable.round_light_orange
                        )
                    )
                }
            }
        }
        chk_sat.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                count++

                txt_submit.setBackgroundDrawable(
                    resources.getDrawable(
                        R.drawable.round_bag_button
                    )
                )
            } else {
                count--
                if (count == 0) {
                    txt_submit.setBackgroundDrawable(
                        resources.getDrawable(
                            R.drawable.round_light_orange
                        )
                    )
                }
            }
        }
        dialog.show()
    }
    /**
     * Holds the sale type code that showsaleDialog reads and writes and that update sends (1, 2 or
     * 3, mapped to the radio buttons there). Overwritten from the store details on load.
     */
    var saletype=1


    /**
     * Opens the slot sheet with a fresh AdapterSlotList over slot_list each time. Row actions come
     * back to this activity through onUpdate and onSlotClick.
     */
    fun Slot_Dialog() {
        val bottomSheetDialog = BottomSheetDialog(mContext, R.style.BottomSheetDialogTheme)
        val bottomSheetView =
            LayoutInflater.from(mContext)
                .inflate(R.layout.slot_list_dialog, null)
        val recycler_date =
            bottomSheetView.findViewById<RecyclerView>(R.id.recycler_date)
        val recycler_slot_list =
            bottomSheetView.findViewById<RecyclerView>(R.id.recycler_slot_list)
        val ivClose =
            bottomSheetView.findViewById<ImageView>(R.id.img_close)
        val txt_slot_title =
            bottomSheetView.findViewById<TextView>(R.id.txt_slot_title)
        // recycler_date gets a horizontal layout manager but no adapter here.
        recycler_date.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        txt_slot_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))

        recycler_slot_list.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        adapterslotlist = AdapterSlotList(mContext, slot_list, this)
        recycler_slot_list.addItemDecoration(
            DividerItemDecoration(
                mContext,
                RecyclerView.VERTICAL
            )
        )
        recycler_slot_list.adapter = adapterslotlist
        ivClose.setOnClickListener { bottomSheetDialog.dismiss() }
        bottomSheetDialog.setContentView(bottomSheetView)
        bottomSheetDialog.show()
    }

    /**
     * Sends the id and type of the slot at the given position to UpdateSlot.
     */
    override fun onUpdate(items: ArrayList<SlotList>, position: Int, ischecked: Boolean) {
        val map = HashMap<String, Any>()
        map["slotId"]= items.get(position).id
        map["type"]= items.get(position).type
        presenter.UpdateSlot(map)
    }

    /**
     * When this callback fires, the slot list is fetched again so that slot_list follows the
     * server. The new list is read only on the next Slot_Dialog.
     */
    override fun onSlotListUpdate(response: MainResponse) {
        presenter.GetSlot()
    }

    override fun onSlotClick(items: ArrayList<SlotList>, position: Int, ischecked: Boolean) {

    }

    override fun showProgress() {

    }

    override fun hideProgress() {
    }

    companion object {
        /** Submit of the working-days sheet (see showWorkingDays); closes the sheet. */
        fun onBottomSheetDialogClick(
            activity: StoreSettingActivity,
            chkSun: CheckBox,
            chkMon: CheckBox,
            chkTue: CheckBox,
            chkWed: CheckBox,
            chkThu: CheckBox,
            chkFri: CheckBox,
            chkSat: CheckBox,
            dialog: BottomSheetDialog,
            view: View
        ) {
            // Passes the boxes Sunday first, unlike showweeklyDialog, which reads them Monday
            // first. Whatever showWorkingDays returns is stored as daysselected, and tvSelectDays
            // is the label it is given.
            activity.daysselected = showWorkingDays(activity, listOf(chkSun, chkMon, chkTue, chkWed, chkThu, chkFri, chkSat), activity.tvSelectDays)
            dialog.dismiss()
        }
    }
}
