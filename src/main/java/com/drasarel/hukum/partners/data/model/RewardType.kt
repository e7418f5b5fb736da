/*
 * Mutable reward type record whose identifiers and timestamps are all held as strings.
 */
package com.drasarel.hukum.partners.data.model

data class RewardType(
    var id: String,
    var uuid: String,
    var rewardTypeName: String,
    var createdAt: String,
    var updatedAt: String
)
