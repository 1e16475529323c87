// A stand-in for the Zalmevan SDK's REST backend (the real one can't be had here): the HTTP side.
// It runs on the JDK's com.sun.net.httpserver with Gson, checks tokens and routes each path to
// Backend, which holds the in-memory state seeded from the classpath resource /stub-data.json.
package com.zalmevan.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import com.zalmevan.stubs.Auth.APP
import com.zalmevan.stubs.Auth.DUAL
import com.zalmevan.stubs.Auth.NONE
import com.zalmevan.stubs.Auth.USER

/** An error, answered as {"success":false,"message":...,"code":...} with the given HTTP status. */
class ApiError(val status: Int, val code: String, override val message: String) : RuntimeException(message)

/** A success: {"success":true,"data":...} plus an optional message and extra top-level keys. */
class Ok(val data: Any?, val message: String? = null, val extra: Map<String, Any?> = emptyMap())

/** What a request hands its handler: query values, the JSON body, headers, and the caller. */
class Call(val query: Map<String, String>, val body: JsonObject, val headers: Headers, val userId: Int?)

/** NONE: the handler checks the API key itself; APP: SDK token; USER: user token; DUAL: both. */
enum class Auth { NONE, APP, USER, DUAL }

private class Route(val method: String, val auth: Auth, val handler: (Call) -> Ok)

/** Signs and checks JWT-shaped HS256 tokens with a secret that lives only as long as the server. */
class Tokens(private val appId: String) {
    private val random = SecureRandom()
    private val secret = ByteArray(32).also { random.nextBytes(it) }
    private val encoder = Base64.getUrlEncoder().withoutPadding()

    fun issue(kind: String, userId: Int?): String {
        val payload = JsonObject().apply {
            addProperty("kind", kind)
            addProperty("app", appId)
            if (userId != null) addProperty("sub", userId)
            addProperty("iat", System.currentTimeMillis() / 1000)
            addProperty("jti", ByteArray(8).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) })
        }
        val unsigned = encode("""{"alg":"HS256","typ":"JWT"}""") + "." + encode(payload.toString())
        return unsigned + "." + sign(unsigned)
    }

    /** The payload of a well-signed token of this app and kind, or null. */
    fun verify(token: String, kind: String): JsonObject? {
        val parts = token.split(".")
        if (parts.size != 3) return null
        val expected = sign(parts[0] + "." + parts[1]).toByteArray()
        if (!MessageDigest.isEqual(expected, parts[2].toByteArray())) return null
        val payload = runCatching { JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[1]))).asJsonObject }.getOrNull()
        return payload?.takeIf { it.get("kind")?.asString == kind && it.get("app")?.asString == appId }
    }

    private fun encode(text: String) = encoder.encodeToString(text.toByteArray())

    private fun sign(data: String): String {
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }
        return encoder.encodeToString(mac.doFinal(data.toByteArray()))
    }
}

/** The token after "Bearer " in a header value, or null. */
fun bearer(value: String?): String? =
    value?.trim()?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()?.ifEmpty { null }

class StubServer(private val port: Int = 0) {
    private val backend = Backend(Seed.load())
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    private val routes: Map<String, Route> = backend.let { b ->
        fun get(auth: Auth, h: (Call) -> Ok) = Route("GET", auth, h)
        fun post(auth: Auth, h: (Call) -> Ok) = Route("POST", auth, h)
        mapOf(
            "/sdk/app/initialize" to post(NONE, b::initializeSdk),
            "/sdk/app/user/sync" to post(NONE, b::syncUser),
            "/sdk/app/initialize/user" to post(NONE, b::initializeUser),
            "/sdk/app/contest/all" to get(APP, b::allContests),
            "/sdk/app/contest/trending" to get(APP, b::trendingContests),
            "/sdk/app/contest/premium" to get(APP, b::premiumContests),
            "/sdk/app/contest/recently" to get(APP, b::recentContests),
            "/sdk/app/categories" to get(APP, b::categories),
            "/sdk/app/reward/list" to get(APP, b::rewards),
            "/sdk/app/contest/contest-details" to get(DUAL, b::contestDetails),
            "/sdk/app/contest/participate" to post(USER, b::participate),
            "/sdk/app/contest/details-progress" to get(USER, b::contestProgress),
            "/sdk/app/contest/history" to get(USER, b::contestHistory),
            "/sdk/app/contest/compete" to get(USER, b::compete),
            "/sdk/app/contest/level/complete" to post(USER, b::completeLevel),
            "/sdk/app/contest/level/complete/image-type" to post(USER, b::completeImageLevel),
            "/sdk/app/contest/level/update-inprogress" to post(USER, b::levelInProgress),
            "/sdk/app/level/congratulation" to get(USER, b::congratulation),
            "/sdk/app/contest/scan-qr" to post(USER, b::scanQr),
            "/sdk/app/quiz/start" to get(USER, b::startQuiz),
            "/sdk/app/quiz/attempt/answer" to post(USER, b::answerQuiz),
            "/sdk/app/quiz/attempt/submit" to post(USER, b::submitQuiz),
            "/sdk/app/contest/user-earnings" to get(USER, b::earnings),
            "/sdk/app/contest/reward/redeem" to post(USER, b::redeem),
            "/sdk/app/contest/reward-history" to get(USER, b::rewardHistory),
            "/sdk/app/prize/history" to get(USER, b::prizeHistory),
            "/sdk/app/contest/get-notification" to get(USER, b::notifications),
            "/sdk/app/contest/mark-notifications-read" to post(USER, b::markNotificationsRead),
            "/sdk/contest/app/notification/update" to post(USER, b::updateSettings),
            "/sdk/app/user/profile" to get(USER, b::profile),
            "/sdk/app/contest/user-activites" to get(USER, b::activities),
            "/sdk/app/contest/user-progress" to get(USER, b::userProgress),
            "/sdk/app/contest/app-feedback" to post(USER, b::feedback),
            "/sdk/app/contest/account-delete" to get(USER, b::deleteAccount),
            "/sdk/app/contest/get-available-tasks" to get(USER, b::availableTasks),
            "/sdk/app/task/start" to post(USER, b::startTask),
        )
    }

