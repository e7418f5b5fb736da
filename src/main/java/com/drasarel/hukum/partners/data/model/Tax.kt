/*
 * Pairs a tax name with a Double value, both mutable after construction.
 */
package com.drasarel.hukum.partners.data.model

data class Tax(
    var name: String,
    var value: Double
)
