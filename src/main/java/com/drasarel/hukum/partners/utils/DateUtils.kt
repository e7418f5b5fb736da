package com.drasarel.hukum.partners.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Formats the server's timestamps: epoch seconds or milliseconds, or ISO 8601 dates such as
 * "2021-06-01T10:20:30.000Z" or "2021-06-01". Text that is none of these is returned as it is.
 */
object DateUtils {

    private val isoFormats = listOf("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")

    fun formatTimestampForOrder(timestamp: String): String = format(timestamp, "dd MMM yyyy, hh:mm a")

    fun formatTimeForOrder(timestamp: String): String = format(timestamp, "hh:mm a")

    fun formatTimestampDate(timestamp: String): String = format(timestamp, "dd MMM yyyy")

    private fun format(timestamp: String, pattern: String): String {
        val date = parse(timestamp.trim()) ?: return timestamp
        return SimpleDateFormat(pattern, Locale.ENGLISH).format(date)
    }

    private fun parse(timestamp: String): Date? {
        timestamp.toLongOrNull()?.let {
            // ten digits or fewer are seconds
            return Date(if (timestamp.length <= 10) it * 1000L else it)
        }
        for (pattern in isoFormats) {
            val parser = SimpleDateFormat(pattern, Locale.ENGLISH)
            if (pattern.endsWith("'Z'")) parser.timeZone = TimeZone.getTimeZone("UTC")
            try {
                return parser.parse(timestamp)
            } catch (e: Exception) {
            }
        }
        return null
    }
}
