package com.drasarel.hukum.partners.ui.activity.item

import com.google.gson.reflect.TypeToken
import com.drasarel.hukum.partners.data.model.TaxList

/**
 * The subclass keeps the generic ArrayList<TaxList> type so Gson can read a typed list.
 */
class TaxListTypeToken : TypeToken<ArrayList<TaxList>>() {
}
