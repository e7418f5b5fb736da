package com.drasarel.hukum.partners.ui.activity.addinventory

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.github.dhaval2404.imagepicker.ImagePicker
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.ui.adapter.InventoryListAdapter
import com.drasarel.hukum.partners.ui.adapter.ItemAdapter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenterCallback
import java.io.File
import kotlinx.coroutines.launch

class AddInventoryActivity : BaseActivity(), InventoryPresenterCallback,
    InventoryListAdapter.InventoryClickListener,
    AdapterView.OnItemSelectedListener, ItemAdapter.ClickListener {
    private lateinit var progressBarWrapper: RelativeLayout

    private var selfieImageUri: Uri? = null
    private var tvAddStore: TextView? = null
    private var img_cat: ImageView? = null
    private var img_sub_cat: ImageView? = null
    private var img_item: ImageView? = null
    private var imgAdd: ImageView? = null
    private var img_item1: ImageView? = null
    private var img_item2: ImageView? = null
    private var img_item3: ImageView? = null
    private var img_item4: ImageView? = null
    private var img_item5: ImageView? = null

    private var imgAdd1: ImageView? = null
    private var imgAdd2: ImageView? = null
    private var imgAdd3: ImageView? = null
    private var imgAdd4: ImageView? = null
    private var imgAdd5: ImageView? = null
    /**
     * Exactly one of these flags should be set before the picker opens. It decides which slot the
     * result is shown in and which upload runs.
     */
    private var iscatimage = false
    private var isitemimage = false
    private var isitemimage1 = false
    private var isitemimage2 = false
    private var isitemimage3 = false
    private var isitemimage4 = false
    private var isitemimage5 = false
    private var issubcatimage = false
    private var imgdelete1: ImageView? = null
    private var imgdelete2: ImageView? = null
    private var imgdelete3: ImageView? = null
    private var imgdelete4: ImageView? = null
    private var imgdelete5: ImageView? = null
    private var rl_img_2: RelativeLayout? = null
    private var rl_img_3: RelativeLayout? = null
    private var rl_img_4: RelativeLayout? = null
    private var rl_img_5: RelativeLayout? = null
    /**
     * Request code for camera capture. The result branch for it expects selfieImageUri to be set
     * already.
     */
    private val IMAGE_CAPTURE_CODE = 0
    /**
     * Glide.with on this activity ties each load to the activity's lifecycle.
     */
    private var mContext: AddInventoryActivity = this
    /**
     * Picker Uris of the secondary images, in the order they were picked.
     */
    private var secondaryimage: ArrayList<Uri> = ArrayList()


    // Shows the picked or captured image in the slot that asked for it and,
    // for most slots, starts its upload.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {

                if (requestCode == IMAGE_CAPTURE_CODE) {
                    // A camera result is read from the Uri already in selfieImageUri, so it must
                    // be set before the capture starts. A null path from getRealPathFromURI fails
                    // the !! here.
                    val realPath = getRealPathFromURI(selfieImageUri!!)!!
                    val file = File(realPath)

                } else {
                    // Picker results carry their Uri in the Intent. If data is null,
                    // selfieImageUri becomes null and the next !! on it throws.
                    selfieImageUri = data?.data

                }


                // Only the first flag that is set, in this order, is handled. Each flag is cleared
                // before use so a later result is not written into the same slot. With no flag
                // set, the final branch runs.
                if (iscatimage) {
                    iscatimage = false

                    if (Build.VERSION.SDK_INT >= 29) {
                        Glide.with(mContext).load(selfieImageUri!!).into(img_cat!!)
                    } else {
                        Glide.with(mContext).load(selfieImageUri!!).into(img_cat!!)
                    }
                    var file = File(getRealPathFromURI(selfieImageUri!!)!!)
                    var targetFile = file
                    lifecycleScope.launch { targetFile = file }
                    // The upload gets a file Uri built from the resolved path, not the content Uri
                    // the picker returned.
                    selfieImageUri = Uri.fromFile(targetFile)
                    showLoading()

                    uploadcatimage(selfieImageUri!!)


                } else if (issubcatimage) {
                    issubcatimage = false
                    if (Build.VERSION.SDK_INT >= 29) {
                        Glide.with(mContext).load(selfieImageUri!!).into(img_sub_cat!!)
                    } else {
                        Glide.with(mContext).load(selfieImageUri!!).into(img_sub_cat!!)
                    }

                } else if (isitemimage) {
                    isitemimage = false
                    if (Build.VERSION.SDK_INT >= 29) {
                        Glide.with(mContext).load(selfieImageUri!!).into(img_item!!)
                    } else {
                        Glide.with(mContext).load(selfieImageUri!!).into(img_item!!)
                    }
                    tvAddStore!!.visibility = View.GONE
                    imgAdd!!.visibility = View.GONE
                    var file = File(getRealPathFromURI(selfieImageUri!!)!!)
                    var targetFile = file
                    lifecycleScope.launch { targetFile = file }
                    selfieImageUri = Uri.fromFile(targetFile)
                    showLoading()

                    // The main item image uses the same upload call as the category image.
                    uploadcatimage(selfieImageUri!!)

                } else if (isitemimage1) {
                    isitemimage1 = false

                    if (Build.VERSION.SDK_INT >= 29) {
                        Glide.with(mContext).load(selfieImageUri!!).into(img_item1!!)
                    } else {
                        Glide.with(mContext).load(selfieImageUri!!).into(img_item1!!)
                    }
                    imgAdd1!!.visibility = View.GONE
                    imgdelete1!!.visibility = View.VISIBLE
                    // Revealing the next slot's container lets secondary images be filled one
                    // after another.
                    rl_img_2!!.visibility = View.VISIBLE
                    // The picker's own Uri is stored here, before selfieImageUri is replaced with
                    // the file Uri below.
                    secondaryimage.add(selfieImageUri!!)
                    var file = File(getRealPathFromURI(selfieImageUri!!)!!)
                    var targetFile = file
                    lifecycleScope.launch { targetFile = file }
                    selfieImageUri = Uri.fromFile(targetFile)
                    showLoading()
                    // All five secondary slots share this upload call.
                    uploaditemimage1(selfieImageUri!!)

                } else if (isitemimage2) {
                    isitemimage2 = false

                    if (Build.VERSION.SDK_INT >= 29) {
                        Glide.with(mContext).load(selfieImageUri!!).into(img_item2!!)
                    } else {
                        Glide.with(mContext).load(selfieImageUri!!).into(img_item2!!)
                    }

                    imgAdd2!!.visibility = View.GONE
                    imgdelete2!!.visibility = View.VISIBLE
                    rl_img_3!!.visibility = View.VISIBLE
                    secondaryimage.add(
                        selfieImageUri!!
                    )
                    var file = File(getRealPathFromURI(selfieImageUri!!)!!)
                    var targetFile = file
                    lifecycleScope.launch { targetFile = file }
                    selfieImageUri = Uri.fromFile(targetFile)
                    showLoading()

                    uploaditemimage1(selfieImageUri!!)


                } else if (isitemimage3) {
                    isitemimage3 = false

                    if (Build.VERSION.SDK_INT >= 29) {
                        Glide.with(mContext).load(selfieImageUri!!)
                            .into(img_item3!!)
                    } else {
                        Glide.with(mContext).load(selfieImageUri!!)
                            .into(img_item3!!)
                    }

                    imgAdd3!!.visibility = View.GONE
                    imgdelete3!!.visibility = View.VISIBLE
                    rl_img_4!!.visibility = View.VISIBLE
                    secondaryimage.add(
                        selfieImageUri!!
                    )
                    var file = File(getRealPathFromURI(selfieImageUri!!)!!)
                    var targetFile = file
                    lifecycleScope.launch { targetFile = file }
                    selfieImageUri = Uri.fromFile(targetFile)
                    showLoading()

                    uploaditemimage1(selfieImageUri!!)


                } else if (isitemimage4) {
                    isitemimage4 = false

                    if (Build.VERSION.SDK_INT >= 29) {
                        Glide.with(mContext).load(selfieImageUri!!)
                            .into(img_item4!!)
                    } else {
                        Glide.with(mContext).load(selfieImageUri!!)
                            .into(img_item4!!)
                    }

                    imgAdd4!!.visibility = View.GONE
                    imgdelete4!!.visibility = View.VISIBLE
                    rl_img_5!!.visibility = View.VISIBLE
                    secondaryimage.add(
                        selfieImageUri!!
                    )
                    var file = File(getRealPathFromURI(selfieImageUri!!)!!)
                    var targetFile = file
                    lifecycleScope.launch { targetFile = file }
                    selfieImageUri = Uri.fromFile(targetFile)
                    showLoading()

                    uploaditemimage1(selfieImageUri!!)


                } else if (isitemimage5) {
                    isitemimage5 = false

                    if (Build.VERSION.SDK_INT >= 29) {
                        Glide.with(mContext).load(selfieImageUri!!)
                            .into(img_item5!!)
                    } else {
                        Glide.with(mContext).load(selfieImageUri!!)
                            .into(img_item5!!)
                    }

                    // Slot 5 is the last, so no further container is revealed.
                    imgAdd5!!.visibility = View.GONE
                    imgdelete5!!.visibility = View.VISIBLE
                    secondaryimage.add(
                        selfieImageUri!!
                    )
                    var file = File(getRealPathFromURI(selfieImageUri!!)!!)
                    var targetFile = file
                    lifecycleScope.launch { targetFile = file }
                    selfieImageUri = Uri.fromFile(targetFile)
                    showLoading()

                    uploaditemimage1(selfieImageUri!!)


                } else {

                    var file = File(getRealPathFromURI(selfieImageUri!!)!!)
                    var targetFile = file
                    lifecycleScope.launch { targetFile = file }
                    selfieImageUri = Uri.fromFile(targetFile)
                    // With no slot flag set, the progress wrapper is shown directly instead of
                    // through showLoading().
                    progressBarWrapper.visibility = View.VISIBLE
                    uploadimage(selfieImageUri!!)


                }
            }
            ImagePicker.RESULT_ERROR -> {
                Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
            }

            else -> {
                Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show()
            }
        }
    }

}
