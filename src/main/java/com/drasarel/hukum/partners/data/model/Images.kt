/*
 * Wraps a single image string that Gson reads from the JSON key "image".
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

data class Images(
    @SerializedName("image")
    val image: String
)
