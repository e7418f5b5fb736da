/*
 * Mutable record for one category, holding its ids, its parent id, its names and pictures, and a
 * selection flag.
 */
package com.drasarel.hukum.partners.data.model

/**
 * Only selected has a default (false), so callers can leave it out; storeCatName is the only field
 * that cannot be reassigned.
 */
data class CategoryList(var id: String,
                        var catPic: String,
                        var catName: String,
                        var uuid: String,
                        var parentId: String,
                        var selected:Boolean = false,
                        var storeCatPic: String,
                        val storeCatName : String)
