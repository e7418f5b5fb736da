/*
 * Callback through which SmsReceiver passes each received SMS body to a consumer.
 */
package com.drasarel.hukum.partners.broadcaster

interface SmsListener {
    fun messageReceived(messageText: String)
}
