/*
 * Shows a vendor's new orders in a paged, pull-to-refresh list and handles the actions that the
 * list adapters report back. Each fetch goes through OrderPresenter with a JSON body of four
 * vendorStatus values plus offset and limit. The results come back through the
 * OrderPresenterCallback methods, which replace or extend newOrderList and refresh the adapter.
 * offset, limit and isLoading together drive paging, and position carries the chosen row from an
 * accept or cancel request to its result callback. Package slips are downloaded as PDF into the
 * public Downloads folder on a background dispatcher and opened through a FileProvider URI.
 */
package com.drasarel.hukum.partners.ui.fragment.neworder

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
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
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.tellezo.base.BaseFragment
import com.tellezo.ui.activity.orderdetails.OrderDetailsActivity
import com.google.android.material.textview.MaterialTextView
import com.google.gson.Gson
import com.drasarel.hukum.partners.AppConstant
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.data.model.CreateUserResponse
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.OrderList
import com.drasarel.hukum.partners.data.network.APIClient
import com.drasarel.hukum.partners.ui.activity.ConfirmationActivity
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.ui.adapter.OrderItemAdapter
import com.drasarel.hukum.partners.ui.adapter.OrderListAdapter
import com.drasarel.hukum.partners.ui.fragment.deliveryorder.OrderPresenter
import com.drasarel.hukum.partners.ui.fragment.deliveryorder.OrderPresenterCallback
import okhttp3.ResponseBody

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

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The host must be a MainActivity (cast in onCreateView) and must implement
 * FirstPageFragmentListener (checked in onAttach); the fragment itself is the presenter callback,
 * the listener for both adapters and the swipe refresh listener.
 */
