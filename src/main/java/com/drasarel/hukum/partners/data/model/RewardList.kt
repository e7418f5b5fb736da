/*
 * Holds one reward record; every field except isActive is a mutable string, so amounts and dates
 * stay unparsed.
 */
package com.drasarel.hukum.partners.data.model

data class RewardList(
    var id: String,
    var uuid: String,
    var rewardTypeID: String,
    var weeklyBudget: String,
    var maxOnSingleReward: String,
    var minOnSingleReward: String,
    var startDate: String,
    var endDate: String,
    var isActive: Boolean,
    var storeId: String,
    var createdAt: String
)
