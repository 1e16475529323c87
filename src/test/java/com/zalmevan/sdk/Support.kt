package com.zalmevan.sdk

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.zalmevan.sdk.exceptions.ZalmevanException
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking

/** The code of the ZalmevanException that [block] throws, or "none" when it returns. */
fun codeOf(block: suspend () -> Unit): String =
    try { runBlocking { block() }; "none" } catch (e: ZalmevanException) { e.code }

@Suppress("UNCHECKED_CAST")
fun Map<String, Any>.obj() = this["data"] as Map<String, Any?>

@Suppress("UNCHECKED_CAST")
fun Map<String, Any>.list() = this["data"] as List<Map<String, Any?>>

fun Any?.int() = (this as Number).toInt()

/** A JDK server on 127.0.0.1 that records each exchange and answers with [reply]'s status and body. */
class CannedServer(private val reply: (HttpExchange) -> Pair<Int, String>) : AutoCloseable {
    val seen = mutableMapOf<String, HttpExchange>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            seen[ex.requestURI.path] = ex
            val (status, body) = reply(ex)
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        start()
    }
    val url get() = "http://127.0.0.1:${server.address.port}"
    override fun close() = server.stop(0)
}
