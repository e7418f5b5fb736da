/*
 * Shows one editable row per TempItem, with name, price, quantity and photo controls, and reports
 * each user action to the host through OnCaptureImageListener using the row position. Binding only
 * reads the items list, and the adapter never changes quantities, selection or entries itself. Any
 * change therefore appears only after the host passes a rebuilt list to update, which rebinds
 * every row.
 */
package com.drasarel.hukum.partners.ui.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.data.model.TempItem

import java.util.ArrayList

/**
 * context is used to inflate rows and to resolve button drawables and colours; items is read by
 * position when binding and is replaced as a whole by update.
 */
class ConfirmationAdapter(val context: Context, var items: ArrayList<TempItem>,val listener: OnCaptureImageListener) :
    RecyclerView.Adapter<ConfirmationAdapter.ViewHolder>() {

    /**
     * Inner, so onBind can read the adapter's items and context; the view lookups below run once
     * per inflated row and are reused on every later bind of that row.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var btnCaptureImage = view.findViewById<Button>(R.id.btnCaptureImage)
        var edt_product_name = view.findViewById<TextInputEditText>(R.id.edt_product_name)
        var edtAmount = view.findViewById<AppCompatEditText>(R.id.edtAmount)
        var tvQty = view.findViewById<MaterialTextView>(R.id.tvQty)
        var img_delete = view.findViewById<ImageView>(R.id.img_delete)
        var img_plus = view.findViewById<ImageView>(R.id.img_plus)
        var img_minus = view.findViewById<ImageView>(R.id.img_minus)
        var img_preview = view.findViewById<ImageView>(R.id.img_preview)
        fun onBind(item: TempItem, position: Int){
            // Deleting is only offered while more than one item remains
            if (items.size > 1)
                img_delete.visibility=View.VISIBLE
            else
                img_delete.visibility=View.GONE
            // The plus and minus handlers parse this text back into a number, so it must stay a
            // plain integer string.
            tvQty.text = item.qty.toString()
            edt_product_name.setText(item.name)
            edtAmount.setText(item.price)
            // When selected is true the capture button switches from the outlined first-capture
            // style to the filled retake style, and only then is the preview enabled; a disabled
            // view delivers no clicks, so onpreview fires only for selected rows.
            if (item.selected){
                btnCaptureImage.text="RE-TAKE PICTURE"
                btnCaptureImage.setBackground(ContextCompat.getDrawable(context,R.drawable.bg_solid_green))
                btnCaptureImage.setTextColor(context.getColor(R.color.white))
                img_preview.isEnabled = true
            }else{
                btnCaptureImage.text="CLICK PICTURE"
                btnCaptureImage.setBackground(ContextCompat.getDrawable(context,R.drawable.border_line_orange))
                btnCaptureImage.setTextColor(context.getColor(R.color.lightPrimaryColor))
                img_preview.isEnabled = false
            }
            img_minus.setOnClickListener {
                // The count comes from the displayed text, not item.qty: with 3 shown a tap
                // reports 2, and with 1 shown nothing is reported, so this button never proposes
                // less than 1.
                var qty = tvQty.text.toString().toInt()
                if (qty>1){
                    qty--
                    listener.onQtyChange(position,qty)
                }
            }
            // There is no upper bound here, so 5 shown reports 6; the text itself is not changed
            // locally and updates only when the row is rebound.
            img_plus.setOnClickListener {
                var qty = tvQty.text.toString().toInt()
                qty++
                listener.onQtyChange(position,qty)
            }

            // Each callback in this row reports the position captured when the row was bound.
            btnCaptureImage.setOnClickListener {
                listener.onCaptureImage(position)
            }
            img_preview.setOnClickListener {
                listener.onpreview(position)
            }
            edtAmount.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(editable: Editable) {
                }

            })
            edt_product_name.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(editable: Editable) {
                }

            })
            img_delete.setOnClickListener {
                listener.ondelete(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; parent is still passed
     * so the row XML's layout params apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_layout_add_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
       val item = items[position]
        holder.onBind(item, position)
    }
    /**
     * Replaces the list reference rather than copying into it, then rebinds all rows; the full
     * rebind also refreshes every delete icon, whose visibility depends on the total count, e.g.
     * shrinking from 2 items to 1 hides the remaining row's icon.
     */
    fun update(item: ArrayList<TempItem>){
        items = item
        notifyDataSetChanged()
    }

    /**
     * Each callback takes the adapter position of the row that raised it; onQtyChange also carries
     * the proposed new quantity, which a decrease never sets below 1.
     */
    interface OnCaptureImageListener{
        fun onCaptureImage(position: Int)
        fun onQtyChange(position: Int,qty: Int)
        fun onpreview(position: Int)
        fun onpriceadd(position: Int)
        fun ondelete(position: Int)
    }
}
