package com.drasarel.hukum.partners.data.model

/**
 * Answer of POST /admin/login. status 401 means the user is refused.
 */
data class UserDetailResponse(
    var status: Int,
    var userDetail: UserDetail?
)

data class UserDetail(
    var id: String?,
    var name: String?,
    var phone: String?,
    var store_id: String?,
    var state: String?,
    var type: String?
)
