/*
 * Gson maps the created_at JSON field into an integer here.
 */
package com.tellezo.data.network.model.order

import com.google.gson.annotations.SerializedName

data class Status_timestamps(
    @SerializedName("created_at")
    val created_at: Int
)
