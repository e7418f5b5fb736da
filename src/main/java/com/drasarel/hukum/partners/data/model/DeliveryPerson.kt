/*
 * Four mutable String fields, compared by value.
 */
package com.drasarel.hukum.partners.data.model

import java.io.Serializable

/**
 * Java serialization can handle this class because every field is a String.
 */
data class DeliveryPerson(var phone: String,
                          var dialCode: String,
                          var id:String,
                          var uuid:String
) : Serializable
