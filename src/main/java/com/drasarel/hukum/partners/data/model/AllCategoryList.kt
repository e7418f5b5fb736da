/*
 * Holds one category record with its picture, texts, city and parent links.
 */
package com.drasarel.hukum.partners.data.model

/**
 * Only selected has a default, false; every other field must be passed in.
 */
data class AllCategoryList (

        var catPic: String,
        var id: String,
        var uuid: String,
        var cityId: String,
        var catName: String,
        var catDesc: String,
        var parentId: String,
        var selected: Boolean = false
)
