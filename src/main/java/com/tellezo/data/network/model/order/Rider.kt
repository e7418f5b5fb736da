/*
 * Holds a rider's contact, coordinates and name as nullable strings defaulting to empty.
 */
package com.tellezo.data.network.model.order

data class Rider(
    val contact: String? = "",
    val lat: String? = "",
    val lng: String? = "",
    val name: String? = ""
)
