/*
 * Holds one store item as read from JSON, with each property bound to its JSON key through
 * @SerializedName, so the key "isAvailable" fills is_available. The keys "itemUnit" and "itemunit"
 * are separate, one holding a String and the other an Itemunit. Prices, commission and weight are
 * kept as strings, and Serializable lets an Item be passed by Java serialization.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * As a data class, equals and hashCode use every constructor property, including mutable ones such
 * as itemQty. Changing them therefore changes equality.
 */
data class Item(
    @SerializedName("tax")
    var tax: ArrayList<Tax>,
    @SerializedName("secondaryImages")
    var secondaryImages: ArrayList<String>,

    @SerializedName("itemImage")
    val itemImage: String?,
    @SerializedName("itemName")
    val itemName: String?,
    @SerializedName("storeMasterId")
    val storeMasterId: String,
    @SerializedName("itemMasterId")
    val itemMasterId: String,
    @SerializedName("itemUnit")
    var itemUnit: String,
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("itemDescription")
    val itemDescription: String?,
    @SerializedName("itemNewPrice")
    var itemNewPrice: String,
    @SerializedName("itemOldPrice")
    var itemOldPrice: String,
    @SerializedName("weight")
    var weight: String?,
    @SerializedName("itemQty")
    var itemQty: Int,
    @SerializedName("totalQty")
    var totalQty: Int,
    @SerializedName("agentCommission")
    var agentCommission: String,
    @SerializedName("subscribePrice")
    var subscribePrice: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("isAvailable")
    var is_available: Boolean,
    @SerializedName("vegOnly")
    var vegOnly: Boolean,
    @SerializedName("isTopPick")
    val isTopPick: Boolean,
    @SerializedName("itemunit")
    val itemunit: Itemunit,
    @SerializedName("itemmaster")
    val itemmaster: Itemmaster?
) : Serializable
