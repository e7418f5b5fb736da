/*
 * Groups status, message, payload and pager; every field is mutable and non-null.
 */
package com.drasarel.hukum.partners.data.model

data class MainResponse(
    var status: String,
    var message: String,
    var payload: Payload,
    var pager: Pager
)
