/*
 * Shows a list of orders as cards in a RecyclerView and sends taps on each card back to one
 * OrderListListener. The adapter holds the order list and an int mode, type, which decides which
 * buttons each card shows and which of two alternate sets of views it uses. onBind first sizes
 * text from stored font preferences, then resets visibility and applies it by type, then fills in
 * the texts, and last attaches the click handlers. Later steps in onBind can override visibility
 * chosen by earlier ones, so their order matters. Three helpers turn epoch seconds and slot time
 * strings into display text.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.format.DateFormat
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.OrderList
import com.drasarel.hukum.partners.utils.SharedPreference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * type is a var that is read on every bind, so after changing it the rows must be rebound, for
 * example through update, before the cards reflect the new mode.
 */
class OrderListAdapter(
    val items: List<OrderList>,
    val mActivity: Context,
    var type: Int,
    val orderListListener: OrderListListener
) : RecyclerView.Adapter<OrderListAdapter.ViewHolder>() {

    var isclick: Boolean = true

    /**
     * attachToRoot is false, so the inflated card takes its layout params from the RecyclerView,
     * and the RecyclerView itself adds the view when it places the holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mActivity).inflate(R.layout.item_order, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The position is always within the list, because getItemCount reports items.size.
        holder.onBind(items[position])

    }

    /**
     * Stores the flag and calls notifyDataSetChanged, which rebinds every visible row. A change
     * made to type or to the font preferences therefore also shows up.
     */
    fun update(isclick: Boolean) {
        this.isclick = isclick
        notifyDataSetChanged()
    }

    /**
     * Reads the string as epoch seconds, so "1700000000" becomes 1700000000000 ms. Text that is
     * not numeric makes toLong throw, and nothing here catches it.
     */
    fun getdatefromtimestamp(timestamp: String): String {
        val calendar = Calendar.getInstance(Locale.ENGLISH)
        calendar.timeInMillis = timestamp.toLong() * 1000
        // The text is in 12-hour time followed by day, short month and year. The next two lines
        // parse it back with SimpleDateFormat in the default locale and format it again with the
        // same pattern.
        val date = DateFormat.format("hh:mm a dd MMM yyyy", calendar).toString()
        val form = SimpleDateFormat("hh:mm a dd MMM yyyy")
        return form.format(form.parse(date))

    }
    /**
     * Returns only the time of day in 12-hour form with an AM/PM marker. On any parse failure it
     * prints the stack trace and returns an empty string, so a bad slot leaves a blank part
     * instead of crashing the bind.
     */
    fun getdate(inputDate:String):String{
        try {
            // The Z is quoted, so it matches the literal letter. The instant comes from the zone
            // set on the next line, not from the string, and the output uses the default zone
            // because outputFormat sets none.
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            inputFormat.timeZone = TimeZone.getTimeZone("IST")
            val date = inputFormat.parse(inputDate)
            val outputFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
            return outputFormat.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
    /**
     * Parses the same way as getdate but returns day, short month and weekday, and returns empty
     * on failure. onBind joins getday(start), getdate(start) and getdate(end) into "day start -
     * end".
     */
    fun getday(inputDate:String):String{
        try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            inputFormat.timeZone = TimeZone.getTimeZone("IST")
            val date = inputFormat.parse(inputDate)
            val outputFormat = SimpleDateFormat("dd MMM, EEE", Locale.getDefault())
            return outputFormat.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Callbacks get the adapter position and, depending on the caller, the order uuid or an empty
     * string. onReviewOrder has an empty default body, so implementers do not have to override it.
     */
    interface OrderListListener {
        fun onItemClicked(
            v: View,
            position: Int,
            id: String
        )
        fun onMarkAsPickedupOrder(
            v: View,
            position: Int,
            id: String
        )

        fun onOrderDetail(
            position: Int,
            id: String
        )

        fun onNewOrderCancel(
            position: Int,
            id: String
        )

        fun onAcceptOrder(
            position: Int,
            id: String
        )

        fun onReviewOrder(
            position: Int,
            id: String
        ){

        }

        fun onRiderInfo(
            position: Int,
            id: String
        )

        /**
         * Gets only the bound order's uuid, with no position.
         */
        fun onDownloadSlip(
            id: String
        )
    }


    /**
     * Views with a "1" suffix are alternates of the unsuffixed views. onBind shows one of each
     * pair depending on type: the final else branch swaps in rider_info1 and txt_schedule_time1,
     * while types 1 to 4 also show the total, payment and fee alternates.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mainItem: CardView = view.findViewById(R.id.main_item)
        val btnAccept: Button = view.findViewById(R.id.btn_accept)
        val btncancel: Button = view.findViewById(R.id.btn_cancel)
        val btn_cancel1: Button = view.findViewById(R.id.btn_cancel1)
        val btn_delivered: Button = view.findViewById(R.id.btn_delivered)
        val orderId: MaterialTextView = view.findViewById(R.id.orderId)
        val rider_info: MaterialTextView = view.findViewById(R.id.rider_info)
        val order_detail: MaterialTextView = view.findViewById(R.id.order_detail)
        val name: MaterialTextView = view.findViewById(R.id.name)
        val address: MaterialTextView = view.findViewById(R.id.address)

        val created_at: MaterialTextView = view.findViewById(R.id.created_at)
        val mobile: MaterialTextView = view.findViewById(R.id.mobile)
        val rider_info1: MaterialTextView = view.findViewById(R.id.rider_info1)
        val txt_schedule_time1: MaterialTextView = view.findViewById(R.id.txt_schedule_time1)
        val txt_schedule_time: MaterialTextView = view.findViewById(R.id.txt_schedule_time)
        val txt_total: MaterialTextView = view.findViewById(R.id.txt_total)
        val txt_total1: MaterialTextView = view.findViewById(R.id.txt_total1)
        val txt_payment_mode: MaterialTextView = view.findViewById(R.id.txt_payment_mode)
        val txt_payment_mode1: MaterialTextView = view.findViewById(R.id.txt_payment_mode1)
        val txt_delivery_fee1: MaterialTextView = view.findViewById(R.id.txt_delivery_fee1)
        val txt_delivery_fees: MaterialTextView = view.findViewById(R.id.txt_delivery_fees)
        val txt_provider: MaterialTextView = view.findViewById(R.id.txt_provider)
        val txt_view_slip: MaterialTextView = view.findViewById(R.id.txt_view_slip)



        /**
         * Every holder is recycled, so each view this method touches must be set on every path.
         * Any view a branch leaves alone keeps the state from the layout or from an earlier order.
         */
        fun onBind(item: OrderList) {

            // Sizes are in dip and come from stored font preferences: size_14 for the order id,
            // size_11 for the four buttons and size_12 for every other text. They are read on each
            // bind, so a changed preference applies when rows rebind.
            orderId
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_14"))
            created_at
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            name
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            address
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            mobile
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            txt_schedule_time
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            txt_total1
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            txt_payment_mode1
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            txt_delivery_fee1
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            txt_schedule_time1
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            rider_info
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            order_detail
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            rider_info1
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            txt_total
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            txt_provider
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            txt_view_slip
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            txt_payment_mode
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            txt_delivery_fees
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_12"))
            btncancel
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_11"))
            btnAccept
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_11"))
            btn_cancel1
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_11"))
            btn_delivered
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(mActivity, "font", "size_11"))

            // Holders are recycled, so both schedule views and the delivery fee are reset here
            // before the branches. The branches and the self-pickup block further down may change
            // them again.
            txt_schedule_time1.visibility = View.GONE
            txt_schedule_time.visibility = View.VISIBLE
            txt_delivery_fee1.visibility = View.VISIBLE

            // In type 1 the button reads "Accept", except that vendorStatus 6 shows "Review" and
            // hides the order detail link. vendorStatus 7 or 8 hides the button entirely, so 7
            // first gets "Accept" and is then hidden.
            if (type == 1) {
                btnAccept.visibility = View.VISIBLE
                if (item.vendorStatus!=6){
                    btnAccept.text = "Accept"
                    order_detail.visibility = View.VISIBLE
                }else{
                    btnAccept.text = "Review"
                    order_detail.visibility = View.GONE
                }

                if (item.vendorStatus == 7 || item.vendorStatus == 8) {
                    btnAccept.visibility = View.GONE
                }
                // orderType 9 hides rider_info. Other order types in this branch show it again, as
                // the holder may have hidden it for an earlier order.
                if (item.orderType == 9) {
                    txt_provider.visibility = View.GONE
                    rider_info.visibility = View.GONE
                } else {
                    txt_provider.visibility = View.VISIBLE
                    rider_info.visibility = View.VISIBLE
                }
                btn_cancel1.visibility = View.VISIBLE
                txt_total1.visibility = View.VISIBLE
                txt_payment_mode1.visibility = View.VISIBLE
                txt_delivery_fee1.visibility = View.VISIBLE
                txt_view_slip.visibility = View.VISIBLE


            } else if (type == 2) {

                // Type 2 only relabels the button and does not set its visibility, which stays as
                // the layout or an earlier bind left it.
                btnAccept.text = "Packed"

                txt_total1.visibility = View.VISIBLE
                txt_payment_mode1.visibility = View.VISIBLE
                txt_delivery_fee1.visibility = View.VISIBLE
                txt_provider.visibility = View.VISIBLE
                txt_view_slip.visibility = View.VISIBLE

            } else if (type == 8) {

                // Type 8 relabels the accept button and shows btncancel. It changes no other
                // visibility.
                btnAccept.text = "Deliver"
                btncancel.visibility = View.VISIBLE
            } else {

                // This else branch covers every type except 1, 2 and 8, including 3 and 4. A
                // self-pickup order gets the delivered button only for types outside 4 to 7: type
                // 3 with selfPickup shows it, type 5 hides it.
                if (item.selfPickup && type != 4 && type != 6 && type != 5 && type != 7) {
                    btn_delivered.visibility = View.VISIBLE
                } else {
                    btn_delivered.visibility = View.GONE
                }

                btnAccept.visibility = View.GONE
                rider_info1.visibility = View.VISIBLE
                rider_info.visibility = View.GONE
                txt_schedule_time1.visibility = View.VISIBLE
                txt_schedule_time.visibility = View.GONE

            }

            // Type 3 has already passed through the else branch above. This block adds the
            // alternate total, payment, fee, provider and slip views on top of it.
            if (type == 3) {


                txt_total1.visibility = View.VISIBLE
                txt_payment_mode1.visibility = View.VISIBLE
                txt_delivery_fee1.visibility = View.VISIBLE
                txt_provider.visibility = View.VISIBLE
                txt_view_slip.visibility = View.VISIBLE
            }

            // Type 4 also came through the else branch, where btn_delivered is hidden for it. Here
            // it gains only the alternate total, payment and fee views.
            if (type == 4) {
                txt_total1.visibility = View.VISIBLE
                txt_payment_mode1.visibility = View.VISIBLE
                txt_delivery_fee1.visibility = View.VISIBLE

            }

            // The customer number is drawn as an underlined blue link. Its click handler further
            // down opens the dialer with it.
            val content = SpannableString(item.dropAddress.customer_number)
            content.setSpan(UnderlineSpan(), 0, content.length, 0)

            mobile.setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.color_blue
                )
            )
            mobile.text = content


            // This runs after the type branches, so it overrides the slip visibility they set.
            // Only the one client name compared here gets the "Download Slip" link, and a null or
            // any other name hides it.
            if (item.deliveryDetails?.delivery_client_name !=null){
                if (item.deliveryDetails?.delivery_client_name =="delhivery"){
                    txt_view_slip.visibility = View.VISIBLE
                    val slipLink = SpannableString("Download Slip")
                    slipLink.setSpan(UnderlineSpan(), 0, slipLink.length, 0)
                    txt_view_slip.setTextColor(
                        ContextCompat.getColor(
                            mActivity,
                            R.color.color_blue
                        )
                    )
                    txt_view_slip.text = slipLink
                }else{
                    txt_view_slip.visibility = View.GONE
                }

            }else{
                txt_view_slip.visibility = View.GONE
            }

            // The literal string "null" counts as a missing name, so the label then reads
            // "Provider : " with nothing after it.
            if (item.deliveryDetails?.delivery_client_name !=null && item.deliveryDetails?.delivery_client_name !="null"){
                txt_provider.text = "Provider : ${item.deliveryDetails?.delivery_client_name}"
            }else{
                txt_provider.text = "Provider : "
            }


            // The underlined "Rider Info" text is built here but assigned only in the
            // non-self-pickup branch below.
            val riderLink = SpannableString("Rider Info")
            riderLink.setSpan(UnderlineSpan(), 0, riderLink.length, 0)

            // These blue colours are set again or replaced to black by the self-pickup block
            // below, so that block decides the final colour.
            rider_info.setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.color_blue
                )
            )
            rider_info1.setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.color_blue
                )
            )

            // The total is written only when the amount is above zero, for example 125.5 gives
            // "Total Bill : 125.50". Otherwise both total views are cleared.
            if (item.itemTotalAmount.toDouble()>0){
                // flavor-specific total including tax
                if ("partners" =="keepcart"){
                    txt_total.text = "Total Bill : " + String.format("%.2f",item.itemTotalAmount.toDouble()+item.storeBillDetails.totalTax)
                    txt_total1.text = "Total Bill : " + String.format("%.2f",item.itemTotalAmount.toDouble()+item.storeBillDetails.totalTax)
                }else{
                    txt_total.text = "Total Bill : " + String.format("%.2f",item.itemTotalAmount.toDouble())
                    txt_total1.text = "Total Bill : " + String.format("%.2f",item.itemTotalAmount.toDouble())

                }


            }else{
                txt_total.text = ""
                txt_total1.text = ""
            }
            // With a non-null fee and vendorStatus other than 6 or 7, the fee is shown. Otherwise
            // the same "Delivery Fees" label shows grandTotal, so vendorStatus 6 shows grandTotal
            // even when a fee exists.
            if (item.storeBillDetails.totalDeliveryFee !=null && item.vendorStatus !=7 && item.vendorStatus !=6 ){
                txt_delivery_fees.text = "Delivery Fees : " +item.storeBillDetails.totalDeliveryFee
                txt_delivery_fee1.text = "Delivery Fees : " +item.storeBillDetails.totalDeliveryFee

            }else{
                txt_delivery_fees.text = "Delivery Fees : " +item.storeBillDetails.grandTotal
                txt_delivery_fee1.text = "Delivery Fees : " +item.storeBillDetails.grandTotal

            }

            // Codes 1 to 6 each set both payment views, and code 1 puts the app string resource
            // before " WALLET". Any other code leaves the text from the layout or from an earlier
            // order bound to this holder.
            if (item.paymentMode ==1){
                txt_payment_mode.text = "Payment Mode : "+mActivity.getString(R.string.hukum)+" WALLET"
                txt_payment_mode1.text = "Payment Mode : "+mActivity.getString(R.string.hukum)+" WALLET"

            }else if (item.paymentMode ==2){
                txt_payment_mode.text = "Payment Mode : "+"UPI"
                txt_payment_mode1.text = "Payment Mode : "+"UPI"

            }
            else if (item.paymentMode ==3){
                txt_payment_mode.text = "Payment Mode : "+"CARD"
                txt_payment_mode1.text = "Payment Mode : "+"CARD"

            }else if (item.paymentMode ==4){
                txt_payment_mode.text = "Payment Mode : "+"NET BANKING"
                txt_payment_mode1.text = "Payment Mode : "+"NET BANKING"

            }else if (item.paymentMode ==5){
                txt_payment_mode.text = "Payment Mode : "+"WALLET"
                txt_payment_mode1.text ="Payment Mode : "+"WALLET"

            }else if (item.paymentMode ==6){
                txt_payment_mode.text = "Payment Mode : "+"COD"
                txt_payment_mode1.text = "Payment Mode : "+"COD"

            }
            // This runs after the type branches, so a self-pickup order shows txt_schedule_time
            // and hides txt_schedule_time1 even where the else branch chose the opposite. Both fee
            // views are hidden, and the rider views show the self-pickup string in plain black.
            if (item.selfPickup == true) {
                txt_schedule_time1.visibility = View.GONE
                txt_schedule_time.visibility = View.VISIBLE

                txt_delivery_fee1.visibility = View.GONE
                txt_delivery_fees.visibility = View.GONE

                rider_info.text = mActivity.getString(R.string.self_pickup)
                rider_info1.text = mActivity.getString(R.string.self_pickup)

                rider_info.setTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.black
                    )
                )
                rider_info1.setTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.black
                    )
                )

            } else {
                // Restores the link text and blue colour, because this holder may have shown a
                // self-pickup order in black before.
                rider_info.text = riderLink
                rider_info1.text = riderLink

                rider_info.setTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.color_blue
                    )
                )
                rider_info1.setTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        R.color.color_blue
                    )
                )
            }

            val word = SpannableString("Order Detail")
            word.setSpan(UnderlineSpan(), 0, word.length, 0)

            order_detail.setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.color_blue
                )
            )

            // createdAt is turned into a string and read by getdatefromtimestamp as epoch seconds.
            created_at.text = getdatefromtimestamp(item.createdAt.toString())
            order_detail.text = word
            orderId.text = "Order ID : " + item.id
            name.text = item.dropAddress.customer_name
            address.text = item.dropAddress.address
            // When there is no slot, both schedule texts are cleared, so a recycled holder does
            // not keep an earlier order's slot.
            if (item.orderSlot!=null){
                txt_schedule_time.setText(getday(item.orderSlot.start_at)+" "+getdate(item.orderSlot.start_at)+" - "+getdate(item.orderSlot.end_at))
                txt_schedule_time1.setText(getday(item.orderSlot.start_at)+" "+getdate(item.orderSlot.start_at)+" - "+getdate(item.orderSlot.end_at))
            }else{
                txt_schedule_time.text = ""
                txt_schedule_time1.text = ""
            }

            // Both listeners pass an empty id, so the receiver has to find the order by position.
            // A tap while the list is being changed (no position yet) is ignored, here and below.
            order_detail.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                orderListListener.onOrderDetail(adapterPosition, "")
            }

            // The cancel alternate passes an empty id, like the order detail link.
            btn_cancel1.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                orderListListener.onNewOrderCancel(adapterPosition, "")

            }
            // Marking as delivered goes through onAcceptOrder. It passes the uuid looked up at the
            // current position, not the uuid captured at bind time.
            btn_delivered.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                orderListListener.onAcceptOrder(
                    adapterPosition,
                    items[adapterPosition].uuid
                )
            }

            // For self-pickup orders the tap does nothing. A missing rider name shows a short
            // toast instead of the callback, and otherwise onRiderInfo gets the position and an
            // empty id.
            rider_info.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                if (!item.selfPickup) {
                    if (item.deliveryDetails?.rider_name != null) {
                        orderListListener.onRiderInfo(adapterPosition, "")
                    } else {

                        Toast.makeText(
                            mActivity,
                            "Rider Detail not available.",
                            Toast.LENGTH_SHORT
                        ).show()

                    }
                }

            }
            // Same rules as rider_info, for the alternate view shown in the else branch.
            rider_info1.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                if (!item.selfPickup) {
                    if (item.deliveryDetails?.rider_name != null) {
                        orderListListener.onRiderInfo(adapterPosition, "")
                    } else {

                        Toast.makeText(
                            mActivity,
                            "Rider Detail not available.",
                            Toast.LENGTH_SHORT
                        ).show()

                    }
                }

            }

            // Matches the label chosen for type 1, where vendorStatus 6 reviews and anything else
            // accepts. The status comes from the item captured at bind time, while the uuid is
            // read from items at the current position.
            btnAccept.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                if (item.vendorStatus!=6){
                    orderListListener.onAcceptOrder(
                        adapterPosition,
                        items[adapterPosition].uuid
                    )
                }else{
                    orderListListener.onReviewOrder(
                        adapterPosition,
                        items[adapterPosition].uuid
                    )
                }

            }

            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            // The number is read from items at the current position.
            mobile.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener

                val intent = Intent(Intent.ACTION_DIAL)
                intent.data =
                    Uri.parse("tel:" + items[adapterPosition].dropAddress.customer_number)
                mActivity.startActivity(intent)

            }

            // Uses the uuid of the item captured at bind time. Unlike the handlers above, it has
            // no position check.
            txt_view_slip.setOnClickListener {
                orderListListener.onDownloadSlip(item.uuid)
            }

            // Passes the tapped view, the current adapter position and the bound item's id as a
            // string.
            mainItem.setOnClickListener {
                orderListListener.onItemClicked(it, adapterPosition, item.id.toString())
            }

        }

    }

}
