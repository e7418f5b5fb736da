/*
 * The main dashboard screen for a store partner. It hosts a tabbed pager of order fragments, a
 * bottom navigation bar and a side drawer, which either swap fragments into one host frame or
 * start other screens. MainPresenter is created in onCreate and fetches the store details and
 * slots. Its results come back through callbacks such as onStoreDetailFatched and
 * onSlotListFatched, which fill store_url, the header picture and slot_list; the QR share item and
 * the slot bottom sheet read these later. A new header picture goes from a gallery pick through
 * onActivityResult, compression, a Firebase Storage upload in UploadImage and then
 * presenter.updateProfile, whose callback hides the loading indicator.
 */
package com.drasarel.hukum.partners.ui.activity.main

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidmads.library.qrgenearator.QRGContents
import androidmads.library.qrgenearator.QRGEncoder

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ui.AppBarConfiguration
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.CreateUserResponse
import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.MyStoreDetailsResponse
import com.drasarel.hukum.partners.data.model.Slot
import com.drasarel.hukum.partners.data.model.SlotList
import com.drasarel.hukum.partners.data.model.SlotListRespnse
import com.drasarel.hukum.partners.ui.activity.addinventory.AddInventoryActivity
import com.drasarel.hukum.partners.ui.activity.advertisement.AdvertisementActivity
import com.drasarel.hukum.partners.ui.activity.agent.AgentActivity
import com.drasarel.hukum.partners.ui.activity.login.LoginActivity
import com.drasarel.hukum.partners.ui.activity.profile.ProfileActivity
import com.drasarel.hukum.partners.ui.activity.reward.RewardActivity
import com.drasarel.hukum.partners.ui.activity.rider.RiderActivity
import com.drasarel.hukum.partners.ui.activity.setting.StoreSettingActivity
import com.drasarel.hukum.partners.ui.adapter.AdapterSlotDateList
import com.drasarel.hukum.partners.ui.adapter.AdapterSlotList
import com.drasarel.hukum.partners.ui.adapter.DashBoardFragmentPagerAdapter
import com.drasarel.hukum.partners.ui.fragment.accInfo.AccountInfoFragment
import com.drasarel.hukum.partners.ui.fragment.billing.BillingHistoryFragment
import com.drasarel.hukum.partners.ui.fragment.contactus.ContactusFragment
import com.drasarel.hukum.partners.ui.fragment.deliveryorder.DeliveryOrderFragment
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryFragment
import com.drasarel.hukum.partners.ui.fragment.neworder.NewOrderFragment
import com.drasarel.hukum.partners.ui.fragment.orderhistory.OrderHistoryFragment
import com.drasarel.hukum.partners.ui.fragment.profile.ProfileFragment
import com.drasarel.hukum.partners.ui.fragment.setting.SettingFragment
import com.drasarel.hukum.partners.utils.FirebaseUtils
import com.drasarel.hukum.partners.utils.SharedPreference
import com.drasarel.hukum.partners.utils.Utility
import com.drasarel.hukum.partners.utils.copyToCache
import com.drasarel.hukum.partners.utils.picturePermissions
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import de.hdodenhof.circleimageview.CircleImageView

import id.zelory.compressor.Compressor

import java.io.ByteArrayOutputStream
import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

import org.json.JSONException

/**
 * Implements the presenter, adapter, drawer and fragment callback interfaces, so all of those
 * parties call back into this one activity. The fields below are the state those callbacks share.
 */
