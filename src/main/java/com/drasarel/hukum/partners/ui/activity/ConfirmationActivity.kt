/*
 * Lets the user list the items of an order as editable rows, photograph each item and send the
 * list to the server. The order id and a JSON array of images come from the launching intent; the
 * images fill a pager, and the rows live in itemlist, which ConfirmationAdapter shows. The adapter
 * redraws rows from itemlist, so each action that changes the list (add, delete, quantity change,
 * photo upload) first copies the typed name and price from the visible row views into itemlist and
 * then calls update. A photo goes from the camera to a MediaStore URI, then to a file path, a
 * compressed copy and a Firebase Storage upload, and its download URL is stored on the row held in
 * currentClickPosition. Sending validates every row, builds SendItem objects and passes them to
 * OrderPresenter, which answers through onSendItems or onError.
 */
package com.drasarel.hukum.partners.ui.activity

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.CursorIndexOutOfBoundsException
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.Images
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.SendItem
import com.drasarel.hukum.partners.data.model.TempItem
import com.drasarel.hukum.partners.ui.adapter.AdapterImagesConfirmation
import com.drasarel.hukum.partners.ui.adapter.ConfirmationAdapter
import com.drasarel.hukum.partners.ui.fragment.deliveryorder.OrderPresenter
import com.drasarel.hukum.partners.ui.fragment.deliveryorder.OrderPresenterCallback

import id.zelory.compressor.Compressor

import java.io.File


import kotlinx.android.synthetic.main.activity_confirmation.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Listens to both adapters and the presenter; row callbacks arrive with the row's adapter
 * position, which is used directly as an index into itemlist.
 */
