/*
 * A mutable data class whose equals and copy cover all eleven fields; every field except userStore
 * is a String, isActive included.
 */
package com.drasarel.hukum.partners.data.model

data class Data(
    var id: String,
    var uuid: String,
    var storeId: String,
    var phone: String,
    var dialCode: String,
    var name: String,
    var isActive: String,
    var createdAt: String,
    var updatedAt: String,
    var deletedAt: String,
    var userStore: StoreDetails
)
