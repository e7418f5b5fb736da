/*
 * Robolectric tests of the add-inventory screen. The first test covers its list of items not yet
 * available: the search filter, the item count, and opening, sharing and deleting an item. It also
 * checks that a chosen category shows its own sub-category chips. The second test drives the
 * add-item dialog: tax rows that keep their text across rebinding, the category sheet, and the
 * picked picture uploaded as JPEG. Both tests call MediaStoreStandIn.install and signedIn before
 * building the activity, and they check screen, toast and server state after settle has let the
 * asynchronous work finish.
 */
package com.drasarel.hukum.partners.ui.inventory

import com.drasarel.hukum.partners.MediaStoreStandIn
import com.drasarel.hukum.partners.picture
import com.drasarel.hukum.partners.row
import com.drasarel.hukum.partners.settle
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.children
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.Item
import com.drasarel.hukum.partners.ui.activity.addinventory.AddInventoryActivity
import com.drasarel.hukum.partners.ui.activity.item.EditProductActivity
import com.drasarel.hukum.partners.ui.adapter.AddStoreCategoryAdapter
import com.drasarel.hukum.partners.ui.adapter.AdapterTax
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class AddInventoryTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theAddInventoryScreenListsItemsNotYetAvailableAndOpensSharesAndDeletesThem() {
        // Installed before the activity is built, so the screen's share and picture steps go
        // through MediaStoreStandIn.file.
        MediaStoreStandIn.install()
        signedIn()
        val screen = Robolectric.buildActivity(AddInventoryActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.catalogList)
        // settle returns false if the list never reaches these two names in this order, and the
        // assertion then fails.
        assertTrue(settle { list.adapter != null && list.names == listOf("Haldiram's Aloo Bhujia", "Tata Sampann Toor Dal") })
        assertEquals("2 Items", screen.findViewById<TextView>(R.id.tv_count).text.toString())
        // "dal" matches the item whose name has "Dal", so the filter ignores case.
        screen.type(R.id.edit_search_city, "dal")
        assertTrue(settle { list.names == listOf("Tata Sampann Toor Dal") })
        // Clearing the search brings back the full list and the "2 Items" count.
        screen.findViewById<View>(R.id.clear_text).performClick()
        assertTrue(settle { list.names == listOf("Haldiram's Aloo Bhujia", "Tata Sampann Toor Dal") })
        assertEquals("2 Items", screen.findViewById<TextView>(R.id.tv_count).text.toString())

        // The tapped item travels to EditProductActivity as JSON under "item", so Gson decodes it
        // here to check the name.
        list.rowOf("Tata Sampann Toor Dal").findViewById<View>(R.id.inventory_item).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(EditProductActivity::class.java.name, opened.component!!.className)
        assertEquals("Tata Sampann Toor Dal", Gson().fromJson(opened.getStringExtra("item"), Item::class.java).name)

        list.rowOf("Tata Sampann Toor Dal").findViewById<View>(R.id.ll_share).performClick()
        // Sharing starts a chooser, so the actual send intent is the one inside EXTRA_INTENT. A
        // non-empty MediaStoreStandIn.file shows that the item's picture was written out for it.
        val share = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "image/jpeg", share.action to share.type)
        assertTrue(MediaStoreStandIn.file.length() > 0)

        list.rowOf("Haldiram's Aloo Bhujia").findViewById<View>(R.id.img_menu).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's click listener is called directly with the delete item. The positive button
        // of the confirmation then performs the delete.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.delete))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The row goes from the list, the toast confirms it, and the server no longer holds the
        // item.
        assertTrue(settle { list.names == listOf("Tata Sampann Toor Dal") })
        assertEquals("Item removed from your inventory", ShadowToast.getTextOfLatestToast())
        assertFalse(serverItems().any { it.name == "Haldiram's Aloo Bhujia" })

        // a chosen category shows its own sub-category chips
        val spinner = screen.findViewById<Spinner>(R.id.spBrand)
        // The category is picked by its text rather than by a fixed index, so the spinner's order
        // doesn't matter.
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it).toString() == "Staples" })
        val chips = screen.findViewById<LinearLayout>(R.id.llCategoryContainer)
        // The chip labels are sorted before comparing, so the order in which chips are added
        // doesn't matter.
        assertTrue(settle { chips.children.map { it.findViewById<TextView>(R.id.textFilter).text.toString() }.sorted().toList() == listOf("Atta & Flour", "Pulses", "Rice") })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theAddItemDialogKeepsEachTaxRowShowsTheChosenCategoryAndUploadsACompressedPicture() {
        MediaStoreStandIn.install()
        signedIn()
        val screen = Robolectric.buildActivity(AddInventoryActivity::class.java).setup().get()
        // The adapter being set marks the end of the first load. The result isn't asserted; settle
        // only lets the load finish.
        settle { screen.findViewById<RecyclerView>(R.id.catalogList).adapter != null }
        // additemDailog shows the dialog held in screen.dialog. Opening the optional fields and
        // ticking chktax brings up the tax list.
        screen.additemDailog()
        screen.dialog.findViewById<View>(R.id.rl_optional_field).performClick()
        screen.dialog.findViewById<CheckBox>(R.id.chktax).isChecked = true
        val taxes = screen.dialog.findViewById<RecyclerView>(R.id.recyclerTax)
        // Sets the name and rate typed into tax row i.
        fun fill(i: Int, name: String, rate: String) = taxes.row(i).run {
            findViewById<EditText>(R.id.et_tax).setText(name)
            findViewById<EditText>(R.id.et_tax_amount).setText(rate)
        }
        fill(0, "GST", "5")
        // Add on row 0 creates row 1, which is then filled with "Cess" and "2".
        taxes.row(0).findViewById<View>(R.id.img_add_more).performClick()
        fill(1, "Cess", "2")
        // row 0's holder bound for row 1 and back, as on a scroll, keeps each row's own text
        val rows = taxes.adapter as AdapterTax
        val holder = taxes.findViewHolderForAdapterPosition(0) as AdapterTax.ViewHolder
        rows.onBindViewHolder(holder, 1)
        assertEquals("2", holder.et_tax_amount.text.toString())
        // Binding back at position 0 returns the holder to row 0 before the next step reads the
        // rows.
        rows.onBindViewHolder(holder, 0)
        // the last row's add keeps every row's values
        taxes.row(1).findViewById<View>(R.id.img_add_more).performClick()
        // Three entries: the two filled rows keep their values, and the add on row 1 appends an
        // empty row.
        assertEquals(listOf("GST" to "5", "Cess" to "2", "" to ""), screen.taxeslist.map { it.name to it.value })

        screen.dialog.findViewById<View>(R.id.rl_item_category).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val categories = sheet.findViewById<RecyclerView>(R.id.recyclerCategory)
        categories.row(0).findViewById<View>(R.id.txtCategory).performClick()
        sheet.findViewById<View>(R.id.txt_select).performClick()
        // The first category is tapped and then confirmed with txt_select. The dialog's category
        // text must equal the adapter's first catName.
        assertEquals((categories.adapter as AddStoreCategoryAdapter).items[0].catName, screen.txt_Itemcat.text.toString())

        // the picture picked for the item is uploaded compressed (JPEG), not as the picked PNG
        MediaStoreStandIn.file = picture("item.png")
        screen.dialog.findViewById<View>(R.id.addLayout).performClick()
        // Wait until the picker request has been started, then answer it with RESULT_OK and an
        // external images URI with id 1. MediaStoreStandIn.file then supplies the PNG.
        settle { shadowOf(screen).peekNextStartedActivityForResult() != null }
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")))
        // imagecaturl stays "" until the upload answers.
        assertTrue(settle { screen.imagecaturl != "" })
        // JPEG data starts with byte 0xFF, while PNG starts with 0x89, so a first byte of 0xFF
        // shows the file was re-encoded.
        assertEquals(0xFF, File(URI(screen.imagecaturl)).readBytes()[0].toInt() and 0xFF)
    }
}
