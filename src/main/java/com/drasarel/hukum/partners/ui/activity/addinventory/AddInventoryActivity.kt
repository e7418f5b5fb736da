package com.drasarel.hukum.partners.ui.activity.addinventory

import android.app.Dialog
import android.graphics.Bitmap
import android.net.Uri
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidmads.library.qrgenearator.QRGEncoder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.data.model.AllCategoryList
import com.drasarel.hukum.partners.data.model.BaseResponse
import com.drasarel.hukum.partners.data.model.CategoryList
import com.drasarel.hukum.partners.data.model.InventoryItems
import com.drasarel.hukum.partners.data.model.Item
import com.drasarel.hukum.partners.data.model.ItemListResponse
import com.drasarel.hukum.partners.data.model.SubCategoryList
import com.drasarel.hukum.partners.data.model.TaxList
import com.drasarel.hukum.partners.data.model.UnitType
import com.drasarel.hukum.partners.ui.adapter.AdapterUnitType
import com.drasarel.hukum.partners.ui.adapter.AddStoreCategoryAdapter
import com.drasarel.hukum.partners.ui.adapter.AddStoreSelectSubCategoryAdapter
import com.drasarel.hukum.partners.ui.adapter.InventoryListAdapter
import com.drasarel.hukum.partners.ui.adapter.ItemAdapter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenter
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryPresenterCallback
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.newSingleThreadContext

// Screen for adding an inventory item: holds the views, selections, paging
// state and category, unit and tax data used while building the item.
class AddInventoryActivity : BaseActivity(), InventoryPresenterCallback,
    InventoryListAdapter.InventoryClickListener, AdapterView.OnItemSelectedListener, ItemAdapter.ClickListener {

    private var presenter: InventoryPresenter? = null
    var tvAddStore: TextView? = null
    private var progressBar: RelativeLayout? = null
    private var progressBarWrapper: RelativeLayout? = null
    private var filterList: ArrayList<String>? = null

    var img_cat: ImageView? = null
    var img_sub_cat: ImageView? = null
    var img_item1: ImageView? = null
    var img_item2: ImageView? = null
    var img_item3: ImageView? = null
    var img_item4: ImageView? = null
    var img_item5: ImageView? = null
    var rl_img_1: RelativeLayout? = null
    var rl_img_2: RelativeLayout? = null
    var rl_img_3: RelativeLayout? = null
    var rl_img_4: RelativeLayout? = null
    var rl_img_5: RelativeLayout? = null
    var imgAdd: ImageView? = null
    var imgAdd1: ImageView? = null
    var imgAdd2: ImageView? = null
    var imgAdd3: ImageView? = null
    var imgAdd4: ImageView? = null
    var imgAdd5: ImageView? = null
    var imgdelete1: ImageView? = null
    var imgdelete2: ImageView? = null
    var imgdelete3: ImageView? = null
    var imgdelete4: ImageView? = null
    var imgdelete5: ImageView? = null
    var isitemimage1: Boolean = false
    var isitemimage2: Boolean = false
    var isitemimage3: Boolean = false
    var isitemimage4: Boolean = false
    var isitemimage5: Boolean = false

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException. The same
     * holds for the lateinit adapters declared below.
     */
    lateinit var dialog: Dialog
    val DIALOG_FRAGMENT: Int = 1
    private var brandNameList = arrayListOf<String>()
    private var categoryList = arrayListOf<String>()
    /**
     * Categorylist, categoryList and CategoryList differ only by case and are three separate
     * lists. Renaming one by case alone can silently point code at another.
     */
    private var Categorylist = arrayListOf<String>()
    /**
     * This property shares its name with its element type. In type positions, CategoryList still
     * resolves to the model class.
     */
    private var CategoryList = arrayListOf<CategoryList>()
    private var CategoryListNew = arrayListOf<CategoryList>()
    private var SubCategoryListNew = arrayListOf<SubCategoryList>()
    private var inventoryList = arrayListOf<InventoryItems>()
    private var itemList = arrayListOf<Item>()
    private var secondaryimage =  arrayListOf<Uri>()
 private var secondaryimage1 =  arrayListOf<String>()

    /**
     * This list holds CategoryList entries, not SubCategoryList, despite its name. Within this
     * class, only SubCategoryListNew uses the imported SubCategoryList type.
     */
    private var SubCategoryList = arrayListOf<CategoryList>()
    var selected_position: Int = 0
    var iscatimage: Boolean = false
    private var isonlysearch: Boolean = false
    var issubcatimage: Boolean = false
    var isitemimage: Boolean = false

    var txt_Itemcat: TextView? = null
    var txt_Itemsub_category: TextView? = null
    var txt_quantity_type: TextView? = null
    private var bottomSheet: BottomSheetDialog? = null
    var isLoading: Boolean = false
    var offset: Int = 0
    private var catoffset: Int = 0
    private var unitoffset: Int = 0
    private var searchResultList: ArrayList<Item>? = null
    var item_Selected: Item? = null

    private val IMAGE_CAPTURE_CODE = 1001
    var seatchText: String = ""
    var brandName: String = ""
    var cat_id: String = ""
    var sub_cat_id: String = ""

    var selfieImageUri: Uri? = null

    var limit: Int = 30
    /**
     * Same object as this activity. Inside nested listeners and lambdas with a receiver, a plain
     * this would name a different object.
     */
    var mContext: AddInventoryActivity = this
    lateinit var CategoryAdapter : AddStoreCategoryAdapter
    var img_item: ImageView? = null
    var qrgEncoder: QRGEncoder? = null
    var bitmap: Bitmap? = null
    var imageurl: String = ""
    var imagecaturl: String = ""
    lateinit var itemadapter: ItemAdapter
    /**
     * Work launched in this scope runs one task at a time on a single dedicated thread, never on
     * the main thread, so any view update from it has to switch back to the main dispatcher. The
     * thread stays alive until its context is closed.
     */
    private val scope = CoroutineScope(newSingleThreadContext("imageUploader"))
    lateinit var subCategoryAdapter : AddStoreSelectSubCategoryAdapter
    lateinit var unitAdapter : AdapterUnitType
    var unittype: String = ""
    var unituuid: String = ""
    var category: String = ""
    var categoryid: String = ""
    var categoryuuid: String = ""
    var subcategory: String = ""
    var subcategoryuuid: String = ""
    val taxeslist = ArrayList<TaxList>()
    private var unitlist = arrayListOf<UnitType>()
    private var searchunit: String = ""
    private var searchsubcat: String = ""
    private var searchcat: String = ""
    /**
     * These limits are separate from limit. Unit and category requests can use 100 while the item
     * list uses 30.
     */
    private var unitlimit: Int = 100
    private var catlimit: Int = 100

    override fun onGetAllCategory(response: BaseResponse<AllCategoryList>) {
        super.onGetAllCategory(response)

    }

    override fun onGetItemList(response: ItemListResponse) {
        super.onGetItemList(response)

    }

}
