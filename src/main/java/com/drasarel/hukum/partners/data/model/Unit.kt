/*
 * Pairs a uuid with a quantity unit name, both mutable, without serialization annotations.
 */
package com.drasarel.hukum.partners.data.model

data class Unit(
    var uuid: String,
    var qtyUnitName: String
)
