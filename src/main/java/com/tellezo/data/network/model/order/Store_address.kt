/*
 * Gson maps the address JSON field into a non-null string here.
 */
package com.tellezo.data.network.model.order

import com.google.gson.annotations.SerializedName

data class Store_address(
    @SerializedName("address")
    val address: String
)
