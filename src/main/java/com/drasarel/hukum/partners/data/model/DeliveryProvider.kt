/*
 * A data class holding a mutable id, uuid and name, compared by value.
 */
package com.drasarel.hukum.partners.data.model

data class DeliveryProvider(
                            var id: String,
                            var uuid: String,
                            var name: String)
