/*
 * Decodes each PDU in an incoming SMS broadcast's "pdus" extra and forwards its body text to the
 * SmsListener last set through bindListener. The listener sits in a companion field shared by
 * every receiver instance.
 */
package com.drasarel.hukum.partners.broadcaster

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.SmsMessage

class SmsReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent) {

        val bundle = intent.extras
        val pdusObj = bundle!!.get("pdus") as Array<Any>
        // Each PDU is decoded on its own, so a message split into several parts reaches the
        // listener as several calls.
        for (i in pdusObj.indices) {

            val currentMessage = SmsMessage.createFromPdu(pdusObj[i] as ByteArray)

            val message = currentMessage.messageBody
            mListener?.messageReceived(message)
        }

    }

    companion object {

        private var mListener: SmsListener? = null


        /**
         * Passing null unbinds; later messages are still decoded but go nowhere.
         */
        fun bindListener(listener: SmsListener?) {
            mListener = listener
        }
    }
}
