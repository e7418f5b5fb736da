/*
 * Stand-in for the UPI payment library's transaction result (not served here).
 */
package com.drasarel.upi.model

data class TransactionDetails(val responseCode: String?, val transactionStatus: TransactionStatus)
