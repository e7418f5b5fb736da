/*
 * Models a bill's breakdown, which Gson reads by the SerializedName keys.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * Amounts are whole Ints; convinienceCharges maps from the snake_case key convinience_charges, and
 * stores carries one entry per store.
 */
data class BillDetails(

    @SerializedName("itemTotal")
    val itemTotal: Int,
    @SerializedName("deliveryCharges")
    val deliveryCharges: Int,
    @SerializedName("convinience_charges")
    val convinienceCharges: Int,
    @SerializedName("stores")
    val stores: List<BillDetailsStores>,
    @SerializedName("discount")
    val discount: Int,
    @SerializedName("taxCharges")
    val taxCharges: TaxCharges,
    @SerializedName("netTotal")
    val netTotal: Int
)
