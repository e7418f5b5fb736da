/*
 * Holds a user's phone, dial code and name, and Serializable permits Java object serialization.
 */
package com.drasarel.hukum.partners.data.model

import java.io.Serializable

data class StoreUser(
    var phone: String,
    var dialCode: String,
    var name: String
) : Serializable
