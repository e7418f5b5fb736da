/*
 * Shows a pageable list of orders fetched with vendorStatus 5. The user can open an order's items
 * in an inline panel, see and dial its rider, and download and open its package slip as a PDF.
 * OrderPresenter does the fetching and reports back through onOrderFatched or onError. The
 * fragment keeps one shared list, newOrderList, which the list adapter shows and which the detail
 * and rider views index by position. Paging rests on offset, limit and isLoading: onResume
 * restarts at offset 0, the scroll listener asks for the next page, and the two callbacks decide
 * whether another page may be asked for.
 */
package com.drasarel.hukum.partners.ui.fragment.canceledorder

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

/**
 * Acts as listener for both adapters and as the presenter's callback, so every result and tap
 * comes back into this one class and its shared fields.
 */
class CancledOrderFragment : BaseFragment(), OrderListAdapter.OrderListListener , OrderItemAdapter.OrderListListener,
        OrderPresenterCallback {

    /**
     * Set in onCreateView by casting the host activity, so the fragment can only be hosted by
     * MainActivity; any other host throws ClassCastException there.
     */
    private lateinit var parentActivity: MainActivity
    var position = 0
    /**
     * Index of the first order of the next page to request; it grows by limit per page, e.g. 0,
     * 30, 60 with limit 30.
     */
    var offset = 0
    var limit = 30
    /**
     * True here means another page may be requested on scroll. It is set after a full page arrives
     * and cleared as soon as a request is sent, so one burst of scrolling sends only one request.
     */
    var isLoading = false
    /**
     * The one list the list adapter shows. It is refilled on a first page and appended to on later
     * pages, and every position from the adapters indexes into it.
     */
    private val newOrderList: ArrayList<OrderList> = ArrayList()
    var adapter: OrderListAdapter? = null
    var adapteritem: OrderItemAdapter? = null
    private lateinit var presenter: OrderPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_order, container, false)
        parentActivity = activity as MainActivity
        return view
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.VISIBLE
        val obj = JSONObject()
        obj.put("vendorStatus", 5)

        // Resuming always reloads from the first page, so coming back to the fragment replaces the
        // list instead of appending to it. presenter is already set because onViewCreated runs
        // before onResume.
        offset = 0
        presenter.fatchOrder(obj.toString(), offset, limit)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = OrderPresenter(this)
        requireView().findViewById<RecyclerView>(R.id.recyclervieworder).layoutManager = LinearLayoutManager(parentActivity)
        adapter = OrderListAdapter(newOrderList, parentActivity,5, this)
        requireView().findViewById<RecyclerView>(R.id.recyclervieworder).setAdapter(adapter)
        requireView().findViewById<RecyclerView>(R.id.recyclervieworder).addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val countItem = layoutManager.childCount
                val totalItem = layoutManager.itemCount
                val pastItemsVisible = layoutManager.findFirstVisibleItemPosition()
                if(isLoading) {
                    // With 8 rows on screen and the first visible at 22 of 30 loaded, 8 + 22 >= 30
                    // means the end is reached, so the page at offset 30 is requested.
                    if (countItem + pastItemsVisible >= totalItem) {
                        // findFirstVisibleItemPosition gives -1 (RecyclerView.NO_POSITION) when no
                        // row is laid out, so an empty list never triggers a page request.
                        if (pastItemsVisible >= 0) {
                            offset += limit
                            val obj = JSONObject()
                            obj.put("vendorStatus", 5)
                            presenter.fatchOrder(obj.toString(), offset, limit)
                            isLoading = false
                        }
                    }
                }
            }
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        // The detail panel's button is relabelled here, and tapping it only hides ll_order_dialog
        // to return to the list.
        requireView().findViewById<TextView>(R.id.btn_submit).setText("Back")
        requireView().findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_order_dialog).visibility= View.GONE
        }
    }

    override fun onError(error: Throwable) {
        // A next page that failed is asked again on the next scroll to the end: the offset goes
        // back and paging is on again.
        if (offset > 0) {
            offset -= limit
            isLoading = true
        }
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.GONE
        Log.d("TAG", "onError: ")
        onErrorBase(error)
    }

    override fun onOrderFatched(orderModelResponse: BaseResponse<OrderList>) {
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.GONE
        // Offset 0 means a first page: it replaces the list or, if the page is empty, shows the
        // not-found text instead. Paging stays on only after a full page. With limit 30, a first
        // page of 30 keeps isLoading true, while a page of 12 turns it off, so no request for
        // offset 30 is sent.
        if(offset == 0){
            if (orderModelResponse.payload.size>0) {
                isLoading = true
                requireView().findViewById<TextView>(R.id.txt_not_found).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recyclervieworder).visibility = View.VISIBLE
                newOrderList.clear()
                newOrderList.addAll(orderModelResponse.payload)
                if(newOrderList.size<limit){
                    isLoading = false
                }
            } else {
                requireView().findViewById<TextView>(R.id.txt_not_found).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recyclervieworder).visibility = View.GONE
            }
        }else{
            // A later page keeps paging on only if it was full. A short or empty page leaves
            // isLoading false, as the scroll listener set it when it sent the request.
            if(orderModelResponse.payload.size == limit){
                isLoading = true
            }
            newOrderList.addAll(orderModelResponse.payload)
        }
        // The adapter was built on newOrderList itself, so a full refresh after changing that list
        // is what redraws the rows.
        adapter!!.notifyDataSetChanged()
        Log.d("TAG", "onOrderFatched: $orderModelResponse")
    }

    override fun onNewOrderCancel(position: Int, id: String) {
    }

    override fun onReviewOrder(position: Int, id: String) {
        super.onReviewOrder(position, id)
    }

    override fun onMarkAsPickedupOrder(v: View, position: Int, id: String) {
    }

    override fun onAcceptOrder(position: Int, id: String) {
    }

    /**
     * Shows the order's items in the inline panel. position comes from the list adapter and
     * indexes newOrderList, and the order's items and its storeBillDetails.totalTax go to a new
     * item adapter.
     */
    override fun onOrderDetail(position: Int, id: String) {
        requireView().findViewById<LinearLayout>(R.id.ll_order_dialog).visibility= View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recycler_order_item).layoutManager = LinearLayoutManager(parentActivity)
        val dividerItemDecoration = DividerItemDecoration(
                requireView().findViewById<RecyclerView>(R.id.recycler_order_item).context,
                DividerItemDecoration.VERTICAL
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_order_item).addItemDecoration(dividerItemDecoration)
        adapteritem = OrderItemAdapter(newOrderList[position].order_items,parentActivity,true,this,0,newOrderList[position].storeBillDetails.totalTax)
        requireView().findViewById<RecyclerView>(R.id.recycler_order_item).setAdapter(adapteritem)
    }

    override fun onItemClicked(v: View, position: Int, id: String) {
    }

    override fun onRiderInfo(position: Int, id: String) {
        RiderInfoDialog(position)
    }

    override fun onChecked(position: Int, ischecked: Boolean) {
    }

    /**
     * Shows loading on the main thread and runs Downloadfile on Dispatchers.Default for its
     * network and file I/O. It then returns to the UI thread to report the result, hiding loading
     * on both paths.
     */
    override fun onDownloadSlip(id: String) {
        CoroutineScope(Dispatchers.Main).launch {
            showLoading()
            withContext(Dispatchers.Default) {
                val result = Downloadfile(id)

                // activity?. skips the whole result block when the fragment is no longer attached.
                activity?.runOnUiThread {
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
                        )
                            .show()
                        hideLoading()
                        val file = File(result)
                        val i = Intent(Intent.ACTION_VIEW)
                        // The file goes out as a content: URI from FileProvider under the
                        // authority packageName + ".provider", which must match a provider
                        // declared by the app. A raw file: URI would raise FileUriExposedException
                        // on Android 7 and later.
                        i.setDataAndType(FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".provider", file), "application/pdf")
                        // FLAG_ACTIVITY_NO_HISTORY keeps the PDF viewer off the back stack; the
                        // viewer may read the slip through the content: URI.
                        i.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_GRANT_READ_URI_PERMISSION
                        val chooser = Intent.createChooser(i, "Open File")
                        try {
                            // If no installed app can open a PDF, ActivityNotFoundException is
                            // caught and nothing more is shown; the downloaded file stays where it
                            // was saved.
                            startActivity(chooser)
                        } catch (e: ActivityNotFoundException) {
                        } catch (ex: FileUriExposedException) {
                            ex.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Blocking download of an order's package slip into the public Downloads folder. On success it
     * returns the saved file's path; otherwise it returns the status line or the exception text
     * and does not throw. It must run off the main thread.
     */
    fun Downloadfile(id: String): String {
        // The stored auth_token is sent as the Authorization header value exactly as stored.
        val token = sharedPreferences.getString("auth_token", "") as String
        // The file is named by the current date and time to the minute, so each minute gives a new
        // file name.
        val timestamp: String = SimpleDateFormat("yyyy-MM-dd_HH_mm", Locale.ENGLISH).format(Date())
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath +
                    File.separator + timestamp + ".pdf"
        val file = File(path)
        var input: InputStream? = null
        var output: OutputStream? = null
        var connection: HttpURLConnection? = null

        try {
            // trimEnd('/') keeps a base URL ending in a slash from producing a double slash before
            // the path.
            val url = URL(AppConstant.BASE_URL.trimEnd('/') + "/vendor/api/v1/order/package/slip?orderId=" + id)
            connection = url.openConnection() as HttpURLConnection

            connection.setRequestProperty("Authorization", token)
            connection.connect()
            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                // Returning here, before FileOutputStream is opened, means no file is created, and
                // that is how onDownloadSlip tells this case apart from a saved file.
                return "Server returned HTTP " + connection.responseCode + " " + connection.responseMessage
            }

            // download the file
            input = connection.inputStream
            output = FileOutputStream(file)

            // Copies in 4096-byte chunks. read returns -1 at end of stream, and each write uses
            // only the count actually read.
            val data = ByteArray(4096)
            var count: Int
            while ((input.read(data).also { count = it }) != -1) {
                output.write(data, 0, count)
            }
            return file.toString()
        } catch (e: Exception) {
            // Any failure, such as a malformed URL, no connection or a refused file write, comes
            // back as text for the toast.
            return e.toString()
        } finally {
            // Runs after every return above: it closes output and then input, ignores errors from
            // closing, and then releases the connection.
            try {
                if (output != null) output.close()
                if (input != null) input.close()
            } catch (ignored: IOException) {
            }
            if (connection != null) connection.disconnect()
        }
    }

    /**
     * Builds a dialog for the rider of the order at position in newOrderList. It shows the rider's
     * name and an underlined contact number that opens the dialer.
     */
    private fun RiderInfoDialog(position: Int) {
        val builder = AlertDialog.Builder(parentActivity)
        val viewGroup = view?.findViewById<ViewGroup>(android.R.id.content)
        val dialogView =
                LayoutInflater.from(view?.context).inflate(R.layout.layout_rider_info_dialog, viewGroup, false)
        builder.setView(dialogView)
        val dialog = builder.create()
        // Back presses and outside taps do not close the dialog; the yes button's listener is the
        // one that calls cancel.
        dialog.setCancelable(false)
        dialog.show()

        val txtRiderContact = dialogView.findViewById<View>(R.id.rider_contact) as MaterialTextView
        val rider_name = dialogView.findViewById<View>(R.id.rider_name) as MaterialTextView
        rider_name.text = newOrderList[position].deliveryDetails?.rider_name

        val riderContact =
                newOrderList[position].deliveryDetails?.rider_contact
        // a rider the courier named before sending the number shows without one
        val content = SpannableString(riderContact ?: "")
        // The underline spans the whole number. With no number, the span is empty and the field
        // stays blank.
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        txtRiderContact.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_blue))
        txtRiderContact.text = content
        dialogView.findViewById<View>(R.id.yes).setOnClickListener { dialog.cancel() }
        dialogView.findViewById<View>(R.id.no).setOnClickListener {
        }
        txtRiderContact.setOnClickListener {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so no call permission is needed.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.setData(Uri.parse("tel:" + newOrderList[position].deliveryDetails?.rider_contact))
            startActivity(intent)
        }
    }

}
