/*
 * Pairs old and new price strings with one item master id.
 */
package com.drasarel.hukum.partners.data.model

data class Itemsadd (var itemOldPrice:String,
                     var itemNewPrice:String,
                     var itemMasterId:String)
