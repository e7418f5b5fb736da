/*
 * Mutable record of one reviewed line item, with every value held as a String.
 */
package com.drasarel.hukum.partners.data.model

data class ItemReview(
    var id:String,var price:String,var image:String,var quantity:String,var total:String,var name:String,var status:String
)
