/*
 * Serializable city record that nests a State, which must also be Serializable for a City to
 * serialize.
 */
package com.drasarel.hukum.partners.data.model

import java.io.Serializable

data class City(
    var id: String,
    var uuid: String,
    var name: String,
    var state: State
) : Serializable
