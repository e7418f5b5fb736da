/*
 * A dialog fragment for editing an inventory item's old price, store price, quantity and tax rows,
 * which passes the edited values back to its target fragment. newInstance packs the item and its
 * list position into the arguments. onViewCreated casts targetFragment to DialogClickListener,
 * wires the buttons, then setData reads the arguments, applies the stored font sizes, fills the
 * fields and builds the tax RecyclerView. The taxes list is shared by the adapter callback and the
 * save handler. Save reaches the listener only when checkValidation accepts the store price.
 */
package com.drasarel.hukum.partners.ui.fragment.dialog

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.Item
import com.drasarel.hukum.partners.data.model.Tax
import com.drasarel.hukum.partners.ui.adapter.AdapterAddTax
import com.drasarel.hukum.partners.utils.SharedPreference

class SimpleDialog : DialogFragment() {
    /**
     * Index of the item in the caller's list. It is read from the arguments in setData and
     * returned unchanged on save.
     */
    private var position: Int = 0
    private lateinit var dialogClickListner: DialogClickListener
    private lateinit var items: Item
    /**
     * Starts empty. setData fills it from the item, and the adapter callback grows or shrinks it.
     * The save handler passes this same list to the listener.
     */
    var taxes: ArrayList<Tax> = arrayListOf()
    var adaptertax: AdapterAddTax? = null
    public companion object {
        const val TAG = "SimpleDialog"
        private const val KEY_INVENTORY = "KEY_INVENTORY"
        private const val POSITION = "position"
        /**
         * Use this factory to create the dialog. setData and the save handler read both keys with
         * a non-null assertion or a cast, so a dialog with no arguments throws there.
         */
        fun newInstance(items: Item, position: Int): SimpleDialog {
            val arguments = Bundle()
            val fragment = SimpleDialog()

            arguments.putInt(POSITION, position)
            arguments.putSerializable(KEY_INVENTORY, items)
            fragment.arguments = arguments
            return fragment
        }



    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_inventory, container, false)
    }

    /**
     * onViewCreated
     * @param view View
     * @param savedInstanceState Bundle?
     */
    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The target fragment must implement DialogClickListener, or this cast throws
        // ClassCastException. The listener is stored before any button can be clicked.
        dialogClickListner = targetFragment as DialogClickListener
        setupClickListeners(view)
        setData(view)
    }

    /**
     * setData
     * @param view View
     */
    private fun setData(view: View) {
        // Each size comes from the "font" preferences and is applied in sp. The title uses size_14
        // and every other view uses size_12.
        view.findViewById<MaterialTextView>(R.id.txt_title).setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_14")
        )
        view.findViewById<MaterialTextView>(R.id.txt_item_old).setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        view.findViewById<AppCompatEditText>(R.id.itemPrice).setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        view.findViewById<MaterialTextView>(R.id.txt_new_price).setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        view.findViewById<AppCompatEditText>(R.id.edit_store_price).setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        view.findViewById<MaterialTextView>(R.id.txt_qty).setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        view.findViewById<AppCompatEditText>(R.id.edt_item_quantity).setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        view.findViewById<MaterialTextView>(R.id.txt_tax).setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        view.findViewById<MaterialTextView>(R.id.txt_available).setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        view.findViewById<Button>(R.id.btn_cancel).setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )
        view.findViewById<Button>(R.id.btn_save).setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            SharedPreference.GetPreferenceFloat(requireActivity(), "font", "size_12")
        )


        // getInt returns 0 if the key is absent. The !! throws only when the arguments bundle
        // itself is null.
        position = arguments?.getInt(POSITION)!!
        items = arguments?.getSerializable(KEY_INVENTORY) as Item
        // Only taxes with a value above zero are kept. For example, item taxes ("A", 5.0) and
        // ("B", 0.0) leave just ("A", 5.0).
        for (i in items.tax) {
            if (i.value > 0.0) {
                taxes.add(i)
            }
        }
        // With no positive tax, one blank row is added so the list still shows an entry.
        if (taxes.isEmpty()) {
            taxes.add(Tax("", 0.0))
        }

        view.findViewById<AppCompatEditText>(R.id.itemPrice).setText(items.itemOldPrice.toString())
        view.findViewById<AppCompatEditText>(R.id.edit_store_price).setText(items.itemNewPrice.toString())
        view.findViewById<AppCompatEditText>(R.id.edt_item_quantity)
            .setText(items.itemQty.toString())
        view.findViewById<SwitchCompat>(R.id.store_active).isChecked = items.is_available
        // The switch row is hidden, so the user cannot toggle it. Save therefore returns the
        // item's is_available value.
        view.findViewById<LinearLayout>(R.id.ll_switch).visibility = View.GONE


        view.findViewById<RecyclerView>(R.id.recycler_tax_list).layoutManager =
            LinearLayoutManager(requireActivity())

        // On add, each adapter row's name and value are copied by index into taxes[i], then a
        // blank row is appended. On remove, the row at the given position is deleted. In both
        // cases updatedate then refreshes the adapter from taxes.
        adaptertax = AdapterAddTax(taxes, requireActivity(),object : AdapterAddTax.OnClick {
            override fun onClick(isadd: Boolean,position: Int) {
                if(isadd){
                    var i =0
                    for(item in (view.findViewById<RecyclerView>(R.id.recycler_tax_list).adapter as AdapterAddTax).items){
                        taxes[i].name = item.name
                        taxes[i].value = item.value
                        i++
                    }
                    taxes.add(Tax("",0.0))
                }else{
                    taxes.removeAt(position)
                }
                adaptertax!!.updatedate(taxes)
            }
        })
        view.findViewById<RecyclerView>(R.id.recycler_tax_list).adapter = adaptertax
        // The checkbox only shows or hides the tax list. Hiding the list does not clear taxes, so
        // save still passes every row.
        view.findViewById<CheckBox>(R.id.chk_tax).setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                view.findViewById<RecyclerView>(R.id.recycler_tax_list).visibility = View.VISIBLE
            }else{
                view.findViewById<RecyclerView>(R.id.recycler_tax_list).visibility = View.GONE
            }
        }
    }

    /**
     * onStart
     */
    public override fun onStart() {
        super.onStart()
        // Makes the dialog window full width with its height wrapping the content. The window is
        // available here, once the dialog has started.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    }

    /**
     * Listen on click
     */
    private fun setupClickListeners(view: View) {

        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
          dismiss()
        }
        view.findViewById<Button>(R.id.btn_save).setOnClickListener {
            // The item is read again from the arguments only for validation. The listener receives
            // the items field that setData filled.
            val inventoryItem = arguments?.getSerializable(KEY_INVENTORY) as Item
            if (checkValidation(view, inventoryItem)) {
                // Prices and quantity are passed as raw text, so the receiver must parse them. The
                // dialog dismisses only after the listener returns.
                dialogClickListner.onDialogSaveClickListner(
                    it,
                    view.findViewById<AppCompatEditText>(R.id.itemPrice).text.toString(),
                    view.findViewById<AppCompatEditText>(R.id.edit_store_price).text.toString(),
                    view.findViewById<SwitchCompat>(R.id.store_active).isChecked,
                    view.findViewById<AppCompatEditText>(R.id.edt_item_quantity).text.toString(),
                    items,
                    position,
                    taxes
                )
                dismiss()
            } else {
                // The message is anchored to the hidden switch, and the dialog stays open so the
                // price can be corrected.
                Snackbar.make(
                    view.findViewById<SwitchCompat>(R.id.store_active),
                    "Store price can not less than or equal to 0.",
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * check that the store price is filled in and greater than 0
     * @param view View
     * @param items Item
     * @return Boolean
     */
    private fun checkValidation(view: View, items: Item): Boolean {

        return view.findViewById<AppCompatEditText>(R.id.edit_store_price).text.toString() != "" &&
                0 < (view.findViewById<AppCompatEditText>(R.id.edit_store_price).text.toString().toDoubleOrNull() ?: 0.0)
    }

    /**
     * Interface used for listing dialog click listner
     */
    interface DialogClickListener {
        /**
         * Receives the clicked save button, old price, store price, availability, quantity text,
         * the item, its position and the tax rows, in that order.
         */
        fun onDialogSaveClickListner(view: View, itemprice:String,storePrice: String, isActive: Boolean, qty: String, items: Item, pos: Int, tax: ArrayList<Tax>)
    }

}
