package com.drasarel.hukum.partners.ui.activity.addinventory

import androidx.recyclerview.widget.RecyclerView
import com.drasarel.hukum.partners.data.model.Tax
import com.drasarel.hukum.partners.ui.adapter.AdapterAddTax
import kotlin.jvm.internal.Ref

class TaxItemClickListener(
    private val recyclerTaxList: Ref.ObjectRef<RecyclerView>,
    private val taxes: Ref.ObjectRef<ArrayList<Tax>>,
    private val adapterTax: Ref.ObjectRef<AdapterAddTax?>
) : AdapterAddTax.OnClick {

    override fun onClick(isAdd: Boolean, position: Int) {
        if (isAdd) {
            val adapter = recyclerTaxList.element.adapter as AdapterAddTax
            // Copies each row's name and value from the adapter back into taxes by index so typed
            // values survive the refresh; taxes must have at least as many entries as
            // adapter.items.
            adapter.items.forEachIndexed { index: Int, tax: Tax ->
                taxes.element[index].name = tax.name
                taxes.element[index].value = tax.value
            }
            taxes.element.add(Tax("", 0.0,))
        } else {
            taxes.element.removeAt(position)
        }
        adapterTax.element!!.updatedate(taxes.element)
    }
}
