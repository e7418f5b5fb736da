/*
 * Shows one order's details. onCreate reads the orderID extra, init builds an
 * OrderDetailsPresenter, and the presenter calls back onGetOrderDetails or onError on the main
 * thread. setData then fills the order header, address, bill lines, payment provider and product
 * list from the response. The orderID must parse as an Int. The response must carry the order id,
 * createdAt, billDetails, paymentDetails and products, because setData dereferences each of them
 * with !!.
 */
package com.tellezo.ui.activity.orderdetails

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tellezo.ui.adapter.order.OrderItemDetailAdaptor
import com.google.firebase.firestore.FirebaseFirestore
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.MyOrderDetails
import com.drasarel.hukum.partners.utils.DateUtils
import kotlinx.android.synthetic.main.activity_order_details.*

class OrderDetailsActivity : BaseActivity(), OrderDetailsPresenterCallback {

    private lateinit var firestoreDB: FirebaseFirestore
    private lateinit var presenter: OrderDetailsPresenter
    // Holds the intent extra. It keeps its empty default only when onCreate finishes early.
    private var orderID: String? = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)
        setSupportActionBar(findViewById(R.id.toolbarOrderDetails))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // With no orderID extra there is nothing to load, so the screen closes. The return keeps
        // init, and its orderID!!.toInt(), from running.
        if (!intent.hasExtra("orderID")) {
            finish()
            return
        }
        // getStringExtra yields null when the extra is present but is not a String. init would
        // then throw at orderID!!.
        orderID = intent.getStringExtra("orderID")
        init()
    }


    @SuppressLint("SetTextI18n")
    private fun init() {
        setSupportActionBar(findViewById(R.id.toolbarOrderDetails))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        firestoreDB = FirebaseFirestore.getInstance()
        presenter = OrderDetailsPresenter(this, firestoreDB)
        // showProgress and hideProgress have empty bodies in this class, so no indicator appears
        // while the request runs.
        showProgress()

        // toInt throws NumberFormatException for non-numeric text such as "A12", so such an id
        // fails before any request is sent.
        presenter.getOrderDetails(orderID!!.toInt())
    }

    override fun onGetOrderDetails(orderDetails: MyOrderDetails) {
        hideProgress()
        System.out.println("+++++++++ onGetOrderDetails:" + orderDetails)
        setData(orderDetails)
    }

    @SuppressLint("SetTextI18n")
    private fun setData(orderDetails: MyOrderDetails) {
        // Order number is left-padded with zeros to eight digits
        val orderID: String = orderDetails.orders.id!!
        // substring(orderID.length) keeps 8 minus the id length of the zeros: id "123" keeps five
        // and shows 00000123. An id longer than eight characters makes substring throw
        // StringIndexOutOfBoundsException.
        val padding = "00000000"
        tvOrderNo.text = getString(R.string.title_order_no) + " " + (padding.substring(orderID.length) + orderDetails.orders.id!!)

        tvTotalAmt.text = resources.getString(R.string.Rs) + orderDetails.orders.billDetails?.itemTotal

        tvDateStatus.text = getString(R.string.text_ordered_on)
        tvDateTime.text = DateUtils.formatTimestampForOrder(orderDetails.orders.createdAt!!)

        val underlined = SpannableString(getString(R.string.order_details))
        // The underline spans the whole string, from index 0 to its length.
        underlined.setSpan(UnderlineSpan(), 0, underlined.length, 0)
        tvOrderDetail.text = underlined

        // Only an exactly empty address hides the row. A null userDetails or a null address is not
        // equal to "", so the row and its icon stay visible with empty text.
        if (orderDetails.orders.userDetails?.address != "") {
            tvAddress.text = orderDetails.orders.userDetails?.address
            tvAddress.visibility = View.VISIBLE
            img_location.visibility = View.VISIBLE

        } else {
            tvAddress.visibility = View.GONE
            img_location.visibility = View.GONE

        }
        tvTotalAmount.text = getString(R.string.Rs) + orderDetails.orders.billDetails!!.itemTotal
        // tax is read from the nested taxCharges object, so billDetails must be present here as
        // well.
        val tax = orderDetails.orders.billDetails!!.taxCharges.tax
        tvTax.text = getString(R.string.Rs) + tax
        tvDiscount.text = getString(R.string.Rs) + orderDetails.orders.billDetails!!.discount
        tvTotalBill.text = getString(R.string.Rs) + orderDetails.orders.billDetails!!.netTotal
        tvDeliveryCharge.text = getString(R.string.Rs) + orderDetails.orders.billDetails!!.deliveryCharges
        tvPaidVia.text = orderDetails.orders.paymentDetails!!.provider
        // productAdaptor is the RecyclerView. It gets a vertical list layout and an adapter over
        // the order's products.
        productAdaptor.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        productAdaptor.adapter = OrderItemDetailAdaptor(this, orderDetails.orders.getProducts()!!)
    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    // A failed load only calls hideProgress, which is empty, so the screen keeps its layout
    // unfilled and shows no message.
    override fun onError(t: Throwable) {
        hideProgress()
    }

    // Makes the toolbar's up arrow act like the back button.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }


}
