/*
 * Carries RewardList records as a mutable list in its data field.
 */
package com.drasarel.hukum.partners.data.model

data class RewardPayload(
    var data: ArrayList<RewardList>
)
