/*
 * Data model for one advertisement entry: its image and link, store and category references, city,
 * placement position and publish date. Only city and itemCategory may be null.
 */
package com.drasarel.hukum.partners.data.model

data class AdvertisementList(

        var advertiseImage: String,
        var url: String,

        var storeId: String,


        var storeCatId: String,

        var id: String,


        var uuid: String,


        var isActive: Boolean,

        var totalCount: String,

        var cityId: String,

        var type: String,

        var ref: String,

        var city: City?,

        var storeCategory: String,

        var itemCategory: Itemcategory?,

        var position: String,

        var publishDate: String
)
