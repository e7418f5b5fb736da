/*
 * Response wrapper holding status, message, StoreAgents list and Pager data.
 */
package com.drasarel.hukum.partners.data.model

import java.util.ArrayList

data class AgentResponse(
    var status: String,
    var message: String,
    val payload: ArrayList<StoreAgents>,
    var pager: Pager
)
