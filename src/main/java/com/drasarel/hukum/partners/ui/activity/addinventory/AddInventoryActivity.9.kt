package com.drasarel.hukum.partners.ui.activity.addinventory

import android.Manifest
import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.storage.StorageReference
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.ui.adapter.InventoryListAdapter
import com.drasarel.hukum.partners.ui.adapter.ItemAdapter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenterCallback
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import io.reactivex.disposables.CompositeDisposable

class AddInventoryActivity : BaseActivity(), InventoryPresenterCallback,
    InventoryListAdapter.InventoryClickListener, AdapterView.OnItemSelectedListener,
    ItemAdapter.ClickListener {

    //region variables
    val PICK_IMAGE_MULTIPLE = 1
    private val IMAGE_CAPTURE_CODE = 0
    private var barcodeRequestedFor = RequestedFor.SKU
    private val CAMERA_CAPTURE = 0
    private var adapter: InventoryListAdapter? = null
    private lateinit var imageList: ArrayList<ImagesToUpload>
    private val inventoryPresenter: InventoryPresenter by lazy { InventoryPresenter(this) }
    private val selectedItem by lazy { ItemAdapter(arrayListOf(), this) }
    private val INPUT_FILE_REQUEST_CODE = 1
    private lateinit var mStorageReference: StorageReference
    private var isAddAsDraftPressed: Boolean = false
    private var progressDialog: ProgressDialog? = null
    private var bottomSheet: BottomSheetDialog? = null
    private var newBitmap: Bitmap? = null
    private val basketList = mutableListOf<ListingData>()
    private var products: MutableList<ListingData>? = null
    private lateinit var newProduct: ListingData
    private var activityListModel: ActivityListModel? = null
    private var categorySpinnerAdapter: ArrayAdapter<CharSequence>? = null
    private var selfieImageUri: Uri? = null
    private var storageRef: StorageReference? = null
    private var imageReference: StorageReference? = null
    var isLFS: Boolean = false
    private var inventoryCategory: String = ""
    private var compositeDisposable = CompositeDisposable()

    //endregion
    fun showAddMenuallyPhoneDialog() {
        // Each call builds a new sheet and replaces the previous reference.
        bottomSheet =
            BottomSheetDialog(this@AddInventoryActivity, R.style.BottomSheetDialogTheme)

        val view = LayoutInflater.from(this).inflate(R.layout.dialog_camera_gallery, null)
        val cameraPicture = view.findViewById<LinearLayout>(R.id.llCamera)
        val galleryPicturePick = view.findViewById<LinearLayout>(R.id.llGallery)
        cameraPicture.setOnClickListener {
            // The sheet is dismissed before the permission check so it is not left open behind the
            // system dialog or the camera.
            bottomSheet!!.dismiss()
            requestStoragePermission(true)
        }
        galleryPicturePick.setOnClickListener {
            bottomSheet!!.dismiss()
            requestStoragePermission(false)
        }

        bottomSheet!!.setContentView(view)
        bottomSheet!!.show()

    }

    //region Permissions
    private fun requestStoragePermission(isCamera: Boolean) {
        // All three permissions are requested for both the camera and the gallery path, so the
        // listener opens either one only when every permission is granted.
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            .withListener(StoragePermissionListener(isCamera, this))
            .withErrorListener { Toast.makeText(this, "Error occurred! ", Toast.LENGTH_SHORT).show() }
            .onSameThread()
            .check()
    }

    fun openCamera() {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.TITLE, "New Picture")
            put(MediaStore.Images.Media.DESCRIPTION, "From the Camera")
        }
        // Inserting an empty MediaStore row first gives the camera a URI to write the full-size
        // photo into, and selfieImageUri is kept as the only handle for reading it back once the
        // capture returns.
        selfieImageUri =
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
            MediaStore.EXTRA_OUTPUT,
            selfieImageUri
        )
        // This is not a standard MediaStore extra, so camera apps may ignore it.
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
        startActivityForResult(intent, IMAGE_CAPTURE_CODE)

    }

    fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS") { dialog, which ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton(
            "Cancel"
        ) { dialog, which -> dialog.cancel() }
        builder.show()
    }

    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // A "package:" URI with this app's name opens this app's own details page.
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        // The user grants permissions there by hand, and they are checked again only when a picker
        // is next requested.
        startActivityForResult(intent, 101)
    }
    //endregion
}

/**
 * Holds the activity so its picker can be started once Dexter reports the result.
 */
class StoragePermissionListener(s: Boolean, c: AddInventoryActivity) :
    MultiplePermissionsListener {
    private var isCamera = false
    private var activity: AddInventoryActivity? = null

    /**
     * A permanently denied permission means areAllPermissionsGranted is false, so at most one of
     * these branches runs per check.
     */
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        if (report.areAllPermissionsGranted()) {
            if (isCamera)
                activity!!.openCamera()
            else {
                var intent = Intent()
                intent.type = "image/*";
                intent.action = Intent.ACTION_GET_CONTENT;
                activity!!.startActivityForResult(
                    Intent.createChooser(intent, "Select Picture"),
                    activity!!.PICK_IMAGE_MULTIPLE
                );
            }
        }

        // check for permanent denial of any permission
        if (report.isAnyPermissionPermanentlyDenied) {
            // show alert dialog navigating to Settings
            activity!!.showSettingsDialog()
        }
    }

    override fun onPermissionRationaleShouldBeShown(
        permissions: MutableList<PermissionRequest>,
        token: PermissionToken
    ) {
        // Continues straight to the system prompt without showing any rationale UI first.
        token.continuePermissionRequest()
    }

    /**
     * Property initializers and init blocks run in source order, so this block must stay below the
     * isCamera and activity declarations, or their false and null defaults would overwrite the
     * constructor values.
     */
    init {
        isCamera = s
        activity = c
    }

}
