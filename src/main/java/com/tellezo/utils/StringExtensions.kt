package com.tellezo.utils

import java.math.BigInteger
import java.security.MessageDigest

/**
 * The MD5 digest of the string's UTF-8 bytes as 32 lower-case hex digits.
 */
fun String.md5(): String {
    val digest = MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8))
    return BigInteger(1, digest).toString(16).padStart(32, '0')
}
