package com.drasarel.hukum.partners.data.model

data class StoreCategory(
    var storeCatPic: String,
    var id: String,
    var uuid: String,
    var storeCatName: String
)
