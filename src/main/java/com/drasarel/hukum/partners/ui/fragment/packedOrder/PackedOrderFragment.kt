/*
 * Shows a paged list of orders fetched with vendorStatus 3 and lets the vendor accept one, confirm
 * its checked items, see its rider and download its PDF slip. Requests go out through
 * OrderPresenter (fatchOrder, acceptOrder, UpdateItems). Results come back through the
 * OrderPresenterCallback methods, and the adapters report taps through their listener methods.
 * packedOrderList is shared with OrderListAdapter, offset, limit and isLoading drive paging, and
 * position and mainposition remember which row an action or the detail panel is about. The
 * presenter is created in onViewCreated, so every fetch path depends on that having run.
 */
package com.drasarel.hukum.partners.ui.fragment.packedOrder

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.FileUriExposedException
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
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.tellezo.base.BaseFragment
import com.google.android.material.textview.MaterialTextView
import com.drasarel.hukum.partners.AppConstant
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

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

class PackedOrderFragment : BaseFragment(), OrderPresenterCallback, OrderListAdapter.OrderListListener,
    OrderItemAdapter.OrderListListener, SwipeRefreshLayout.OnRefreshListener {

    private lateinit var parentActivity: MainActivity
    private lateinit var presenter: OrderPresenter
    /**
     * OrderListAdapter is built over this same list, so rows change only by editing it and then
     * calling notifyDataSetChanged.
     */
    private var packedOrderList = ArrayList<OrderList>()
    var adapter : OrderListAdapter? = null
    var adapteritem : OrderItemAdapter? = null
    /**
     * True only while the last page came back full, so more rows may exist. The scroll listener
     * asks for the next page only while this is set and clears it right away, so one scroll burst
     * sends one request.
     */
    var isLoading = false
    /**
     * Page size; offsets step by this amount, giving pages that start at 0, 30, 60 and so on.
     */
    var limit = 30
    var offset = 0
    /**
     * Index of the row being accepted, kept so onAcceptOrder(MainResponse) can remove that row
     * once the server answers.
     */
    var position = 0
    /**
     * Uuid and list index of the order whose items are open in the detail panel; the checkboxes
     * and the Confirm button both act on this order.
     */
    var orderid = ""
    var mainposition = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_order, container, false)
        // The cast throws if the hosting activity is not a MainActivity.
        parentActivity = activity as MainActivity
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every fetch goes through this presenter, so it must exist before onRefresh,
        // setUserVisibleHint or onResume can call it.
        presenter = OrderPresenter(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh).setOnRefreshListener(this)
    }

    override fun onRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh).isRefreshing = true
        // A zero offset makes onOrderFatched treat the answer as a first page and replace the
        // whole list instead of appending to it.
        offset = 0
        val body = JSONObject()
        body.put("vendorStatus", 3)
        presenter.fatchOrder(body.toString(),offset,limit)
    }

    /**
     * Refetches the first page on every visibility change, whether shown or hidden; the view check
     * skips calls that come before the view exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (view != null) {
            offset = 0
            val body = JSONObject()
            body.put("vendorStatus", 3)
            presenter.fatchOrder(body.toString(),offset,limit)
        }
    }

    override fun onResume() {
        super.onResume()
        val body = JSONObject()
        body.put("vendorStatus", 3)
        offset = 0
        // Each resume reloads from the first page and shows the progress overlay until a callback
        // hides it.
        presenter.fatchOrder(body.toString(),offset,limit)
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.VISIBLE

        requireView().findViewById<RecyclerView>(R.id.recyclervieworder).layoutManager = LinearLayoutManager(parentActivity)
        // The adapter is rebuilt around the same packedOrderList, so rows already loaded stay
        // visible until the new first page replaces them.
        adapter = OrderListAdapter(packedOrderList, parentActivity, 3,this)
        requireView().findViewById<RecyclerView>(R.id.recyclervieworder).adapter = adapter

        requireView().findViewById<RecyclerView>(R.id.recyclervieworder).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val visibleItemCount = layoutManager!!.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                if (isLoading) {
                    // Fires when the last row is on screen. For example, 10 visible rows starting
                    // at index 20 with 30 in total gives 30 >= 30, so offset becomes 30. A
                    // position of -1 means no row is laid out and is excluded.
                    if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount
                                ) && firstVisibleItemPosition >= 0
                    ) {
                        offset += limit
                        val body = JSONObject()
                        body.put("vendorStatus", 3)
                        presenter.fatchOrder(body.toString(),offset,limit)
                        isLoading = false
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        requireView().findViewById<TextView>(R.id.btn_submit).text = "Confirm"
        requireView().findViewById<TextView>(R.id.btn_back).visibility = View.VISIBLE

        // Back only hides the item panel and sends nothing.
        requireView().findViewById<TextView>(R.id.btn_back).setOnClickListener(View.OnClickListener { requireView().findViewById<LinearLayout>(R.id.ll_order_dialog).visibility =
            View.GONE
        })

        requireView().findViewById<TextView>(R.id.btn_submit).setOnClickListener(View.OnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_order_dialog).visibility = View.GONE

            // The checked items of the order opened in the detail panel are sent as available.
            // The request is skipped when none is checked.
            var checkedItems = java.util.ArrayList<String>()

            // mainposition was set in onOrderDetail, and each ischecked flag was set through
            // onChecked while the panel was open.
            for (model in packedOrderList[mainposition].order_items){
                if (model.ischecked) checkedItems.add(model.uuid)
            }

            // The request body is {"items": [uuid, ...]} and is sent for the order in orderid.
            val input = hashMapOf<String, Any>(
                "items" to checkedItems
            )
            if (checkedItems.size > 0){
                presenter.UpdateItems(orderid,input)
            }
        })
    }

    /**
     * Handles both the first page (offset 0) and appended pages, then hides the progress overlay
     * and the refresh spinner.
     */
    override fun onOrderFatched(orderModelResponse: BaseResponse<OrderList>) {
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh).isRefreshing = false
        if(offset == 0){
            if(orderModelResponse.payload.size > 0){
                isLoading = true
                requireView().findViewById<TextView>(R.id.txt_not_found).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recyclervieworder).visibility = View.VISIBLE
                packedOrderList.clear()
                packedOrderList.addAll(orderModelResponse.payload)
                 // A short first page, such as 12 rows with a limit of 30, means there is nothing
                 // further, so paging stays off.
                 if(packedOrderList.size < limit)
                    isLoading = false
            }else{
                // An empty first page shows the not-found text in place of the list.
                requireView().findViewById<TextView>(R.id.txt_not_found).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recyclervieworder).visibility = View.GONE
            }
        }else{
            // A later page turns paging back on only when it holds exactly limit rows; any shorter
            // page ends paging.
            if(orderModelResponse.payload.size == limit)
                isLoading = true
            packedOrderList.addAll(orderModelResponse.payload)
         }
        // Redraws every row, because the list was replaced or extended above.
        adapter!!.notifyDataSetChanged()
    }

    override fun onError(error: Throwable) {
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper)?.visibility = View.GONE
        // Hides the overlay and passes the failure to onErrorBase, which BaseFragment provides.
        onErrorBase(error)
        Log.d("TAG", "onError: ")
    }

    override fun onAcceptOrder(response: MainResponse) {
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.GONE
        // Removes the row saved by onAcceptOrder(position, id), since that order was moved to
        // vendorStatus 4 and this list shows vendorStatus 3.
        packedOrderList.removeAt(position)
        Toast.makeText(requireActivity(),response.message,Toast.LENGTH_SHORT).show()
        adapter!!.notifyDataSetChanged()
    }

    override fun onAcceptError(error: Throwable) {
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.GONE
        // On failure the overlay is hidden and the row stays in the list.
        onErrorBase(error)
    }

    override fun onItemClicked(v: View, position: Int, id: String) {

    }

    /**
     * Opens the item panel for one order. It records the order's index and uuid, then builds an
     * OrderItemAdapter over that order's items and its store's totalTax.
     */
    override fun onOrderDetail(position: Int, id: String) {

        mainposition = position
        orderid = packedOrderList[position].uuid

        requireView().findViewById<LinearLayout>(R.id.ll_order_dialog).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recycler_order_item).layoutManager = LinearLayoutManager(parentActivity)
        val dividerItemDecoration = DividerItemDecoration(
            requireView().findViewById<RecyclerView>(
                R.id.recycler_order_item).context,
            DividerItemDecoration.VERTICAL
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_order_item).addItemDecoration(dividerItemDecoration)
        val orderlist = packedOrderList[position].order_items
        val tax = packedOrderList[position].storeBillDetails.totalTax
        adapteritem = OrderItemAdapter(orderlist, parentActivity,false,this,0,tax)
        requireView().findViewById<RecyclerView>(R.id.recycler_order_item).adapter = adapteritem
    }

    override fun onRejectOrder(createUserResponse: CreateUserResponse) {

    }

    override fun onRejectError(error: Throwable) {

    }

    override fun onMarkAsPickedupOrder(v: View, position: Int, id: String) {

    }

    override fun onOrderPickedup(createUserResponse: CreateUserResponse) {

    }

    override fun onRiderInfo(position: Int, id: String) {
        RiderInfoDialog(position)
    }

    /**
     * Builds a dialog that cannot be dismissed by tapping outside it; only the yes button closes
     * it.
     */
    private fun RiderInfoDialog(position: Int) {
        val dialogBuilder = AlertDialog.Builder(parentActivity)
        val viewGroup: ViewGroup? = view?.findViewById(android.R.id.content)
        val dialogView: View = LayoutInflater.from(view?.context).inflate(R.layout.layout_rider_info_dialog, viewGroup, false)
        dialogBuilder.setView(dialogView)
        val alertDialog: AlertDialog = dialogBuilder.create()
        alertDialog.setCancelable(false)
        alertDialog.show()

        val phoneNumber = dialogView.findViewById<View>(R.id.rider_contact) as MaterialTextView
        (dialogView.findViewById<View>(R.id.rider_name) as MaterialTextView).text = packedOrderList[position].deliveryDetails?.rider_name
        val content = packedOrderList[position].deliveryDetails?.rider_contact
        // a rider the courier named before sending the number shows without one
        val spanString = SpannableString(content ?: "")
        // Underlines the whole contact text; an empty text gets a span of zero length.
        spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
        phoneNumber.setTextColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.color_blue
            )
        )
        phoneNumber.text = spanString

        dialogView.findViewById<View>(R.id.yes).setOnClickListener(View.OnClickListener {
            alertDialog.cancel()
        })

        dialogView.findViewById<View>(R.id.no).setOnClickListener(View.OnClickListener {
        })

        phoneNumber.setOnClickListener {
            val dialIntent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            dialIntent.setData(Uri.parse("tel:"+ packedOrderList[position].deliveryDetails?.rider_contact))
            startActivity(dialIntent) }
    }

    /**
     * Stores the row index for onAcceptOrder(MainResponse) and asks the server to move this order
     * to vendorStatus 4.
     */
    override fun onAcceptOrder(position: Int, id: String) {
        this.position = position
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.VISIBLE
        val input = hashMapOf<String, Int>(
            "vendorStatus" to 4,
        )
        presenter.acceptOrder(id,input)
    }

    override fun onUpdateItems(response: MainResponse) {
        // Only shows the server message; the list is not refetched here.
        Toast.makeText(requireActivity(),response.message,Toast.LENGTH_SHORT).show()
    }

    override fun onChecked(position: Int, ischecked: Boolean) {
        // position is an index into the items of the order at mainposition, not into
        // packedOrderList.
        packedOrderList[mainposition].order_items[position].ischecked = ischecked
    }


    override fun onNewOrderCancel(position: Int, id: String) {

    }

    /**
     * Shows the loading state on the main thread, runs the blocking download on
     * Dispatchers.Default, then posts the result back to the UI thread to report it and open the
     * file.
     */
    override fun onDownloadSlip(id: String) {
        CoroutineScope(Dispatchers.Main).launch {
            showLoading()
            withContext(Dispatchers.Default) {
                val result = Downloadfile(id)

                activity?.runOnUiThread(Runnable {
                    // Downloadfile returns either a file path or a message (a non-200 status or
                    // the exception), so only a saved file counts as downloaded.
                    if (!File(result).isFile) {
                        Toast.makeText(requireContext(), result, Toast.LENGTH_SHORT).show()
                        hideLoading()
                    } else {
                        Toast.makeText(
                            requireContext(),
                            "File Downloaded at below path : \n$result",
                            Toast.LENGTH_SHORT
                        ).show()
                        hideLoading()
                        val pdfFile = File(result)
                        val intent = Intent(Intent.ACTION_VIEW)
                        // The FileProvider authority is the package name plus ".provider", which
                        // must match a provider declared with that authority. The content URI is
                        // what lets another app read the file.
                        intent.setDataAndType(FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".provider", pdfFile), "application/pdf")
                        // The PDF viewer is not kept in the back stack after the user leaves it, and
                        // may read the slip through the content: URI.
                        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_GRANT_READ_URI_PERMISSION
                        val chooserIntent = Intent.createChooser(intent, "Open File")

                        // If no app can handle a PDF, the failure is swallowed and only the Toast
                        // remains.
                        try {
                            startActivity(chooserIntent)
                        } catch (e: ActivityNotFoundException) {

                        } catch (e: FileUriExposedException) {
                            e.printStackTrace()
                        }
                    }
                })
            }
        }
    }

    /**
     * Returns either the saved file's absolute path or a readable error text, never null. The
     * caller counts only a saved file as downloaded.
     */
    internal fun Downloadfile(id: String): String {
        // The stored token is sent as the Authorization header; if none is stored, the empty
        // default is sent.
        val auth_token = sharedPreferences.getString("auth_token","") as String
        // The file name comes from the current time down to the minute, so downloads within the
        // same minute write to the same path.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd_HH_mm", Locale.ENGLISH)
        val date = Date()
        val formattedDate = dateFormat.format(date)
        val file = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            ).absolutePath + File.separator + formattedDate + ".pdf"
        )

        var count: Int
        var output: OutputStream? = null
        var input: InputStream? = null
        var connection: HttpURLConnection? = null
        try {

            // Trimming the trailing slash keeps the base URL and the path from joining with a
            // double slash.
            val url = URL(AppConstant.BASE_URL.trimEnd('/') + "/vendor/api/v1/order/package/slip?orderId=$id")
            connection = url.openConnection() as HttpURLConnection
            connection.setRequestProperty("Authorization", auth_token)
            connection.connect()

            // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                // Returns a message instead of a path, and the caller's isFile check treats it as
                // a failure.
                return "Server returned HTTP " + connection.responseCode + " " + connection.responseMessage
            }

            // download the file
            input = connection.inputStream
            output = FileOutputStream(file)

            // Copies the response in 4096-byte chunks; read returns -1 at the end of the stream,
            // and each pass writes only the count it actually read.
            val data = ByteArray(4096)
            while ((input.read(data).also { count = it }) != -1) {
                output.write(data, 0, count)
            }
        } catch (e: Exception) {
            // Any failure while connecting, reading or writing becomes its toString text, and a
            // file that was only partly written may remain on disk.
            return e.toString()
        } finally {
            // This finally block also runs after the early returns above, so the streams are
            // closed and the connection dropped on every path.
            try {
                output?.close()
                input?.close()
            } catch (ignored: IOException) {
            }

            connection?.disconnect()
        }
        // The path is returned only after the whole body has been copied without an exception.
        return file.toString()
    }

}
