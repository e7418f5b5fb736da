/*
 * Mutable Serializable record holding the id, uuid and name of a State.
 */
package com.drasarel.hukum.partners.data.model

import java.io.Serializable

data class State(

    var id: String,
    var uuid: String,
    var name: String,
) : Serializable