    val baseUrl: String
        get() = "http://127.0.0.1:" + (server ?: error("StubServer not started")).address.port

    fun start(): StubServer {
        val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "stub-backend").apply { isDaemon = true } }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        http.createContext("/") { exchange -> try { respond(exchange) } finally { exchange.close() } }
        http.executor = pool
        http.start()
        server = http
        executor = pool
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    private fun respond(exchange: HttpExchange) {
        val (status, json) = try {
            val ok = dispatch(exchange)
            val out = linkedMapOf<String, Any?>("success" to true)
            if (ok.message != null) out["message"] = ok.message
            out["data"] = ok.data
            out.putAll(ok.extra)
            200 to out
        } catch (e: ApiError) {
            e.status to linkedMapOf("success" to false, "message" to e.message, "code" to e.code)
        } catch (e: Exception) {
            500 to linkedMapOf("success" to false, "message" to "Stub failure: $e", "code" to "INTERNAL_ERROR")
        }
        val bytes = gson.toJson(json).toByteArray()
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun dispatch(exchange: HttpExchange): Ok {
        val raw = exchange.requestBody.readBytes()
        val path = exchange.requestURI.path.let { if (it.length > 1) it.trimEnd('/') else it }
        val route = routes[path] ?: fail(404, "NOT_FOUND", "No endpoint at $path")
        if (exchange.requestMethod != route.method) fail(405, "METHOD_NOT_ALLOWED", "$path accepts ${route.method} only")
        val query = parseQuery(exchange.requestURI.rawQuery)
        val body = parseBody(String(raw))
        val headers = exchange.requestHeaders
        synchronized(backend) {
            val userId = authorize(route.auth, headers)
            return route.handler(Call(query, body, headers, userId))
        }
    }

    /** Checks the tokens a route needs; returns the user id for user-level routes. */
    private fun authorize(auth: Auth, headers: Headers): Int? {
        fun token(header: String, kind: String): JsonObject {
            val token = bearer(headers.getFirst(header)) ?: fail(401, "UNAUTHORIZED", "Missing bearer token in $header")
            return backend.tokens.verify(token, kind)
                ?: fail(401, "UNAUTHORIZED", "Invalid or wrong kind of token in $header (expected a $kind token)")
        }
        fun user(header: String): Int {
            val id = token(header, "user").get("sub")?.asInt ?: -1
            if (!backend.userExists(id)) fail(401, "UNAUTHORIZED", "The user of this token no longer exists")
            return id
        }
        return when (auth) {
            NONE -> null
            APP -> { token("Authorization", "sdk"); null }
            USER -> user("Authorization")
            DUAL -> { token("Authorization", "sdk"); user("Authorizationuser") }
        }
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            val key = it.substringBefore("=")
            val value = it.substringAfter("=", "")
            URLDecoder.decode(key, Charsets.UTF_8) to URLDecoder.decode(value, Charsets.UTF_8)
        }

    private fun parseBody(text: String): JsonObject {
        if (text.isBlank()) return JsonObject()
        val element = runCatching { JsonParser.parseString(text) }.getOrNull()
        if (element == null || !element.isJsonObject) fail(400, "INVALID_JSON", "The body must be a JSON object")
        return element.asJsonObject
    }
}

fun main() {
    val port = System.getProperty("stub.port")?.toIntOrNull() ?: System.getenv("STUB_PORT")?.toIntOrNull() ?: 8787
    val server = StubServer(port).start()
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    println("Stub backend on ${server.baseUrl}")
    CountDownLatch(1).await()
}
