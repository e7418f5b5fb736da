package com.drasarel.hukum.partners.data.model

/**
 * A bank's display name (key) and its payment code (value).
 */
data class PaymentKeys(
    var key: String,
    var value: String
)
