/*
 * Generic response wrapper with status, message, a list payload of V and paging.
 */
package com.drasarel.hukum.partners.data.model

import java.util.ArrayList

data class BaseResponse<V>(
        var status: String,
        var message: String,
        var payload: ArrayList<V>,
        var pager: Pager
)
