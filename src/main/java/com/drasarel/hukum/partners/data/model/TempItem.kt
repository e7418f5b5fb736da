/*
 * Holds an item's display data, keeping price as a String, with selected defaulting to false.
 */
package com.drasarel.hukum.partners.data.model

data class TempItem(
    var name: String,
    var image: String,
    var qty: Int,
    var price: String,
    var selected: Boolean = false
)
