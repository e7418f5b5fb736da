/*
 * Shows and edits a store's settings: text size, order and delivery switches, opening hours,
 * working days and delivery slots. onCreateView builds the presenter and asks it for store details
 * and slots; the presenter answers through the callback methods, which fill the switches, times
 * and day list and keep the slot list. Edits stay in the views and in daysselected until the
 * update button packs them into one map for presenter.getStoreDetail1. A text size choice saves a
 * set of sizes under "font", resizes this screen through setfontsize and tells the host through
 * setfont. onAttach must set mCallback before any size radio button fires.
 */
package com.drasarel.hukum.partners.ui.fragment.setting

import android.annotation.SuppressLint
import android.app.Activity
import android.app.TimePickerDialog
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.MaterialTimePicker.INPUT_MODE_KEYBOARD
import com.google.android.material.timepicker.TimeFormat
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.CreateUserResponse
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.MyStoreDetailsResponse
import com.drasarel.hukum.partners.data.model.SlotList
import com.drasarel.hukum.partners.data.model.SlotListRespnse
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.ui.adapter.AdapterSlotList
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoCallback
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoPresenter
import com.drasarel.hukum.partners.ui.view.tooltipdialog.SimpleTooltip
import com.drasarel.hukum.partners.utils.SharedPreference
import java.text.DecimalFormat
import java.util.Calendar
import android.widget.LinearLayout
import com.google.android.material.switchmaterial.SwitchMaterial
import com.drasarel.hukum.partners.ui.fragment.contactus.ContactusFragment

/**
 * Acts as the presenter's callback for store and slot results and as the slot adapter's click
 * listener, so both report back to this one object.
 */
class SettingFragment : Fragment(), AccountInfoCallback, AdapterSlotList.OnClickLitener {

    /**
     * The cast fails at onCreateView when the host activity is not MainActivity.
     */
    private lateinit var parentActivity: MainActivity
    /**
     * Created in onCreateView with this fragment as its callback; onSettingClick in the companion
     * also sends requests through it.
     */
    private lateinit var presenter: AccountInfoPresenter
    /**
     * Set from the store details; until they arrive it stays false, so the COD switch treats the
     * store as not verified.
     */
    var verified = false
    /**
     * There is one flag per weekday, with index 0 for Monday through index 6 for Sunday. The list
     * stays empty until store details with working days arrive; showweeklyDialog then starts with
     * no day ticked.
     */
    var daysselected = ArrayList<Boolean>()
    /**
     * A new adapter replaces this each time Slot_Dialog opens.
     */
    var adapterslotlist: AdapterSlotList? = null
    /**
     * Must be set before setfontsize runs, because setfontsize reads the "font" preferences
     * through it.
     */
    lateinit var mContext: Activity
    /**
     * Set in onAttach; the size handlers call it with !!, so they throw if attach did not set it.
     */
    var mCallback: setfont? = null
    /**
     * Replaced by each slot fetch; Slot_Dialog passes the list held at that moment to its adapter,
     * so a sheet opened before the first fetch shows no rows.
     */
    var slot_list = ArrayList<SlotList>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

// Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_setting, container, false)
        parentActivity = activity as MainActivity
        presenter = AccountInfoPresenter(this)
        // Assigned before setfontsize below, which reads preferences through mContext.
        mContext = requireActivity()
        parentActivity.showaddnewinventory(getString(R.string.action_settings), false, 0)
        setfontsize(view)
        // Both requests answer through onStoreDetailFatched and onSlotListFatched, which reach
        // views through requireView() and so need this fragment's view to exist when they run.
        presenter.getStoreDetail()
        presenter.GetSlot()

        view.findViewById<ImageView>(R.id.img_working_days).setBackgroundResource(R.drawable.ic_arrow_right)
        view.findViewById<ImageView>(R.id.img_slot).setBackgroundResource(R.drawable.ic_arrow_right)

        // Ticks the button that matches the saved size name; if no name matches, no button starts
        // ticked. These ticks come before the change listeners below are attached, so restoring
        // the choice neither rewrites the sizes nor calls onfontchange.
        if (SharedPreference.GetPreference(mContext, "font", "font_name")
                .equals("small")
        ) {
            view.findViewById<RadioButton>(R.id.rb_small).isChecked = true
        }

