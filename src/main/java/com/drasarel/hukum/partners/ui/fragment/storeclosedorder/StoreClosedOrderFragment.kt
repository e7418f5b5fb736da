/*
 * Shows a paged list of orders requested with vendor status 7, plus an in-page panel with one
 * order's items and a dialog with its rider's details. onViewCreated creates the presenter and
 * binds the adapter to newOrderList, which onResume needs because it fetches the first page
 * through that presenter. The scroll listener requests further pages, and the presenter answers
 * through onOrderFatched or onError. Those callbacks update newOrderList, offset and isLoading and
 * then refresh the adapter. onOrderDetail and onRiderInfo read the tapped order from newOrderList
 * by its adapter position, so that list must still match what the adapter shows.
 */
package com.drasarel.hukum.partners.ui.fragment.storeclosedorder

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tellezo.base.BaseFragment
import com.google.android.material.textview.MaterialTextView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.data.model.OrderList
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.ui.adapter.OrderItemAdapter
import com.drasarel.hukum.partners.ui.adapter.OrderListAdapter
import com.drasarel.hukum.partners.ui.fragment.deliveryorder.OrderPresenter
import com.drasarel.hukum.partners.ui.fragment.deliveryorder.OrderPresenterCallback
import org.json.JSONObject

class StoreClosedOrderFragment : BaseFragment(), OrderPresenterCallback, OrderListAdapter.OrderListListener,
    OrderItemAdapter.OrderListListener {
    /**
     * Assigned in onViewCreated, which the fragment lifecycle runs before onResume, so the first
     * fetch finds it initialised.
     */
    private lateinit var presenter: OrderPresenter
    /**
     * The cast fails with ClassCastException if the fragment is hosted by any other activity.
     */
    private lateinit var parentActivity: MainActivity
    var adapter: OrderListAdapter? = null
    var adapteritem: OrderItemAdapter? = null
    /**
     * Page size sent with each request; a page shorter than this is taken as the last one.
     */
    var limit = 30
    /**
     * Index of the first order in the most recent request: 0 for the first page, then 30, 60 and
     * so on as pages are added.
     */
    var offset = 0
    var position = 0
    /**
     * True while a further page may exist and no request for it is pending. It is set when a
     * response is a full page or a next page failed, and cleared as soon as the next page is
     * requested.
     */
    var isLoading = false
    /**
     * The adapter is given this same list instance, so changes made here appear after
     * notifyDataSetChanged.
     */
    private val newOrderList: MutableList<OrderList> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_order, container, false)
        parentActivity = activity as MainActivity
        return view
    }

    override fun onResume() {
        super.onResume()
        // Stays visible until onOrderFatched or onError hides it.
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.VISIBLE
        val vendorstatus = JSONObject()
        vendorstatus.put("vendorStatus", 7)
        // Fetches the first page again. The same status value 7 is sent on every fetch and
        // given to the adapter.
        offset = 0
        presenter.fatchOrder(vendorstatus.toString(), offset, limit)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = OrderPresenter(this)
        requireView().findViewById<RecyclerView>(R.id.recyclervieworder).layoutManager =
            LinearLayoutManager(parentActivity)
        adapter =
            OrderListAdapter(newOrderList, parentActivity, 7, this)
        requireView().findViewById<RecyclerView>(R.id.recyclervieworder).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclervieworder)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val visibleItemCount =
                        layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    val firstVisibleItemPosition =
                        layoutManager.findFirstVisibleItemPosition()
                    // Load the next page once the end of the list is reached
                    if (isLoading) {
                        // Example: with 10 rows visible, the first at index 20 and 30 items in
                        // total, 10 + 20 >= 30, so the next page is requested.
                        if (visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
                            // findFirstVisibleItemPosition gives -1 when no row is laid out, which
                            // this check excludes.
                            if (firstVisibleItemPosition >= 0) {
                                offset += limit
                                val vendorstatus = JSONObject()
                                vendorstatus.put("vendorStatus", 7)
                                presenter.fatchOrder(vendorstatus.toString(), offset, limit)
                                // Cleared straight after the request so that further scroll events
                                // cannot ask for the same page again before the response arrives.
                                isLoading = false
                            }
                        }
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }
            })
        // Turns the shared submit button into a Back button that hides the order-items panel
        // opened by onOrderDetail.
        requireView().findViewById<TextView>(R.id.btn_submit).text = "Back"
        requireView().findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_order_dialog).visibility = View.GONE
        }


    }

    override fun onError(error: Throwable) {
        // A next page that failed is asked again on the next scroll to the end: the offset goes
        // back and paging is on again.
        if (offset > 0) {
            // Example: if the page at offset 60 fails, offset returns to 30, and the next scroll
            // to the end adds 30 and asks for offset 60 again.
            offset -= limit
            isLoading = true
        }
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.GONE
        Log.d("TAG", "onError: ")
        onErrorBase(error)
    }

    override fun onOrderFatched(orderModelResponse: BaseResponse<OrderList>) {
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.GONE
        // A response to a first-page request replaces the list rather than adding to it.
        if (offset == 0) {
            if (orderModelResponse.payload.isNotEmpty()) {
                isLoading = true
                requireView().findViewById<TextView>(R.id.txt_not_found).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recyclervieworder).visibility =
                    View.VISIBLE
                newOrderList.clear()
                newOrderList.addAll(orderModelResponse.payload)
                // Example: 12 orders on the first page is fewer than 30, so there is no further
                // page and scrolling will not fetch more.
                if (newOrderList.size < limit) {
                    isLoading = false
                }
            } else {
                // On an empty first page newOrderList keeps its earlier contents, but the list
                // view is hidden behind the not-found text.
                requireView().findViewById<TextView>(R.id.txt_not_found).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recyclervieworder).visibility =
                    View.GONE
            }
        } else {
            // isLoading was cleared when this page was requested, so a short page leaves it off
            // and paging stops; only a full page of exactly limit orders turns it back on.
            if (orderModelResponse.payload.size == limit) {
                isLoading = true
            }
            newOrderList.addAll(orderModelResponse.payload)
        }
        // adapter was set in onViewCreated, before any fetch could answer.
        adapter!!.notifyDataSetChanged()
        Log.d("TAG", "onOrderFatched: $orderModelResponse")
    }

    override fun onChecked(position: Int, ischecked: Boolean) {

    }

    override fun onMarkAsPickedupOrder(v: View, position: Int, id: String) {


    }

    override fun onItemClicked(v: View, position: Int, id: String) {
    }

    override fun onOrderDetail(position: Int, id: String) {
        requireView().findViewById<LinearLayout>(R.id.ll_order_dialog).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recycler_order_item)
            .layoutManager =
            LinearLayoutManager(parentActivity)
        val dividerItemDecoration = DividerItemDecoration(
            requireView().findViewById<RecyclerView>(R.id.recycler_order_item).context,
            DividerItemDecoration.VERTICAL
        );
        requireView().findViewById<RecyclerView>(R.id.recycler_order_item)
            .addItemDecoration(dividerItemDecoration)
        // Built from the tapped order's items and its store bill's total tax, so position must
        // index the same order the adapter showed.
        adapteritem =
            OrderItemAdapter(
                newOrderList[position].order_items,
                parentActivity,
                true,
                this,
                0,
                newOrderList[position].storeBillDetails.totalTax
            )
        requireView().findViewById<RecyclerView>(R.id.recycler_order_item).adapter = adapteritem
    }

    override fun onRiderInfo(position: Int, id: String) {
        RiderInfoDialog(position)
    }

    override fun onDownloadSlip(id: String) {
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch; only the yes button closes it.
     */
    private fun RiderInfoDialog(position:Int) {
        val builder = AlertDialog.Builder(parentActivity)
        val viewGroup: ViewGroup? = view?.findViewById(android.R.id.content)
        val dialogView: View =
            LayoutInflater.from(view?.context).inflate(R.layout.layout_rider_info_dialog, viewGroup, false)
        builder.setView(dialogView)
        val alertDialog: AlertDialog = builder.create()
        alertDialog.setCancelable(false)
        alertDialog.show()

        val riderContactNumber = dialogView.findViewById<MaterialTextView>(R.id.rider_contact)
        val riderName = dialogView.findViewById<MaterialTextView>(R.id.rider_name)
        riderName.text = newOrderList[position].deliveryDetails?.rider_name
        // a rider the courier named before sending the number shows without one
        val content: Spannable = SpannableString(newOrderList[position].deliveryDetails?.rider_contact ?: "")
        // The underline covers the whole text, so an empty contact gives an empty span from 0 to
        // 0.
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        riderContactNumber.setTextColor(ContextCompat.getColor(requireActivity(),R.color.color_blue))
        riderContactNumber.text = content
        dialogView.findViewById<View>(R.id.yes).setOnClickListener {
            alertDialog.cancel()
        }
        dialogView.findViewById<View>(R.id.no).setOnClickListener {
        }
        riderContactNumber.setOnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call, so no call permission is needed.
            val intent =
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + newOrderList[position].deliveryDetails?.rider_contact))
            startActivity(intent)
        }
    }

    override fun onNewOrderCancel(position: Int, id: String) {
    }

    override fun onAcceptOrder(position: Int, id: String) {
    }
}
