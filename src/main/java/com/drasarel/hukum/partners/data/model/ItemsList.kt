/*
 * Holds one selectable item with its pictures, identifiers, text, category, subcategory and
 * optional units.
 */
package com.drasarel.hukum.partners.data.model

/**
 * Because selected is a constructor property, toggling it changes equals and hashCode.
 */
data class ItemsList(
    var itemPic: String,
    var shortItemPic: String,
    var itemName: String,
    var id: String,
    var uuid: String,
    var itemBrand: String,
    var itemDesc: String,
    var itemcategory: Itemscategory,
    var itemsubcategory: ItemsSubCategory,
    var selected: Boolean = false,
    var qtyUnit: String?,
    var itemunit: Unit?
)
