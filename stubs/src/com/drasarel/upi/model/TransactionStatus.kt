/*
 * Stand-in for the UPI payment library's transaction status (not served here).
 */
package com.drasarel.upi.model

enum class TransactionStatus { SUCCESS, SUBMITTED, FAILURE }
