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
        settle { list.names.size == 6 }
        val atta = serverItems().first { it.name == "Aashirvaad Whole Wheat Atta" }
        list.rowOf(atta.name).findViewById<View>(R.id.inventory_item).performClick()
        val opened = shadowOf(main).nextStartedActivityForResult.intent
        val edit = Robolectric.buildActivity(EditProductActivity::class.java, opened).setup().get()
        assertTrue(settle { edit.findViewById<TextView>(R.id.txt_unit).text.toString() == "kg" && edit.unituuid != "" })

        edit.type(R.id.edt_product_name, "Aashirvaad Atta Select")
        edit.type(R.id.edt_old_price, "300")
        edit.type(R.id.edt_new_price, "280")
        edit.type(R.id.edt_unit_qty, "500")
        edit.type(R.id.edt_item_qty, "30")
        edit.type(R.id.edt_agent_com, "4")
        edit.findViewById<View>(R.id.txt_unit).performClick()
        val units = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerCategory)
        units.row(1).findViewById<TextView>(R.id.txtCategory).performClick()
        assertEquals("g", edit.findViewById<TextView>(R.id.txt_unit).text.toString())
        edit.findViewById<View>(R.id.ll_agent_per).performClick()
        ShadowDialog.getLatestDialog().apply { findViewById<EditText>(R.id.edt_per).setText("4"); findViewById<View>(R.id.txt_select).performClick() }
        assertEquals("4%", edit.findViewById<TextView>(R.id.txt_agent_per).text.toString())
        editTaxes(edit, edit.findViewById(R.id.ll_taxes)) { taxes ->
            taxes.findViewById<View>(R.id.add_tax).performClick()
            taxes.fillRow(1, "Cess", "1")
        }
        assertEquals("2 taxes added", edit.findViewById<TextView>(R.id.txt_tax_lable1).text.toString())
        edit.findViewById<RecyclerView>(R.id.recycler_images).row(0).findViewById<View>(R.id.rl_image).performClick()
        pickPicture(edit, picture("atta-pack.png"))

        edit.findViewById<View>(R.id.btn_continue).performClick()
        assertTrue(settle { edit.isFinishing })
        returnResult(edit, main, opened)
        assertEquals("₹280", list.rowOf(atta.name).text(R.id.itemPrice))

        val saved = serverItems().first { it.uuid == atta.uuid }
        assertEquals("Aashirvaad Atta Select", saved.itemName)
        assertEquals(listOf("280", "300", "500", "g", "4"), listOf(saved.itemNewPrice, saved.itemOldPrice, saved.itemUnit, saved.itemunit.qtyUnitName, saved.agentCommission))
        assertEquals(30, saved.itemQty)
        assertEquals(listOf(Tax("GST", 5.0), Tax("Cess", 1.0)), saved.tax)
        // the picked PNG went up as Compressor's JPEG copy, beside the item's first picture
        assertEquals(atta.itemmaster!!.itemPic, saved.itemImage)
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), File(URI(saved.secondaryImages.single())).readBytes().take(2))

        // opened again, the editor shows the new name, not the catalogue's
        val again = Robolectric.buildActivity(EditProductActivity::class.java, Intent().putExtra("item", Gson().toJson(saved))).setup().get()
        assertEquals("Aashirvaad Atta Select", again.findViewById<EditText>(R.id.edt_product_name).text.toString())
    }

    @Test
    fun anItemIsDeletedFromItsEditor() {
        signedIn()
        val item = serverItems().first { it.name == "Thums Up" }
        val edit = Robolectric.buildActivity(EditProductActivity::class.java, Intent().putExtra("item", Gson().toJson(item))).setup().get()

        edit.findViewById<View>(R.id.txt_delete_item).performClick()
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
            assertEquals("Enter the tax name", ShadowToast.getTextOfLatestToast())
            taxes.fillRow(0, "GST", "")
            taxes.findViewById<View>(R.id.add_tax).performClick()
            assertEquals("Enter the tax rate", ShadowToast.getTextOfLatestToast())
        }

        assertEquals(listOf(Tax("GST", 0.0)), edit.taxeslist)
    }
}
