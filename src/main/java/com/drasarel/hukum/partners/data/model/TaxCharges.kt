/*
 * Gson fills these three read-only Int charges from the JSON keys named in each SerializedName.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

data class TaxCharges(
    @SerializedName("others") val others: Int,
    @SerializedName("tax") val tax: Int,
    @SerializedName("packagingCost") val packagingCost: Int
)
