/*
 * Shows the vendor's delivered orders (vendor status 4) in a paged list, loaded through
 * OrderPresenter, which answers by calling onOrderFatched or onError on this fragment. onResume
 * resets the offset and asks for the first page. The scroll listener asks for each next page once
 * the end of the list is visible and isLoading is true. Here isLoading means "another page may
 * follow and none is being requested", and the scroll listener, both callbacks and the offset
 * share that flag. Tapping an order shows its items in an inline panel. Rider details open in a
 * dialog, and a package slip is downloaded as a PDF into the public Downloads folder and offered
 * to a viewer app.
 */
package com.drasarel.hukum.partners.ui.fragment.deliveredOrder

import android.app.AlertDialog
import android.content.ActivityNotFoundException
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

import com.tellezo.base.BaseFragment
import com.google.android.material.textview.MaterialTextView
import com.drasarel.hukum.partners.AppConstant
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.data.model.OrderList
import com.drasarel.hukum.partners.data.model.Order_items
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.ui.adapter.OrderItemAdapter
import com.drasarel.hukum.partners.ui.adapter.OrderListAdapter
import com.drasarel.hukum.partners.ui.fragment.deliveryorder.OrderPresenter
import com.drasarel.hukum.partners.ui.fragment.deliveryorder.OrderPresenterCallback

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

import org.json.JSONObject

/**
 * Implements the presenter callback and two adapter listener interfaces; handlers that have no use
 * for delivered orders are kept empty.
 */
