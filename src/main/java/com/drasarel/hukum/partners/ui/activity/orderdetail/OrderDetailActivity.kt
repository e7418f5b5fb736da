/*
 * Shows one order's details. onCreate reads the order id from the launching intent and builds a
 * MainPresenter with this activity as its callback. The presenter answers through
 * onGetOrderDetail, which fills the header, payment, status, bill rows and item list. orderdetail
 * is set only in that callback, so every !! read relies on the response carrying a non-null
 * payload. The optional bill rows (discount, taxes, extra km, refund) are made visible only when
 * their value is above zero.
 */
package com.drasarel.hukum.partners.ui.activity.orderdetail

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.Payload
import com.drasarel.hukum.partners.ui.activity.main.MainPresenter
import com.drasarel.hukum.partners.ui.activity.main.MainPresenterCallback
import com.drasarel.hukum.partners.ui.adapter.OrderItemAdapterNew
import kotlinx.android.synthetic.main.activity_order_detail.*

class OrderDetailActivity  : BaseActivity(), MainPresenterCallback {
    var uuid : String =""
    var mContext = this
    var orderdetail : Payload?=null
    private lateinit var presenter: MainPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        // If the extra is absent, getStringExtra returns null and toString turns it into the text
        // "null", which is still sent to the presenter.
        uuid  = intent.getStringExtra("id").toString()
        // The presenter must be built before GetOrderDetail is called, and it reports back through
        // this activity's MainPresenterCallback methods.
        presenter = MainPresenter(this)
        presenter.GetOrderDetail(uuid)

        iv_back.setOnClickListener{
            onBackPressed()
        }
    }

    override fun onGetOrderDetail(response: MainResponse) {
        orderdetail = response.payload
        var mCurrency = getString(R.string.currency_symbol)
        tvPubName.text="Order #${orderdetail!!.orderDetail.orderNo}"
        txt_date.text = orderdetail!!.orderDetail.orderDate

        // paymentMode is parsed with toInt, so non-numeric text throws NumberFormatException, and
        // any code outside 1 to 5 falls to the COD label.
        when(orderdetail!!.orderDetail.paymentMode.toInt()){
            1->{
                txt_payment_type.text="Payment : Orbit Wallete"
            }

            2->{
                txt_payment_type.text="Payment : Upi"
            }

            3 ->{
                txt_payment_type.text="Payment : Card"
            }
            4 ->{
                txt_payment_type.text="Payment : Net Banking"
            }
            5->{
                txt_payment_type.text="Payment : Wallet"
            }

            else -> {
                txt_payment_type.text="Payment : COD"
            }
        }

        // Only status 7 gets the ic_yes icon. Status 9 and every other status use ic_cancel1,
        // differing only in the text.
        when(orderdetail!!.orderDetail.orderStatus.toInt()){
            7->{
                imgOk.setBackgroundDrawable(mContext.getDrawable(R.drawable.ic_yes))
                tvDeliverystatus.text= "Delivered"
            }
            9->{
                imgOk.setBackgroundDrawable(mContext.getDrawable(R.drawable.ic_cancel1))
                tvDeliverystatus.text=  "Undelivered"
            }

            else ->{
                imgOk.setBackgroundDrawable(mContext.getDrawable(R.drawable.ic_cancel1))
                tvDeliverystatus.text=  "Cancelled"
            }
        }


        tvHomeAddress.text =  orderdetail!!.orderDetail.dropAddress.address
        tv_contact.text=  orderdetail!!.orderDetail.dropAddress.customer_number
        txt_delivery_charge.text = "${mCurrency}${orderdetail!!.orderDetail.storeBillDetails.deliveryFee}"
        txt_total_bill.text = "${mCurrency}${orderdetail!!.orderDetail.storeBillDetails.grandTotal}"
        // A null couponDiscount skips the row. The row appears only for a positive value, shown
        // with a leading minus.
        orderdetail!!.orderDetail.storeBillDetails.couponDiscount?.let {
            if(it.toDouble() > 0.0){
                txt_discount.text= "-${mCurrency}${orderdetail!!.orderDetail.storeBillDetails.couponDiscount}"
                ll_discount.visibility=View.VISIBLE
            }
        }

        // The entries' values are summed. For example, entries of 5.0 and 2.5 give 7.5, shown as
        // the currency symbol followed by 7.5. A null or empty list leaves the sum at 0.0, so the
        // row stays hidden.
        var tax = orderdetail!!.orderDetail.storeBillDetails.tax

        var taxamount = 0.0
        if(tax != null && tax.size > 0){


            for (taxEntry in tax) {
                taxamount = taxamount + taxEntry.value
            }


        }

        if(taxamount > 0.0){
            txt_tax_amount.text= "${mCurrency}${taxamount}"
            ll_taxes.visibility=View.VISIBLE
        }

        orderdetail!!.orderDetail.storeBillDetails.extraKM?.let {
            if(it.toDouble() > 0.0){
                ll_extra.visibility=View.VISIBLE
                // With extraKM 3 and perKmCharge 10, the label reads "Extra KM Fee(3 KM @
                // Rs10/KM)".
                txt_extra_charge_lable.text = "Extra KM Fee(${orderdetail!!.orderDetail.storeBillDetails.extraKM} KM @ Rs${orderdetail!!.orderDetail.storeBillDetails.perKmCharge}/KM)"
                txt_extra_charge.text = "${mContext.getString(R.string.Rs)}${orderdetail!!.orderDetail.storeBillDetails.extraKmCharge}"

            }
        }


        orderdetail!!.orderDetail.storeBillDetails.refundedAmount?.let {
            if(it.toDouble() > 0.0){
                ll_refund.visibility=View.VISIBLE
                txt_refund.text = "${mContext.getString(R.string.Rs)}${orderdetail!!.orderDetail.storeBillDetails.refundedAmount}"
            }
        }

        recycler_view_order_item.layoutManager = LinearLayoutManager(mContext,
            LinearLayoutManager.VERTICAL,
            false)
        recycler_view_order_item.itemAnimator = DefaultItemAnimator()
        recycler_view_order_item.visibility = View.VISIBLE
        // The item list comes from order_items, and onClick is empty, so tapping an item does
        // nothing on this screen.
        recycler_view_order_item.adapter= OrderItemAdapterNew(mContext, orderdetail!!.orderDetail.order_items,object :
            OrderItemAdapterNew.OnClick {
            override fun onClick() {

            }
        })



    }

    // No loading indicator is shown while the presenter fetches.
    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    // Errors are only printed, so the views keep their layout defaults.
    override fun onError(error: Throwable) {
        error.printStackTrace()
    }


}
