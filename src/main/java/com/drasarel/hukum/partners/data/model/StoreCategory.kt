/*
 * Holds a store category's picture, id, uuid and name, and can be stored with Java serialization.
 */
package com.drasarel.hukum.partners.data.model

import java.io.Serializable

data class StoreCategory(
    var storeCatPic: String,
    var id: String,
    var uuid: String,
    var storeCatName: String
) : Serializable
