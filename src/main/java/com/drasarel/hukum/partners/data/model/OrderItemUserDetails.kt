/*
 * Immutable holder of a user's id, coordinates, city, address and phone.
 */
package com.drasarel.hukum.partners.data.model

data class OrderItemUserDetails(
    val id:Int,
    val lat:Double,
    val lng:Double,
    val city:String,
    val address: String,
    val phone: String
)
