/*
 * Groups a status and message with a RewardPayload and its Pager.
 */
package com.drasarel.hukum.partners.data.model

data class RewardResponse(
    var status: String,
    var message: String,
    var payload: RewardPayload,
    var pager: Pager
)
