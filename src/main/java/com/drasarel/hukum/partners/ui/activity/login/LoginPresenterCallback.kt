/*
 * Declares what a login screen receives: a login reply, a user-detail reply, and one error
 * callback for each request.
 */
package com.drasarel.hukum.partners.ui.activity.login

import com.drasarel.hukum.partners.data.model.MainResponse
import com.drasarel.hukum.partners.data.model.UserDetailResponse

interface LoginPresenterCallback {
    fun onSuccessLogin(response: MainResponse)
    fun onLoginError(error: Throwable)
    fun onUserDetailsFatched(response: UserDetailResponse)
    fun onUserDetailError(error: Throwable)

}
