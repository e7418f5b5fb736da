/*
 * Shows a paged list of billing transactions between a start and an end date, fetched through
 * AccountInfoPresenter, which reports back via the AccountInfoCallback methods
 * onBillingHistoryFatched and onError. On view creation the range defaults to one month ago
 * through today and the first page is requested. The date pickers only rewrite the stored bounds,
 * held as UTC strings; a new query starts from offset 0 when the button is pressed. The scroll
 * listener asks for the next page when the end of the list is reached and the isLoading flag is
 * set. The callback sets that flag only after a full page arrives, and it either replaces or
 * extends the shared list before refreshing the adapter.
 */
package com.drasarel.hukum.partners.ui.fragment.billing

import android.app.Activity
import android.app.DatePickerDialog
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.data.model.BillingHistory
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.ui.adapter.BillingHistoryAdapter
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoCallback
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoPresenter
import com.drasarel.hukum.partners.utils.SharedPreference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlinx.android.synthetic.main.fragment_billing_history.*
import kotlinx.android.synthetic.main.fragment_billing_history.view.*
import org.json.JSONObject

class BillingHistoryFragment: Fragment(), AccountInfoCallback {

    /**
     * Assigned in onCreateView; reading it earlier throws, since it is lateinit.
     */
    lateinit var mContext: Activity
    private lateinit var parentActivity: MainActivity
    var adapter: BillingHistoryAdapter? = null
    private lateinit var presenter: AccountInfoPresenter
    /**
     * Both bounds hold strings produced by converttimezonelocaltoUTC; they are sent as startAt and
     * endAt, and datepicker parses them back to seed its dialog.
     */
    var fromdate: String = ""
    var todate: String = ""
    var billinghistory: ArrayList<BillingHistory> = ArrayList()
    /**
     * Page size; offset moves forward by this amount for each further page.
     */
    var limit: Int = 50
    var offset: Int = 0
    /**
     * True only while the last response held a full page and no next-page request has been made
     * yet.
     */
    var isLoading: Boolean = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_billing_history, container, false)
        // Created before init runs, because init sends the first request through it.
        presenter = AccountInfoPresenter(this)
        mContext = requireActivity()
        // The cast throws if the fragment is hosted by any other activity.
        parentActivity = activity as MainActivity
        parentActivity.showaddnewinventory(getString(R.string.billing_history), false, 0)
        init(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // a page still on its way is dropped with the views it would fill
        presenter.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Font sizes are read from preferences on every resume, so a changed size applies when the
        // user comes back to this screen.
        setfontsize()
    }

    /**
     * Labels and values use the "size_12" key, while the four column headers (date, dr, cr,
     * balance) read "size_12_".
     */
    private fun setfontsize() {
        txt_sdate.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_start_date.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )

        txt_edate.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_end_date.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_bill.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_transactions_lable.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
        txt_date.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12_")
        )
        txt_dr.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12_")
        )
        txt_cr.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12_")
        )
        txt_balance.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12_")
        )
        txt_nodata.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            SharedPreference.GetPreferenceFloat(mContext, "font", "size_12")
        )
    }

    private fun init(view: View) {
        val c: Calendar = Calendar.getInstance()
        // Start of the default range; Calendar.add clamps the day when the previous month is
        // shorter than the current day.
        c.add(Calendar.MONTH, -1)
        val mDay: Int = c.get(Calendar.DAY_OF_MONTH)
        val mMonth: Int = c.get(Calendar.MONTH)
        val mYear: Int = c.get(Calendar.YEAR)
        val monthes = SimpleDateFormat("MMM")
        val inFormat = SimpleDateFormat("dd-MM-yyyy")
        // The fields are rebuilt into a string and parsed so that the weekday and month
        // abbreviations can be formatted; month + 1 undoes Calendar's zero-based month, e.g. day
        // 5, MONTH 2 gives "5-3-year".
        val date = inFormat.parse("$mDay-${mMonth + 1}-$mYear") as Date
        val outFormat = SimpleDateFormat("EEE")
        val mon: String = monthes.format(date)
        val weekday: String = outFormat.format(date)
        view.txt_start_date.text = "$weekday, ${mon} ${mDay}, ${mYear}"

        val currentCal: Calendar = Calendar.getInstance()
        val mDay1: Int = currentCal.get(Calendar.DAY_OF_MONTH)
        val mMonth1: Int = currentCal.get(Calendar.MONTH)
        val mYear1: Int = currentCal.get(Calendar.YEAR)
        val monthes1 = SimpleDateFormat("MMM")
        val inFormat1 = SimpleDateFormat("dd-MM-yyyy")
        val date1 = inFormat1.parse("$mDay1-${mMonth1 + 1}-$mYear1") as Date
        val outFormat1 = SimpleDateFormat("EEE")
        val mon1: String = monthes1.format(date1)
        val weekday1: String = outFormat1.format(date1)
        view.txt_end_date.text = "$weekday1, ${mon1} ${mDay1}, ${mYear1}"

        // The 'Z' in the pattern is a literal, so this text is read as local midnight and then
        // rewritten in UTC; at UTC+5:30 it becomes 18:30 of the previous day. Unpadded month and
        // day values still parse.
        fromdate = converttimezonelocaltoUTC(
            "$mYear-${mMonth + 1}-${mDay}T00:00:00.000Z")
        // The end bound is 23:59 local time today, converted the same way.
        todate = converttimezonelocaltoUTC(
            "$mYear1-${mMonth1 + 1}-${mDay1}T23:59:00.000Z")
        presenter.GetBillingHistory(
            offset,
            limit,
            JSONObject().apply {
                put("startAt", fromdate)
                put("endAt", todate)
            }.toString()
        )

        // Choosing a date only updates the label and the stored bound; no request is sent until
        // btn_get_bill is pressed.
        view.txt_start_date.setOnClickListener {
            datepicker(view.txt_start_date,true)
        }
        view.txt_end_date.setOnClickListener {
            datepicker(view.txt_end_date,false)
        }
        view.btn_get_bill.setOnClickListener {
            // Resetting offset makes the callback replace the list rather than append to it.
            offset=0
            presenter.GetBillingHistory(
                offset,
                limit,
                JSONObject().apply {
                    put("startAt", fromdate)
                    put("endAt", todate)
                }.toString()
            )
        }

        view.recycler_transaction.layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        view.recycler_transaction.itemAnimator = DefaultItemAnimator()
        view.recycler_transaction.addItemDecoration(
            DividerItemDecoration(mContext, DividerItemDecoration.HORIZONTAL)
        )
        // The adapter starts with the current list; each callback passes the new or extended list
        // to it through update.
        adapter = BillingHistoryAdapter(mContext, billinghistory)
        view.recycler_transaction.adapter = adapter
        view.recycler_transaction.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager;
                val visibleItemCount: Int = linearLayoutManager.childCount
                val totalItemCount: Int = linearLayoutManager.itemCount
                val pastVisibleItemCount: Int = linearLayoutManager.findFirstVisibleItemPosition()
                // Fires when the first visible position plus the visible child count reaches the
                // item count, e.g. first visible 42, 8 children, 50 items gives 50 >= 50 and
                // requests offset 50.
                if (isLoading) {
                    if ((visibleItemCount + pastVisibleItemCount) >= totalItemCount) {
                        // findFirstVisibleItemPosition returns -1 when nothing is shown, so an
                        // empty list never triggers paging.
                        if (pastVisibleItemCount >= 0) {
                            offset += limit

                            presenter.GetBillingHistory(
                                offset,
                                limit,
                                JSONObject().apply {
                                    put("startAt", fromdate)
                                    put("endAt", todate)
                                }.toString()
                            )
                            // Cleared straight away so that further scroll events do not request
                            // the same page again before the response arrives.
                            isLoading = false
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }
    /**
     * Opens a date dialog that starts on the stored bound and writes the chosen day back as a new
     * UTC bound.
     */
    fun datepicker(textview: MaterialTextView,isfromdate:Boolean) {
        // Get Current Date
        val c: Calendar = Calendar.getInstance()
        var mDay: Int = c.get(Calendar.DAY_OF_MONTH)
         var mMonth:Int= c.get(Calendar.MONTH)
        var mYear: Int = c.get(Calendar.YEAR)
        if(isfromdate) {
            // The Date is formatted in the default zone, so these fields give the local calendar
            // day; minus 1 matches DatePickerDialog's zero-based month.
            mDay = SimpleDateFormat("dd").format(converttimezoneUTCtolocal(fromdate)).toInt()
                  mMonth = (SimpleDateFormat("MM").format(converttimezoneUTCtolocal(fromdate)).toInt() - 1)
                   mYear = SimpleDateFormat("yyyy").format(converttimezoneUTCtolocal(fromdate)).toInt()
        }
        else{
            mDay = SimpleDateFormat("dd").format(converttimezoneUTCtolocal(todate)).toInt()
                  mMonth = (SimpleDateFormat("MM").format(converttimezoneUTCtolocal(todate)).toInt() - 1)
                  mYear = SimpleDateFormat("yyyy").format(converttimezoneUTCtolocal(todate)).toInt()
        }
        val datePickerDialog = DatePickerDialog(
            mContext,  DatePickerDialog.OnDateSetListener { view, year, month, day ->
                val monthes = SimpleDateFormat("MMM")
                val inFormat = SimpleDateFormat("dd-MM-yyyy")
                // Same label building as in init: the month comes back zero-based, so 1 is added
                // before parsing.
                val date = inFormat.parse("$day-${month + 1}-$year") as Date
                val outFormat = SimpleDateFormat("EEE")
                val mon: String = monthes.format(date)
                val weekday: String = outFormat.format(date)
                textview.text = "$weekday, $mon $day, $year"
                if(isfromdate) {
                    fromdate = converttimezonelocaltoUTC(
                        "$year-${month + 1}-${day}T00:00:00.000Z")
                }
                else{
                    todate = converttimezonelocaltoUTC(
                        "$year-${month + 1}-${day}T23:59:00.000Z")
                }
            }, mYear, mMonth, mDay)
        datePickerDialog.show()
    }

    override fun onBillingHistoryFatched(response: BaseResponse<BillingHistory>) {
        // The first page replaces the list; later pages are appended to it.
        if(offset==0)
        {
            billinghistory=response.payload
        }
        else{
            billinghistory.addAll(response.payload)
        }
        // A full page means more rows may follow. With limit 50, a payload of 50 re-enables
        // paging, while 37 leaves isLoading false and paging stops.
        if(response.payload.size==limit){
            isLoading=true
        }
        adapter!!.update(billinghistory)
        // An empty result hides the header card and the list and shows the no-data text instead.
        if(billinghistory.size>0){
            txt_nodata.visibility= View.GONE
            txt_transactions_lable.visibility= View.VISIBLE
            card_list_lable.visibility= View.VISIBLE
            recycler_transaction.visibility= View.VISIBLE
        }
        else{
            txt_nodata.visibility= View.VISIBLE
            txt_transactions_lable.visibility= View.GONE
            card_list_lable.visibility= View.GONE
            recycler_transaction.visibility= View.GONE
        }
    }

    /**
     * Any failure, including on a later page, hides the rows already loaded and shows the no-data
     * text.
     */
    override fun onError(error: Throwable) {
        error.printStackTrace()
        txt_nodata.visibility= View.VISIBLE
        txt_transactions_lable.visibility= View.GONE
        card_list_lable.visibility= View.GONE
        recycler_transaction.visibility= View.GONE
    }

    @Throws(ParseException::class)
    fun converttimezonelocaltoUTC(date: String):String{
        val SDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val startDateval = SDF.parse(date)
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // Output in UTC
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val utctime= sdf.format(startDateval)
        return utctime
    }
    /**
     * Reads a string from converttimezonelocaltoUTC as UTC. Formatting and re-parsing in the
     * default zone keeps the same instant; the local day only appears when datepicker formats the
     * result with default-zone patterns.
     */
    fun converttimezoneUTCtolocal(date: String): Date {
        val SDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        SDF.timeZone = TimeZone.getTimeZone("UTC")
        val startDateval = SDF.parse(date)
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        //Here you set to your timezone
        sdf.timeZone = TimeZone.getDefault()
        val utctime= sdf.parse(sdf.format(startDateval!!)) as Date
        return utctime
    }
}
