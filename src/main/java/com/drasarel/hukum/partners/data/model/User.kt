package com.drasarel.hukum.partners.data.model

/**
 * A user that can be made a store agent. joinDate is epoch seconds as a String; the commissions
 * are Strings too.
 */
data class User(
    val uuid: String,
    val name: String,
    val phone: String,
    val upiCode: String,
    val joinDate: String,
    val directCommission: String,
    val indirectCommission: String,
    val totalCommission: String,
    val isVerified: Boolean
)
