package com.drasarel.hukum.partners.ui.activity.addinventory

import androidx.recyclerview.widget.RecyclerView

import com.drasarel.hukum.partners.data.model.TaxList
import com.drasarel.hukum.partners.ui.adapter.AdapterTax

class TaxClickListener(
    private val recyclerTax: RecyclerView,
    private val activity: AddInventoryActivity,
    private val adapterTax: () -> AdapterTax?
) : AdapterTax.OnClick {
    override fun onClick(isadd: Boolean, position: Int) {
        if (isadd) {
            val adapter = recyclerTax.adapter as AdapterTax
            val itemsTax = adapter.items
            // Each row's name and value go back into taxeslist at the row's own index.
            for ((i, list) in itemsTax.withIndex()) {
                activity.taxeslist[i].name = list.name
                activity.taxeslist[i].value = list.value
            }
            // Appends an empty row for the next tax entry.
            activity.taxeslist.add(TaxList("", ""))
        } else {
            activity.taxeslist.removeAt(position)
        }
        // Runs after either branch; the adapter must be set before any click.
        adapterTax()!!.updatedate(activity.taxeslist)
    }
}
