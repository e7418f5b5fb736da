/*
 * Holds a subcategory's uuid, name and parent id as non-null strings.
 */
package com.drasarel.hukum.partners.data.model

data class ItemsSubCategory(
    var uuid: String,
    var catName: String,
    var parentId: String
)
