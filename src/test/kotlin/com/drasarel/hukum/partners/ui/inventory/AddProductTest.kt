/*
 * Robolectric tests of adding products, going from screen to screen by building each activity from
 * the intent the previous one started. The first test imports several catalogue items chosen by
 * category and checks that a double tap on import doesn't duplicate the selection. The second test
 * names a product and fills the form with a category, unit, prices, tax and picture, then reads
 * the saved item from the server. The third test creates a missing category and unit on their own
 * screens and returns them to the form through returnResult. The last test shows that a missing
 * field, a deleted picture or a server refusal leaves the form open and usable.
 */
package com.drasarel.hukum.partners.ui.inventory

import com.drasarel.hukum.partners.row
import com.drasarel.hukum.partners.picture
import com.drasarel.hukum.partners.settle
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.Tax
import com.drasarel.hukum.partners.ui.activity.category.CategoryListActivity
import com.drasarel.hukum.partners.ui.activity.item.AddCategoryActivity
import com.drasarel.hukum.partners.ui.activity.item.AddItemActivity
import com.drasarel.hukum.partners.ui.activity.item.AddProductActivity
import com.drasarel.hukum.partners.ui.activity.item.AddProductOnlyActivity
import com.drasarel.hukum.partners.ui.activity.item.AddUnitActivity
import com.drasarel.hukum.partners.ui.activity.item.ItemListActivity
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class AddProductTest {

    /**
     * Opens the item form with the product name as the "name" extra. The form is returned only
     * once unituuid is non-empty, which shows the units have loaded and one is selected.
     */
    private fun productForm(name: String): AddItemActivity {
        signedIn()
        val form = Robolectric.buildActivity(AddItemActivity::class.java, Intent().putExtra("name", name)).setup().get()
        assertTrue(settle { form.unituuid != "" })
        return form
    }

    @Test
    fun catalogueItemsAreChosenByCategoryAndImportedTogether() {
        signedIn()
        val chooser = Robolectric.buildActivity(AddProductActivity::class.java).setup().get()
        chooser.findViewById<View>(R.id.ll_catelog).performClick()
        val categories = Robolectric.buildActivity(CategoryListActivity::class.java, shadowOf(chooser).nextStartedActivity).setup().get()
        // The four catalogue categories in this order. Row 1 below is therefore "Beverages".
        assertTrue(settle { categories.categorieslist.map { it.catName } == listOf("Staples", "Beverages", "Snacks", "Dairy") })
        categories.findViewById<RecyclerView>(R.id.recycler_store_categoty).row(1).findViewById<View>(R.id.card_main).performClick()

        // This intent is kept so a second ItemListActivity can be built from the same category
        // later.
        val chosen = shadowOf(categories).nextStartedActivity
        val items = Robolectric.buildActivity(ItemListActivity::class.java, chosen).setup().get()
        assertTrue(settle { items.itemlist.map { it.itemName } == listOf("Tata Tea Premium", "Red Label Tea", "Thums Up") })
        val grid = items.findViewById<RecyclerView>(R.id.recycler_item)
        // The first two listed items are selected, which the counter shows as "2 Item Selected".
        grid.row(0).findViewById<View>(R.id.txt_add).performClick()
        grid.row(1).findViewById<View>(R.id.txt_add).performClick()
        assertEquals("2 Item Selected", items.findViewById<TextView>(R.id.txt_qty_update).text.toString())
        items.findViewById<View>(R.id.txt_import).performClick()

        // The activity finishes once the import answers. Only one item is counted as added, and
        // the other is kept unavailable on the server.
        assertTrue(settle { items.isFinishing })
        // Tata Tea is held already; Red Label comes in at price 0, so it waits on the add-inventory screen
        assertEquals("1 item(s) added to your inventory", ShadowToast.getTextOfLatestToast())
        assertFalse(serverItems().single { it.name == "Red Label Tea" }.is_available)

        // tapped twice before the answer, each tap sends the selection once, not twice over
        val twice = Robolectric.buildActivity(ItemListActivity::class.java, chosen).setup().get()
        assertTrue(settle { twice.itemlist.size == 3 })
        twice.findViewById<RecyclerView>(R.id.recycler_item).row(2).findViewById<View>(R.id.txt_add).performClick()
        // Both taps come before any answer. tempitemlist still holds the single chosen item
        // afterwards, so the second tap didn't add it again.
        repeat(2) { twice.findViewById<View>(R.id.txt_import).performClick() }
        assertEquals(listOf("Thums Up"), twice.tempitemlist.map { it.itemName })
        assertTrue(settle { twice.isFinishing })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aProductIsNamedThenCreatedWithCategoryUnitPricesTaxesAndAPicture() {
        signedIn()
        val chooser = Robolectric.buildActivity(AddProductActivity::class.java).setup().get()
        chooser.findViewById<View>(R.id.edt_product_name).performClick()
        val naming = Robolectric.buildActivity(AddProductOnlyActivity::class.java, shadowOf(chooser).nextStartedActivity).setup().get()
        naming.type(R.id.edt_product_name, "Jaipuri Masala Chai")
        naming.findViewById<View>(R.id.btn_continue).performClick()
        val form = Robolectric.buildActivity(AddItemActivity::class.java, shadowOf(naming).nextStartedActivity).setup().get()
        // The form shows "kg" once the units have loaded, and that unit ends up saved.
        assertTrue(settle { form.findViewById<TextView>(R.id.txt_unit).text.toString() == "kg" })

        form.findViewById<View>(R.id.edt_product_category).performClick()
        val categories = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerCategory)
        // Row 1 of the category sheet fills the field with "Beverages".
        categories.row(1).findViewById<View>(R.id.ll_main).performClick()
        assertEquals("Beverages", form.findViewById<EditText>(R.id.edt_product_category).text.toString())
        // a search in the unit sheet leaves the unit as it was
        form.findViewById<View>(R.id.txt_unit).performClick()
        // "l" matches both "L" and "ml" but not "kg", so the filter ignores case. Closing the
        // sheet keeps "kg" selected.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edt_search).setText("l")
        assertTrue(settle { form.unitlist.map { it.qtyUnitName } == listOf("L", "ml") })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.img_close).performClick()
        form.type(R.id.edt_old_price, "150")
        // A lone "." is typed first, and the form must survive it before "120" replaces it. The
        // discount then works out as (150 − 120) / 150 = 20%.
        form.type(R.id.edt_new_price, ".")
        form.type(R.id.edt_new_price, "120")
        form.type(R.id.edt_unit_qty, "0.25")
        form.type(R.id.edt_item_qty, "12")
        assertEquals("20% OFF", form.findViewById<TextView>(R.id.txt_discount_per).text.toString())
        // editTaxes opens the tax screen from ll_taxes and applies the block. Row 0 set to GST and
        // 5 is saved as Tax("GST", 5.0).
        editTaxes(form, form.findViewById(R.id.ll_taxes)) { it.fillRow(0, "GST", "5") }
        // The first image row's rl_image starts the picker, which pickPicture answers with a PNG.
        form.findViewById<RecyclerView>(R.id.recycler_images).row(0).findViewById<View>(R.id.rl_image).performClick()
        pickPicture(form, picture("masala-chai.png"))

        form.findViewById<View>(R.id.btn_continue).performClick()
        assertTrue(settle { form.isFinishing })
        assertEquals("Jaipuri Masala Chai added to your inventory", ShadowToast.getTextOfLatestToast())
        val chai = serverItems().single { it.name == "Jaipuri Masala Chai" }
        // The unit quantity and both prices are stored as strings, "0.25", "150" and "120", while
        // itemQty is stored as the number 12.
        assertEquals(listOf("Beverages", "kg", "0.25", "150", "120"),
            listOf(chai.itemmaster!!.itemcategory.catName, chai.itemunit.qtyUnitName, chai.itemUnit, chai.itemOldPrice, chai.itemNewPrice))
        assertEquals(12, chai.itemQty)
        assertEquals(listOf(Tax("GST", 5.0)), chai.tax)
        // The file starts with bytes 0xFF 0xD8, the JPEG start marker, so the picked PNG was
        // re-encoded before upload.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), File(URI(chai.itemImage!!)).readBytes().take(2))
    }

    @Test
    fun aCategoryOrUnitNotListedIsAddedOnItsOwnScreenAndFillsTheForm() {
        val form = productForm("Kulhad Chai")
        form.findViewById<View>(R.id.edt_product_category).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txt_not_listed).performClick()
        // The same request intent builds AddCategoryActivity and is then passed to returnResult.
        // returnResult hands the finished activity's result back to the form as the answer to that
        // request.
        val askedCategory = shadowOf(form).nextStartedActivityForResult.intent
        val newCategory = Robolectric.buildActivity(AddCategoryActivity::class.java, askedCategory).setup().get()
        newCategory.type(R.id.edt_category, "Tea Stall")
        newCategory.findViewById<View>(R.id.btn_continue).performClick()
        assertTrue(settle { newCategory.isFinishing })
        returnResult(newCategory, form, askedCategory)

        form.findViewById<View>(R.id.txt_unit).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txt_not_listed).performClick()
        val askedUnit = shadowOf(form).nextStartedActivityForResult.intent
        val newUnit = Robolectric.buildActivity(AddUnitActivity::class.java, askedUnit).setup().get()
        newUnit.type(R.id.edt_unit, "kulhad")
        newUnit.findViewById<View>(R.id.btn_continue).performClick()
        assertTrue(settle { newUnit.isFinishing })
        returnResult(newUnit, form, askedUnit)
        assertEquals("Tea Stall", form.findViewById<EditText>(R.id.edt_product_category).text.toString())
        // The new unit is selected, and the unit list reloads to seven entries, one of them
        // "kulhad".
        assertTrue(settle { form.findViewById<TextView>(R.id.txt_unit).text.toString() == "kulhad" && form.unitlist.size == 7 })

        // No new price is typed, yet the saved itemNewPrice is "20", so the old price fills it
        // when it is left blank.
        form.type(R.id.edt_old_price, "20")
        form.type(R.id.edt_unit_qty, "1")
        form.findViewById<View>(R.id.btn_continue).performClick()
        assertTrue(settle { form.isFinishing })
        val chai = serverItems().single { it.name == "Kulhad Chai" }
        assertEquals(listOf("Tea Stall", "kulhad", "20"), listOf(chai.itemmaster!!.itemcategory.catName, chai.itemunit.qtyUnitName, chai.itemNewPrice))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun missingOrRefusedFieldsKeepTheProductAndTheUnitFromBeingSent() {
        val form = productForm("Masala Chai")
        form.type(R.id.edt_old_price, "60")
        form.type(R.id.edt_unit_qty, "1")
        // No category has been chosen yet, so the press sends nothing and the form stays open.
        form.findViewById<View>(R.id.btn_continue).performClick()
        assertFalse(serverItems().any { it.name == "Masala Chai" })
        assertFalse(form.isFinishing)

        // the server refuses a quantity it can't read: its message shows and the form is free again
        form.findViewById<View>(R.id.edt_product_category).performClick()
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerCategory).row(1).findViewById<View>(R.id.ll_main).performClick()
        // "a dozen" passes the form but is refused by the server further down.
        form.type(R.id.edt_item_qty, "a dozen")
        // a picture gone before its upload: the failure shows and the form is free again
        val gone = picture("chai-1.png")
        form.findViewById<RecyclerView>(R.id.recycler_images).row(0).findViewById<View>(R.id.rl_image).performClick()
        pickPicture(form, gone, picture("chai-2.png"))
        // The first picked file is removed after the pick and before the upload, so the upload of
        // that picture fails.
        gone.delete()
        form.findViewById<View>(R.id.btn_continue).performClick()
        // Both a toast and a dismissed progress dialog are needed to show that the failure ended
        // the send.
        assertTrue(settle { ShadowToast.getTextOfLatestToast() != null && !ShadowDialog.getLatestDialog().isShowing })
        // picture recreates the file, so the next send gets past the upload and reaches the
        // server's quantity check.
        picture("chai-1.png")
        form.findViewById<View>(R.id.btn_continue).performClick()
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == "itemQty must be a number" })
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        form.type(R.id.edt_item_qty, "12")
        form.findViewById<View>(R.id.btn_continue).performClick()
        assertTrue(settle { form.isFinishing })
        // sent again, the item has this upload's two pictures, not the refused one's too
        assertEquals(1, serverItems().single { it.name == "Masala Chai" }.secondaryImages.size)

        val newUnit = Robolectric.buildActivity(AddUnitActivity::class.java).setup().get()
        // With no name typed, the screen stops at its own check before any request is made.
        newUnit.findViewById<View>(R.id.btn_continue).performClick()
        assertEquals("Enter Unit Name.", ShadowToast.getTextOfLatestToast())
        newUnit.type(R.id.edt_unit, "KG")
        newUnit.findViewById<View>(R.id.btn_continue).performClick()
        // A unit name the server already holds is refused with the server's message, and the
        // screen stays open.
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == "Unit KG already exists" })
        assertFalse(newUnit.isFinishing)
    }
}
