/*
 * Shows a paged list of orders fetched with vendorStatus 2. From this list the user can accept an
 * order (moving it to vendorStatus 3), see its items in an inline panel, see rider details in a
 * dialog, or download a slip PDF and open it in a viewer. Lifecycle, visibility and swipe events
 * build a JSON filter and call the presenter's fatchOrder with offset and limit. The presenter
 * answers through onOrderFatched or onError, which replace or extend deliveryOrderList and then
 * refresh the adapter. offset, limit and isLoading are the shared paging state, and the presenter
 * must exist (set in onViewCreated) before any fetch.
 */
package com.drasarel.hukum.partners.ui.fragment.deliveryorder

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.FileUriExposedException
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
import com.tellezo.ui.activity.orderdetails.OrderDetailsActivity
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

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

class DeliveryOrderFragment : BaseFragment(), OrderPresenterCallback,
    OrderListAdapter.OrderListListener, OrderItemAdapter.OrderListListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Backing list shared with the OrderListAdapter built in onResume. The first page clears and
     * refills it, later pages append to it, and adapter positions index it in onOrderDetail,
     * RiderInfoDialog and onAcceptOrder.
     */
    private val deliveryOrderList = ArrayList<OrderList>()
    private lateinit var parentActivity: MainActivity
    private lateinit var presenter: OrderPresenter
    /**
     * Built in onResume; onOrderFatched and onAcceptOrder dereference it with !!, so both rely on
     * onResume having run first.
     */
    var adapter: OrderListAdapter? = null
    var adapteritem: OrderItemAdapter? = null
    /**
     * Row of the order being accepted, stored by onAcceptOrder(postion, id) and read back by
     * onAcceptOrder(response) to remove that row.
     */
    var position: Int = 0
    var listener: DeliveryFragmentListener? = null

    /**
     * Start index sent with each request; it steps by limit, so with the default limit of 30 the
     * pages ask for 0, 30, 60 and so on.
     */
    var offset: Int = 0
    /**
     * True means another page may exist and the scroll listener may request it; it is set false
     * while a page is in flight and when a page comes back shorter than limit.
     */
    var isLoading: Boolean = false
    var limit: Int = 30


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_order, container, false)
        // The cast throws ClassCastException if the hosting activity is not a MainActivity.
        parentActivity = activity as MainActivity
        return view
    }

    /**
     * Refetches the first page whenever the visibility hint changes, in either direction, but only
     * once the view exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (view != null) {
            offset = 0
            var data = JSONObject()
            data.put("vendorStatus", 2)
            presenter.fatchOrder(data.toString(), offset, limit)

        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = OrderPresenter(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh)
            .setOnRefreshListener(this)
    }

    override fun onError(error: Throwable) {
        // A next page that failed is asked again on the next scroll to the end: the offset goes
        // back and paging is on again.
        if (offset > 0) {
            // Example: with limit 30, a failed request at offset 60 steps back to 30, so the next
            // scroll to the end asks for 60 again.
            offset -= limit
            isLoading = true
        }
        try {
            // view!! throws when the fragment has no view; catching it means an error that arrives
            // after the view is gone only prints a trace.
            view!!.findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.GONE
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        Log.d("TAG", "onError: ")
    }

    /**
     * Pull-to-refresh restarts at the first page; onOrderFatched stops the spinner and replaces
     * the list.
     */
    override fun onRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh).isRefreshing = true
        offset = 0
        var data = JSONObject()
        data.put("vendorStatus", 2)
        presenter.fatchOrder(data.toString(), offset, limit)
    }

    /**
     * Every resume reloads the first page, shows the progress overlay and rebuilds the layout
     * manager and adapter over the same deliveryOrderList.
     */
    override fun onResume() {
        super.onResume()
        var data = JSONObject()
        data.put("vendorStatus", 2)
        offset = 0
        presenter.fatchOrder(data.toString(), offset, limit)
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.VISIBLE

        requireView().findViewById<RecyclerView>(R.id.recyclervieworder).apply {
            layoutManager = LinearLayoutManager(parentActivity)
            this@DeliveryOrderFragment.adapter = OrderListAdapter(deliveryOrderList, parentActivity, 2, this@DeliveryOrderFragment)
            requireView().findViewById<RecyclerView>(R.id.recyclervieworder).adapter = this@DeliveryOrderFragment.adapter
        }
        requireView().findViewById<RecyclerView>(R.id.recyclervieworder).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager

                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                // load the next page once the end of the list is reached
                if (isLoading) {
                    // Example: 10 rows visible from position 20 of 30 gives 20 + 10 >= 30, so the
                    // next page is requested. findFirstVisibleItemPosition returns -1 when no row
                    // is laid out, and the second test excludes that case.
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                        offset += limit
                        var data = JSONObject()
                        data.put("vendorStatus", 2)
                        presenter.fatchOrder(data.toString(), offset, limit)
                        // Cleared right after the request so later scroll events do not ask for
                        // the same page again; onOrderFatched or onError turns paging back on.
                        isLoading = false
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }


        })
        // The panel's button is relabelled Back and only hides the inline order-items panel opened
        // by onOrderDetail.
        requireView().findViewById<TextView>(R.id.btn_submit).text = "Back"
        requireView().findViewById<TextView>(R.id.btn_submit).setOnClickListener {

            requireView().findViewById<LinearLayout>(R.id.ll_order_dialog).visibility = View.GONE

        }
    }

    /**
     * offset 0 marks a first page, which replaces the list; any other offset appends. Example with
     * limit 30: a first page of 12 orders fills the list and leaves paging off, a later page of
     * exactly 30 turns paging on, and a shorter later page leaves it off.
     */
    override fun onOrderFatched(orderModelResponse: BaseResponse<OrderList>) {
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh).isRefreshing= false
        if (offset == 0) {
            if (orderModelResponse.payload.size > 0) {
                isLoading = true
                requireView().findViewById<TextView>(R.id.txt_not_found).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recyclervieworder).visibility =
                    View.VISIBLE
                deliveryOrderList.clear()
                deliveryOrderList.addAll(orderModelResponse.payload)
                if (deliveryOrderList.size < limit) {
                    isLoading = false
                }
            } else {
                // An empty first page shows the not-found text and hides the RecyclerView without
                // clearing deliveryOrderList.
                requireView().findViewById<TextView>(R.id.txt_not_found).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recyclervieworder).visibility = View.GONE
            }
        } else {
            if (orderModelResponse.payload.size == limit) {
                isLoading = true
            }
            deliveryOrderList.addAll(orderModelResponse.payload)

        }
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Success path of an accept: removes the row saved in position, since the order now has
     * vendorStatus 3, then calls the host's OnGoingPacked. listener is non-null because onAttach
     * throws otherwise.
     */
    override fun onAcceptOrder(response: MainResponse) {
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.GONE
        deliveryOrderList.removeAt(position)
        Toast.makeText(requireActivity(), response.message, Toast.LENGTH_SHORT).show()
        adapter!!.notifyDataSetChanged()
        listener!!.OnGoingPacked()


    }

    override fun onAcceptError(error: Throwable) {
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.GONE
        onErrorBase(error)

    }

    override fun onOrderPickedup(createUserResponse: CreateUserResponse) {
    }

    override fun onRejectError(error: Throwable) {

    }

    override fun onRejectOrder(createUserResponse: CreateUserResponse) {


    }

    override fun onChecked(position: Int, ischecked: Boolean) {
    }

    override fun onMarkAsPickedupOrder(v: View, position: Int, id: String) {
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.VISIBLE

    }

    /**
     * Opens the inline panel and fills its list with the chosen order's items and total tax
     * through OrderItemAdapter.
     */
    override fun onOrderDetail(position: Int, id: String) {
        requireView().findViewById<LinearLayout>(R.id.ll_order_dialog).visibility = View.VISIBLE


        requireView().findViewById<RecyclerView>(R.id.recycler_order_item).apply {
            layoutManager = LinearLayoutManager(parentActivity)
            var dividerItemDecoration = DividerItemDecoration(
                requireView().findViewById<RecyclerView>(
                    R.id.recycler_order_item
                ).context, DividerItemDecoration.VERTICAL
            )
            requireView().findViewById<RecyclerView>(R.id.recycler_order_item)
                .addItemDecoration(dividerItemDecoration)
           // position comes from the list adapter and must index a row still present in
           // deliveryOrderList.
           var orderitem = deliveryOrderList[position].order_items
            var tax                = deliveryOrderList[position].storeBillDetails.totalTax
            adapteritem = OrderItemAdapter(orderitem,parentActivity,true,this@DeliveryOrderFragment,0,tax)
            requireView().findViewById<RecyclerView>(R.id.recycler_order_item).adapter = adapteritem

        }
    }

    /**
     * Disposes the presenter's pending work on pause and again on stop; the next onResume starts a
     * new first-page fetch.
     */
    override fun onPause() {
        super.onPause()
        presenter.dispose()
    }

    override fun onStop() {
        super.onStop()
        presenter.dispose()
    }

    override fun onNewOrderCancel(position: Int, id: String) {
    }

    override fun onRiderInfo(position: Int, id: String) {
        RiderInfoDialog(position)

    }

    /**
     * Shows loading on the main thread, then runs the blocking download on Dispatchers.Default and
     * hands the result back through runOnUiThread. With no attached activity, nothing is shown and
     * loading is not hidden.
     */
    override fun onDownloadSlip(id: String) {

        CoroutineScope(Dispatchers.Main).launch {
            showLoading()
            withContext(Dispatchers.Default) {
                val result = Downloadfile(id)
                activity?.runOnUiThread {
                    // Downloadfile returns either a file path or a message (a non-200 status or
                    // the exception), so only a saved file counts as downloaded.
                    if (!File(result).isFile) {
                        Toast.makeText(requireContext(), result, Toast.LENGTH_SHORT).show()
                        hideLoading()
                    } else {
                        Toast.makeText(
                            requireContext(),
                            "File Downloaded at below path : " + "\n" + result,
                            Toast.LENGTH_SHORT
                        ).show()
                        hideLoading()
                        val file = File(result)
                        val intent = Intent(Intent.ACTION_VIEW)
                        // The authority is the package name plus ".provider", which must match a
                        // FileProvider declared for the app. getUriForFile throws
                        // IllegalArgumentException for a file outside that provider's configured
                        // paths.
                        intent.setDataAndType(FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".provider", file), "application/pdf")
                        // the viewer may read the slip through the content: URI
                        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_GRANT_READ_URI_PERMISSION
                        val chooserIntent = Intent.createChooser(intent, "Open File")
                        try {
                            // If no app can view PDFs, ActivityNotFoundException is swallowed
                            // silently and the file stays in Downloads.
                            startActivity(chooserIntent)
                        } catch (ex: ActivityNotFoundException) {
                        } catch (ex: FileUriExposedException) {
                            ex.printStackTrace()
                        }
                    }
                }
            }

        }
    }

    // Downloads the order's package slip PDF into Downloads; returns the file path or an error text
    internal fun Downloadfile(id: String): String {

        // Reads the token saved under auth_token, or an empty string if none is saved, and sends
        // it unchanged as the Authorization header.
        var token: String = sharedPreferences.getString("auth_token", "") as String
        // The name is precise only to the minute, so two downloads in the same minute use the same
        // path, and FileOutputStream truncates the earlier file.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd_HH_mm", Locale.ENGLISH)
        val timestamp = dateFormat.format(Date())
        val file = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + File.separator + "$timestamp.pdf"
        )

        var output: FileOutputStream? = null
        var input: InputStream? = null
        var connection: HttpURLConnection? = null
        try {
            // trimEnd('/') keeps the path from having a double slash when BASE_URL ends with one.
            val url =
                URL(AppConstant.BASE_URL.trimEnd('/') + "/vendor/api/v1/order/package/slip?orderId=$id")
            connection = url.openConnection() as HttpURLConnection

            connection.setRequestProperty("Authorization", token)
            connection.connect()

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.responseCode +
                        " " + connection.responseMessage
            }

            // download the file
            input = connection.inputStream
            output = FileOutputStream(file)
            // Copies in 4096-byte chunks until read returns -1 at end of stream; count holds how
            // many bytes the last read filled.
            val data = ByteArray(4096)
            var count: Int
            while (input!!.read(data).also { count = it } != -1) {
                output.write(data, 0, count)


            }
        } catch (e: Exception) {
            // Any failure while connecting or copying becomes its toString text, which
            // onDownloadSlip shows as a toast; bytes already written stay in the file.
            return e.toString()
        } finally {
            // The finally block runs on every exit, including the early non-200 return. It closes
            // output then input, ignores IOException from either close, and then disconnects.
            try {
                if (output != null)
                    output.close()
                if (input != null)
                    input.close()
            } catch (ignored: IOException) {
            }

            if (connection != null)
                connection.disconnect()
        }

        // Returns the file's path, which onDownloadSlip tells apart from error text with
        // File.isFile.
        return file.toString()
    }

    /**
     * Builds a non-cancelable dialog for the row at position, so back and outside taps do not
     * close it; only the yes button does.
     */
    private fun RiderInfoDialog(position: Int) {
        val builder = AlertDialog.Builder(parentActivity)
        val viewGroup: ViewGroup? = view?.findViewById(android.R.id.content)
        val dialogView: View =
            LayoutInflater.from(view?.context).inflate(R.layout.layout_rider_info_dialog, viewGroup, false)
        builder.setView(dialogView)
        val alertDialog = builder.create()
        alertDialog.setCancelable(false)
        alertDialog.show()
        val rider_name = dialogView.findViewById<MaterialTextView>(R.id.rider_name)
        val rider_number = dialogView.findViewById<MaterialTextView>(R.id.rider_contact)
        rider_name.text        = deliveryOrderList[position].deliveryDetails?.rider_name

        var riderContact = deliveryOrderList[position].deliveryDetails?.rider_contact
        // a rider the courier named before sending the number shows without one
        val content = SpannableString(riderContact ?: "")
        // Underlines the whole contact text; for an empty string the span covers zero characters.
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        rider_number.setTextColor(ContextCompat.getColor(requireActivity(),R.color.color_blue))
        rider_number.text = content
        dialogView.findViewById<View>(R.id.yes).setOnClickListener {
            alertDialog.cancel()

        }
        dialogView.findViewById<View>(R.id.no).setOnClickListener {

        }
        // Tapping the number opens the dialer with it pre-filled rather than placing a call, so no
        // call permission is involved.
        rider_number.setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:${deliveryOrderList[position].deliveryDetails?.rider_contact}")
            startActivity(intent)
        }
    }

    /**
     * Opens the details screen with the order id as the orderID extra;
     * overridePendingTransition(0, 0) turns off the transition animation.
     */
    override fun onItemClicked(v: View, position: Int, id: String) {
        val intent = Intent(parentActivity, OrderDetailsActivity::class.java)
        intent.putExtra("orderID",id)
        parentActivity.startActivity(intent)
        parentActivity.overridePendingTransition(0, 0);
    }

    /**
     * Stores the row for onAcceptOrder(response), shows the overlay and asks the presenter to set
     * vendorStatus 3. The answer comes back through onAcceptOrder(response) or onAcceptError.
     */
    override fun onAcceptOrder(postion: Int, id: String) {
        position = postion
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.VISIBLE
        var data = HashMap<String, Int>()
        data.put("vendorStatus", 3)
        presenter.acceptOrder(id, data)


    }


    interface DeliveryFragmentListener {
        fun OnGoingPacked()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Enforces the host contract at attach time, so listener is set before any accept callback
        // runs.
        if (context is DeliveryFragmentListener)
            listener = context
        else
            throw RuntimeException("$context must implement DeliveryFragmentListener")
    }

    /**
     * Requests the page at the current offset without resetting it, so at offset 0 the list is
     * replaced and otherwise the result is appended. It throws
     * UninitializedPropertyAccessException if called before onViewCreated has set presenter.
     */
    @Throws(JSONException::class)
    fun update(){
        var data = JSONObject()
        data.put("vendorStatus", 2)
        presenter.fatchOrder(data.toString(), offset, limit)
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.VISIBLE

    }
}
