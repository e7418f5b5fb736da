/*
 * Wraps a mutable, replaceable list of Itemsadd entries in one object.
 */
package com.drasarel.hukum.partners.data.model

data class RequestItemAdd(
    var items: ArrayList<Itemsadd>
)
