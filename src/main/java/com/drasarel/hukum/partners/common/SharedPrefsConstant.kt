/*
 * Collects the key strings used with the app's SharedPreferences. They cover the auth, FCM and
 * device tokens; cached user profile fields; location, store and cart state; and theme and
 * font-size settings. Keeping them here means a value written under one constant is read back
 * under the same spelling.
 */
package com.drasarel.hukum.partners.common

object SharedPrefsConstant {
    /**
     * Name of the preferences file itself, not a key stored inside it.
     */
    const val SHARED_PREFERENCE_FILE_NAME = "tellezo_shared_prefs"
    const val IS_FIRST_TIME = "is_first_time"
    const val AUTH_TOKEN = "auth_token"
    const val IS_FCM_TOKEN_CHANGED = "is_fcm_token_changed"
    const val FCM_TOKEN = "fcm_token"
    const val DEVICE_ID = "device_id"
    const val USER_NAME = "user_name"
    const val USER_ID = "user_id"
    const val USER_TYPE = "user_type"
    const val USER_COVER = "user_cover"
    const val USER_BANNER = "user_banner"
    const val USER_LOGIN_TYPE = "login_type"
    /**
     * Unlike most keys here, this value is upper case and matches the constant's own name, so
     * lookups must use that exact spelling.
     */
    const val USER_CREATED_NO_TNC = "USER_CREATED_NO_TNC"
    const val USER_PRIVACY = "is_private"
    const val U_NAME = "name"
    const val USER_BIRTHDAY = "user_birthday"
    const val ADDTIP_VALUE = "FutureTipValue"
    const val ADDTIP_FUTURE = "isFutureTip"
    /**
     * Same string as USER_LOGIN_TYPE, so both constants read and write one stored value.
     */
    const val LOGIN_TYPE = "login_type"
    const val USER_PHONE = "user_phone"
    const val NOTI_COUNT = "notification_count"
    const val CURRENT_LAT = "lat"
    const val CURRENT_LNG = "lng"
    const val CURRENT_STATE = "current_state"
    const val STATE_NANE = "store_name"
    const val CART_COUNT = "cart_count"
    const val CART_SETTING = "cart_max_count"
    const val CART_ITEM = "cart_item"
    const val GET_APP_THEME = "app_theme"
    const val CURRENT_STATE_CART = "current_state_cart"
    const val STORE_NAME = "store_name"
    const val STORE_ID = "store_id"
    const val STORE_PIC = "store_pic"
    const val STORE_CAT_ID = "store_catid"
    const val STORE_URL = "store_url"
    const val STORE_CITY = "store_city"
    const val ADD_TO_CART = "add_to_cart"
    const val IS_DOC_VERIFIED = "is_doc_verified"
    const val FONT = "font"
    const val FONT_NAME = "font_name"
    /**
     * The variants with a trailing underscore, such as SIZE_10_, are keys separate from SIZE_10
     * and hold their own values.
     */
    const val SIZE_6 = "size_6"
    const val SIZE_7= "size_7"
    const val SIZE_8= "size_8"
    const val SIZE_9= "size_9"
    const val SIZE_10 = "size_10"
    const val SIZE_10_ = "size_10_"
    const val SIZE_11_ = "size_11_"
    const val SIZE_11 = "size_11"
    const val SIZE_12_ = "size_12_"
    const val SIZE_12 = "size_12"
    const val SIZE_13 = "size_13"
    const val SIZE_14 = "size_14"
    const val SIZE_15 = "size_14"
    const val SIZE_16 = "size_16"
    const val SIZE_18 = "size_18"
    const val SIZE_20 = "size_20"
    const val SIZE_22 = "size_22"
    const val SIZE_28 = "size_28"
    const val SIZE_30 = "size_30"
    const val SIZE_35 = "size_35"
}
