package com.drasarel.hukum.partners.data.model

/**
 * A tax row as typed: name and rate are both text.
 */
data class TaxList(
    var name: String,
    var value: String
)