class NewOrderFragment : BaseFragment(), OrderPresenterCallback, OrderListAdapter.OrderListListener, OrderItemAdapter.OrderListListener,
    SwipeRefreshLayout.OnRefreshListener {
    private lateinit var presenter: OrderPresenter
    private lateinit var parentActivity: MainActivity
    /**
     * This same list instance is handed to OrderListAdapter in onViewCreated; the callbacks change
     * it in place and then call notifyDataSetChanged, so it must not be reassigned.
     */
    private var newOrderList = arrayListOf<OrderList>()
    var adapter : OrderListAdapter?=null
    var adapteritem: OrderItemAdapter?=null
    private var progressBar: RelativeLayout?=null
    /**
     * Start index of the last requested page: it rises by limit for each next page, goes back to 0
     * on every reload and drops by limit when a next page fails.
     */
    var offset = 0
    var limit = 30
    /**
     * True only while another page may be requested: it is set when a full page arrives and
     * cleared as soon as a next page is asked for, so one scroll burst sends one request.
     */
    var isLoading = false
    /**
     * Row index kept between onAcceptOrder(position, id) or the cancel dialog and the matching
     * result callback, which removes that row.
     */
    var position = 0
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_order, container, false)
        // The cast throws ClassCastException if the fragment is placed in any other activity.
        parentActivity = activity as MainActivity
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is created here, so no fetch may happen earlier; onResume runs after this
        // and makes the first request.
        presenter = OrderPresenter(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclervieworder).layoutManager=LinearLayoutManager(parentActivity)
        adapter= OrderListAdapter(newOrderList, parentActivity,1,this)
        requireView().findViewById<RecyclerView>(R.id.recyclervieworder).adapter=adapter
        // Worked example with limit 30: 30 rows are loaded and isLoading is true; with 8 children
        // visible and the first visible at 22, 8 + 22 >= 30, so offset becomes 30 and the next
        // page is fetched. The check on the first visible position skips -1, which
        // LinearLayoutManager returns when nothing is laid out.
        requireView().findViewById<RecyclerView>(R.id.recyclervieworder).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.getChildCount()
                val totalItemCount = layoutManager.getItemCount()
                val pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()
                if (isLoading) {
                    if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                        if (pastVisiblesItems >= 0) {
                            offset += limit
                            val vendorStatusArray = JSONArray()
                            val body = JSONObject()
                            vendorStatusArray.put(1)
                            vendorStatusArray.put(6)
                            vendorStatusArray.put(7)
                            vendorStatusArray.put(8)
                            body.put("vendorStatus", vendorStatusArray)
                            presenter.fatchOrder(body.toString(), offset, limit)
                            // Cleared right after the request so that later onScrolled calls
                            // before the reply do not send the same offset again; onOrderFatched
                            // or onError turns it back on.
                            isLoading = false
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        // The submit button of the order-item overlay is relabelled to close it; onOrderDetail is
        // what shows that overlay.
        requireView().findViewById<TextView>(R.id.btn_submit).text="Back"
        requireView().findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_order_dialog).visibility=View.GONE
        }
    }

    override fun onRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh).isRefreshing =true
        // Going back to offset 0 makes onOrderFatched replace the list instead of appending; the
        // spinner is stopped in both onOrderFatched and onError.
        offset = 0
        val vendorStatusArray = JSONArray()
        val body = JSONObject()
        vendorStatusArray.put(1)
        vendorStatusArray.put(6)
        vendorStatusArray.put(7)
        vendorStatusArray.put(8)
        body.put("vendorStatus", vendorStatusArray)
        presenter.fatchOrder(body.toString(), offset, limit)
    }


    override fun onError(error: Throwable) {
        // A next page that failed is asked again on the next scroll to the end: the offset goes
        // back and paging is on again.
        if (offset > 0) {
            offset -= limit
            isLoading = true
        }
        try {
            requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.GONE
        }catch (e: NullPointerException){
            e.printStackTrace()
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh).isRefreshing =false
        Log.d("TAG", "onError: ")
        onErrorBase(error)
    }

    override fun onOrderFatched(orderModelResponse: BaseResponse<OrderList>) {
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_to_refresh).isRefreshing =false
        // Offset 0 means a reload (resume, swipe or broadcast), whose reply replaces the whole
        // list; any other offset is a next page, and its rows are appended.
        if (offset == 0) {
            if (orderModelResponse.payload.size > 0) {
                isLoading = true
                requireView().findViewById<TextView>(R.id.txt_not_found).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recyclervieworder).visibility = View.VISIBLE
                newOrderList.clear()
                newOrderList.addAll(orderModelResponse.payload)
                // A first page shorter than limit, say 12 of 30, is the whole result, so paging
                // stays off.
                if (newOrderList.size < limit) {
                    isLoading = false
                }
            } else {
                // An empty first page hides the list and shows the not-found text.
                requireView().findViewById<TextView>(R.id.txt_not_found).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recyclervieworder).visibility = View.GONE
            }
        } else {
            // Only a full page of exactly limit rows may be followed by another; a short or empty
            // page ends paging.
            if (orderModelResponse.payload.size == limit) {
                isLoading = true
            }
            newOrderList.addAll(orderModelResponse.payload)
        }

        adapter!!.notifyDataSetChanged()
        Log.d("TAG", "onOrderFatched: $orderModelResponse")
    }

    /**
     * Result of the request sent by onAcceptOrder(position, id): it removes the row stored in
     * position, then asks the host, through the listener set in onAttach, to switch to the next
     * fragment. Each accept and reject result calls adapter.update(true), paired with the
     * update(false) made before the accept request.
     */
    @Throws(JSONException::class)
    override fun onAcceptOrder(response: MainResponse) {
        adapter!!.update(true)
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.GONE
        newOrderList.removeAt(position)
        Toast.makeText(requireActivity(), response.message, Toast.LENGTH_SHORT).show()
        adapter!!.notifyDataSetChanged()
        listener!!.onSwitchToNextFragment()
    }

    /**
     * On failure the row stays in the list and the error is handed to onErrorBase.
     */
    override fun onAcceptError(error: Throwable) {
        adapter!!.update(true)
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.GONE
        onErrorBase(error)
        Log.d("NewOrderFragment", "onAcceptError: ")
    }

    override fun onRejectOrder(createUserResponse: CreateUserResponse) {
        adapter!!.update(true)
    }

    override fun onRejectError(error: Throwable) {
        adapter!!.update(true)
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.GONE
        Log.d("NewOrderFragment", "onRejectError: ")
    }

    override fun onOrderPickedup(createUserResponse: CreateUserResponse) {
    }

    override fun onChecked(position: Int, ischecked: Boolean) {
    }


    override fun onMarkAsPickedupOrder(v: View,position: Int, id: String) {
    }

    override fun onItemClicked(v: View, position: Int, id: String) {
        // Opens OrderDetailsActivity with the id under "orderID"; overridePendingTransition(0,0)
        // removes the transition animation.
        val intent = Intent(parentActivity, OrderDetailsActivity::class.java)
        intent.putExtra("orderID", id)
        parentActivity.startActivity(intent)
        parentActivity.overridePendingTransition(0,0)
    }

    override fun onAcceptOrder(position: Int, id: String) {
        // Stores position for the success callback, shows the progress overlay and sends
        // vendorStatus 2 for this order id.
        adapter!!.update(false)
        this.position =  position
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.VISIBLE
        val jsonParams: HashMap<String, Int> = HashMap()
        jsonParams["vendorStatus"] = 2
        presenter.acceptOrder(id,jsonParams)
    }

    override fun onReviewOrder(position: Int, id: String) {
        // ConfirmationActivity receives the order id under "id" and the row's images, turned into
        // a JSON string by Gson, under "item".
        startActivity( Intent(requireContext(),ConfirmationActivity::class.java).putExtra("id",id).putExtra("item",Gson().toJson(newOrderList[position].images)))
    }

    override fun onOrderDetail(position: Int, id: String) {
        // Shows the in-page overlay rather than a dialog and fills its list from the selected
        // row's order_items, orderType and storeBillDetails.totalTax; the Back button set up in
        // onViewCreated hides it again.
        requireView().findViewById<LinearLayout>(R.id.ll_order_dialog).visibility=View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recycler_order_item).layoutManager=LinearLayoutManager(parentActivity)
        val dividerItemDecoration = DividerItemDecoration(requireView().findViewById<RecyclerView>(R.id.recycler_order_item).context,DividerItemDecoration.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.recycler_order_item).addItemDecoration(dividerItemDecoration)
        val items = newOrderList[position].order_items
        val type = newOrderList[position].orderType
        val tax = newOrderList[position].storeBillDetails.totalTax
        adapteritem= OrderItemAdapter(items, parentActivity,true,this,type,tax)
        requireView().findViewById<RecyclerView>(R.id.recycler_order_item).adapter=adapteritem
    }
    override fun onRiderInfo(position: Int, id: String) {
        RiderInfoDialog(position)
    }

    override fun onDownloadSlip(id: String) {
        // showLoading runs on the main dispatcher, the blocking HTTP download runs on
        // Dispatchers.Default, and the toast and viewer launch go back to the UI thread through
        // runOnUiThread.
        CoroutineScope(Dispatchers.Main).launch {
            showLoading()
            withContext(Dispatchers.Default) {
                val result = Downloadfile(id)
                activity?.runOnUiThread(Runnable {
                    // Downloadfile returns either a file path or a message (a non-200 status or
                    // the exception), so only a saved file counts as downloaded.
                    if(!File(result).isFile){
                        Toast.makeText(requireContext(), "" + result, Toast.LENGTH_SHORT).show()
                        hideLoading()
                    }else {
                        Toast.makeText(requireContext(), "File Downloaded at below path : \n" + result, Toast.LENGTH_SHORT).show()
                        hideLoading()
                        val file = File(result)
                        val intent = Intent(Intent.ACTION_VIEW)
                        // getUriForFile throws IllegalArgumentException unless a provider with the
                        // authority packageName + ".provider" covers the Downloads path; a
                        // content: URI is used because handing a file: URI to another app raises
                        // FileUriExposedException from API 24 on.
                        intent.setDataAndType(FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".provider", file), "application/pdf")
                        // NO_HISTORY keeps the PDF viewer out of the back stack once the user
                        // leaves it; the viewer may read the slip through the content: URI.
                        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_GRANT_READ_URI_PERMISSION
                        // The chooser lets the user pick an installed PDF viewer; when none
                        // exists, the ActivityNotFoundException is caught and nothing opens.
                        val newIntent = Intent.createChooser(intent, "Open File")
                        try {
                            startActivity(newIntent)
                        } catch (e: ActivityNotFoundException) {
                        } catch (e: FileUriExposedException) {
                            e.printStackTrace()
                        }
                    }
                })
            }
        }
    }

    override fun onNewOrderCancel(position: Int, id: String) {
        // Asks for confirmation first; only YES sends CancelOrder with the row's uuid, and
        // onOrderCancel or onErrorOrderCancel then receives the result.
        val alertDialogBuilder = AlertDialog.Builder(requireActivity())
        alertDialogBuilder.setTitle("Alert")
        alertDialogBuilder.setMessage("You want to cancel this order?")
        alertDialogBuilder.setPositiveButton("YES") { dialog, which ->
            // remembered so onOrderCancel removes the cancelled order
            this.position = position
            presenter.CancelOrder(newOrderList[position].uuid)
            dialog.cancel()
        }
        alertDialogBuilder.setNegativeButton("NO") { dialog, which ->
            dialog.cancel()
        }
        alertDialogBuilder.show()
    }

    /**
     * The dialog is not cancelable, so back presses and outside touches leave it open while the
     * yes button closes it. The rider's number is underlined in color_blue, and tapping it opens
     * the dialer through ACTION_DIAL, which needs no call permission.
     */
    private fun RiderInfoDialog(position: Int) {
        val builder = AlertDialog.Builder(parentActivity)
        val parent: ViewGroup? = view?.findViewById(android.R.id.content)
        val customLayout = LayoutInflater.from(view?.context)
            .inflate(R.layout.layout_rider_info_dialog, parent, false)
        builder.setView(customLayout)

        //Show the dialog
        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.show()
        val rider_contact = customLayout.findViewById<View>(R.id.rider_contact) as MaterialTextView
        val rider_name = customLayout.findViewById<View>(R.id.rider_name) as MaterialTextView
        rider_name.text=newOrderList[position].deliveryDetails?.rider_name
        val content = newOrderList[position].deliveryDetails?.rider_contact
        // a rider the courier named before sending the number shows without one
        val str = SpannableString(content ?: "")
        str.setSpan(UnderlineSpan(), 0, str.length, 0)
        rider_contact.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_blue))
        rider_contact.text = str
        customLayout.findViewById<View>(R.id.yes).setOnClickListener {
            dialog.cancel()
        }
        customLayout.findViewById<View>(R.id.no).setOnClickListener {
        }
        rider_contact.setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + newOrderList[position].deliveryDetails?.rider_contact)
            startActivity(intent)
        }
    }

    override fun onPause() {
        super.onPause()
        // The presenter is disposed on pause and again on stop; onResume later calls fatchOrder on
        // the same instance.
        presenter.dispose()
    }

    override fun onStop() {
        super.onStop()
        presenter.dispose()
        // Pairs with the registration in onResume, so no broadcast reaches the fragment after it
        // stops.
        LocalBroadcastManager.getInstance(parentActivity).unregisterReceiver(listenerorder)
    }

    //broadcast reciever
    inner class MyBroadcastReceiver : BroadcastReceiver() {
        /**
         * A NEW_ORDER_RECEIVED broadcast reloads from the first page with the progress overlay
         * showing; the registration in onResume filters on that action alone.
         */
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "NEW_ORDER_RECEIVED" -> {
                    requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.VISIBLE
                    offset = 0
                    val vendorStatusArray = JSONArray()
                    val body = JSONObject()
                    vendorStatusArray.put(1)
                    vendorStatusArray.put(6)
                    vendorStatusArray.put(7)
                    vendorStatusArray.put(8)
                    body.put("vendorStatus", vendorStatusArray)
                    presenter.fatchOrder(body.toString(), offset, limit)
                    println("New Order Apical") }
                else -> Toast.makeText(context, "Action Not Found", Toast.LENGTH_LONG).show()
            }
        }
    }
    /**
     * Created with the fragment, so onResume and onStop register and unregister the same receiver
     * object.
     */
    private val listenerorder = MyBroadcastReceiver()

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen; the fetch starts again from the first page, and the
        // receiver is registered for NEW_ORDER_RECEIVED only while resumed.
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.VISIBLE
        val vendorStatusArray = JSONArray()
        val body = JSONObject()
        vendorStatusArray.put(1)
        vendorStatusArray.put(6)
        vendorStatusArray.put(7)
        vendorStatusArray.put(8)
        body.put("vendorStatus", vendorStatusArray)
        offset = 0
        presenter.fatchOrder(body.toString(), offset, limit)
        //listener
        LocalBroadcastManager.getInstance(parentActivity).registerReceiver(listenerorder, IntentFilter("NEW_ORDER_RECEIVED"))
    }

    override fun onOrderCancel(response: MainResponse) {
        // Removes the row that the YES handler in onNewOrderCancel stored, then shows the server
        // message.
        newOrderList.removeAt(position)
        adapter!!.notifyDataSetChanged()
        Toast.makeText(requireActivity(), response.message, Toast.LENGTH_SHORT).show()
    }

    override fun onErrorOrderCancel(error: Throwable) {
        error.printStackTrace()
        onErrorBase(error)
    }

    var listener: FirstPageFragmentListener? = null

    interface FirstPageFragmentListener {
        @Throws(JSONException::class)
        fun onSwitchToNextFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws RuntimeException when the host does not implement FirstPageFragmentListener,
        // since onAcceptOrder calls listener!! after each accepted order.
        if (context is FirstPageFragmentListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement FirstPageFragmentListener")
        }
    }

    /**
     * Streams the body in 4096-byte chunks to a fixed file name in the public Downloads folder,
     * logging the bytes written against contentLength, which is -1 when the length is unknown.
     * Returns true after the flush and false on an IOException; the finally block closes both
     * streams.
     */
    private fun writeResponseBodyToDisk(body: ResponseBody):Boolean {
        return try {
            val futureStudioIconFile =
                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + File.separator + "Future Studio Icon.png")
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                val fileReader = ByteArray(4096)
                val fileSize = body.contentLength()
                var fileSizeDownloaded: Long = 0
                inputStream = body.byteStream()
                outputStream = FileOutputStream(futureStudioIconFile)
                while (true) {
                    val read = inputStream.read(fileReader)
                    if (read == -1) {
                        break
                    }
                    outputStream.write(fileReader, 0, read)
                    fileSizeDownloaded += read.toLong()
                    Log.d("File Download: ", "$fileSizeDownloaded of $fileSize")
                }
                outputStream.flush()
                true
            } catch (e: IOException) {
                false
            } finally {
                inputStream?.close()
                outputStream?.close()
            }
        } catch (e: IOException) {
            false
        }
    }

    private fun downloadFile() {
        // Enqueues the fixed-URL download through Retrofit and, on a successful response, writes
        // the body with writeResponseBodyToDisk and logs whether the write worked.
        val downloadService = APIClient.getAPIClient()
            .downloadFileWithFixedUrl()

        downloadService.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    Log.d(
                        "File download was a success? ",
                        writeResponseBodyToDisk(response.body()!!).toString()
                    )
                }
            }

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
            }
        })
    }
    /**
     * A blocking call, so it must run off the main thread, as it does in onDownloadSlip. It
     * returns the saved file's path on success; otherwise it returns the status line or the
     * exception text, and the caller tells them apart by checking whether the result is a file.
     */
    internal fun Downloadfile(id: String): String {
        val authToken: String = sharedPreferences.getString("auth_token", "") as String

        // The file is named after the local time to the minute in the yyyy-MM-dd_HH_mm pattern,
        // with a .pdf extension.
        val timeStamp = SimpleDateFormat("yyyy-MM-dd_HH_mm", Locale.ENGLISH).format(Date())
        val f = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + File.separator + timeStamp + ".pdf")
        var output: OutputStream? = null
        var input: InputStream? = null
        var connection: HttpURLConnection? = null
        try {
            // trimEnd('/') keeps exactly one slash between BASE_URL and the path; a base ending in
            // "/" would otherwise give "//vendor".
            val url = URL(AppConstant.BASE_URL.trimEnd('/') + "/vendor/api/v1/order/package/slip?orderId=$id")
            connection = url.openConnection() as HttpURLConnection
            // The stored auth_token is sent unchanged as the Authorization header.
            connection.setRequestProperty("Authorization", authToken)
            connection.connect()
            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.responseCode + " " + connection.responseMessage
            }

            // download the file
            input = connection.inputStream
            output = FileOutputStream(f)
            val data = ByteArray(4096)
            var count: Int
            while ((input.read(data).also { count = it }) != -1) {
                output.write(data, 0, count)

            }
        } catch (e: Exception) {
            // Any exception, such as a failed connect or write, becomes the returned message
            // instead of reaching the coroutine.
            return e.toString()
        } finally {
            // finally runs on every return above, so the streams are closed and the connection is
            // released even after a non-200 status or an exception.
            try {
                output?.close()
                input?.close()
            } catch (ignored: IOException) {
            }
            connection?.disconnect()
        }
        return f.toString()
    }
}
