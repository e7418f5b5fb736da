/*
 * Holds one referred user's details; commissions, join date and level are kept as strings, not
 * numbers.
 */
package com.drasarel.hukum.partners.data.model

data class ReferredUser(
    val id: String,
    val phone: String,
    val name: String,
    val directCommission: String,
    val indirectCommission: String,
    val totalCommission: String,
    val upiCode: String,
    val joinDate: String,
    val isVerified: Boolean,
    val level: String
)