class MainActivity : BaseActivity(), MainPresenterCallback, AdapterSlotList.OnClickLitener ,
    AdapterSlotDateList.OnClickLitener, NavigationView.OnNavigationItemSelectedListener,
    NewOrderFragment.FirstPageFragmentListener,DeliveryOrderFragment.DeliveryFragmentListener,
        SettingFragment.setfont, ProfileFragment.closefragment {
    var adapterdatelist: AdapterSlotDateList? = null
    var adapterslotlist: AdapterSlotList? = null
    private var appBarConfiguration: AppBarConfiguration? = null
    var bitmap: Bitmap? = null
    var bottomNavigation: BottomNavigationView? = null
    lateinit var dialog: Dialog
    /**
     * Both listeners are set by fragments through the setters further down. The save listener
     * receives clicks on txt_save; while it is null those clicks do nothing.
     */
    private var fragmentRefreshListener: FragmentRefreshListener? = null
    private var fragmentsaveListener: FragmentSaveListener? = null
    var imageView: CircleImageView? = null
    var navigationView: NavigationView? = null
    var pager: ViewPager? = null
    private lateinit var presenter: MainPresenter
    var qrgEncoder: QRGEncoder? = null
    private lateinit var tablayout: TabLayout
    var txt_store_name: TextView? = null
    /**
     * onSlotListFatched replaces this list with a new one. Slot_Dialog hands the current list to a
     * new AdapterSlotList each time it opens, so the sheet shows whatever was fetched last, or
     * nothing before the first fetch.
     */
    var slot_list : ArrayList<SlotList> = ArrayList()
    var slot : ArrayList<Slot> = ArrayList()
    /**
     * Stays empty until onStoreDetailFatched stores the store's web page. While it is empty, the
     * share menu item only closes the drawer.
     */
    var store_url = ""
    /**
     * The same object as this, passed as the Context inside listeners and coroutine blocks.
     */
    var mContext: MainActivity= this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        // The presenter must exist before the two fetches start. imageView, which
        // onStoreDetailFatched loads into, is assigned further down in this method.
        presenter = MainPresenter(this)
        this.presenter.getStoreDetail()
        presenter.GetSlot()
        val navigationDrawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        // Sets the title to "Dashboard" and hides the count and the add button. Save also stays
        // hidden unless "Dashboard" equals the rider string.
        showaddnewinventory("Dashboard", false, 0)
        pager = findViewById<View>(R.id.pager) as ViewPager?
        tablayout = findViewById<View>(R.id.tablayout) as TabLayout
        bottomNavigation =
            findViewById<View>(R.id.navigationView) as BottomNavigationView?
        bottomNavigation!!.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // The adapter is set before setupWithViewPager, so the tabs are built from the adapter's
        // pages.
        pager!!.adapter = (DashBoardFragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT))
        tablayout.setupWithViewPager(pager!!)
        val actionBarDrawerToggle = ActionBarDrawerToggle(
            this as Activity,
            navigationDrawer as DrawerLayout?,
            toolbar as androidx.appcompat.widget.Toolbar?,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        // syncState after adding the listener makes the toolbar's drawer icon match the drawer's
        // current open or closed state.
        navigationDrawer.addDrawerListener(actionBarDrawerToggle)
        actionBarDrawerToggle.syncState()
        navigationView = findViewById<View>(R.id.nav_view) as NavigationView
        navigationView!!.setNavigationItemSelectedListener(this)
        // This is the same header TextView that storename finds below. setfontsize dereferences it
        // with !!, and onResume, which calls setfontsize, runs after this assignment.
        txt_store_name = navigationView!!.getHeaderView(0).findViewById(R.id.store_name)
        val versionitem = navigationView?.getMenu()?.findItem(R.id.nav_version)
        val pInfo = packageManager.getPackageInfo(packageName, 0)
        // The drawer's version entry shows the installed package's versionName through a formatted
        // string resource.
        versionitem?.setTitle(getString(R.string.hukum_partner_ltd,pInfo.versionName))

        // Sends the device's messaging token, together with the user type, to the backend through
        // the presenter. On failure the error is only logged and nothing is sent. If the result or
        // its token is null, toString() on the null yields the text "null", and that text is what
        // gets sent.
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener { task: Task<InstanceIdResult> ->
                if (!task.isSuccessful) {
                    Log.w("TAG", "getInstanceId failed", task.exception)
                    return@addOnCompleteListener
                }
                // Falls back to an empty user type when none is stored.
                val user_type = sharedPreferences.getString("user_type", "")!!
                val map = hashMapOf(
                    "fcm_token" to task.result?.token.toString(),
                    "user_type" to user_type
                )
                presenter.updateFCM(map)
            }
        val headerView = findViewById<NavigationView>(R.id.nav_view)
            .getHeaderView(0)
        val storename = headerView
            .findViewById<View>(R.id.store_name) as TextView
        imageView = headerView
            .findViewById<View>(R.id.imageView) as CircleImageView
        storename.text = sharedPreferences.getString("user_name", "")
        val logoutItem = (findViewById<View>(R.id.nav_view) as NavigationView).menu.findItem(R.id.nav_logout)
        val shareItem = (findViewById<View>(R.id.nav_view) as NavigationView).menu.findItem(R.id.nav_share)
        val slotItem = (findViewById<View>(R.id.nav_view) as NavigationView).menu.findItem(R.id.nav_schedule_slot)
        // Tapping the header picture starts the permission check, which leads to the gallery pick
        // that onActivityResult handles with request code 2.
        imageView!!.setOnClickListener(
            {
                requestStoragePermission(false)
            }
        )
        // Returning true marks the click as handled by this listener, so the item does not also go
        // through onNavigationItemSelected.
        slotItem!!.setOnMenuItemClickListener {
            Slot_Dialog()
            navigationDrawer.closeDrawers()
            true
        }
        shareItem!!.setOnMenuItemClickListener {
            if (store_url != "") {
                val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display = windowManager.defaultDisplay
                val point = Point()
                display.getSize(point)
                val width = point.x
                val height = point.y
                // Sizes the QR code to three quarters of the shorter screen edge. For example, a
                // 1080 by 2340 screen gives a shorter edge of 1080 and a qrSize of 810 pixels.
                val shorterEdge = if (width < height) width else height
                val qrSize = shorterEdge * 3 / 4
                qrgEncoder = QRGEncoder(store_url, null, QRGContents.Type.TEXT, qrSize)
                // A WriterException is only logged, and bitmap keeps whatever it held before. If
                // it is still null, bitmap!! throws into the catch below, which shows the
                // toast.
                try {
                    // Getting QR-Code as Bitmap
                    bitmap = qrgEncoder!!.encodeAsBitmap()
                } catch (e: com.google.zxing.WriterException) {
                    Log.e("Tag", e.toString())
                }
                val desc = "$store_url\nYou can check out online store and place order."
                try {
                    val stream = ByteArrayOutputStream()
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    // Writes the bitmap into the shared image store with store_url as its title
                    // and returns a content URI string. If that string is null, Uri.parse throws,
                    // and the catch below shows the toast.
                    val path = MediaStore.Images.Media.insertImage(
                        contentResolver,
                        bitmap,
                        store_url,
                        null
                    )
                    val uri = Uri.parse(path)
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.putExtra(Intent.EXTRA_TEXT, desc)
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    shareIntent.type = "image/jpeg"
                    // Lets the receiving app read the image behind EXTRA_STREAM.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // The chooser lets the user pick which app receives the text and the QR image.
                    startActivity(Intent.createChooser(shareIntent, "send"))
                } catch (e: Exception) {
                    Log.e("Error on sharing", "$e ")
                    Toast.makeText(
                        this@MainActivity, "App not Installed", Toast.LENGTH_SHORT
                    ).show()
                }
            }
            navigationDrawer.closeDrawers()
            true
        }
        logoutItem!!.setOnMenuItemClickListener {
            val auth = FirebaseAuth.getInstance()
            auth.signOut()
            // Logging out signs out of Firebase, clears every stored preference and deletes the
            // cached fragment files. It then starts LoginActivity as a new task that replaces this
            // one, so Back cannot return here.
            sharedPreferences.edit().clear().apply()
            deleteAllFiles()
            val intent = Intent(this@MainActivity, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            ActivityCompat.startActivity(this@MainActivity, intent, null)
            finish()
            // Returning false lets the menu also dispatch this item to onNavigationItemSelected.
            // That method has no branch for logout, so it only closes the drawer.
            false
        }
        findViewById<View>(R.id.txt_add_new).setOnClickListener(
            {
                val i = Intent(this@MainActivity, AddInventoryActivity::class.java)
                startActivity(i)
            }
        )
        // Forwards the toolbar save click to whichever fragment last registered itself through
        // setFragmentSaveListener.
        findViewById<View>(R.id.txt_save).setOnClickListener(
            {
                if (getFragmentSaveListener() != null) {
                    getFragmentSaveListener()!!.onSave()
                }
            }
        )
        // Shows the stored store picture at once. onStoreDetailFatched later reloads it from the
        // server response.
        if (sharedPreferences.getString("store_pic", "").toString() != "") {
            Glide.with(this).load(sharedPreferences.getString("store_pic", "").toString())
                .into(imageView!!)
        }

    }
    /**
     * Each branch switches visibility between the home pager (rl_home) and the host frame, then
     * replaces the host frame's fragment. Returning true marks the tab as selected; an unknown id
     * returns false, and the selection is not shown. The home branch shows the pager but still
     * places AccountInfoFragment(false) into the now hidden host frame.
     */
    private val mOnNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_billing -> {
                    (findViewById<View>(R.id.rl_home) as RelativeLayout).visibility = View.GONE
                    (findViewById<View>(R.id.nav_host_fragment) as FrameLayout).visibility = View.VISIBLE

                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.replace(R.id.nav_host_fragment, BillingHistoryFragment())
                    transaction.commit()
                    return@OnNavigationItemSelectedListener true
                }

                R.id.navigation_home -> {
                    (findViewById<View>(R.id.rl_home) as RelativeLayout).visibility = View.VISIBLE
                    (findViewById<View>(R.id.nav_host_fragment) as FrameLayout).visibility = View.GONE
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.replace(R.id.nav_host_fragment, AccountInfoFragment(false))
                    transaction.commit()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_inventory -> {
                    (findViewById<View>(R.id.nav_host_fragment) as FrameLayout).visibility = View.VISIBLE
                    (findViewById<View>(R.id.rl_home) as RelativeLayout).visibility = View.GONE
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.replace(R.id.nav_host_fragment, InventoryFragment())
                    transaction.commit()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_my_order -> {
                    (findViewById<View>(R.id.nav_host_fragment) as FrameLayout).visibility = View.VISIBLE
                    (findViewById<View>(R.id.rl_home) as RelativeLayout).visibility = View.GONE
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.replace(R.id.nav_host_fragment, OrderHistoryFragment())
                    transaction.commit()
                    return@OnNavigationItemSelectedListener true
                }

            }
            false
        }

    fun getFragmentSaveListener(): FragmentSaveListener? {
        return fragmentsaveListener
    }

    /**
     * Only one save listener is held; a later registration replaces the earlier one.
     */
    fun setFragmentSaveListener(fragmentsaveListener: FragmentSaveListener) {
        this.fragmentsaveListener = fragmentsaveListener
    }


    /**
     * Both callers pass false today. With isCamera true, a full grant launches nothing. Request
     * code 2 is matched in onActivityResult. The gallery needs only read access to pictures, which
     * Android 13 and later grant as READ_MEDIA_IMAGES.
     */
    private fun requestStoragePermission(isCamera: Boolean) {
        // onSameThread runs the listener callbacks on the thread that called check, here the main
        // thread, so they can start activities directly.
        Dexter.withActivity(this)
            .withPermissions(
                picturePermissions(isCamera)
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // Opens the gallery only when every requested permission is granted. A partial
                    // grant with nothing permanently denied does nothing.
                    if (report.areAllPermissionsGranted() && !isCamera) {
                        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        startActivityForResult(intent, 2)
                    }
                    // When the system will no longer show the permission prompt, the only way left
                    // is the app settings screen, which this dialog offers.
                    if (report.isAnyPermissionPermanentlyDenied) {
                        showSettingsDialog()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>?,
                    token: PermissionToken
                ) {
                    // Goes on to the system permission prompt without showing a custom rationale
                    // first.
                    token.continuePermissionRequest()
                }

            }).withErrorListener {
            Toast.makeText(this@MainActivity, "Error occurred! ", Toast.LENGTH_SHORT).show()
        }.onSameThread()
            .check()
    }


    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    internal fun showSettingsDialog() {
        // The positive button dismisses the dialog and then opens this app's details page in
        // system settings.
        val builder = androidx.appcompat.app.AlertDialog.Builder(this)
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

    // navigating user to app settings
    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        // onActivityResult does not handle request code 101, so coming back from settings changes
        // nothing until the user taps the picture again.
        startActivityForResult(intent, 101)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful gallery pick (code 2) is handled. A cancelled pick is ignored, so
        // showLoading is not called.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // The loading indicator is hidden again by onUpdateProfile, onError or the catch in
            // UploadImage.
            showLoading()
            val pictureUri = data?.data
            // The picked image is shown at once, before compression and upload finish.
            Glide.with(mContext).load(pictureUri!!).into(imageView!!)
            val ImageFilesList = ArrayList<File>()
            // Without a path in the DATA column (or without the column), the picture is copied
            // from the URI into the cache.
            val file = runCatching { File(getRealPathFromURI(pictureUri)!!) }.getOrElse { copyToCache(pictureUri) }
            // lifecycleScope cancels this work if the activity is destroyed. Compression runs on
            // the IO dispatcher and then the coroutine resumes to call UploadImage.
            lifecycleScope.launch {
                val compressedImageFile = Compressor.compress(mContext, file, Dispatchers.IO)
                ImageFilesList.add(compressedImageFile)
                UploadImage(ImageFilesList)
            }
        }


    }

    /**
     * Coroutines launched here start on one dedicated thread named imageUploader. This scope is
     * independent of lifecycleScope, so the activity's lifecycle does not cancel them.
     */
    private val scope = CoroutineScope(newSingleThreadContext("imageUploader"))

    /**
     * Reads the file system path from the DATA column of the first row. A null cursor, a missing
     * column or an empty result throws, and a null path is returned as is; the caller turns all of
     * these into the cache fallback. The cursor is closed in finally on every path.
     */
    fun getRealPathFromURI(contentUri: Uri): String? {
        var cursor: Cursor? = null
        var path: String? = null
        try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = contentResolver.query(contentUri, proj, null, null, null)
            val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            path = cursor.getString(column_index)
        } finally {
            cursor?.close()
        }

        return path
    }

    /**
     * Uploads the files to Firebase Storage and sends the first download link to the backend as
     * storePic. Any exception, including one thrown by updateProfile, switches to the main thread
     * to hide the loading indicator and show the message.
     */
    fun UploadImage(imageFilesList: ArrayList<File>) {
        val user_id = sharedPreferences.getString("user_id", "public")!!

        // The folder name is the user id followed directly by "add-store-images", with no
        // separator. For example, user id abc1 gives "abc1add-store-images", and a missing id
        // gives "publicadd-store-images".
        val storage = Firebase.storage.reference.child("$user_id" + "add-store-images")
        scope.launch {
            try {
                val downloadLinkList = withContext(Dispatchers.IO) {
                    FirebaseUtils.uploadPhotos(storage, imageFilesList)
                }
                // Only the first download link is sent as storePic. A failed upload, or an empty
                // list from uploadPhotos, ends in the catch below.
                val map = hashMapOf<String, Any>(
                    "storePic" to downloadLinkList[0]
                )
                // Called from the imageUploader thread, not the main thread. The onUpdateProfile
                // callback hides the loading indicator.
                presenter.updateProfile(map)
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show()
                }
            }
        }

    }

    override fun onPause() {
        super.onPause()
        Log.d("Testing", "Onpause call")
    }

    override fun onStop() {
        super.onStop()
        Log.d("Testing", "Onstop call")

    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("Testing", "Ondestroy call")

    }


    /**
     * This class only stores the refresh listener and hands it out through the getter and setter
     * below.
     */
    interface FragmentRefreshListener {
        fun onRefresh()
    }

    interface FragmentSaveListener {
        fun onSave()
    }

    /**
     * Called from ProfileFragment through the closefragment interface. It gives the pager a new
     * adapter, rebuilds the tabs from it and shows the home pager again in place of the host
     * frame.
     */
    override fun close() {
        pager!!.adapter =(DashBoardFragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT))
        tablayout.setupWithViewPager(pager!!)

        (findViewById<View>(R.id.rl_home) as RelativeLayout).visibility = View.VISIBLE
        (findViewById<View>(R.id.nav_host_fragment) as FrameLayout).visibility = View.GONE
    }

    /**
     * Drawer items either put a fragment into the host frame while hiding the home pager, start
     * another activity, or, for customer support, open a chat link. The drawer is closed in every
     * case, and returning true shows the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_account -> {
                (findViewById<View>(R.id.rl_home) as RelativeLayout).visibility = View.GONE
                (findViewById<View>(R.id.nav_host_fragment) as FrameLayout).visibility = View.VISIBLE
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.nav_host_fragment, AccountInfoFragment(true))
                transaction.commit()
            }
            R.id.nav_advertise -> {

                val i = Intent(mContext, AdvertisementActivity::class.java)
                startActivity(i)
            }
            R.id.nav_agent -> {
                var i = Intent(mContext, AgentActivity::class.java)
                startActivity(i)
            }

            R.id.nav_inventory -> {
                (findViewById<View>(R.id.rl_home) as RelativeLayout).visibility = View.GONE
                (findViewById<View>(R.id.nav_host_fragment) as FrameLayout).visibility = View.VISIBLE

                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.nav_host_fragment, InventoryFragment())
                transaction.commit()

            }

            R.id.nav_bill -> {
                (findViewById<View>(R.id.rl_home) as RelativeLayout).visibility = View.GONE
                (findViewById<View>(R.id.nav_host_fragment) as FrameLayout).visibility = View.VISIBLE

                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.nav_host_fragment, BillingHistoryFragment())
                transaction.commit()
            }

            R.id.nav_contactus -> {
                (findViewById<View>(R.id.rl_home) as RelativeLayout).visibility = View.GONE
                (findViewById<View>(R.id.nav_host_fragment) as FrameLayout).visibility = View.VISIBLE

                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.nav_host_fragment, ContactusFragment())
                transaction.commit()
            }

            R.id.nav_custom_support -> {
                // Store name and city fall back to empty strings, which leaves blanks around the
                // separators in the message.
                val storeName = sharedPreferences.getString("store_name", "")
                val storeCity = sharedPreferences.getString("store_city", "")
                val mobileNumber = sharedPreferences.getString("user_phone", "")!!
                val message = getString(R.string.wa_message) + " $storeName " +
                        "" + getString(R.string.wa_message2) + " " + storeCity + ", " +
                        "" + getString(R.string.wa_message1)

                // Builds a WhatsApp send link with the stored phone number and the message as
                // query parameters, and opens it with ACTION_VIEW.
                val url = "https://api.whatsapp.com/send?phone=$mobileNumber&text=$message"
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
            R.id.nav_home -> {
                (findViewById<View>(R.id.rl_home) as RelativeLayout).visibility = View.VISIBLE
                (findViewById<View>(R.id.nav_host_fragment) as FrameLayout).visibility = View.GONE
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.nav_host_fragment, AccountInfoFragment(false))
                transaction.commit()
            }

            R.id.nav_order_history -> {
                (findViewById<View>(R.id.rl_home) as RelativeLayout).visibility = View.GONE
                (findViewById<View>(R.id.nav_host_fragment) as FrameLayout).visibility = View.VISIBLE
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.nav_host_fragment, OrderHistoryFragment())
                transaction.commit()
            }

            R.id.nav_profile -> {
                var i = Intent(mContext, ProfileActivity::class.java)
                startActivity(i)
            }

            R.id.nav_reward -> {
                var i = Intent(mContext, RewardActivity::class.java)
                startActivity(i)
            }

            R.id.nav_rider -> {
                val i = Intent(mContext, RiderActivity::class.java)
                startActivity(i)
            }

            R.id.nav_setting -> {
                val i = Intent(mContext, StoreSettingActivity::class.java)
                startActivity(i)
            }
        }
        val drawerLayout = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        drawerLayout.closeDrawer(Gravity.START)
        return true
    }


    /**
     * A new list replaces the old one, so an adapter built earlier keeps the old list. New data
     * shows up the next time Slot_Dialog opens the sheet.
     */
    override fun onSlotListFatched(slotlist: SlotListRespnse) {
         slot_list = ArrayList()
        slot_list.addAll(slotlist.payload)
    }


    override fun showProgress() {

    }

    override fun hideProgress() {
    }

    /**
     * After any slot update, the whole slot list is fetched again, and onSlotListFatched then
     * replaces slot_list.
     */
    override fun onSlotListUpdate(response: MainResponse) {
        presenter.GetSlot()
    }

    override fun onDateClick(items: ArrayList<SlotList>, position: Int, ischecked: Boolean) {

    }

    override fun onSlotClick(items: ArrayList<SlotList>, position: Int, ischecked: Boolean) {

    }
    /**
     * Removes the files named after the two fragments; logout calls this.
     */
    private fun deleteAllFiles() {
        Utility.deleteFile(this, "AccountInfoFragment")
        Utility.deleteFile(this, "ProfileFragment")
    }
    /**
     * Builds a new bottom sheet on each call. The slot adapter gets this activity as its listener,
     * so toggling a slot arrives at onUpdate.
     */
    fun Slot_Dialog() {
        val mBottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialogTheme)
        val sheetView:View = LayoutInflater.from(this).inflate(R.layout.slot_list_dialog, null)
        val recycler_date = sheetView.findViewById(R.id.recycler_date) as RecyclerView
        val recycler_slot_list = sheetView.findViewById(R.id.recycler_slot_list) as RecyclerView
        val cancelbtn = sheetView.findViewById(R.id.img_close) as ImageView
        val txt_slot_title = sheetView.findViewById(R.id.txt_slot_title) as TextView
        recycler_date.layoutManager = LinearLayoutManager( this,LinearLayoutManager.HORIZONTAL, false)
        // The title's size, in sp, is read from the stored font preference.
        txt_slot_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(mContext, "font", "size_14"))
        recycler_slot_list.layoutManager = LinearLayoutManager( this,LinearLayoutManager.VERTICAL, false)
        adapterslotlist = AdapterSlotList(this,slot_list,this)
        val itemDecorator = DividerItemDecoration(this,DividerItemDecoration.VERTICAL)
        recycler_slot_list.addItemDecoration(itemDecorator)
        recycler_slot_list.adapter = adapterslotlist
        cancelbtn.setOnClickListener {
            mBottomSheetDialog.dismiss()
        }
        mBottomSheetDialog.setContentView(sheetView)

        mBottomSheetDialog.show()
    }

    /**
     * Hides the loading indicator, so a failed presenter call also ends the indicator started by a
     * picture pick.
     */
    override fun onError(error: Throwable) {
        hideLoading()
        Log.d("MainActivity", "onError: ")
    }

    /**
     * Loads the server's store picture into the header and sets store_url, which turns on the
     * share item.
     */
    override fun onStoreDetailFatched(myStoreDetails: MyStoreDetailsResponse) {

        Glide.with(this).load(myStoreDetails.payload.storePic).into(imageView!!)
        store_url = myStoreDetails.payload.webPage
        // Keeps the picture and the web page in preferences, so the next onCreate can show the
        // picture before this fetch returns.
        val editor = sharedPreferences.edit()
        editor.putString("store_pic", myStoreDetails.payload.storePic)
        editor.apply()
        editor.commit()
        val editor1 = sharedPreferences.edit()
        editor1.putString("store_url", myStoreDetails.payload.webPage)
        editor1.apply()
        editor1.commit()


    }

    override fun onUpdateProfile(createUserResponse: CreateUserResponse) {
        hideLoading()

    }

    override fun onUpdateToken(createUserResponse: CreateUserResponse) {
        Log.d("MainActivity", "onUpdateToken: Token Updated")
    }

    /**
     * Sends the id and type of the toggled slot to the backend. position must be a valid index in
     * items. When the update succeeds, onSlotListUpdate fetches the list again.
     */
    override fun onUpdate(items: ArrayList<SlotList>, position: Int, ischecked: Boolean) {
        val map = hashMapOf<String, Any>(
            "slotId" to items[position].id,
            "type" to items[position].type
        )
        presenter.UpdateSlot(map)
    }

    /**
     * Moves to tab index 1 and rebuilds the tabs. It then updates the first attached
     * DeliveryOrderFragment; first() throws if no such fragment is attached.
     */
    @Throws(JSONException::class)
    override fun onSwitchToNextFragment() {
        pager!!.setCurrentItem(1);
        tablayout.setupWithViewPager(pager!!)
        val deliveryfragment = supportFragmentManager.fragments.filterIsInstance<DeliveryOrderFragment>().first()
        deliveryfragment.update()
    }

    /**
     * Moves to tab index 2 and rebuilds the tabs.
     */
    override fun OnGoingPacked() {
        pager!!.setCurrentItem(2);
        tablayout.setupWithViewPager(pager!!)
    }

    /**
     * SettingFragment calls this after a font change, so the drawer picks up the new sizes at
     * once.
     */
    override fun onfontchange() {
        setfontsize()
    }
    /**
     * The save action is shown only when the title equals the rider string. When isshow is true,
     * the count and the add button appear together; for example, item 5 shows "5 Items".
     */
    fun showaddnewinventory(title:String, isshow:Boolean ,item :Int){
        (findViewById<View>(R.id.txt_title) as TextView).setText(title)
        if(title == getString(R.string.rider)){
            (findViewById<View>(R.id.txt_save) as TextView).visibility = View.VISIBLE
        }
        else {
            (findViewById<View>(R.id.txt_save) as TextView).visibility = View.GONE
        }
        if(isshow){
            (findViewById<View>(R.id.txt_count) as TextView).setText("$item Items")
            (findViewById<View>(R.id.txt_count) as TextView).visibility = View.VISIBLE
            (findViewById<View>(R.id.txt_add_new) as TextView).visibility = View.VISIBLE

        }
        else {
            (findViewById<View>(R.id.txt_add_new) as TextView).visibility = View.GONE
            (findViewById<View>(R.id.txt_count) as TextView).visibility = View.GONE
        }
    }

    fun getFragmentRefreshListener(): FragmentRefreshListener? {
        return fragmentRefreshListener
    }

    fun setFragmentRefreshListener(fragmentRefreshlistener: FragmentRefreshListener) {
        fragmentRefreshListener = fragmentRefreshlistener
    }

    /**
     * Runs on each return to this screen, so a font change made elsewhere is applied.
     */
    override fun onResume() {
        super.onResume()
        setfontsize()
    }
    /**
     * Sets the store name's size from the stored font preference and picks a drawer text style by
     * font_name. A value other than the three listed leaves the current style as it is.
     */
    private fun setfontsize(){
        txt_store_name!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(mContext,
            "font",
            "size_12"))

        if(SharedPreference.GetPreference(mContext, "font","font_name").equals("small")){
            navigationView!!.setItemTextAppearance(R.style.NavigationDrawerStyleMedium)
        }
        else if(SharedPreference.GetPreference(mContext, "font","font_name").equals("medium")){
            navigationView!!.setItemTextAppearance(R.style.NavigationDrawerStyleMedium)

        }
        else if(SharedPreference.GetPreference(mContext, "font","font_name").equals("large")){
            navigationView!!.setItemTextAppearance(R.style.NavigationDrawerStyleLarge)
        }

    }
    /**
     * Walks the first child of the TabLayout, which holds one view per tab, and gives every
     * TextView inside each tab the stored size_12 preference.
     */
    private fun changeTabsFontSize() {

        val vg: ViewGroup = tablayout.getChildAt(0) as ViewGroup
        val tabsCount = vg.getChildCount()
        for (j in 0 until tabsCount) {
            val vgTab = vg.getChildAt(j) as ViewGroup
            val tabChildsCount = vgTab.getChildCount()
            for (i in 0 until tabChildsCount) {
                val tabViewChild = vgTab.getChildAt(i)
                if (tabViewChild is TextView) {
                    tabViewChild.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedPreference.GetPreferenceFloat(mContext,
                        "font",
                        "size_12"))

                }
            }
        }
    }
}
