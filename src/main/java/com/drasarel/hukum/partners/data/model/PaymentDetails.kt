/*
 * Carries the name of a payment provider as one string.
 */
package com.drasarel.hukum.partners.data.model

data class PaymentDetails(
    val provider: String
)
