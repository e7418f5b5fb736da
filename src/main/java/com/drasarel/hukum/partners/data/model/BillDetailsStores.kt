/*
 * Per-store slice of a bill's totals.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * itemTotal is read from the JSON key total, not itemTotal; both amounts default to 0 when built
 * from Kotlin code.
 */
data class BillDetailsStores(
        @SerializedName("storeId")
        val storeId: Int,
        @SerializedName("total")
        val itemTotal: Int = 0,
        @SerializedName("deliveryCharges")
        val deliveryCharges: Int = 0
)
