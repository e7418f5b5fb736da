/*
 * Holds one store item record as Gson reads it from JSON, with each property bound to its JSON
 * key. The three var properties carry cart count and selection state that the app can change after
 * parsing.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * Prices are Doubles and itemQty is a String, while totalQty is an Int. isselected has no
 * SerializedName, so Gson matches it by its property name. The nested itemmaster and itemunit
 * objects are parsed into their own types.
 */
data class Items(
 @SerializedName("id") val id: Int,
 @SerializedName("uuid") val uuid: String,
 @SerializedName("storeMasterId") val storeMasterId: String,
 @SerializedName("itemMasterId") val itemMasterId: String,
 @SerializedName("itemQty") val itemQty: String,
 @SerializedName("itemOldPrice") val itemOldPrice: Double,
 @SerializedName("itemNewPrice") val itemNewPrice: Double,
 @SerializedName("totalQty") val totalQty: Int,
 @SerializedName("isAvailable") val isAvailable: Boolean,
 @SerializedName("itemIsActive") val itemIsActive: Boolean,
 @SerializedName("itemIsDeleted") val itemIsDeleted: Boolean,
 @SerializedName("isTopPick") val isTopPick: Boolean,
 @SerializedName("createdAt") val createdAt: String,
 @SerializedName("updatedAt") val updatedAt: String,
 @SerializedName("itemName") val itemName: String,
 @SerializedName("itemBrand") val itemBrand: String,
 @SerializedName("qtyUnitName") val qtyUnitName: String,
 @SerializedName("isAddedInCart") var isAddedInCart:Boolean = false,
 @SerializedName("itemQuantityInCart") var itemQuantityInCart:Int = 0,

 @SerializedName("itemmaster") val itemmaster: Itemmaster,
 @SerializedName("itemunit") val itemunit: Itemunit,
 var isselected: Boolean = false
)
