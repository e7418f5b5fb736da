package com.drasarel.hukum.partners

object AppConstant {
    // 1 is live: the live payment key and the "mode" header; anything else is test mode
    const val MODE = 0

    // Preference key of the signed-in partner's phone
    const val USER_PHONE = "user_phone"

    // The REST server that APIClient and the packing-slip downloads call
    var BASE_URL = "https://api.partner-service.example"
}
