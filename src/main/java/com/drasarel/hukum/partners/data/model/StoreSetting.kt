/*
 * Holds a store's id and uuid along with four mutable settings flags, each typed as String rather
 * than Boolean.
 */
package com.drasarel.hukum.partners.data.model

data class StoreSetting(
        val id: String,
        val uuid: String,
        var onlyPrivateRider:String,
        var onlyOfflineOrder:String,
        var isCODAccept:String,
        var isVerified:String
)
