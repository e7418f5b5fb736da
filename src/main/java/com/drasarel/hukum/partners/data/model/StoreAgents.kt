/*
 * Read-only record of a store agent: its ids, linked User, contact details, commissions and status
 * flags.
 */
package com.drasarel.hukum.partners.data.model

/**
 * Commission amounts and the referred-user count are held as Strings, while createdAt is a Long.
 */
data class StoreAgents(
    val storeId: String,
    val userId: String,
    val uuid: String,
    val referredUserCount: String,
    val user: User,
    val createdAt: Long,
    val id: String,
    val phone: String,
    val name: String,
    val directCommission: String,
    val indirectCommission: String,
    val totalCommission: String,
    val upiCode: String,
    val joinDate: String,
    val isVerified: Boolean,
    val level: String,
    val isActive: Boolean

)
