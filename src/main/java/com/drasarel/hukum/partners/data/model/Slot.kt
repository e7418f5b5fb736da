/*
 * Immutable time slot with string dates and times, where only deletedAt may be null.
 */
package com.drasarel.hukum.partners.data.model

data class Slot(
    val id: String,
    val date: String,
    val start_at: String,
    val end_at: String,
    val createdAt: String,
    val updatedAt: String,
    val deletedAt: String?
)
