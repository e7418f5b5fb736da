/*
 * Part of the stand-in for the app's REST server (see BackendServer.kt): small helpers to build and
 * read Gson JSON trees, which hold the backend's state and its answers.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.Locale

internal fun obj(vararg pairs: Pair<String, Any?>): JsonObject =
    JsonObject().apply { pairs.forEach { (k, v) -> add(k, el(v)) } }

internal fun el(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Iterable<*> -> JsonArray().apply { v.forEach { add(el(it)) } }
    else -> JsonPrimitive(v.toString())
}

/** The value as text: "" when absent or null; arrays and objects as JSON. */
internal fun JsonObject.s(key: String): String {
    val v = get(key) ?: return ""
    return when {
        v.isJsonNull -> ""
        v.isJsonPrimitive -> v.asString
        else -> v.toString()
    }
}

internal fun JsonObject.i(key: String): Int = s(key).trim().toDoubleOrNull()?.toInt() ?: 0
internal fun JsonObject.d(key: String): Double = s(key).trim().toDoubleOrNull() ?: 0.0
internal fun JsonObject.b(key: String): Boolean = s(key).trim().equals("true", ignoreCase = true)
internal fun JsonObject.o(key: String): JsonObject? = get(key)?.takeIf { it.isJsonObject }?.asJsonObject
internal fun JsonObject.arr(key: String): JsonArray = get(key)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
internal fun JsonArray.objs(): List<JsonObject> = filter { it.isJsonObject }.map { it.asJsonObject }
internal fun JsonArray.strings(): List<String> = filter { it.isJsonPrimitive }.map { it.asString }

/** Money as the app shows it: two decimals. */
internal fun money(v: Double): String = String.format(Locale.US, "%.2f", v)

internal fun String.like(part: String): Boolean = part.isBlank() || contains(part.trim(), ignoreCase = true)

/** One page of a list, and the pager the app reads (BaseResponse.pager, MainResponse.pager). */
internal fun <T> page(all: List<T>, offset: Int, limit: Int): List<T> =
    all.drop(offset.coerceAtLeast(0)).let { if (limit > 0) it.take(limit) else it }

internal fun pager(total: Int, offset: Int, limit: Int): JsonObject =
    obj("limit" to limit, "offset" to offset, "filteredRecords" to total, "totalRecords" to total)

/** The envelope most answers share (MainResponse, BaseResponse, AgentResponse...). */
internal fun ok(message: String, payload: Any? = null, pager: JsonObject? = null): JsonObject =
    obj("status" to 200, "message" to message, "payload" to payload, "pager" to pager)
