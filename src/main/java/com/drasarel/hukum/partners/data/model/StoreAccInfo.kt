/*
 * Bank account details read through Gson, with each property bound to the JSON key in its
 * SerializedName, such as ifsc_code.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is a nullable String, so a key absent from the JSON is left null.
 */
data class StoreAccInfo(
    @field:SerializedName("bank") var bank: String?,
    @field:SerializedName("name") var name: String?,
    @field:SerializedName("type") var type: String?,
    @field:SerializedName("ifsc_code") var ifsc_code: String?,
    @field:SerializedName("account_number") var account_number: String?
) : Serializable {

}