class ConfirmationActivity : BaseActivity(), ConfirmationAdapter.OnCaptureImageListener,
    AdapterImagesConfirmation.onImageClickAction,
    OrderPresenterCallback {

    override fun onClickimage(image: String) {
    }

    /**
     * First holds the MediaStore entry that the camera writes into; after compression it is
     * replaced by the file URI of the compressed copy, which is what gets uploaded.
     */
    private var selfieImageUri: Uri? = null
    private lateinit var presenter: OrderPresenter
    var mContext: ConfirmationActivity = this
    /**
     * Backing list for the rows, also given to the adapter; name and price reach it only when this
     * activity reads them back from the row views.
     */
    var itemlist: ArrayList<TempItem> = ArrayList()
    var adapterimage: AdapterImagesConfirmation? = null
    var adapter: ConfirmationAdapter? = null

    /**
     * Request codes that tell the permission result and the camera result apart in their
     * callbacks.
     */
    private val PERMISSION_CODE = 1000
    private val IMAGE_CAPTURE_CODE = 1001

    /**
     * Order id from the "id" extra; because toString() is called on a nullable value, a missing
     * extra becomes the text "null".
     */
    var uuid: String = ""
    /**
     * Row whose camera button was pressed; it is read again only when the upload completes, so it
     * must still name the same row at that point.
     */
    var currentClickPosition : Int = 0
    var images : ArrayList<Images> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirmation)

        presenter = OrderPresenter(this)
        uuid = intent.getStringExtra("id").toString()

        // The screen starts with one empty row of quantity 1.
        itemlist.add(TempItem("", "", 1,"",false))

        // The TypeToken keeps the generic element type, so Gson builds Images objects from the
        // JSON array in the "item" extra.
        val listType = object : TypeToken<ArrayList<Images?>?>() {}.type
        images = Gson().fromJson(intent.getStringExtra("item"), listType)

        recycler_item.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        adapter = ConfirmationAdapter(mContext, itemlist, this)
        recycler_item.adapter = adapter
        recycler_item.setItemViewCacheSize(itemlist.size)

        adapterimage = AdapterImagesConfirmation(mContext,images,this)
        viewpager_images.adapter = adapterimage

        btn_add_more.setOnClickListener {


            // Child i of the RecyclerView is taken as the view of row i, which holds only while
            // every row is laid out as a child, in order.
            var i = 0
            for (z in (recycler_item.adapter as ConfirmationAdapter).items) {
                val view: View = recycler_item.getChildAt(i)
                val edt_price = view.findViewById<AppCompatEditText>(R.id.edtAmount)
                val edt_item = view.findViewById<TextInputEditText>(R.id.edt_product_name)
                z.price = edt_price.text.toString()
                z.name = edt_item.text.toString()
                // Writing to both the adapter's item and itemlist keeps them in step whether or
                // not they hold the same objects.
                itemlist.get(i).name = z.name
                itemlist.get(i).price = z.price

                   i += 1
            }

            // The new row is empty, and update redraws all rows from itemlist, including the text
            // just saved.
            itemlist.add(TempItem("", "", 1,"",false))
            adapter?.update(itemlist)
        }


        btn_send.setOnClickListener {
            if (validate()){
                showLoading()
                val sendItems = ArrayList<SendItem>()
                // Rows map to SendItems in order; image is the download URL set by uploadcatimage,
                // or whatever the row held if no photo was uploaded.
                for (i in 0 until  itemlist.size){
                    sendItems.add(SendItem(itemlist.get(i).name,itemlist.get(i).image,
                        itemlist.get(i).qty,itemlist.get(i).price))
                }

                val jsonParams = HashMap<String, Any>()
                jsonParams["vendorStatus"] = 7
                jsonParams["items"] = sendItems

                // The presenter's result arrives in onSendItems on success or in onError on
                // failure.
                presenter.SendItems(uuid,jsonParams)
            }
        }

    }

    /**
     * A successful send closes the screen without a further message.
     */
    override fun onSendItems(response: MainResponse) {
        hideLoading()
        finish()
    }

    override fun onError(error: Throwable) {
        hideLoading()
        onErrorBase(error)
    }

    /**
     * Reads every row and checks that the name is non-empty and the price parses as a number above
     * zero. Valid values are copied into itemlist, while invalid ones are left there unchanged.
     */
    fun validate():Boolean {
        var nameValid = true
        var priceValid = true

        var i = 0
        for (z in (recycler_item.adapter as ConfirmationAdapter).items) {
            val view: View = recycler_item.getChildAt(i)
            val edt_price = view.findViewById<AppCompatEditText>(R.id.edtAmount)
            val edt_item = view.findViewById<TextInputEditText>(R.id.edt_product_name)
            z.price = edt_price.text.toString()
            z.name = edt_item.text.toString()

            if (TextUtils.isEmpty(edt_item.text.toString())) {
                nameValid = false
            } else {
                itemlist.get(i).name = z.name
            }

            // Unparsable text counts as 0.0, so "abc", "0" and "-5" all fail, while "12.5" passes.
            if (TextUtils.isEmpty(edt_price.text.toString()) || (edt_price.text.toString().toDoubleOrNull() ?: 0.0) <= 0.0) {
                priceValid = false
            } else {
                itemlist.get(i).price = z.price
            }
            i += 1
        }

        // Name errors are reported first: if both checks fail, only the name message appears.
        if (!nameValid) {
            Toast.makeText(mContext, "Enter item name!", Toast.LENGTH_SHORT).show()
            return nameValid
        }

        if (!priceValid) {
            Toast.makeText(mContext, "Enter item price!", Toast.LENGTH_SHORT).show()
            return priceValid
        }


        return true
    }

    fun onBackPress(view: View) {
        onBackPressed()
    }

    override fun onCaptureImage(position: Int) {
        // Stored before any permission prompt, so the photo is still tied to this row after the
        // permission and camera round trips.
        currentClickPosition = position
        // Below Marshmallow, permissions are granted at install, so the camera opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED || (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_DENIED)
            ) {
                //permission was not enabled; the media store entry needs the storage write only
                //below Android 10 (later versions never grant it)
                val permission = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) else arrayOf(Manifest.permission.CAMERA)
                //show popup to request permission
                requestPermissions(permission, PERMISSION_CODE)
            } else {
                //permission already granted
                openCamera()
            }
        } else {
            //system os < marshmallow
            openCamera()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The camera opens once everything onCaptureImage asked for is granted.
        if (requestCode == PERMISSION_CODE && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            openCamera()
        }
    }

    /**
     * Inserts an empty MediaStore image row first and passes its URI as EXTRA_OUTPUT, so the
     * camera writes the full picture there; onActivityResult then reads that URI, not the returned
     * Intent.
     */
    private fun openCamera() {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, "New Picture")
        values.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera")
        selfieImageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        //camera intent
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, selfieImageUri)
        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1)
        startActivityForResult(cameraIntent, IMAGE_CAPTURE_CODE)
    }

    /**
     * Shows the row's stored image, which is the download URL once an upload for that row has
     * finished.
     */
    override fun onpreview(position: Int) {
        val intent = Intent(mContext,FullScreenImageActivity::class.java)
        intent.putExtra("image",itemlist.get(position).image)
        startActivity(intent)
    }

    override fun ondelete(position: Int) {
        // The text typed in every row is kept first, as in onQtyChange; rows after the removed
        // position then shift down by one index.
        for (i in 0 until itemlist.size) {
            val view: View = recycler_item.getChildAt(i)
            itemlist.get(i).name = view.findViewById<TextInputEditText>(R.id.edt_product_name).text.toString()
            itemlist.get(i).price = view.findViewById<AppCompatEditText>(R.id.edtAmount).text.toString()
        }
        // Positions after the removed row shift down by one, so the adapter must report positions
        // from the updated list.
        itemlist.removeAt(position)
        adapter?.update(itemlist)
    }

    override fun onQtyChange(position: Int, qty: Int) {

        var i = 0
        for (z in (recycler_item.adapter as ConfirmationAdapter).items) {
            val view: View = recycler_item.getChildAt(i)
            val edt_price = view.findViewById<AppCompatEditText>(R.id.edtAmount)
            val edt_item = view.findViewById<TextInputEditText>(R.id.edt_product_name)
            z.price = edt_price.text.toString()
            z.name = edt_item.text.toString()
            itemlist.get(i).name = z.name
            itemlist.get(i).price = z.price
            // Unlike the other read-back loops, this one also copies the image, so an uploaded URL
            // survives the redraw.
            itemlist.get(i).image = z.image

                i += 1
        }
        // The quantity is set after the read-back, so the new value is not overwritten by the
        // loop.
        itemlist.get(position).qty = qty

        adapter?.update(itemlist)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == IMAGE_CAPTURE_CODE) {
            // An empty path means the MediaStore row had no data, and no URI that the screen was
            // made anew while the camera was open (its rows start again too), so the user is
            // asked to retry.
            if (selfieImageUri != null && getRealPathFromURI(selfieImageUri!!) != "") {

                val picturePath = getRealPathFromURI(selfieImageUri!!)
                val imageFile = File(picturePath)
                // The coroutine is tied to the activity's lifecycle, and compression runs on the
                // IO dispatcher so the main thread stays free.
                lifecycleScope.launch {
                    val compressedImageFile = Compressor.compress(mContext, imageFile, Dispatchers.IO)

                    // Loading shows only after compression; uploadcatimage hides it on success or
                    // failure.
                    showLoading()
                    selfieImageUri = compressedImageFile.toUri()
                    // The compressed copy is uploaded, but the storage object is named after the
                    // original capture file.
                    uploadcatimage(selfieImageUri!!,imageFile)
                }

            } else {
                Toast.makeText(mContext, "Please try again.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Uploads the file under "public/store-item-images/" using the given file's name, then asks
     * for its download URL and stores it on the row held in currentClickPosition.
     */
    fun uploadcatimage(imageUri: Uri,imageFile : File) {

        val storage = Firebase.storage
        val storageRef = storage.reference.child("public/store-item-images/" + imageFile.name)
        val uploadTask = storageRef.putFile(imageUri)

        // A failed upload is rethrown so the chain fails; otherwise the chain continues with the
        // download URL lookup.
        val urlTask = uploadTask.continueWithTask { task ->
            if (!task.isSuccessful) {
                task.exception?.let {
                    throw it
                }
            }
            storageRef.downloadUrl
        }.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                hideLoading()
                var i = 0
                for (z in (recycler_item.adapter as ConfirmationAdapter).items) {
                    val view: View = recycler_item.getChildAt(i)
                    val edt_price = view.findViewById<AppCompatEditText>(R.id.edtAmount)
                    val edt_item = view.findViewById<TextInputEditText>(R.id.edt_product_name)
                    z.price = edt_price.text.toString()
                    z.name = edt_item.text.toString()
                    itemlist.get(i).name = z.name
                    itemlist.get(i).price = z.price
                    i += 1
                }
                itemlist.get(currentClickPosition).image = task.result.toString()
                // Marks the row as having a photo, alongside its URL.
                itemlist.get(currentClickPosition).selected = true
                adapter?.update(itemlist)
            }
        }
        // Attached to the chained task, so it covers both a failed upload and a failed URL lookup.
        urlTask.addOnFailureListener { exception ->
            exception.printStackTrace()
            hideLoading()
            Toast.makeText(mContext, exception.message, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Get the real file path from URI
     */
    fun getRealPathFromURI(contentUri: Uri): String {
        return try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = contentResolver.query(contentUri, proj, null, null, null)
            val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            cursor.getString(column_index)
        } catch (e: CursorIndexOutOfBoundsException) {
            ""
        }
    }

    override fun onpriceadd(position: Int) {

    }


    /**
     * Loading is shown here through showLoading and hideLoading around the send and the upload,
     * not through these presenter hooks.
     */
    override fun hideProgress() {
    }

    override fun showProgress() {
    }
}