        if (SharedPreference.GetPreference(mContext, "font", "font_name")
                .equals("medium")
        ) {
            view.findViewById<RadioButton>(R.id.rb_medium).isChecked = true
        }

        if (SharedPreference.GetPreference(mContext, "font", "font_name")
                .equals("large")
        ) {
            view.findViewById<RadioButton>(R.id.rb_large).isChecked = true
        }

        // The small preset. All three presets write the same keys with different values, and
        // setfontsize reads some of them back; for example size_12, which most labels here use, is
        // 12 for small, 14 for medium and 16 for large.
        view.findViewById<RadioButton>(R.id.rb_small).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // The saves that follow pass only a key and a value; this call names the "font"
                // store and the context for them.
                SharedPreference.CreatePreference(mContext, "font")
                SharedPreference.SavePreference("font_name", "small")
                SharedPreference.SavePreferenceFloat(
                    "size_6",
                    6.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_7",
                    7.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_8",
                    8.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_9",
                    9.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_10",
                    10.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_10_",
                    10.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_11",
                    11.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_11_",
                    11.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_12",
                    12.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_12_",
                    12.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_13",
                    13.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_14",
                    14.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_14",
                    15.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_16",
                    16.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_18",
                    18.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_20",
                    20.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_22",
                    22.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_28",
                    28.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_30",
                    30.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_35",
                    35.toFloat()
                )

