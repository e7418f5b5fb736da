/*
 * Shows a paged list of orders fetched with a vendorStatus filter, and lets the user open an
 * order's items, tick some and send the ticked item uuids, or move an order to another
 * vendorStatus. onResume resets paging, starts the first fetch through OrderPresenter and wires
 * the list, scroll listener and dialog buttons. The presenter answers through
 * OrderPresenterCallback methods such as onOrderFatched, onError and onAcceptOrder.
 * packedOrderList is the one backing list the adapter shows: offset, limit and isLoading drive
 * paging, while mainposition and orderid record which order the item dialog shows.
 */
package com.drasarel.hukum.partners.ui.fragment.selfdeliveredorder

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tellezo.base.BaseFragment
import com.google.android.material.textview.MaterialTextView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.data.model.CreateUserResponse
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.OrderList
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.ui.adapter.OrderItemAdapter
import com.drasarel.hukum.partners.ui.adapter.OrderListAdapter
import com.drasarel.hukum.partners.ui.fragment.deliveryorder.OrderPresenter
import com.drasarel.hukum.partners.ui.fragment.deliveryorder.OrderPresenterCallback
import org.json.JSONObject

/**
 * This fragment lists orders requested with vendorStatus 3, loaded in pages of limit items. It
 * also opens an item dialog whose confirm button sends the uuids of the chosen order's checked
 * items.
 */
