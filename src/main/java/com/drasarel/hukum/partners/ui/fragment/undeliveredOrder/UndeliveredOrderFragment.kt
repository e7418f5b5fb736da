/*
 * Shows the vendor's orders requested with vendorStatus 6 as a paged list. OrderPresenter fetches
 * each page by offset and limit and reports back through onOrderFatched or onError. The fields
 * offset, isLoading and newOrderList are shared by onResume, the scroll listener and those two
 * callbacks. Tapping an order fills an item overlay, the rider action opens a dialog, and the slip
 * action downloads a PDF off the main thread and offers it to a viewer. onViewCreated must run
 * before onResume, because it creates the presenter that onResume uses.
 */
package com.drasarel.hukum.partners.ui.fragment.undeliveredOrder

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
 * Serves as the presenter callback and as the listener for both adapters; the accept, cancel,
 * click, pickup and check callbacks have empty bodies here.
 */
class UndeliveredOrderFragment : BaseFragment(), OrderPresenterCallback,
    OrderListAdapter.OrderListListener,
    OrderItemAdapter.OrderListListener {
    /**
     * Created in onViewCreated; onOrderFatched force-unwraps it, so it must exist before the first
     * response arrives.
     */
    var adapter: OrderListAdapter? = null
    var adapteritem: OrderItemAdapter? = null
    private lateinit var presenter: OrderPresenter
    private lateinit var parentActivity: MainActivity
    var position: Int = 0
    /**
     * Starts false, so scrolling fetches nothing until a first page with items has arrived and
     * turned paging on.
     */
    var isLoading: Boolean = false
    /**
     * Item offset of the last page requested, stepping by limit: the third page is requested at
     * offset 60 with limit 30.
     */
    var offset: Int = 0
    var limit: Int = 30
    /**
     * The one list instance behind the adapter, the detail overlay and the rider dialog; adapter
     * positions index straight into it.
     */
    private val newOrderList = arrayListOf<OrderList>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_order, container, false)
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        parentActivity = activity as MainActivity
        return view
    }

    override fun onResume() {
        super.onResume()
        // The spinner stays up until onOrderFatched or onError hides it.
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper)
            .visibility = View.VISIBLE
        val obj = JSONObject()
        obj.put("vendorStatus", 6)
        // A resume after scrolling starts again from the first page.
        offset = 0
        // In the fragment lifecycle onViewCreated runs before onResume, so the lateinit presenter
        // is set here; with offset 0 the response takes the replace branch of onOrderFatched.
        presenter.fatchOrder(obj.toString(), offset, limit)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = OrderPresenter(this)
        requireView().findViewById<RecyclerView>(R.id.recyclervieworder).layoutManager =
            LinearLayoutManager(parentActivity)
        // The adapter holds this same list, so the clear and addAll calls in onOrderFatched plus
        // notifyDataSetChanged are how rows change.
        adapter = OrderListAdapter(newOrderList, parentActivity, 6, this)
        requireView().findViewById<RecyclerView>(R.id.recyclervieworder).adapter =
            adapter
        requireView().findViewById<RecyclerView>(R.id.recyclervieworder)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                    val visibleItemCount = layoutManager!!.childCount
                    val totalItemCount = layoutManager.itemCount
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    // isLoading means "another page may exist and no request is in flight". It is
                    // cleared right after requesting, so repeated scroll callbacks send one
                    // request per page until onOrderFatched (or onError, after a failed page) sets
                    // it again.
                    if (isLoading) {
                        // Fires when the last row is on screen. For example, with 30 items, first
                        // visible 22 and 8 visible, 22 + 8 >= 30. findFirstVisibleItemPosition
                        // gives -1 when there are no rows, which the second check excludes.
                        if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                            // From offset 0 this asks for items 30 to 59.
                            offset = offset.plus(limit)
                            val obj = JSONObject()
                            obj.put("vendorStatus", 6)
                            presenter.fatchOrder(obj.toString(), offset, limit)
                            isLoading = false
                        }
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }
            })
        requireView().findViewById<TextView>(R.id.btn_submit).setText("Back")
        // The Back button only hides the order-detail overlay that onOrderDetail opened.
        requireView().findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_order_dialog).visibility = View.GONE
        }
    }

    override fun onError(error: Throwable) {
        // A next page that failed is asked again on the next scroll to the end: the offset goes
        // back and paging is on again.
        if (offset > 0) {
            // For example, if the page at offset 60 fails, offset goes back to 30 and the next
            // trigger asks for 60 again. A failed first page leaves offset at 0 and isLoading
            // unchanged.
            offset -= limit
            isLoading = true
        }
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility = View.GONE
        Log.d("TAG", "onError: ")
        onErrorBase(error)
    }

    override fun onOrderFatched(orderModelResponse: BaseResponse<OrderList>) {
        requireView().findViewById<ConstraintLayout>(R.id.progressBarWrapper).visibility =
            View.GONE
        // Offset 0 marks the first page, so the list is replaced instead of extended.
        if (offset == 0) {
            if (orderModelResponse.payload.size > 0) {
                isLoading = true
                requireView().findViewById<TextView>(R.id.txt_not_found).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recyclervieworder).visibility =
                    View.VISIBLE
                newOrderList.clear()
                newOrderList.addAll(orderModelResponse.payload)
                // A first page shorter than limit, say 12 of 30, is the whole list, so paging
                // stays off.
                if (newOrderList.size < limit) {
                    isLoading = false
                }
            } else {
                // An empty first page hides the list but does not clear newOrderList, so earlier
                // rows remain in memory behind the not-found text.
                requireView().findViewById<TextView>(R.id.txt_not_found).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recyclervieworder).visibility =
                    View.GONE
            }

        } else {
            // Paging stays on only after a full page. A page of exactly limit followed by an empty
            // page adds nothing and leaves isLoading false.
            if (orderModelResponse.payload.size == limit) {
                isLoading = true
            }
            newOrderList.addAll(orderModelResponse.payload)
        }

        // A full rebind, since the rows were either replaced or appended.
        adapter!!.notifyDataSetChanged()
        Log.d("TAG", "onOrderFatched: " + orderModelResponse)
    }

    override fun onAcceptOrder(position: Int, id: String) {
    }

    override fun onNewOrderCancel(position: Int, id: String) {

    }

    override fun onItemClicked(v: View, position: Int, order_id: String) {
    }

    /**
     * position indexes newOrderList. The overlay stays visible until the Back button hides it.
     */
    override fun onOrderDetail(position: Int, order_id: String) {
        requireView().findViewById<LinearLayout>(R.id.ll_order_dialog).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recycler_order_item).layoutManager =
            LinearLayoutManager(parentActivity)
        val dividerItemDecoration = DividerItemDecoration(
            requireView().findViewById<RecyclerView>(R.id.recycler_order_item).context,
            DividerItemDecoration.VERTICAL
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_order_item).addItemDecoration(
            dividerItemDecoration
        )
        // The new adapter shows the chosen order's items and is given its store bill's totalTax.
        adapteritem = OrderItemAdapter(
            newOrderList[position].order_items,
            parentActivity,
            true,
            this,
            0,
            newOrderList[position].storeBillDetails.totalTax
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_order_item).adapter = adapteritem
    }

    override fun onRiderInfo(position: Int, order_id: String) {
        // Opens the rider dialog for the same list position.
        RiderInfoDialog(position)
    }

    override fun onDownloadSlip(order_id: String) {
        // The launch starts on Main so showLoading runs on the UI thread.
        // withContext(Dispatchers.Default) then runs the blocking download off it, and the result
        // is handed back through runOnUiThread.
        CoroutineScope(Dispatchers.Main).launch {
            // Perform the network-related operation
            showLoading()
            withContext(Dispatchers.Default) {
                val result = Downloadfile(order_id)

                // Update the UI based on the result
                activity?.runOnUiThread {
                    // Downloadfile returns either a file path or a message (a non-200 status or
                    // the exception), so only a saved file counts as downloaded.
                    if (!File(result).isFile) {
                        Toast.makeText(requireContext(), result, Toast.LENGTH_SHORT).show()
                        hideLoading()
                    } else {
                        Toast.makeText(
                            requireContext(),
                            "File Downloaded at below path : \n" + result,
                            Toast.LENGTH_SHORT
                        ).show()
                        hideLoading()

                        val file = File(result)

                        // Initialize a new Intent instance
                        val intent = Intent(Intent.ACTION_VIEW)

                        // Set data and type
                        intent.setDataAndType(FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".provider", file), "application/pdf")

                        // The viewer is left out of the back stack once the user navigates away, and
                        // may read the slip through the content: URI.
                        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_GRANT_READ_URI_PERMISSION

                        // Initialize a new activity chooser
                        val activityChooserIntent = Intent.createChooser(intent, "Open File")
                        // If starting fails with either caught exception, the user sees nothing
                        // further.
                        try {
                            startActivity(activityChooserIntent)
                        } catch (e: ActivityNotFoundException) {
                        } catch (e: FileUriExposedException) {
                            e.printStackTrace()
                        }
                    }

                }
            }
        }
    }


    /**
     * Blocks the calling thread; returns the saved file's path on success, or otherwise a status
     * or exception message. The name has minute resolution (yyyy-MM-dd_HH_mm), so two downloads in
     * the same minute write to the same file.
     */
    fun Downloadfile(orderId: String?): String {
        // A missing token becomes an empty string, and the token is sent as the raw Authorization
        // value with no scheme prefix.
        val token = sharedPreferences.getString("auth_token", "") as String

        val timeStamp: String =
            SimpleDateFormat("yyyy-MM-dd_HH_mm", Locale.ENGLISH).format(Date())
        val path =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + File.separator + timeStamp + ".pdf"


        val destinationFile: File = File(path)

        var output: FileOutputStream? = null
        var input: InputStream? = null
        var connection: HttpURLConnection? = null
        try {
            // trimEnd stops a double slash after the base URL. The orderId is appended without
            // encoding, and Kotlin string concatenation turns a null id into the text "null".
            val url =
                URL(AppConstant.BASE_URL.trimEnd('/') + "/vendor/api/v1/order/package/slip?orderId=" + orderId)
            connection = url.openConnection() as HttpURLConnection
            connection.setRequestProperty("Authorization", token)
            connection.connect()

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage()

            input = connection.inputStream
            output = FileOutputStream(destinationFile)
            val data = ByteArray(4096)
            var count: Int
            // read returns -1 at end of stream; each pass writes only the count bytes actually
            // read into the 4096-byte buffer.
            while (input.read(data).also { count = it } != -1) {
                // writing data to file
                output.write(
                    data,
                    0,
                    count
                )
            }
        } catch (e: Exception) {
            // The exception text is returned in place of a path, which is why the caller checks
            // isFile. A stream that fails midway can leave a partial file at the path.
            return e.toString()
        } finally {
            // Close errors are ignored, and the connection is always disconnected, including after
            // an early return.
            try {
                output?.close()
                input?.close()
            } catch (ignored: IOException) {
            }
            connection?.disconnect()
        }
        return destinationFile.toString()
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap; only the yes button closes it, and
     * the no button's listener does nothing.
     */
    private fun RiderInfoDialog(position: Int) {
        val builder = AlertDialog.Builder(parentActivity)
        val viewGroup: ViewGroup? = view?.findViewById(android.R.id.content)
        val dialogView: View = LayoutInflater.from(view?.context)
            .inflate(R.layout.layout_rider_info_dialog, viewGroup, false)
        builder.setView(dialogView)
        val alertDialog = builder.create()
        alertDialog.setCancelable(false)
        alertDialog.show()
        val txtRiderContact = dialogView.findViewById<MaterialTextView>(R.id.rider_contact)
        val riderName = dialogView.findViewById<MaterialTextView>(R.id.rider_name)
        // deliveryDetails is nullable, so a missing record leaves the name blank.
        riderName.text = newOrderList[position].deliveryDetails?.rider_name
        val riderContact: String? = newOrderList[position].deliveryDetails?.rider_contact
        // a rider the courier named before sending the number shows without one
        val content = SpannableString(riderContact ?: "")
        // The span covers the whole number; when the contact is null the string is empty and the
        // span covers zero characters.
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        txtRiderContact.setTextColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.color_blue
            )
        )
        txtRiderContact.text = content
        dialogView.findViewById<View>(R.id.yes).setOnClickListener {
            alertDialog.cancel()
        }
        dialogView.findViewById<View>(R.id.no).setOnClickListener {
        }

        txtRiderContact.setOnClickListener {
            // Open the dialer with the rider's number
            val intent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL only prefills the dialer and places no call; a null contact produces the
            // URI "tel:null".
            intent.data = Uri.parse("tel:" + newOrderList[position].deliveryDetails?.rider_contact)
            startActivity(intent)
        }
    }

    override fun onMarkAsPickedupOrder(v: View, position: Int, order_id: String) {

    }

    override fun onChecked(position: Int, ischecked: Boolean) {

    }
}
