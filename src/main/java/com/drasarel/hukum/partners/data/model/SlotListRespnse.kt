/*
 * Response wrapper that pairs an integer status and a message with a payload list of SlotList
 * entries.
 */
package com.drasarel.hukum.partners.data.model

import java.util.ArrayList

data class SlotListRespnse(
    var status: Int,
    var message: String,
    var payload: ArrayList<SlotList>
)
