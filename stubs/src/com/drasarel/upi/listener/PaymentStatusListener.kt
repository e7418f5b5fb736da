/*
 * Stand-in for the UPI payment library's result callback (not served here).
 */
package com.drasarel.upi.listener

import com.drasarel.upi.model.TransactionDetails

interface PaymentStatusListener {
    fun onTransactionCompleted(transactionDetails: TransactionDetails)
    fun onTransactionCancelled()
}