class DeliveredOrderFragment : BaseFragment(), OrderPresenterCallback,
    OrderListAdapter.OrderListListener, OrderItemAdapter.OrderListListener {
    /**
     * This same list instance is handed to OrderListAdapter, so it is only cleared and appended in
     * place and then refreshed with notifyDataSetChanged; assigning a new list would leave the
     * adapter showing the old one.
     */
    private var newOrderList = ArrayList<OrderList>()
    var adapter: OrderListAdapter? = null
    var adapteritem: OrderItemAdapter? = null
    /**
     * limit is the page size and offset the number of rows already asked for, so the third page
     * goes out with offset 60 and limit 30.
     */
    var limit = 30
    var offset = 0
    var position: Int = 0
    var isLoading = false

    /**
     * Created in onViewCreated, which runs before onResume first uses it.
     */
    private lateinit var presenter: OrderPresenter
    private lateinit var parentActivity: MainActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_order, container, false)
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        parentActivity = activity as MainActivity
        return view
    }

    override fun onResume() {
        super.onResume()
        // The spinner stays up until onOrderFatched or onError hides it.
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility =
            View.VISIBLE
        // status:4 => delivered
        val jsonObject = JSONObject()
        jsonObject.put("vendorStatus", 4)
        // A zero offset makes onOrderFatched treat the answer as a fresh first page and replace
        // the list, so returning to the screen reloads from the start.
        offset = 0
        presenter.fatchOrder(jsonObject.toString(), offset, limit)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = OrderPresenter(this)

        requireView().findViewById<RecyclerView>(R.id.recyclervieworder).layoutManager =
            LinearLayoutManager(parentActivity)
        // The adapter is given the shared list and the same status code 4 that the requests send.
        adapter = OrderListAdapter(newOrderList, parentActivity, 4, this)
        requireView().findViewById<RecyclerView>(R.id.recyclervieworder).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclervieworder)
            .addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager =
                        recyclerView.layoutManager as LinearLayoutManager
                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    val pastVisibleItem = layoutManager.findFirstVisibleItemPosition()
                    if (isLoading) {
                        // Fires when the last row is on screen: with 10 rows visible, the first at
                        // position 20 and 30 in total, 10 + 20 >= 30. The check on pastVisibleItem
                        // skips the -1 that is returned when no row is visible.
                        if (visibleItemCount + pastVisibleItem >= totalItemCount && pastVisibleItem >= 0) {
                            // The offset moves before the request, so the reply arrives with
                            // offset > 0 and is appended instead of replacing the list.
                            offset += limit
                            val jsonObject = JSONObject()
                            // status:4 => delivered
                            jsonObject.put("vendorStatus", 4)
                            presenter.fatchOrder(jsonObject.toString(), offset, limit)
                            // Cleared right after the request so further scroll events cannot send
                            // the same page again. onOrderFatched sets it back only if another
                            // page may follow, and onError after a failed page.
                            isLoading = false
                        }
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }
            })
        // The shared layout's submit button is relabelled and only closes the order-items panel
        // that onOrderDetail opens.
        requireView().findViewById<TextView>(R.id.btn_submit).text = "Back"
        requireView().findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_order_dialog).visibility = View.GONE
        }
    }

    override fun onError(error: Throwable) {
        // A next page that failed is asked again on the next scroll to the end: the offset goes
        // back and paging is on again.
        if (offset > 0) {
            // For example, a failed page at offset 60 goes back to 30, and the next scroll to the
            // end adds 30 and asks for offset 60 again. A failed first page leaves paging off
            // until onResume.
            offset -= limit
            isLoading = true
        }
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility =
            View.GONE
        Log.d("TAG", "onError: ")
        onErrorBase(error)
    }

    override fun onOrderFatched(orderModelResponse: BaseResponse<OrderList>) {
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility =
            View.GONE
        // The first page replaces the list, and an empty first page shows the not-found text in
        // place of the list.
        if (offset == 0) {
            if (orderModelResponse.payload.isNotEmpty()) {
                isLoading = true
                requireView().findViewById<TextView>(R.id.txt_not_found).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recyclervieworder).visibility =
                    View.VISIBLE
                newOrderList.clear()
                newOrderList.addAll(orderModelResponse.payload)
                // A short first page is the only page: with 12 orders and limit 30, paging stays
                // off.
                if (newOrderList.size < limit) {
                    isLoading = false
                }
            } else {
                requireView().findViewById<TextView>(R.id.txt_not_found).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recyclervieworder).visibility =
                    View.GONE
            }
        } else {
            // A later page that comes back full (30 rows) may have a successor, so paging is
            // turned back on. A shorter page leaves it off, as the scroll listener left it.
            if (orderModelResponse.payload.size == limit) {
                isLoading = true
            }
            newOrderList.addAll(orderModelResponse.payload)
        }
        // The adapter was set in onViewCreated, which runs before any fetch can answer.
        adapter!!.notifyDataSetChanged()
        Log.d("TAG", "onOrderFatched: $orderModelResponse")
    }

    override fun onOrderDetail(position: Int, id: String) {
        // The panel is shown over the list and hidden again by the Back button.
        requireView().findViewById<LinearLayout>(R.id.ll_order_dialog).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recycler_order_item).layoutManager =
            LinearLayoutManager(parentActivity)
        val itemDecoration = DividerItemDecoration(
            requireView().findViewById<RecyclerView>(R.id.recycler_order_item).context,
            DividerItemDecoration.VERTICAL
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_order_item)
            .addItemDecoration(itemDecoration)
        // position indexes newOrderList directly, which matches the rows because the adapter draws
        // from this same list.
        val order_items: List<Order_items> = newOrderList[position].order_items
        val total_taxes = newOrderList[position].storeBillDetails.totalTax
        adapteritem = OrderItemAdapter(
            order_items,
            parentActivity,
            true,
            this,
            0,
            total_taxes
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_order_item).adapter = adapteritem
    }

    override fun onRiderInfo(position: Int, id: String) {
        RiderInfoDialog(position)
    }

    override fun onDownloadSlip(id: String) {
        // Starts on the main thread to show the loader, does the blocking download on
        // Dispatchers.Default, and posts the result back with runOnUiThread.
        CoroutineScope(Dispatchers.Main).launch {
            showLoading()
            withContext(Dispatchers.Default) {
                val str_result = Downloadfile(id)
                activity?.runOnUiThread(Runnable {
                    // Downloadfile returns either a file path or a message (a non-200 status or
                    // the exception), so only a saved file counts as downloaded.
                    if (!File(str_result!!).isFile) {
                        Toast.makeText(requireContext(), str_result, Toast.LENGTH_SHORT).show()
                        hideLoading()
                    } else {
                        Toast.makeText(
                            requireContext(),
                            "File Downloaded at below path : \n$str_result",
                            Toast.LENGTH_SHORT
                        ).show()
                        hideLoading()
                        val file = File(str_result)
                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            // The content URI comes from the FileProvider registered under the
                            // authority packageName + ".provider", because the viewer app cannot
                            // read this path directly.
                            setDataAndType(
                                FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".provider", file),
                                "application/pdf"
                            )
                            // Gives the chosen viewer read access to this one URI.
                            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        }
                        val chooser = Intent.createChooser(intent, "Open File")
                        try {
                            startActivity(chooser)
                        } catch (ex: ActivityNotFoundException) {
                        } catch (ex: FileUriExposedException) {
                            ex.printStackTrace();
                        }
                    }
                })
            }
        }
    }

    /**
     * Does network and file I/O on the calling thread, so it has to be called off the main thread.
     * It returns the saved path on success, or else a text message built from the HTTP status or
     * the caught exception.
     */
    fun Downloadfile(id: String): String? {
        // A missing token falls back to the empty string.
        val auth_token = sharedPreferences.getString("auth_token", "") as String
        // The name goes only down to the minute, so a second slip saved in the same minute reuses
        // the path, and FileOutputStream overwrites the earlier file.
        val filename =
            SimpleDateFormat("yyyy-MM-dd_HH_mm", Locale.ENGLISH).format(Date())
        val path = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
                    + File.separator + filename + ".pdf"
        )
        var outStream: FileOutputStream? = null
        var connection: HttpURLConnection? = null
        var inputStream: InputStream? = null
        try {
            val url =
                URL(AppConstant.BASE_URL.trimEnd('/') + "/vendor/api/v1/order/package/slip?orderId=$id")
            connection = url.openConnection() as HttpURLConnection
            connection.setRequestProperty("Authorization", auth_token)
            connection.connect()

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.responseCode
                    .toString() + " " + connection.responseMessage
            }

            // download the file
            inputStream = connection.inputStream
            outStream = FileOutputStream(path)
            val data = ByteArray(4096)
            var count: Int
            // Copies in 4096-byte chunks until read returns -1. Each write uses count, so a short
            // final chunk writes only the bytes that were read.
            while (inputStream.read(data).also { count = it } != -1) {
                outStream.write(data, 0, count)
            }
            return path.toString()
        } catch (e: Exception) {
            // A failure is returned as text such as the exception class and its message, which the
            // caller shows in a toast because that string is not an existing file.
            return e.toString()
        } finally {
            // Close errors are swallowed so they cannot replace the value already being returned,
            // and the connection is released in every case.
            try {
                outStream?.close()
                inputStream?.close()
            } catch (ignored: IOException) {
            }
            connection?.disconnect()
        }
    }

    /**
     * Builds a dialog that back presses and outside taps cannot close. Only the yes button
     * dismisses it.
     */
    private fun RiderInfoDialog(position: Int) {
        val builder = AlertDialog.Builder(parentActivity)
        val viewGroup = view?.findViewById<ViewGroup>(android.R.id.content)
        val dialogView = LayoutInflater.from(view?.context)
            .inflate(R.layout.layout_rider_info_dialog, viewGroup, false)
        builder.setView(dialogView)
        val alertDialog = builder.create()
        alertDialog.setCancelable(false)
        alertDialog.show()
        val txtRiderContact = dialogView.findViewById<View>(R.id.rider_contact) as MaterialTextView
        val txtRiderName = dialogView.findViewById<View>(R.id.rider_name) as MaterialTextView
        // A null deliveryDetails leaves both the name and the contact blank.
        txtRiderName.text = newOrderList[position].deliveryDetails?.rider_name
        val riderContact =
            newOrderList[position].deliveryDetails?.rider_contact
        // The contact is underlined and coloured blue so it reads as tappable. Tapping it opens
        // the dialer rather than placing a call.
        // a rider the courier named before sending the number shows without one
        val spanString = SpannableString(riderContact ?: "")

        spanString.setSpan(
            UnderlineSpan(),
            0,
            spanString.length,
            0
        )
        txtRiderContact.setTextColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.color_blue
            )
        )
        txtRiderContact.text = spanString

        dialogView.findViewById<View>(R.id.yes).setOnClickListener {
            alertDialog.cancel()
        }
        dialogView.findViewById<View>(R.id.no).setOnClickListener {
        }
        txtRiderContact.setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            // The number is read again from the list at tap time, not taken from the text shown.
            intent.data =
                Uri.parse(
                    "tel:" + newOrderList[position].deliveryDetails?.rider_contact
                )
            startActivity(intent)
        }
    }

    /**
     * The remaining listener methods do nothing on this screen.
     */
    override fun onAcceptOrder(position: Int, id: String) {
    }

    override fun onChecked(position: Int, ischecked: Boolean) {
    }

    override fun onNewOrderCancel(position: Int, id: String) {
    }

    override fun onItemClicked(v: View, position: Int, id: String) {

    }

    override fun onMarkAsPickedupOrder(v: View, position: Int, id: String) {

    }
}