class SelfDeliveredOrderFragment : BaseFragment(), OrderPresenterCallback,
    OrderListAdapter.OrderListListener, OrderItemAdapter.OrderListListener {

    /**
     * Set in onCreateView by casting the host activity, so the cast throws if the host is not a
     * MainActivity; it serves as the context for layout managers, adapters and the rider dialog.
     */
    private lateinit var parentActivity: MainActivity
    /**
     * Created in onViewCreated, which runs before onResume first calls fatchOrder on it.
     */
    private lateinit var presenter: OrderPresenter

    var adapter: OrderListAdapter? = null
    var adapteritem: OrderItemAdapter? = null
    /**
     * Row index saved by onAcceptOrder(position_, id), so the later onAcceptOrder(response)
     * callback knows which row to remove.
     */
    var position: Int = 0
    /**
     * Index in packedOrderList of the order whose items the dialog shows; onChecked and the
     * confirm button both read it.
     */
    var mainposition: Int = 0
    private val packedOrderList = ArrayList<OrderList>()
    /**
     * Page size; offset moves by this much per page request, giving offsets 0, 30, 60 and so on.
     */
    var limit: Int = 30
    /**
     * True means one more page may be requested. The scroll listener clears it as soon as it sends
     * a request, and onOrderFatched sets it again only after a full page.
     */
    var isLoading: Boolean = false
    var offset: Int = 0
    /**
     * Uuid of the order shown in the item dialog, sent with UpdateItems on confirm.
     */
    var orderid = ""




    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout holds the order list, spinner, not-found text and the item dialog
        // ll_order_dialog with its own recycler and buttons.
        val view = inflater.inflate(R.layout.fragment_order, container, false)
        parentActivity = activity as MainActivity
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = OrderPresenter(this)

    }

    override fun onResume() {
        super.onResume()

        // fetch orders with vendor status 3
        var jsonObject = JSONObject()
        jsonObject.put("vendorStatus", 3)
        // The request starts again from the first page, and the spinner shown below is hidden
        // again in onOrderFatched or onError.
        offset = 0
        presenter.fatchOrder(jsonObject.toString(), offset, limit)

        view!!.findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.VISIBLE

        // recycler configuration order list

        view!!.findViewById<RecyclerView>(R.id.recyclervieworder).layoutManager = LinearLayoutManager(parentActivity)
        // The adapter is given packedOrderList itself, so later changes to that list appear after
        // notifyDataSetChanged.
        adapter = OrderListAdapter(packedOrderList, parentActivity, 8, this)
        view!!.findViewById<RecyclerView>(R.id.recyclervieworder).adapter = adapter

        view!!.findViewById<RecyclerView>(R.id.recyclervieworder).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()
                // load the next page once the end of the list is reached
                if (isLoading) {
                    // Example: 5 rows visible starting at index 25 of 30 loaded gives 5 + 25 = 30
                    // >= 30, so offset becomes 30 and the second page is requested.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        // findFirstVisibleItemPosition returns -1 when no row is laid out; this
                        // check skips that case.
                        if (pastVisibleItems >= 0) {
                            offset += limit

                            val json = JSONObject()
                            json.put("vendorStatus", 3)
                            presenter.fatchOrder(json.toString(), offset, limit)
                            // Cleared right after the request so further scroll events cannot send
                            // the same offset again before the reply arrives.
                            isLoading = false
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        // These buttons belong to the item dialog; the confirm button sends item updates rather
        // than changing the list.
        view!!.findViewById<TextView>(R.id.btn_submit).text = "Confirm"
        view!!.findViewById<TextView>(R.id.btn_back).visibility = View.VISIBLE

        // Back only hides the dialog; ischecked flags already set on the items stay as they are.
        view!!.findViewById<TextView>(R.id.btn_back).setOnClickListener {
            view!!.findViewById<LinearLayout>(R.id.ll_order_dialog).visibility = View.GONE
        }

        view!!.findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            view!!.findViewById<LinearLayout>(R.id.ll_order_dialog).visibility = View.GONE

            val list: ArrayList<String> = ArrayList()

            // This uses the order recorded by onOrderDetail and collects the uuids of its checked
            // items.
            packedOrderList[mainposition].order_items.forEach {

                if (it.ischecked) list.add(it.uuid)
            }

            // The request body has the shape {"items": [uuid, uuid, ...]}.
            val body = hashMapOf<String, Any>("items" to list)
            // Nothing is sent when no item is checked.
            if (list.size > 0) {
                presenter.UpdateItems(orderid, body)
            }

        }
    }

    /**
     * An offset of zero means this reply is the first page and replaces the list; any other offset
     * means a later page that is appended.
     */
    override fun onOrderFatched(orderModelResponse: BaseResponse<OrderList>) {
        view!!.findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.GONE
        if (offset == 0) {
            if (orderModelResponse.payload.size > 0) {
                isLoading = true
                view!!.findViewById<TextView>(R.id.txt_not_found).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.recyclervieworder).visibility = View.VISIBLE
                packedOrderList.clear()
                packedOrderList.addAll(orderModelResponse.payload)

                // A first page shorter than limit, for example 12 of 30, means there is nothing
                // more to load, so paging stays off.
                if (packedOrderList.size < limit) {
                    isLoading = false
                }
            } else {

                // An empty first page shows the not-found text and hides the list.
                view!!.findViewById<TextView>(R.id.txt_not_found).visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(R.id.recyclervieworder).visibility = View.GONE
            }

        } else {
            // isLoading is already false from the scroll listener, so a short later page, such as
            // 7 of 30, leaves it false and ends paging.
            if (orderModelResponse.payload.size == limit) {
                isLoading = true
            }

            packedOrderList.addAll(orderModelResponse.payload)
        }
        adapter!!.notifyDataSetChanged()

    }

    /**
     * Hides the spinner and passes the error to onErrorBase from BaseFragment; the list and paging
     * fields are left unchanged.
     */
    override fun onError(error: Throwable) {
        view!!.findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.GONE
        onErrorBase(error)
        Log.d("TAG", "onError: ")
    }

    override fun onAcceptOrder(response: MainResponse) {
        // The order is delivered now: its row leaves this list, and the spinner goes.
        view!!.findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.GONE
        // Removes the row saved in position by onAcceptOrder(position_, id).
        packedOrderList.removeAt(position)
        Toast.makeText(requireActivity(), response.message, Toast.LENGTH_SHORT).show()
        adapter!!.notifyDataSetChanged()
    }

    override fun onRejectOrder(createUserResponse: CreateUserResponse) {

    }

    /**
     * A failed status change only hides the spinner and reports the error, so the row stays in the
     * list.
     */
    override fun onAcceptError(error: Throwable) {
        view!!.findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.GONE
        onErrorBase(error)

    }

    override fun onRejectError(error: Throwable) {

    }

    override fun onDownloadSlip(id: String) {

    }

    override fun onItemClicked(v: View, position: Int, id: String) {

    }

    override fun onNewOrderCancel(position: Int, id: String) {

    }

    override fun onMarkAsPickedupOrder(v: View, position: Int, id: String) {
    }

    override fun onOrderPickedup(createUserResponse: CreateUserResponse) {

    }


    /**
     * Each call builds a new layout manager and a new OrderItemAdapter over this order's
     * order_items list, so ticks made in the dialog land on the objects that the confirm button
     * later reads.
     */
    override fun onOrderDetail(position: Int, id: String) {

        mainposition = position
         orderid=packedOrderList[position].uuid
        view!!.findViewById<LinearLayout>(R.id.ll_order_dialog).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.recycler_order_item).layoutManager = LinearLayoutManager(parentActivity)
        val dividerItemDecoration = DividerItemDecoration(
            view!!.findViewById<RecyclerView>(R.id.recycler_order_item).context,
            DividerItemDecoration.VERTICAL
        )
        view!!.findViewById<RecyclerView>(R.id.recycler_order_item).addItemDecoration(dividerItemDecoration)
        // The adapter also receives the order's totalTax from storeBillDetails.
        adapteritem =
            OrderItemAdapter(
                packedOrderList[position].order_items, parentActivity, false, this,
                0,
                packedOrderList[position].storeBillDetails.totalTax
            )
        view!!.findViewById<RecyclerView>(R.id.recycler_order_item).adapter = adapteritem

    }

    override fun onRiderInfo(position: Int, id: String) {

        RiderInfoDialog(position)

    }

    /**
     * Builds a dialog that cannot be cancelled by touching outside or pressing back, showing the
     * rider's name and underlined number. The yes button closes it, and tapping the number opens
     * the dialer.
     */
    private fun RiderInfoDialog(position: Int) {

        val builder: AlertDialog.Builder = AlertDialog.Builder(parentActivity)

        val viewGroup = view?.findViewById<ViewGroup>(android.R.id.content)

        val dialogView: View =
            LayoutInflater.from(view?.context).inflate(
                R.layout.layout_rider_info_dialog,
                viewGroup,
                false
            )
        builder.setView(dialogView)

        val alertDialog = builder.create()
        alertDialog.setCancelable(false)
        alertDialog.show()

        val txt_rider_number = dialogView.findViewById<View>(R.id.rider_contact) as MaterialTextView
        val txtriderName = dialogView.findViewById<View>(R.id.rider_name) as MaterialTextView
        txtriderName.text = packedOrderList[position].riderDetails.ridername

        val content: String = packedOrderList[position].riderDetails.ridernumber
        val spanString = SpannableString(content)
        // The underline covers the whole number, from index 0 to its length.
        spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
        txt_rider_number.setTextColor(requireActivity().let {
            ContextCompat.getColor(
                it, R.color.color_blue
            )
        })
        txt_rider_number.text = spanString

        val btn_yes = dialogView.findViewById<View>(R.id.yes)
        val btn_no = dialogView.findViewById<View>(R.id.no)

        btn_yes.setOnClickListener {

            alertDialog.cancel()
        }
        btn_no.setOnClickListener {


        }


        txt_rider_number.setOnClickListener {

            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data =
                Uri.parse("tel:" + packedOrderList[position].riderDetails.ridernumber)
            startActivity(callIntent)
        }


    }

    /**
     * Saves the row index, shows the spinner and asks the presenter to set vendorStatus 4 for this
     * order id; the result returns through onAcceptOrder(response) or onAcceptError.
     */
    override fun onAcceptOrder(position_: Int, id: String) {

        position = position_
        view!!.findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.VISIBLE
        presenter.acceptOrder(id, hashMapOf("vendorStatus" to 4))

    }

    /**
     * Only shows the server message; the list and the items' checked flags are not changed.
     */
    override fun onUpdateItems(response: MainResponse) {
        Toast.makeText(requireActivity(), response.message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Here position indexes the items of the order at mainposition, not a row of the order list.
     */
    override fun onChecked(position: Int, ischecked: Boolean) {
        packedOrderList[mainposition].order_items[position].ischecked = ischecked

    }


}
