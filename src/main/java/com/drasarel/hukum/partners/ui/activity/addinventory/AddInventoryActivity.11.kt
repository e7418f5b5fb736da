package com.drasarel.hukum.partners.ui.activity.addinventory

import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.data.model.Item
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.UnitType
import com.drasarel.hukum.partners.ui.adapter.InventoryListAdapter
import com.drasarel.hukum.partners.ui.adapter.ItemAdapter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenterCallback

class AddInventoryActivity : BaseActivity(), InventoryPresenterCallback,
    InventoryListAdapter.InventoryClickListener, ItemAdapter.ClickListener,
    AdapterView.OnItemSelectedListener {
    private var isLoading: Boolean = false
    private var item_Selected: Item? = null
    private var mContext: AddInventoryActivity = this
    private lateinit var presenter: InventoryPresenter
    var itemList: ArrayList<Item> = ArrayList()
    private var selected_position: Int = 0;
    private lateinit var progressBarWrapper: RelativeLayout
    private var txt_quantity_type: TextView? = null

    var imageurl: String = ""
    var secondaryimage1: ArrayList<String> = ArrayList()
    var imagecaturl: String = ""
    var unituuid: String = ""
    private var unitoffset: Int = 0
    private var unittype: String = ""
    private var unitlist: ArrayList<UnitType> = ArrayList()

    /**
     * Runs the query asking only for the MediaStore DATA column and returns the first row's value.
     * The finally block closes the cursor on every path, including when the !! or
     * getColumnIndexOrThrow throws.
     */
    fun getRealPathFromURI(contentUri: Uri): String {
        var cursor: Cursor? = null
        try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = contentResolver.query(contentUri, proj, null, null, null)
            val column_index =
                cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            return cursor.getString(column_index)
        } finally {
            cursor?.close()
        }
    }

    /**
     * Uploads the image, then sends the selected item's current prices, availability and quantity
     * back with only itemPic replaced by the new download URL. item_Selected must still be
     * non-null when the upload completes.
     */
    fun uploadimage(imageFilesList: Uri) {
        val sharedPreferences = getSharedPreferences()
        var retailerId = sharedPreferences.getString("user_id", "") as String

        val firebaseStore = Firebase.storage.reference.child("public/store-item-images")
        val urlTask = firebaseStore.putFile(imageFilesList).continueWithTask { task ->
            // Fail with the upload's error, otherwise fetch the download URL
            if (!task.isSuccessful) {
                task.exception?.let {
                    throw it
                }
            }
            firebaseStore.downloadUrl
        }.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val downloadUri = task.result
                val imagePathss = downloadUri.toString()
                imageurl = imagePathss;
                var itemMap: HashMap<String, Any> = hashMapOf(
                    "itemOldPrice" to item_Selected!!.itemOldPrice,
                    "itemNewPrice" to item_Selected!!.itemNewPrice,
                    "itemPic" to imageurl,
                    "isAvailable" to item_Selected!!.is_available,
                    "itemQty" to item_Selected!!.itemQty
                )
                // The response arrives in onUpdateItem, which writes imageurl into itemList at
                // selected_position.
                presenter.UpdateItem(item_Selected!!.itemMasterId, itemMap)
            }
        }.addOnFailureListener {
            it.printStackTrace()
        }
    }
    /**
     * Only stores the download URL in imagecaturl. No item update is sent from here.
     */
    fun uploadcatimage( imageFilesList: Uri)
    {
        val sharedPreferences = getSharedPreferences()
        var retailerId = sharedPreferences.getString("user_id", "") as String

        val firebaseStore = Firebase.storage.reference.child("public/store-item-images")
        val urlTask = firebaseStore.putFile(imageFilesList).continueWithTask { task ->
            // Fail with the upload's error, otherwise fetch the download URL
            if (!task.isSuccessful) {
                task.exception?.let {
                    throw it
                }
            }
            firebaseStore.downloadUrl
        }.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                hideLoading()
                val downloadUri = task.result
                val imagePathss = downloadUri.toString()
                imagecaturl = imagePathss;
            }
        }.addOnFailureListener {
            it.printStackTrace()
        }

    }
    /**
     * Each successful upload appends one URL, so secondaryimage1 grows in the order the uploads
     * finish.
     */
    fun uploaditemimage1( imageFilesList: Uri)
    {
        val sharedPreferences = getSharedPreferences()
        var retailerId = sharedPreferences.getString("user_id", "") as String

        val firebaseStore = Firebase.storage.reference.child("public/store-item-images")
        val urlTask = firebaseStore.putFile(imageFilesList).continueWithTask { task ->
            // Fail with the upload's error, otherwise fetch the download URL
            if (!task.isSuccessful) {
                task.exception?.let {
                    throw it
                }
            }
            firebaseStore.downloadUrl
        }.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                hideLoading()
                val downloadUri = task.result
                val imagePathss = downloadUri.toString()
               secondaryimage1.add(imagePathss);
            }
        }.addOnFailureListener {
            it.printStackTrace()
        }

    }
    override fun onUpdateItem(response: MainResponse) {
        progressBarWrapper.visibility = View.GONE
        Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show()
        // selected_position must still point at the item whose image was just uploaded, and that
        // entry's itemmaster must be non-null.
        itemList.get(selected_position).itemmaster!!.itemPic = imageurl
        findViewById<RecyclerView>(R.id.catalogList).adapter?.notifyDataSetChanged()
    }

    /**
     * This response only clears the progress overlay. The list is not refreshed.
     */
    override fun onUpdateItem1(response: MainResponse) {
        progressBarWrapper.visibility = View.GONE
    }

    override fun onupdateItemError(error: Throwable) {
        progressBarWrapper.visibility = View.GONE
        onErrorBase(error)
    }

    override fun onError(error: Throwable) {
        progressBarWrapper.visibility = View.GONE
        onErrorBase(error)
    }

    /**
     * An offset of 0 starts a fresh list, and later pages are appended. For example, after 20 of
     * 45 total records, isLoading is set to true because more pages remain.
     */
    override fun onGetUnit(response: BaseResponse<UnitType>) {
        if (unitoffset == 0) {
            unitlist = ArrayList<UnitType>()
        }
        unitlist.addAll(response.payload)
        if (unitlist.size < response.pager.totalRecords) {
            isLoading = true
        }

        unitAdapter.update(unitlist)
    }

    override fun onGetUnitError(error: Throwable) {
        error.printStackTrace()
    }

    /**
     * Keeps the new unit's name and uuid for later use and shows the name in the quantity field.
     */
    override fun onAddUnit(response: MainResponse) {
        unittype = response.payload.qtyUnitName
        unituuid = response.payload.uuid
        txt_quantity_type!!.setText(unittype)
    }

    override fun onAddUnitError(error: Throwable) {
        error.printStackTrace()

    }

}
