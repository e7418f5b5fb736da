/*
 * Mutable start and end strings for a slot, with no annotations.
 */
package com.drasarel.hukum.partners.data.model

data class OrderSlot(
        var start_at: String,
        var end_at: String
)
