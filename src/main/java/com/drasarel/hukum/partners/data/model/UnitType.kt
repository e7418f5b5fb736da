/*
 * Describes a quantity unit by id and uuid, and callers must always supply isselected.
 */
package com.drasarel.hukum.partners.data.model

data class UnitType(
    var qtyUnitName: String,
    var id: Int,
    var uuid: String,
    var isselected: Boolean
)
