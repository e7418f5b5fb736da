/*
 * Reply to a user-creation request; error can hold any type, and userId and key default to empty
 * strings.
 */
package com.drasarel.hukum.partners.data.model

data class CreateUserResponse(
    var status: Int,
    var message: String,
    var error: Any,
    var userId:String = "",
    var key:String = ""
)
