/*
 * Turns add and remove clicks on tax rows into edits of the shared taxes list, then pushes that
 * list back through the adapter the lambda returns.
 */
package com.drasarel.hukum.partners.ui.activity.addinventory

import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.data.model.Tax
import com.drasarel.hukum.partners.ui.adapter.AdapterAddTax

class TaxItemClickListener(
    private val recyclerTaxList: RecyclerView,
    private val taxes: ArrayList<Tax>,
    private val adapterTax: () -> AdapterAddTax?
) : AdapterAddTax.OnClick {

    override fun onClick(isAdd: Boolean, position: Int) {
        if (isAdd) {
            val adapter = recyclerTaxList.adapter as AdapterAddTax
            // Adding first copies the adapter items' names and values into taxes by index, so
            // taxes must hold at least as many entries as the adapter.
            adapter.items.forEachIndexed { index: Int, tax: Tax ->
                taxes[index].name = tax.name
                taxes[index].value = tax.value
            }
            taxes.add(Tax("", 0.0,))
        } else {
            taxes.removeAt(position)
        }
        adapterTax()!!.updatedate(taxes)
    }
}
