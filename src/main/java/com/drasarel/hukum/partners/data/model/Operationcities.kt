/*
 * Ties a string id and uuid to one City; Java-Serializable.
 */
package com.drasarel.hukum.partners.data.model

import java.io.Serializable

data class Operationcities(
    var id: String,
    var uuid: String,
    var city: City
) : Serializable
