package com.drasarel.hukum.partners.ui.inventory

import com.drasarel.hukum.partners.row
import com.drasarel.hukum.partners.MediaStoreStandIn
import com.drasarel.hukum.partners.settle
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.TestServer
import com.drasarel.hukum.partners.data.network.APIClient
import com.drasarel.hukum.partners.ui.activity.addinventory.ViewFullScreenImageActivity
import com.drasarel.hukum.partners.ui.adapter.ItemAdapter
import com.drasarel.hukum.partners.ui.fragment.dialog.SimpleDialog
import com.drasarel.hukum.partners.ui.fragment.inventory.InventoryFragment
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class InventoryTabTest {

    private val available = listOf("Amul Taaza Toned Milk", "Parle-G Gold", "Thums Up", "Tata Tea Premium",
        "India Gate Basmati Rice Classic", "Aashirvaad Whole Wheat Atta")

    @Test
    fun theTabListsAvailableItemsAndFiltersBySearchCategoryAndSubCategory() {
        val main = openInventoryTab()
        val list = main.itemList!!
        val tab = main.supportFragmentManager.fragments.filterIsInstance<InventoryFragment>().first().requireView()
        assertTrue(settle { list.names == available })
        assertEquals("6 Items", main.findViewById<TextView>(R.id.txt_count).text.toString())

        tab.findViewById<EditText>(R.id.edit_search_city).setText("tea")
        assertTrue(settle { list.names == listOf("Tata Tea Premium") })
        tab.findViewById<View>(R.id.clear_text).performClick()
        assertTrue(settle { list.names.size == 6 })

        val spinner = tab.findViewById<Spinner>(R.id.spBrand)
        val categories = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() }
        assertEquals(listOf("All Category", "Beverages", "Dairy", "Snacks", "Staples"), categories)
        spinner.setSelection(categories.indexOf("Staples"))
        assertTrue(settle { list.names == listOf("India Gate Basmati Rice Classic", "Aashirvaad Whole Wheat Atta") })

        val chips = tab.findViewById<LinearLayout>(R.id.llCategoryContainer)
        assertTrue(settle { chips.childCount == 3 })
        val rice = chips.children.map { it.findViewById<TextView>(R.id.textFilter) }.first { it.text.toString() == "Rice" }
        rice.performClick()
        assertTrue(settle { list.names == listOf("India Gate Basmati Rice Classic") })
        assertTrue(TestServer.backend.requests().last { it.path.startsWith("/vendor/api/v2/store/items") }.path.contains("itemCatSubId"))
    }

    @Test
    fun aLongListLoadsItsNextPageAtTheEnd() {
        val main = openInventoryTab {
            for (n in 1..25) APIClient.getAPIClient().AddItem(hashMapOf("itemName" to "Loose Sugar $n", "categoryId" to "1", "itemNewPrice" to "45")).blockingFirst()
        }
        val list = main.itemList!!
        assertTrue(settle { list.adapter!!.itemCount == 29 })

        list.row(28)
        assertTrue(settle { list.adapter!!.itemCount == 31 })

        // back on the tab (after another screen), it starts again from the first page: no repeated rows
        val tab = main.supportFragmentManager.fragments.filterIsInstance<InventoryFragment>().first()
        main.supportFragmentManager.beginTransaction().setMaxLifecycle(tab, Lifecycle.State.STARTED).commitNow()
        main.supportFragmentManager.beginTransaction().setMaxLifecycle(tab, Lifecycle.State.RESUMED).commitNow()
        assertTrue(settle { list.adapter!!.itemCount == 29 })
    }

    @Test
    fun aStorePriceThatIsNoNumberIsRefusedAndAFailedPictureUploadIsShown() {
        val main = openInventoryTab()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<InventoryFragment>().first()
        settle { main.itemList!!.names.size == 6 }

        val prices = SimpleDialog.newInstance((main.itemList!!.adapter as ItemAdapter).items[0], 0)
        prices.setTargetFragment(tab, tab.DIALOG_FRAGMENT)
        prices.show(main.supportFragmentManager, SimpleDialog.TAG)
        settle { prices.view != null }
        prices.requireView().findViewById<EditText>(R.id.edit_store_price).setText(".")
        prices.requireView().findViewById<View>(R.id.btn_save).performClick()
        assertTrue(prices.isAdded)

        tab.uploadimage(Uri.fromFile(File("no-such-picture.jpg")))
        assertTrue(settle { tab.requireView().findViewById<View>(R.id.progressBarWrapper).visibility == View.GONE })
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The file to upload could not be read"))
    }

    @Test
    fun aSwitchedOffItemLeavesTheListAfterConfirmingAndOnTheServer() {
        val main = openInventoryTab()
        val list = main.itemList!!
        settle { list.names.size == 6 }

        list.rowOf("Thums Up").findViewById<Switch>(R.id.switch_active_inactive).performClick()
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        confirm.findViewById<TextView>(R.id.yes).performClick()

        assertEquals("Items removed from Inventory", ShadowToast.getTextOfLatestToast())
        assertFalse(list.names.contains("Thums Up"))
        assertEquals("5 Items", main.findViewById<TextView>(R.id.txt_count).text.toString())
        assertTrue(settle { serverItems().first { it.name == "Thums Up" }.is_available == false })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aRowIsDeletedFromItsMenuSharedAsQrAndItsPicturesShownFullScreen() {
        MediaStoreStandIn.install()
        val main = openInventoryTab()
        val list = main.itemList!!
        settle { list.names.size == 6 }

        list.rowOf("Parle-G Gold").findViewById<View>(R.id.img_menu).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.delete))
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(settle { !list.names.contains("Parle-G Gold") })
        assertEquals("Item removed from your inventory", ShadowToast.getTextOfLatestToast())
        assertFalse(serverItems().any { it.name == "Parle-G Gold" })
        assertEquals("5 Items", main.findViewById<TextView>(R.id.txt_count).text.toString())

        val tea = (list.adapter as ItemAdapter).items.first { it.name == "Tata Tea Premium" }
        list.rowOf("Tata Tea Premium").findViewById<View>(R.id.ll_share).performClick()
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "image/jpeg", share.action to share.type)
        val qr = BitmapFactory.decodeStream(main.contentResolver.openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM)!!))
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        assertEquals(tea.uuid, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels)))).text)

        list.rowOf("Tata Tea Premium").findViewById<View>(R.id.itemImage).performClick()
        val viewer = Robolectric.buildActivity(ViewFullScreenImageActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals(listOf(tea.itemmaster!!.itemPic), viewer.images)
        assertEquals(1, viewer.findViewById<ViewPager2>(R.id.viewpager).adapter!!.itemCount)
    }

    @Test
    fun aRowBoundAgainShowsOnlyTheNewItemsPricesBrandAndPicture() {
        val main = openInventoryTab {
            APIClient.getAPIClient().AddItem(hashMapOf("itemName" to "Loose Sugar", "categoryId" to "1", "itemNewPrice" to "45")).blockingFirst()
        }
        val list = main.itemList!!
        assertTrue(settle { list.names.contains("Loose Sugar") })
        // Thums Up's holder (no old price above its price) bound for the Atta, then for Loose Sugar (no brand, no picture)
        val rows = list.adapter as ItemAdapter
        val holder = list.getChildViewHolder(list.rowOf("Thums Up")) as ItemAdapter.ViewHolder
        rows.onBindViewHolder(holder, list.names.indexOf("Aashirvaad Whole Wheat Atta"))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(holder.storePrice, holder.txt_old_price_lable).map { it.visibility })
        holder.itemImage.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)) // the Atta's picture, loaded
        rows.onBindViewHolder(holder, list.names.indexOf("Loose Sugar"))
        assertEquals(listOf<Any>("", R.drawable.bottle), listOf(holder.itemBrand.text.toString(), shadowOf(holder.itemImage.drawable).createdFromResId))
    }

    @Test
    fun aTapWhileTheListIsChangedIsIgnored() {
        val main = openInventoryTab()
        val list = main.itemList!!
        settle { list.names.size == 6 }
        val row = list.rowOf("Thums Up")
        // the list changed and is not laid out again yet: the row has no position
        list.adapter!!.notifyDataSetChanged()
        for (id in listOf(R.id.inventory_item, R.id.switch_active_inactive, R.id.img_menu)) row.findViewById<View>(id).performClick()
        assertEquals(null, shadowOf(main).nextStartedActivity)
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(null, ShadowPopupMenu.getLatestPopupMenu())
    }

    @Test
    fun theItemDialogsTaxRateTakesADecimalPointFirst() {
        val main = openInventoryTab()
        val list = main.itemList!!
        settle { list.names.size == 6 }
        // opened as InventoryFragment.openDialog opens it
        val tab = main.supportFragmentManager.fragments.filterIsInstance<InventoryFragment>().first()
        val dialog = SimpleDialog.newInstance((list.adapter as ItemAdapter).items[0], 0)
        dialog.setTargetFragment(tab, tab.DIALOG_FRAGMENT)
        dialog.show(tab.parentFragmentManager, "SimpleDialog")
        tab.parentFragmentManager.executePendingTransactions()
        dialog.requireView().findViewById<CheckBox>(R.id.chk_tax).isChecked = true
        val rate = dialog.requireView().findViewById<RecyclerView>(R.id.recycler_tax_list).row(0).findViewById<EditText>(R.id.edt_item_tax)
        rate.setText(".")
        rate.setText(".5")
        assertEquals(0.5, dialog.taxes[0].value, 0.0)
    }
}