                // Resizes this screen's labels from the values just saved, then lets the host
                // activity resize its own views through the setfont callback.
                setfontsize(view)
                mCallback!!.onfontchange()
            }
        }

        // The medium preset, mostly one or two units above small; size_10 is 12 here while
        // size_10_ is 11.
        view.findViewById<RadioButton>(R.id.rb_medium).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {

                SharedPreference.CreatePreference(mContext, "font")
                SharedPreference.SavePreference("font_name", "medium")

                SharedPreference.SavePreferenceFloat(
                    "size_6",
                    7.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_7",
                    8.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_8",
                    10.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_9",
                    11.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_10",
                    12.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_10_",
                    11.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_11",
                    13.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_11_",
                    12.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_12",
                    14.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_12_",
                    13.toFloat()
                )
                SharedPreference.SavePreferenceFloat(
                    "size_13",
                    15.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_14",
                    16.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_14",
                    17.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_16",
                    18.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_18",
                    20.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_20",
                    22.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_22",
                    24.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_28",
                    30.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_30",
                    32.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_35",
                    37.toFloat()

                )
                setfontsize(view)
                mCallback!!.onfontchange()
            }
        }

        // The large preset, mostly two to four units above small; size_35 becomes 39.
        view.findViewById<RadioButton>(R.id.rb_large).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                SharedPreference.CreatePreference(mContext, "font")
                SharedPreference.SavePreference("font_name", "large")

                SharedPreference.SavePreferenceFloat(
                    "size_6",
                    8.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_7",
                    9.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_8",
                    12.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_9",
                    13.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_10",
                    14.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_10_",
                    12.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_11",
                    15.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_11_",
                    13.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_12",
                    16.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_12_",
                    14.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_13",
                    17.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_14",
                    18.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_14",
                    19.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_16",
                    20.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_18",
                    22.toFloat()

                )

                SharedPreference.SavePreferenceFloat(
                    "size_20",
                    24.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_22",
                    26.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_28",
                    32.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_30",
                    34.toFloat()

                )
                SharedPreference.SavePreferenceFloat(
                    "size_35",
                    39.toFloat()

                )

                setfontsize(view)
                mCallback!!.onfontchange()
            }
        }


        // Until store details with at least one working day arrive, the days row shows this prompt
        // underlined across its whole length and in blue.
        val spanstring = SpannableString(requireActivity().getString(R.string.select_working_days));
        spanstring.setSpan(
            UnderlineSpan(),
            0,
            spanstring.length,
            0
        ); //0 - is an integer start index , spanstring.length() - integer end index
        view.findViewById<AppCompatTextView>(R.id.tvSelectDays).setTextColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.color_blue
            )
        )
        view.findViewById<AppCompatTextView>(R.id.tvSelectDays).text = spanstring;

        view.findViewById<RelativeLayout>(R.id.rl_working_day_main).setOnClickListener {
        }

        // Shows the assign_private_rider text in a tooltip above the info icon, with a white arrow
        // and no transparent overlay.
        view.findViewById<ImageView>(R.id.img_info).setOnClickListener {
            SimpleTooltip.Builder(requireActivity()).contentView(
                R.layout.store_bill_tool_tip_dialog,
                R.id.title
            )
                .anchorView(view.findViewById(R.id.img_info)).gravity(Gravity.TOP)
                .text(requireActivity().resources.getString((R.string.assign_private_rider)))
                .animated(true)
                .arrowColor(requireActivity().resources.getColor((R.color.white)))
                .transparentOverlay(false).build().show()
        }
        // Opens a time picker for the opening time, starting from the field's current "HH:mm" text
        // when there is any. For "09:30" the split gives "09" and "30", so the picker starts at 9
        // and 30. Text without a colon makes timeSplit[1] throw, and a non-numeric part makes
        // parseInt throw.
        view.findViewById<TextInputEditText>(R.id.store_open_time).setOnClickListener {
            val isPreselected =
                view.findViewById<TextInputEditText>(R.id.store_open_time).text.toString().length > 0
            var hour = ""
            var minute = ""
            if (isPreselected) {
                val timeSplit =
                    requireView().findViewById<TextInputEditText>(R.id.store_open_time).text.toString()
                        .split(":")
                hour = timeSplit[0]
                minute = timeSplit[1]
            }

            val c = Calendar.getInstance()
            val hours = c.get(Calendar.HOUR_OF_DAY)
            val minutes = c.get(Calendar.MINUTE)

            // An empty field starts the picker at the current time
            val picker = MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_12H)
                .setHour(if (hour.isEmpty()) hours else Integer.parseInt(hour))
                .setMinute(if (minute.isEmpty()) minutes else Integer.parseInt(minute))
                .setInputMode(INPUT_MODE_KEYBOARD)
                .build()
            // The picker is shown before its positive listener is added; the listener is in place
            // before the user can press the button.
            picker.show(parentFragmentManager, "tag")
            picker.addOnPositiveButtonClickListener {

                // picker.hour runs 0 to 23 even though the picker shows a 12-hour clock, and "00"
                // pads single digits: 2:05 PM becomes "14:05". That text is what the next click
                // splits again and what update sends.
                val format = DecimalFormat("00")
                requireView().findViewById<TextInputEditText>(R.id.store_open_time)
                    .setText(format.format(picker.hour) + ":" + format.format(picker.minute))
            }
        }
        // Same flow as the opening time, writing to the closing time field.
        view.findViewById<TextInputEditText>(R.id.store_close_time).setOnClickListener {
            val isPreselected =
                view.findViewById<TextInputEditText>(R.id.store_close_time).text.toString().length > 0
            var hour = ""
            var minute = ""
            if (isPreselected) {
                val timeSplit =
                    requireView().findViewById<TextInputEditText>(R.id.store_close_time).text.toString()
                        .split(":")
                hour = timeSplit[0]
                minute = timeSplit[1]
            }

            val c = Calendar.getInstance()
            val hours = c.get(Calendar.HOUR_OF_DAY)
            val minutes = c.get(Calendar.MINUTE)

            // An empty field starts the picker at the current time
            val picker = MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_12H)
                .setHour(if (hour.isEmpty()) hours else Integer.parseInt(hour))
                .setMinute(if (minute.isEmpty()) minutes else Integer.parseInt(minute))
                .setInputMode(INPUT_MODE_KEYBOARD)
                .build()
            picker.show(parentFragmentManager, "tag")
            picker.addOnPositiveButtonClickListener {
                val format = DecimalFormat("00")
                requireView().findViewById<TextInputEditText>(R.id.store_close_time)
                    .setText(format.format(picker.hour) + ":" + format.format(picker.minute))
            }
        }

        // Opens the weekday sheet, which edits daysselected and the days row text.
        view.findViewById<RelativeLayout>(R.id.rl_working_day_main).setOnClickListener {
            showweeklyDialog(it)
        }

        // Opens the slot sheet over the slot list held at the time of the click.
        view.findViewById<RelativeLayout>(R.id.rl_slotmain).setOnClickListener {
            Slot_Dialog()
        }



        view.findViewById<SwitchCompat>(R.id.store_private_rider)
            .setOnCheckedChangeListener { compoundButton, status ->

            }
        view.findViewById<SwitchCompat>(R.id.store_self_pickup)
            .setOnCheckedChangeListener { compoundButton, status ->

            }
        view.findViewById<SwitchCompat>(R.id.store_active)
            .setOnCheckedChangeListener { compoundButton, status ->

            }
        view.findViewById<SwitchCompat>(R.id.store_close)
            .setOnCheckedChangeListener { compoundButton, status ->

            }
        // While verified is false, any change ends with the switch ticked and a toast; only a
        // verified store can switch COD off. setChecked(true) fires this listener again only when
        // it changes the state.
        view.findViewById<SwitchCompat>(R.id.store_cod)
            .setOnCheckedChangeListener { compoundButton, status ->
                if (!verified) {
                    view.findViewById<SwitchCompat>(R.id.store_cod).setChecked(true)
                    Toast.makeText(
                        requireActivity(),
                        "COD can't set off for non Verified store.",
                        Toast.LENGTH_SHORT
                    ).show()

                }
            }
        view.findViewById<SwitchCompat>(R.id.store_order)
            .setOnCheckedChangeListener { compoundButton, status ->

            }
        // Packs the whole form into the update request: six switch states, both time texts and the
        // weekday flags. The times go as the fields hold them, so an untouched empty field sends
        // an empty string.
        view.findViewById<MaterialButton>(R.id.update).setOnClickListener {
            val map = java.util.HashMap<String, Any>()
            map["onlyOfflineOrder"] =
                requireView().findViewById<SwitchCompat>(R.id.store_order).isChecked
            map["isCODAccept"] =
                requireView().findViewById<SwitchCompat>(R.id.store_cod).isChecked
            map["isClosed"] =
                requireView().findViewById<SwitchCompat>(R.id.store_close).isChecked
            map["isActive"] =
                requireView().findViewById<SwitchCompat>(R.id.store_active).isChecked
            map["selfPickupOnly"] =
                requireView().findViewById<SwitchCompat>(R.id.store_self_pickup).isChecked
            map["onlyPrivateRider"] =
                requireView().findViewById<SwitchCompat>(R.id.store_private_rider).isChecked
            map["storeStartTime"] =
                requireView().findViewById<TextInputEditText>(R.id.store_open_time).text.toString()
            map["storeEndTime"] =
                requireView().findViewById<TextInputEditText>(R.id.store_close_time).text.toString()

            // Sends the list held now: seven flags, Monday first, after store details or the
            // weekday sheet filled it, or an empty list if neither has.
            map["storeWorkingDays"] = daysselected

            presenter.getStoreDetail1(map)
        }
        return view
    }

    private fun timedialog(b: Boolean) {
        // Get Current Time
        val c = Calendar.getInstance()
        val mHour = c.get(Calendar.HOUR_OF_DAY)
        val mMinute = c.get(Calendar.MINUTE)

        // Launch Time Picker Dialog
        val timePickerDialog = TimePickerDialog(
            requireActivity(),
            { view, hourOfDay, minute ->

                val format = DecimalFormat("00")
                if (b)
                    requireView().findViewById<TextInputEditText>(R.id.store_open_time)
                        .setText(format.format(hourOfDay) + ":" + format.format(minute))
                else
                    requireView().findViewById<TextInputEditText>(R.id.store_close_time)
                        .setText(format.format(hourOfDay) + ":" + format.format(minute))

            }, mHour, mMinute, false
        )
        timePickerDialog.show()
    }

    /**
     * Replaces the list rather than clearing it, so an adapter built by an open slot sheet keeps
     * the older list; reopening the sheet shows the new rows.
     */
    override fun onSlotListFatched(slotlist: SlotListRespnse) {
        slot_list = ArrayList()
        slot_list.addAll(slotlist.payload)
    }

    /**
     * Logs the failure only; views and fields stay as they were.
     */
    override fun onError(error: Throwable) {
        Log.d("ProfileFragment", "onError: ")
    }

    override fun onUpdateProfile(createUserResponse: CreateUserResponse) {
        Toast.makeText(requireActivity(), getString(R.string.update_profile_), Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * Fills the form from the server's store details and rebuilds daysselected from scratch, so
     * each response replaces any days picked in the sheet.
     */
    override fun onStoreDetailFatched(myStoreDetails: MyStoreDetailsResponse) {
        daysselected = ArrayList()
        val selected = ArrayList<String>()
        val payload = myStoreDetails.payload
        requireView().findViewById<SwitchCompat>(R.id.store_private_rider).isChecked =
            myStoreDetails.payload.onlyPrivateRider
        requireView().findViewById<SwitchCompat>(R.id.store_self_pickup).isChecked =
            myStoreDetails.payload.selfPickupOnly
        requireView().findViewById<SwitchCompat>(R.id.store_active).isChecked =
            myStoreDetails.payload.isActive
        requireView().findViewById<SwitchCompat>(R.id.store_close).isChecked =
            myStoreDetails.payload.isClosed
        requireView().findViewById<SwitchCompat>(R.id.store_cod).isChecked =
            myStoreDetails.payload.isCODAccept
        requireView().findViewById<SwitchCompat>(R.id.store_order).isChecked =
            myStoreDetails.payload.onlyOfflineOrder
        // The times are shown as the server sends them; the picker later splits them on ":".
        requireView().findViewById<TextInputEditText>(R.id.store_close_time)
            .setText(myStoreDetails.payload.storeEndTime)
        requireView().findViewById<TextInputEditText>(R.id.store_open_time)
            .setText(myStoreDetails.payload.storeStartTime)

        // Assigned after the switches above, so if the COD listener fires while they are being
        // set, it still sees the earlier value of verified.
        verified = myStoreDetails.payload.isVerified

        // With no working days in the response, daysselected stays empty and the days row keeps
        // whatever text it had.
        if (payload.storeWorkingDays != null) {

            // The server list must hold at least seven Boolean entries, Monday first. Reading an
            // entry throws on any other type, and the indexing throws on a shorter list.
            if (payload.storeWorkingDays[0]) {
                selected.add("Monday")
                daysselected.add(true)
            } else {

                daysselected.add(false)
            }
            if (payload.storeWorkingDays[1]) {
                selected.add("Tuesday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (payload.storeWorkingDays[2]) {
                selected.add("Wednesday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (payload.storeWorkingDays[3]) {
                selected.add("Thursday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }

            if (payload.storeWorkingDays[4]) {
                selected.add("Friday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }

            if (payload.storeWorkingDays[5]) {
                selected.add("Saturday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }
            if (payload.storeWorkingDays[6]) {
                selected.add("Sunday")
                daysselected.add(true)
            } else {
                daysselected.add(false)
            }

            // Ticked days are joined in weekday order with a plain comma: Monday and Friday give
            // "Monday,Friday" in gray. With none ticked, the blue underlined prompt is shown
            // again.
            if (selected.isNotEmpty()) {
                requireView().findViewById<AppCompatTextView>(R.id.tvSelectDays).setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.grayText
                    )
                )
                requireView().findViewById<AppCompatTextView>(R.id.tvSelectDays)
                    .setText(TextUtils.join(",", selected))
            } else {
                val spanstring =
                    SpannableString(requireActivity().getString(R.string.select_working_days));
                spanstring.setSpan(
                    UnderlineSpan(),
                    0,
                    spanstring.length,
                    0
                ); //0 - is an integer start index , spanstring.length() - integer end index
                requireView().findViewById<AppCompatTextView>(R.id.tvSelectDays).setTextColor(
                    ContextCompat.getColor(requireActivity(), R.color.color_blue)
                )
                requireView().findViewById<AppCompatTextView>(R.id.tvSelectDays).text = spanstring;
            }
        }
    }

    /**
     * Implemented by the host activity, which onAttach checks; onfontchange runs after a new text
     * size has been saved.
     */
    interface setfont {
        fun onfontchange()
    }

    /**
     * Reads the saved sizes as dip values: the size label uses size_14 and the other labels and
     * radio buttons use size_12. With the medium preset, for example, they become 16 and 14 dip.
     * Must run after mContext is set.
     */
    fun setfontsize(view: View) {
        view.findViewById<TextView>(R.id.txt_font_size_lable).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_14")
        )

        view.findViewById<RadioButton>(R.id.rb_small).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        view.findViewById<RadioButton>(R.id.rb_medium).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        view.findViewById<RadioButton>(R.id.rb_large).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )

        view.findViewById<AppCompatTextView>(R.id.txt_working_day)
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))

        view.findViewById<AppCompatTextView>(R.id.txt_slot)
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        view.findViewById<AppCompatTextView>(R.id.tvSelectDays)
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        view.findViewById<AppCompatTextView>(R.id.tvdelivery_person)
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))

        view.findViewById<TextView>(R.id.txt_self_pickup)
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        view.findViewById<TextView>(R.id.txt_store_close)
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        view.findViewById<TextView>(R.id.txt_store_active)
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        view.findViewById<TextView>(R.id.txt_cod)
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
        view.findViewById<TextView>(R.id.txt_order_offline)
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12"))
    }

    /**
     * Fails the attach with a ClassCastException when the host does not implement setfont, so
     * later mCallback!! calls have a callback.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            mCallback = activity as setfont
        } catch (e: ClassCastException) {
            throw ClassCastException(
                activity.toString()
                        + " must implement MyInterface "
            )
        }
    }

    /**
     * This bottom sheet edits daysselected. Until that list holds its seven entries, every box
     * starts unticked.
     */
    fun showweeklyDialog(view: View) {
        // Each call builds a new sheet and new check boxes, so nothing from an earlier opening
        // carries over except daysselected.
        val mBottomSheet = BottomSheetDialog(requireActivity())

        @SuppressLint("InflateParams")
        val dialogView: View = layoutInflater.inflate(R.layout.fragment_weekly, null)

        val txt_submit = dialogView.findViewById<MaterialTextView>(R.id.txt_submit)
        val btn_sun: CheckBox = dialogView.findViewById(R.id.chk_sun)
        val btn_mon: CheckBox = dialogView.findViewById(R.id.chk_mon)
        val btn_tue: CheckBox = dialogView.findViewById(R.id.chk_tue)
        val btn_wed: CheckBox = dialogView.findViewById(R.id.chk_wed)
        val btn_thu: CheckBox = dialogView.findViewById(R.id.chk_thu)
        val btn_fri: CheckBox = dialogView.findViewById(R.id.chk_fri)
        val btn_sat: CheckBox = dialogView.findViewById(R.id.chk_sat)
        mBottomSheet.setContentView(dialogView)
        // getOrElse reads false for any index the list lacks, so an empty or short list leaves
        // those boxes unticked instead of throwing.
        btn_mon.isChecked = daysselected.getOrElse(0) { false }
        btn_tue.isChecked = daysselected.getOrElse(1) { false }
        btn_wed.isChecked = daysselected.getOrElse(2) { false }
        btn_thu.isChecked = daysselected.getOrElse(3) { false }
        btn_fri.isChecked = daysselected.getOrElse(4) { false }
        btn_sat.isChecked = daysselected.getOrElse(5) { false }
        btn_sun.isChecked = daysselected.getOrElse(6) { false }
        // Gives the submit button its active background when any preset day is ticked.
        for (day in daysselected)
            if (day) {
                txt_submit.background = resources.getDrawable(R.drawable.round_bag_button)
                break
            }

        // Rebuilds daysselected as seven flags, Monday first, whatever the boxes show, so
        // submitting with nothing ticked stores seven false values rather than an empty list. Then
        // it sets the days row text the way onStoreDetailFatched does and closes the sheet. The
        // update button sends the new list later.
        txt_submit.setOnClickListener {
            val selected = ArrayList<String>()
            daysselected = ArrayList()
            if (btn_mon.isChecked) {
                selected.add("Monday")
                daysselected.add(true)
            } else daysselected.add(false)

            if (btn_tue.isChecked) {
                selected.add("Tuesday")
                daysselected.add(true)
            } else daysselected.add(false)
            if (btn_wed.isChecked) {
                selected.add("Wednesday")
                daysselected.add(true)
            } else daysselected.add(false)
            if (btn_thu.isChecked) {
                selected.add("Thursday")
                daysselected.add(true)
            } else daysselected.add(false)
            if (btn_fri.isChecked) {
                selected.add("Friday")
                daysselected.add(true)
            } else daysselected.add(false)
            if (btn_sat.isChecked) {
                selected.add("Saturday")
                daysselected.add(true)
            } else daysselected.add(false)
            if (btn_sun.isChecked) {
                selected.add("Sunday")
                daysselected.add(true)
            } else daysselected.add(false)



            if (selected.isNotEmpty()) {
                requireView().findViewById<AppCompatTextView>(R.id.tvSelectDays).setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.grayText
                    )
                )
                requireView().findViewById<AppCompatTextView>(R.id.tvSelectDays)
                    .setText(TextUtils.join(",", selected))
            } else {
                val spanstring =
                    SpannableString(requireActivity().getString(R.string.select_working_days));
                spanstring.setSpan(
                    UnderlineSpan(),
                    0,
                    spanstring.length,
                    0
                ); //0 - is an integer start index , spanstring.length() - integer end index
                requireView().findViewById<AppCompatTextView>(R.id.tvSelectDays).setTextColor(
                    ContextCompat.getColor(requireActivity(), R.color.color_blue)
                )
                requireView().findViewById<AppCompatTextView>(R.id.tvSelectDays).text = spanstring;
            }


            mBottomSheet.dismiss()

        }
        // Counts ticks and unticks made after the sheet opens; the listeners are attached after
        // the boxes are preset, so the preset ticks are not counted. Ticking Monday and Tuesday
        // makes 2; unticking both brings it back to 0 and the light orange background returns. The
        // background only changes how submit looks, because its click listener does not read
        // check.
        var check = 0;
        btn_sun.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                check++
                txt_submit.background = resources.getDrawable(R.drawable.round_bag_button)
            } else {
                check--
                if (check == 0) txt_submit.background =
                    resources.getDrawable(R.drawable.round_light_orange)
            }

        }
        btn_mon.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                check++
                txt_submit.background = resources.getDrawable(R.drawable.round_bag_button)
            } else {
                check--
                if (check == 0) txt_submit.background =
                    resources.getDrawable(R.drawable.round_light_orange)
            }

        }
        btn_tue.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                check++
                txt_submit.background = resources.getDrawable(R.drawable.round_bag_button)
            } else {
                check--
                if (check == 0) txt_submit.background =
                    resources.getDrawable(R.drawable.round_light_orange)
            }

        }
        btn_wed.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                check++
                txt_submit.background = resources.getDrawable(R.drawable.round_bag_button)
            } else {
                check--
                if (check == 0) txt_submit.background =
                    resources.getDrawable(R.drawable.round_light_orange)
            }

        }
        btn_thu.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                check++
                txt_submit.background = resources.getDrawable(R.drawable.round_bag_button)
            } else {
                check--
                if (check == 0) txt_submit.background =
                    resources.getDrawable(R.drawable.round_light_orange)
            }

        }
        btn_fri.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                check++
                txt_submit.background = resources.getDrawable(R.drawable.round_bag_button)
            } else {
                check--
                if (check == 0) txt_submit.background =
                    resources.getDrawable(R.drawable.round_light_orange)
            }

        }
        btn_sat.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                check++
                txt_submit.background = resources.getDrawable(R.drawable.round_bag_button)
            } else {
                check--
                if (check == 0) txt_submit.background =
                    resources.getDrawable(R.drawable.round_light_orange)
            }

        }
        mBottomSheet.show()
    }

    /**
     * Builds a new slot sheet on each call, with a new adapter over slot_list and this fragment as
     * the listener for its row clicks.
     */
    fun Slot_Dialog() {
        val bottomSheetDialog =
            BottomSheetDialog(requireActivity(), R.style.BottomSheetDialogTheme)
        val bottomSheetView = LayoutInflater.from(requireActivity())
            .inflate(R.layout.slot_list_dialog, null)
        val recycler_date = bottomSheetView.findViewById<RecyclerView>(R.id.recycler_date)
        val recycler_slot_list = bottomSheetView.findViewById<RecyclerView>(R.id.recycler_slot_list)
        val img_close = bottomSheetView.findViewById<ImageView>(R.id.img_close)
        val txt_slot_title = bottomSheetView.findViewById<TextView>(R.id.txt_slot_title)

        recycler_date!!.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)

        // The title uses the saved size_14 value, the same key as the size label on the main
        // screen.
        txt_slot_title!!.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(
                mContext, "font",
                "size_14"
            )
        )




        recycler_slot_list!!.layoutManager =
            LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        // The adapter gets the list object held now; a later fetch replaces slot_list but not this
        // adapter's list.
        adapterslotlist = AdapterSlotList(requireActivity(), slot_list, this)

        // The recycler view is inflated anew for each sheet, so it carries a single divider
        // decoration.
        recycler_slot_list.addItemDecoration(
            DividerItemDecoration(
                requireActivity(),
                DividerItemDecoration.VERTICAL
            )
        )
        recycler_slot_list.adapter = adapterslotlist


        img_close.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        bottomSheetDialog.setContentView(bottomSheetView)
        bottomSheetDialog.show()
    }

    override fun onSlotClick(items: ArrayList<SlotList>, position: Int, ischecked: Boolean) {

    }

    /**
     * Sends the id and type of the slot at position. The response reaches onSlotListUpdate, which
     * fetches the slots again, and onSlotListFatched then replaces slot_list.
     */
    override fun onUpdate(items: ArrayList<SlotList>, position: Int, ischecked: Boolean) {

        val map = java.util.HashMap<String, Any>()
        map["slotId"] = items[position].id
        map["type"] = items[position].type

        presenter.UpdateSlot(map)
    }

    /**
     * Refetches the whole slot list instead of patching the changed entry, so slot_list always
     * matches the server's latest answer.
     */
    override fun onSlotListUpdate(response: MainResponse) {
        presenter.GetSlot()
    }

    companion object {
        /**
         * Clicks of the settings sheet: the store switch shows and saves the open/closed state,
         * update sends the settings form, contact us opens the contact screen in this fragment's
         * place; every row closes the sheet.
         */
        fun onSettingClick(
            fragment: SettingFragment,
            slidingUpdate: LinearLayout,
            update: LinearLayout,
            privacyPolicy: LinearLayout,
            termAndCondition: LinearLayout,
            contactUs: LinearLayout,
            txtworkingstatus: MaterialTextView,
            storeSwitch: SwitchMaterial,
            bottomSheetDialog: BottomSheetDialog,
            v: View
        ) {
            // A checked switch means open: checked shows "Open" and sends isClosed false. Only
            // that one key is sent, unlike the full form. The switch returns here, before the
            // dismiss below, so the sheet stays open.
            if (v == storeSwitch) {
                val open = storeSwitch.isChecked
                txtworkingstatus.text = if (open) "Open" else "Closed"
                fragment.presenter.getStoreDetail1(hashMapOf<String, Any>("isClosed" to !open))
                return
            }
            // Runs the form's own update handler, so the map is built the same way from either
            // row; requireView() throws if the fragment has no view.
            if (v == update || v == slidingUpdate) {
                fragment.requireView().findViewById<MaterialButton>(R.id.update).performClick()
            } else if (v == contactUs) {
                // Uses this fragment's id as the container id; with no back stack entry, Back does
                // not bring the settings screen back.
                fragment.parentFragmentManager.beginTransaction()
                    .replace(fragment.id, ContactusFragment()).commit()
            }
            // The privacy policy and terms rows reach only this dismiss.
            bottomSheetDialog.dismiss()
        }
    }
}
