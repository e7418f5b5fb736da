/*
 * Stand-in for the UPI payment library's error when the chosen UPI app is not installed (not
 * served here).
 */
package com.drasarel.upi.exception

class AppNotFoundException(packageName: String) : Exception("No UPI app installed: $packageName")
