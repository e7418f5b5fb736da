package com.drasarel.hukum.partners.ui.activity.item

import com.google.gson.reflect.TypeToken
import com.drasarel.hukum.partners.data.model.Tax

import java.util.ArrayList

/**
 * Subclassing keeps the ArrayList<Tax> element type at runtime, which Gson needs to parse a list.
 */
class TaxListTypeToken : TypeToken<ArrayList<Tax>>()
