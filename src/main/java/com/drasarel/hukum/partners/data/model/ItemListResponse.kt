/*
 * Wraps a status, a message, a page of ItemsList entries and its Pager.
 */
package com.drasarel.hukum.partners.data.model

data class ItemListResponse (
    var status :Int,
    var message:String,
    var payload:ArrayList<ItemsList>,
    var pager:Pager
)
