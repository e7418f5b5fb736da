/*
 * Robolectric tests of the product editor. The first test edits an item opened from the inventory
 * tab: name, prices, quantities, unit, agent share, taxes and pictures. It checks that a deleted
 * picture fails the save without locking the editor, and that the list and server show the result.
 * The other tests build the editor straight from an item's JSON under "item". They check the
 * six-picture limit, deleting an item, and the tax screen's rules for names, rates, extra rows and
 * deleted rows. In every test, server state is read back through serverItems after settle has let
 * the asynchronous work finish.
 */
package com.drasarel.hukum.partners.ui.inventory

import com.drasarel.hukum.partners.row
import com.drasarel.hukum.partners.picture
import com.drasarel.hukum.partners.settle
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.Tax
import com.drasarel.hukum.partners.ui.activity.item.EditProductActivity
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class EditProductTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anEditedItemIsSavedWithItsUnitTaxesAgentShareAndPictureAndTheListShowsIt() {
        val main = openInventoryTab()
        val list = main.itemList!!
        // The inventory list must show six items before any row is looked up.
        settle { list.names.size == 6 }
        val atta = serverItems().first { it.name == "Aashirvaad Whole Wheat Atta" }
        list.rowOf(atta.name).findViewById<View>(R.id.inventory_item).performClick()
        // The editor is opened for a result, and this intent is later handed to returnResult so
        // main receives the editor's answer.
        val opened = shadowOf(main).nextStartedActivityForResult.intent
        val edit = Robolectric.buildActivity(EditProductActivity::class.java, opened).setup().get()
        assertTrue(settle { edit.findViewById<TextView>(R.id.txt_unit).text.toString() == "kg" && edit.unituuid != "" })

        edit.type(R.id.edt_product_name, "Aashirvaad Atta Select")
        edit.type(R.id.edt_old_price, ".")
        // A lone "." is typed before "300", and the editor must accept it without failing.
        edit.type(R.id.edt_old_price, "300")
        edit.type(R.id.edt_new_price, "280")
        edit.type(R.id.edt_unit_qty, "500")
        edit.type(R.id.edt_item_qty, "30")
        edit.type(R.id.edt_agent_com, "4")
        edit.findViewById<View>(R.id.txt_unit).performClick()
        val units = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerCategory)
        // Row 1 of the unit sheet is "g", which the check below reads back.
        units.row(1).findViewById<TextView>(R.id.txtCategory).performClick()
        // a later search in the unit sheet leaves the picked unit as it was
        edit.findViewById<View>(R.id.txt_unit).performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edt_search).setText("k")
        // "k" matches "kg" and "pack"; closing the sheet still leaves "g" selected.
        assertTrue(settle { edit.unitlist.map { it.qtyUnitName } == listOf("kg", "pack") })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.img_close).performClick()
        assertEquals("g", edit.findViewById<TextView>(R.id.txt_unit).text.toString())
        edit.findViewById<View>(R.id.ll_agent_per).performClick()
        ShadowDialog.getLatestDialog().apply { findViewById<EditText>(R.id.edt_per).setText("4"); findViewById<View>(R.id.txt_select).performClick() }
        assertEquals("4%", edit.findViewById<TextView>(R.id.txt_agent_per).text.toString())
        // The item already has GST at 5 in row 0. The added row 1 becomes Cess at 1, so the label
        // reads "2 taxes added".
        editTaxes(edit, edit.findViewById(R.id.ll_taxes)) { taxes ->
            taxes.findViewById<View>(R.id.add_tax).performClick()
            taxes.fillRow(1, "Cess", "1")
        }
        assertEquals("2 taxes added", edit.findViewById<TextView>(R.id.txt_tax_lable1).text.toString())
        edit.findViewById<RecyclerView>(R.id.recycler_images).row(0).findViewById<View>(R.id.rl_image).performClick()
        // two pictures of one name; the first is gone before its upload: the failure shows and the
        // editor is free again
        val pack = picture("atta-pack.png")
        // Two picks share one file name: the file from picture and a copy in filesDir. Deleting
        // the first makes the next save fail during upload.
        pickPicture(edit, pack, pack.copyTo(File(edit.filesDir, pack.name), true))
        pack.delete()
        edit.findViewById<View>(R.id.btn_continue).performClick()
        assertTrue(settle { ShadowToast.getTextOfLatestToast() != null && !ShadowDialog.getLatestDialog().isShowing })
        // Recreating the deleted file lets the second save upload both pictures.
        picture("atta-pack.png")

        edit.findViewById<View>(R.id.btn_continue).performClick()
        assertTrue(settle { edit.isFinishing })
        returnResult(edit, main, opened)
        // The list updates its row from the returned result, showing the new price 280 with the
        // rupee sign.
        assertEquals("₹280", list.rowOf(atta.name).text(R.id.itemPrice))

        val saved = serverItems().first { it.uuid == atta.uuid }
        assertEquals("Aashirvaad Atta Select", saved.itemName)
        assertEquals(listOf("280", "300", "500", "g", "4"), listOf(saved.itemNewPrice, saved.itemOldPrice, saved.itemUnit, saved.itemunit.qtyUnitName, saved.agentCommission))
        assertEquals(30, saved.itemQty)
        assertEquals(listOf(Tax("GST", 5.0), Tax("Cess", 1.0)), saved.tax)
        // the picked PNGs went up as Compressor's JPEG copies, each its own, beside the item's first picture
        assertEquals(atta.itemmaster!!.itemPic, saved.itemImage)
        assertEquals(2, saved.secondaryImages.toSet().size)
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), File(URI(saved.secondaryImages[0])).readBytes().take(2))

        // opened again, the editor shows the new name, not the catalogue's
        val again = Robolectric.buildActivity(EditProductActivity::class.java, Intent().putExtra("item", Gson().toJson(saved))).setup().get()
        assertEquals("Aashirvaad Atta Select", again.findViewById<EditText>(R.id.edt_product_name).text.toString())

        // saved again after a refusal, with the first picture deleted: the next one becomes the item's own
        again.type(R.id.edt_item_qty, "a dozen")
        again.findViewById<View>(R.id.btn_continue).performClick()
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == "itemQty must be a number" })
        again.type(R.id.edt_item_qty, "30")
        // The earlier picks went through row 0's rl_image, so row 1 holds the item's own picture.
        // Deleting it makes the former secondaries the item's whole picture list, in order.
        again.findViewById<RecyclerView>(R.id.recycler_images).row(1).findViewById<View>(R.id.img_delete).performClick()
        again.findViewById<View>(R.id.btn_continue).performClick()
        assertTrue(settle { again.isFinishing })
        assertEquals(saved.secondaryImages, serverItems().first { it.uuid == atta.uuid }.let { listOf(it.itemImage) + it.secondaryImages })
    }

    @Test
    fun anItemHoldsSixPicturesAtMost() {
        signedIn()
        val item = serverItems().first { it.name == "Thums Up" }
        val urls = (1..6).map { "file:///up-$it.png" }
        // editor(count) opens an item with count pictures: urls[0] as itemImage and the rest up to
        // count as secondaries.
        fun editor(count: Int) = Robolectric.buildActivity(EditProductActivity::class.java, Intent().putExtra("item",
            Gson().toJson(item.copy(itemImage = urls[0], secondaryImages = ArrayList(urls.subList(1, count)))))).setup().get()
        // Six pictures load in their original order.
        assertEquals(urls, editor(6).images)

        val five = editor(5)
        five.findViewById<RecyclerView>(R.id.recycler_images).row(0).findViewById<View>(R.id.rl_image).performClick()
        pickPicture(five, File("more-1.png"), File("more-2.png"))
        // Five pictures plus two picked would make seven, but images1 stops at six.
        assertEquals(6, five.images1.size)
    }

    @Test
    fun anItemIsDeletedFromItsEditor() {
        signedIn()
        val item = serverItems().first { it.name == "Thums Up" }
        val edit = Robolectric.buildActivity(EditProductActivity::class.java, Intent().putExtra("item", Gson().toJson(item))).setup().get()

        edit.findViewById<View>(R.id.txt_delete_item).performClick()
        // The delete waits for this confirmation before anything is sent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        assertTrue(settle { edit.isFinishing })
        assertEquals("Item removed from your inventory", ShadowToast.getTextOfLatestToast())
        assertFalse(serverItems().any { it.uuid == item.uuid })
    }

    @Test
    fun theTaxScreenAsksForANameAndARateBeforeAnotherRowAndBlankRatesComeBackAsZero() {
        signedIn()
        val item = serverItems().first { it.name == "Amul Taaza Toned Milk" }
        val edit = Robolectric.buildActivity(EditProductActivity::class.java, Intent().putExtra("item", Gson().toJson(item))).setup().get()

        editTaxes(edit, edit.findViewById(R.id.ll_taxes)) { taxes ->
            taxes.findViewById<View>(R.id.add_tax).performClick()
            // An add with the first row still empty is refused with the name message.
            assertEquals("Enter the tax name", ShadowToast.getTextOfLatestToast())
            taxes.fillRow(0, "GST", "")
            taxes.findViewById<View>(R.id.add_tax).performClick()
            // A name with no rate is refused with the rate message.
            assertEquals("Enter the tax rate", ShadowToast.getTextOfLatestToast())
            // more rows than the screen holds; a deleted row leaves what was typed in the others
            taxes.fillRow(0, "GST", "5")
            // Nine more rows make ten in all, more than the screen shows at once.
            for (i in 1..9) {
                taxes.findViewById<View>(R.id.add_tax).performClick()
                taxes.fillRow(i, "Cess $i", "1")
            }
            // Deleting row 1 removes "Cess 1", and the others keep what was typed in them.
            taxes.findViewById<RecyclerView>(R.id.recycler_tax).row(1).findViewById<View>(R.id.txt_delete).performClick()
            taxes.fillRow(0, "GST", "")
        }

        // Ten rows minus the deleted one leave nine entries. Row 0's blank rate comes back as 0.0,
        // and Cess 2 to 9 keep 1.0.
        assertEquals(listOf(Tax("GST", 0.0)) + (2..9).map { Tax("Cess $it", 1.0) }, edit.taxeslist)
    }
}
