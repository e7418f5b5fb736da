/*
 * Describes a subcategory as Gson parses it, with picture, name, uuid and description strings.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName matches its property name, and parentId is an Int here, whereas
 * ItemsSubCategory stores it as a String.
 */
data class Itemsubcategory(
    @SerializedName("catPic")val catPic: String,
    @SerializedName("catName")val catName: String,
    @SerializedName("uuid")val uuid: String,
    @SerializedName("catDesc")val catDesc: String,
    @SerializedName("parentId")val parentId: Int
)
