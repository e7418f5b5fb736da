/*
 * Maps one order line from JSON. Counts are integers, price and total are doubles, and fees are
 * strings, alongside an availability flag and nested store-item and product objects.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * ischecked has no SerializedName and defaults to false. Gson matches it only by its literal field
 * name, so it usually stays false unless it is changed after parsing.
 */
data class Order_items(

	@SerializedName("id") val id: Int,
	@SerializedName("storeItemMasterId") val storeItemMasterId: Int,
	@SerializedName("quantityValue") val quantityValue: Int,
	@SerializedName("quantityCount") val quantityCount: Int,
	@SerializedName("itemPrice") val itemPrice: Double,
	@SerializedName("totalAmount") val totalAmount: Double,
	@SerializedName("deliveryFee") val deliveryFee: String,
	@SerializedName("otherCharges") val otherCharges: String,
	@SerializedName("uuid") val uuid: String,
	@SerializedName("isAvailable") val isAvailable: Boolean,
	@SerializedName("storeitemmaster") val storeitemmaster: Storeitemmaster,
	@SerializedName("productDetails") val productDetails: ProductDetails,
                 var ischecked:Boolean = false
)
