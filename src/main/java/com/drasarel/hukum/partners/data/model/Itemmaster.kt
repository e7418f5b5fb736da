/*
 * Item record filled by Gson from JSON, nesting full category, subcategory and unit objects
 * alongside their raw id strings, plus a list of images.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * itemPic is the only nullable and reassignable property; id is an Int while itemCatId and
 * itemCatSubId carry category ids as Strings.
 */
data class Itemmaster(
    @SerializedName("itemPic")
    var itemPic: String?,
    @SerializedName("id")
    val id: Int,
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("itemCatId")
    val itemCatId: String,
    @SerializedName("itemCatSubId")
    val itemCatSubId: String,
    @SerializedName("itemName")
    val itemName: String,
    @SerializedName("itemBrand")
    val itemBrand: String,
    @SerializedName("itemDesc")
    val itemDesc: String,
    @SerializedName("itemcategory")
    val itemcategory: Itemcategory,
    @SerializedName("itemsubcategory")
    val itemsubcategory: Itemsubcategory,
    @SerializedName("qtyUnit")
    val qtyUnit: String,
    @SerializedName("itemunit")
    val itemunit: Itemunit,
    @SerializedName("images")
    val images: ArrayList<Images>
)
