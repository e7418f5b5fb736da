/*
 * Holds the parameter key names for user profile and login fields sent in requests, so every
 * caller uses one spelling for each key.
 */
package com.drasarel.hukum.partners.common

object RequestParamsConstant {
    const val TIMESTAMP = "timestamp"
    const val USER_SOCIAL_ID = "social_id"
    const val USER_LOGIN_TYPE = "login_type"
    const val USER_SOCIAL_LINK = "link"
    const val USER_PHOTO_URL = "cover"
    const val USER_DISPLAY_NAME = "name"
    const val USER_DEVICE_TYPE = "device_type"
    const val USER_GENDER = "gender"
    const val USER_EMAIL = "email"
    const val USER_BIRTHDAY = "birthday"
    const val USER_PHONE = "phone"
    const val USER_ID = "id"
}
