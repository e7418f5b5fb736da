/*
 * Holds one quantity unit read from JSON; only qtyUnitName may be null or absent.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

data class Itemunit(
    @SerializedName("id")
    val id: Int,
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("qtyUnitName")
    val qtyUnitName: String?
)
