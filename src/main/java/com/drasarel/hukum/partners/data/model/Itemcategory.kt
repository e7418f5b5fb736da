/*
 * Category record that Gson fills from JSON keys named like each property; parentId is numeric
 * while id and uuid are text.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

data class Itemcategory(
    @SerializedName("id")
    val id: String,
    @SerializedName("catPic")
    val catPic: String,
    @SerializedName("catName")
    val catName: String,
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("catDesc")
    val catDesc: String,
    @SerializedName("parentId")
    val parentId: Int
)
