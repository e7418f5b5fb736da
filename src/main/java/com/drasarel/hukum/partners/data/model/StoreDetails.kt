package com.drasarel.hukum.partners.data.model

/**
 * The partner's store as the login answer carries it.
 */
data class StoreDetails(
    var storeName: String,
    var cityName: String,
    var storeCatId: String
)
