/*
 * Carries a product's images, name and remark, with price, tax, quantities and a message all kept
 * as text.
 */
package com.drasarel.hukum.partners.data.model

data class ProductDetails( var images: ArrayList<Images>,
                           var itemqty: String,
                           var name: String,
                           var remark: String,
                           var price: String,
                           var tax: String,
                           var quantity: String,
                           var message :String)
