/*
 * Stand-in for the app's REST server, which can't be had here. A small working backend on
 * 127.0.0.1 (ephemeral port) that runs inside the JVM running the app (Robolectric tests, the start
 * command): it answers every APIInterface call the app makes, the packing-slip download and
 * the pictures the seed names, from in-memory state seeded from seed.json, applying each request
 * (status changes, filters, paging, adds, edits, deletes). Sign-in reads the Firebase Auth
 * stand-in's ID token; every other call needs a server token it issued and the request signature
 * APIClient adds. Errors come as an HTTP status with a JSON body {"message": ...}.
 */
package backend

import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigInteger
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.TreeMap
import java.util.concurrent.Executors

/** One request as the backend received it (method, path with query, headers, body). */
class LoggedRequest(val method: String, val path: String, val headers: Map<String, String>, val body: String) {
    fun header(name: String): String? = headers[name]
    override fun toString() = "$method $path"
}

internal class ApiError(val code: Int, message: String) : RuntimeException(message)

internal class Raw(val contentType: String, val bytes: ByteArray)

internal class Call(val method: String, val path: String, val query: Map<String, String>, val headers: Map<String, String>, val body: String) {
    /** The signed-in partner, set by the auth check. */
    lateinit var partner: JsonObject

    val json: JsonObject by lazy { if (body.isBlank()) JsonObject() else parseObject(body, "body") }

    fun header(name: String): String = headers[name] ?: ""

    /** A query parameter holding JSON (filters=, search=); absent means no filter. */
    fun queryJson(name: String): JsonObject = query[name]?.takeIf { it.isNotBlank() }?.let { parseObject(it, name) } ?: JsonObject()

    fun queryInt(name: String, default: Int): Int = query[name]?.let {
        it.toIntOrNull() ?: throw ApiError(400, "$name must be a number")
    } ?: default

    private fun parseObject(text: String, what: String): JsonObject = try {
        JsonParser.parseString(text).asJsonObject
    } catch (e: Exception) {
        throw ApiError(400, "$what must be a JSON object")
    }
}

class BackendServer(private val seed: String = defaultSeed()) {

    private val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
    private val log = ArrayDeque<LoggedRequest>()
    private val api = Api()

    /** Base URL for AppConstant.BASE_URL, with a trailing slash. */
    val url: String = "http://127.0.0.1:${http.address.port}/"

    @Volatile
    private var state = State(seed, url)

    fun start(): BackendServer {
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
        http.createContext("/") { exchange -> serve(exchange) }
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    /** Back to the seeded state (issued tokens and the request log are dropped too). */
    fun reset() = synchronized(this) { state = State(seed, url); synchronized(log) { log.clear() } }

    /** The last requests received, oldest first. */
    fun requests(): List<LoggedRequest> = synchronized(log) { log.toList() }

    /**
     * What LoginActivity.onSuccessLogin saves in "tellezo_shared_prefs" for the seeded partner,
     * with the seed's fixed server token: a test or the start command can begin signed in.
     */
    fun signedInPrefs(): Map<String, String> = synchronized(this) { state.signedInPrefs() }

    private fun serve(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val headers = TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER)
        exchange.requestHeaders.forEach { (k, v) -> if (v.isNotEmpty()) headers[k] = v[0] }
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val target = uri.rawPath + (uri.rawQuery?.let { "?$it" } ?: "")
        synchronized(log) {
            log.addLast(LoggedRequest(exchange.requestMethod, target, headers, body))
            while (log.size > LOG_SIZE) log.removeFirst()
        }
        val query = (uri.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
            val k = it.substringBefore('=')
            decode(k) to decode(it.substringAfter('=', ""))
        }
        val call = Call(exchange.requestMethod, uri.rawPath, query, headers, body)
        val (code, answer) = try {
            200 to synchronized(this) { dispatch(call) }
        } catch (e: ApiError) {
            e.code to obj("status" to e.code, "message" to e.message)
        } catch (e: Exception) {
            500 to obj("status" to 500, "message" to "Internal error: $e")
        }
        val (type, bytes) = when (answer) {
            is Raw -> answer.contentType to answer.bytes
            else -> "application/json; charset=utf-8" to answer.toString().toByteArray(Charsets.UTF_8)
        }
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun dispatch(call: Call): Any {
        val route = api.routes.firstOrNull { it.method == call.method && it.pattern.matches(call.path) }
            ?: throw ApiError(404, "No such endpoint: ${call.method} ${call.path}")
        val args = route.pattern.matchEntire(call.path)!!.groupValues.drop(1)
        when (route.access) {
            Access.SIGNED -> authenticate(call)
            Access.TOKEN_ONLY -> call.partner = state.partnerForToken(call.header("Authorization"))
            Access.SIGNATURE_ONLY -> checkSignature(call)
            Access.OPEN -> Unit
        }
        return route.handler(state, call, args)
    }

    /** Authorization = an issued server token, id = its partner, token = md5("hukum_<id>_<timestamp>"). */
    private fun authenticate(call: Call) {
        call.partner = state.partnerForToken(call.header("Authorization"))
        checkSignature(call)
        if (call.header("id") != call.partner.s("id")) throw ApiError(401, "The id header does not match the signed-in partner")
    }

    private fun checkSignature(call: Call) {
        val timestamp = call.header("timestamp")
        if (timestamp.isEmpty() || call.header("token") != md5("hukum_" + call.header("id") + "_" + timestamp)) {
            throw ApiError(401, "Invalid request signature")
        }
    }

    companion object {
        private const val LOG_SIZE = 100

        /** The Firebase Auth stand-in's ID token names the phone number after this prefix. */
        internal const val ID_TOKEN_PREFIX = FirebaseAuth.ID_TOKEN_PREFIX

        fun defaultSeed(): String = BackendServer::class.java.getResourceAsStream("/backend/seed.json")!!
            .use { it.readBytes().toString(Charsets.UTF_8) }

        internal fun md5(text: String): String = BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)))
            .toString(16).padStart(32, '0')

        private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")
    }
}

internal enum class Access { OPEN, SIGNATURE_ONLY, TOKEN_ONLY, SIGNED }

internal class Route(val method: String, path: String, val access: Access, val handler: (State, Call, List<String>) -> Any) {
    // {x} in the path matches one segment
    val pattern = Regex(path.replace(Regex("\\{\\w+\\}"), "([^/]+)"))
}
