/*
 * Mutable slot entry whose isselected flag can be changed in place alongside status and type.
 */
package com.drasarel.hukum.partners.data.model

data class SlotList(
    var id: Int,
    var start_at: String,
    var end_at: String,
    var status: Boolean,
    var type: Int,
    var name: String,
    var isselected: Boolean
)
