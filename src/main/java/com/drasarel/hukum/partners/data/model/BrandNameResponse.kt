/*
 * Gson fills the status and message fields from the JSON keys of the same name, and fills
 * brandList from the "data" array of brand-name strings.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

data class BrandNameResponse (
    @SerializedName("status")
    val status: Int,

    @SerializedName("message")
    val message: String,

    @SerializedName("data")
    val brandList: ArrayList<String>,
        )
