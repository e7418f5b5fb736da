/*
 * Gson TypeToken subclasses that keep the generic ArrayList<TaxList> and ArrayList<Tax> types,
 * which erasure would otherwise lose.
 */
package com.drasarel.hukum.partners.ui.activity.item

import com.google.gson.reflect.TypeToken
import com.drasarel.hukum.partners.data.model.Tax
import com.drasarel.hukum.partners.data.model.TaxList

import java.util.ArrayList

class TaxListTypeToken : TypeToken<ArrayList<TaxList>>() {
}

class TaxTypeToken : TypeToken<ArrayList<Tax>>()
