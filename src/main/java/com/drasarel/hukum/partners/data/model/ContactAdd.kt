/*
 * Mutable pair holding a contact's name and number, both as plain strings.
 */
package com.drasarel.hukum.partners.data.model

data class ContactAdd(
    var name: String,
    var number: String
)
