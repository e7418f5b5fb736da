package com.drasarel.hukum.partners.data.model

/**
 * Answer of POST /fetchCatalog/categories: the catalogue's category names.
 */
data class GetCatalogCategory(
    val categories: ArrayList<String>?
)
