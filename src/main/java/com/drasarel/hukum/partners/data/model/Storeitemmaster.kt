/*
 * Gson fills this read-only record from JSON using each SerializedName key, parsing itemmaster as
 * a nested object.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

data class Storeitemmaster(
    @SerializedName("id") val id: Int,
    @SerializedName("uuid") val uuid: String,
    @SerializedName("itemName") val itemName: String,
    @SerializedName("itemmaster") val itemmaster: Itemmaster
)
