/*
 * Mutable item line with name and image, an integer quantity and a price kept as text.
 */
package com.drasarel.hukum.partners.data.model

data class SendItem(
    var name:String,
    var image:String,
    var quantity:Int,
    var price:String,
)
