/*
 * Holds one subcategory linked to its parent by parentId, with selected defaulting to false.
 */
package com.drasarel.hukum.partners.data.model

data class SubCategoryList(
    var name: String,
    var selected: Boolean = false,
    var id: String,
    var uuid: String,
    var parentId: String,
)
