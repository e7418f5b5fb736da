/*
 * Wraps one address string that Gson reads from the "address" key.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StoreAddress(@field:SerializedName("address") var address: String) :
    Serializable {

}
