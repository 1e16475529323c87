/*
 * Sends JSON requests over HTTP to a configured base URL and returns each response body parsed
 * into a map. The public verb methods switch to the IO dispatcher and pass to executeRequest,
 * which runs the security checks, builds the URL and the headers, and then makes a blocking OkHttp
 * call inside a coroutine timeout. SecurityManager and TokenManager are shared collaborators: the
 * first checks rate limits, duplicates and token integrity, and the second supplies the tokens.
 * Every failure inside the timed block, save the caller's own cancellation, reaches the caller as
 * a ZalmevanException.
 */
package com.zalmevan.sdk.services

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalmevan.sdk.exceptions.ZalmevanException
import java.io.IOException
import java.io.InterruptedIOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * HTTP client for making API requests with automatic authentication and headers
 */
class ZalmevanHttpClient(
    internal var baseUrl: String,
    private val timeout: Long,
    internal var production: Boolean,
    private val apiKey: String,
    private val appId: String,
    private val securityManager: SecurityManager,
    private val tokenManager: TokenManager,
    private val defaultHeaders: Map<String, String> = emptyMap()
) {
    /**
     * The shared Gson instance serialises request bodies and parses every response into a Map; in
     * such maps Gson gives JSON numbers as Double.
     */
    private val gson = Gson()
    /**
     * The same timeout value, read in milliseconds, bounds connect, read and write here and also
     * the whole coroutine block in executeRequest.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(timeout, TimeUnit.MILLISECONDS)
        .readTimeout(timeout, TimeUnit.MILLISECONDS)
        .writeTimeout(timeout, TimeUnit.MILLISECONDS)
        .build()

    companion object {
        private const val JSON_MEDIA_TYPE = "application/json; charset=utf-8"
    }

    /**
     * Make a GET request. On every verb, requiresAppToken sends the SDK token and requiresAuth the
     * user token in Authorization; requiresDualAuth sends both, the user token in Authorizationuser.
     */
    suspend fun get(
        path: String,
        queryParams: Map<String, String>? = null,
        headers: Map<String, String>? = null,
        requiresAppToken: Boolean = false,
        requiresAuth: Boolean = false,
        requiresDualAuth: Boolean = false
    ): Map<String, Any> = withContext(Dispatchers.IO) {
        // The call runs on Dispatchers.IO because executeRequest ends in OkHttp's blocking
        // execute(); GET alone forwards params and never a body.
        executeRequest("GET", path, queryParams, headers, null, requiresAppToken, requiresAuth, requiresDualAuth)
    }

    /**
     * Make a POST request
     */
    suspend fun post(
        path: String,
        body: Any? = null,
        headers: Map<String, String>? = null,
        requiresAppToken: Boolean = false,
        requiresAuth: Boolean = false,
        requiresDualAuth: Boolean = false
    ): Map<String, Any> = withContext(Dispatchers.IO) {
        // POST may use dual authentication, which puts the SDK and user tokens in separate
        // headers.
        executeRequest("POST", path, null, headers, body, requiresAppToken, requiresAuth, requiresDualAuth)
    }

    /**
     * Make a PUT request
     */
    suspend fun put(
        path: String,
        body: Any? = null,
        headers: Map<String, String>? = null,
        requiresAppToken: Boolean = false,
        requiresAuth: Boolean = false
    ): Map<String, Any> = withContext(Dispatchers.IO) {
        // PUT, PATCH and DELETE always pass false for requiresDualAuth, so they send at most one
        // Authorization token.
        executeRequest("PUT", path, null, headers, body, requiresAppToken, requiresAuth, false)
    }

    /**
     * Make a PATCH request
     */
    suspend fun patch(
        path: String,
        body: Any? = null,
        headers: Map<String, String>? = null,
        requiresAppToken: Boolean = false,
        requiresAuth: Boolean = false
    ): Map<String, Any> = withContext(Dispatchers.IO) {
        executeRequest("PATCH", path, null, headers, body, requiresAppToken, requiresAuth, false)
    }

    /**
     * Make a DELETE request
     */
    suspend fun delete(
        path: String,
        headers: Map<String, String>? = null,
        requiresAppToken: Boolean = false,
        requiresAuth: Boolean = false
    ): Map<String, Any> = withContext(Dispatchers.IO) {
        executeRequest("DELETE", path, null, headers, null, requiresAppToken, requiresAuth, false)
    }

    /**
     * Execute HTTP request with all necessary headers and error handling
     */
    private suspend fun executeRequest(
        method: String,
        endpoint: String,
        params: Map<String, String>?,
        headers: Map<String, String>?,
        body: Any?,
        requiresAppToken: Boolean,
        requiresAuth: Boolean,
        requiresDualAuth: Boolean
    ): Map<String, Any> {
        // Check rate limiting
        securityManager.checkRateLimit(endpoint)

        // Build URL with query parameters
        val url = buildUrl(endpoint, params)

        // Check for duplicate requests: the same URL, query string included, with the same body
        if (securityManager.isDuplicateRequest(url, body)) {
            // The duplicate and rate-limit checks run before the try block, so their exceptions
            // reach the caller directly and are not passed through handleError.
            throw ZalmevanException(
                "Duplicate request detected. Please wait before retrying.",
                "DUPLICATE_REQUEST"
            )
        }

        // Build headers based on authentication requirements
        val requestHeaders = buildHeaders(headers, requiresAppToken, requiresAuth, requiresDualAuth)

        try {
            // withTimeout raises TimeoutCancellationException when the block runs longer than
            // timeout milliseconds, and handleError maps that exception to TIMEOUT.
            return withTimeout(timeout) {
                // Build OkHttp request
                val requestBuilder = Request.Builder()
                    .url(url)

                // Add all headers
                requestHeaders.forEach { (key, value) ->
                    requestBuilder.addHeader(key, value)
                }

                // Set method and body
                when (method) {
                    "GET" -> requestBuilder.get()
                    "POST" -> {
                        // A null body is sent as the empty JSON object "{}" rather than with no
                        // body; PUT and PATCH below follow the same rule.
                        val jsonBody = if (body != null) {
                            gson.toJson(body)
                        } else {
                            "{}"
                        }
                        requestBuilder.post(jsonBody.toRequestBody(JSON_MEDIA_TYPE.toMediaType()))
                    }
                    "PUT" -> {
                        val jsonBody = if (body != null) {
                            gson.toJson(body)
                        } else {
                            "{}"
                        }
                        requestBuilder.put(jsonBody.toRequestBody(JSON_MEDIA_TYPE.toMediaType()))
                    }
                    "PATCH" -> {
                        val jsonBody = if (body != null) {
                            gson.toJson(body)
                        } else {
                            "{}"
                        }
                        requestBuilder.patch(jsonBody.toRequestBody(JSON_MEDIA_TYPE.toMediaType()))
                    }
                    "DELETE" -> requestBuilder.delete()
                }

                // Execute request
                val request = requestBuilder.build()
                // The map built by buildHeaders has unique keys, so addHeader gives each header
                // one value. The when above has no else branch, but only the four public verbs
                // call this method, so it always receives one of the methods listed.
                val response = okHttpClient.newCall(request).execute()

                // string() reads the whole body into memory. A body that is not a JSON object
                // makes fromJson throw, and handleError turns that error into UNKNOWN_ERROR.
                val responseBody = response.body?.string()
                if (responseBody != null) {
                    val type = object : TypeToken<Map<String, Any>>() {}.type
                    // An empty body, such as a 204 reply, parses to null and counts as an empty
                    // object.
                    val jsonResponse: Map<String, Any> = gson.fromJson(responseBody, type) ?: emptyMap()

                    // The HTTP status is checked before the success flag. For example, a 404 whose
                    // body is {"error":{"message":"Not found","code":"NF"}} has no top-level
                    // message, so it yields message "Not found" and code "NF".
                    if (!response.isSuccessful) {
                        val errorMap = jsonResponse["error"] as? Map<String, Any>
                        val message = jsonResponse["message"] as? String
                            ?: errorMap?.get("message") as? String
                            ?: "Request failed"
                        val code = jsonResponse["code"] as? String
                            ?: errorMap?.get("code") as? String
                            ?: "REQUEST_FAILED"
                        // The status code and the whole parsed body travel with the exception, so
                        // callers can inspect the server's own error fields.
                        throw ZalmevanException(message, code, response.code, jsonResponse)
                    }

                    // Check if response indicates failure
                    if (jsonResponse.containsKey("success") &&
                        jsonResponse["success"] == false
                    ) {
                        val message = jsonResponse["message"] as? String ?: "Request failed"
                        val code = jsonResponse["code"] as? String ?: "REQUEST_FAILED"
                        throw ZalmevanException(message, code, response.code, jsonResponse)
                    }

                    jsonResponse
                } else {
                    // A response with no body at all is treated as an error, so a successful call
                    // always returns a map.
                    throw ZalmevanException("Empty response from server", "EMPTY_RESPONSE")
                }
            }
        } catch (error: Exception) {
            // ZalmevanExceptions thrown inside the block pass through handleError unchanged; other
            // exceptions are wrapped, except the caller's own cancellation, which is rethrown.
            if (error is CancellationException && error !is TimeoutCancellationException) throw error
            throw handleError(error)
        }
    }

    /**
     * Build full URL with query parameters
     */
    private fun buildUrl(endpoint: String, params: Map<String, String>?): String {
        // Any endpoint that starts with "http" (https included) is used as a complete URL and
        // ignores baseUrl. Otherwise the two are joined with no separator added, so base "B" and
        // endpoint "/items" become "B/items".
        val fullUrl = if (endpoint.startsWith("http")) {
            endpoint
        } else {
            "$baseUrl$endpoint"
        }

        if (params.isNullOrEmpty()) return fullUrl

        // Keys and values are URL-encoded and joined: {a=1, b="x y"} becomes "a=1&b=x+y", and the
        // whole URL becomes "B/items?a=1&b=x+y".
        val queryString = params.entries
            .joinToString("&") { "${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode(it.value, "UTF-8")}" }
        
        return "$fullUrl?$queryString"
    }

    /**
     * Build headers with appropriate authentication
     */
    private fun buildHeaders(
        customHeaders: Map<String, String>?,
        requiresAppToken: Boolean,
        requiresAuth: Boolean,
        requiresDualAuth: Boolean
    ): Map<String, String> {
        // Entries are written in a fixed order, and each later put overwrites an earlier one with
        // the same key. Content-Type and X-Data-Source come first, then the default headers, then
        // the auth headers, and the custom headers come last so they can replace any of these.
        val headers = mutableMapOf<String, String>()

        // Content-Type
        headers["Content-Type"] = "application/json"

        // Data source header
        headers["X-Data-Source"] = if (production) "live" else "dev"

        // Add default headers
        headers.putAll(defaultHeaders)

        // SDK authentication
        if (requiresAppToken || requiresDualAuth) {
            // If no SDK token is available, the method throws before any request is built.
            val sdkToken = tokenManager.getSdkToken()
                ?: throw ZalmevanException(
                    "SDK not initialized. Call initializeSdk() first.",
                    "MISSING_SDK_TOKEN"
                )

            // A token that fails the integrity check is never sent.
            if (!securityManager.validateTokenIntegrity(sdkToken, "SDK")) {
                throw ZalmevanException(
                    "SDK token validation failed",
                    "TOKEN_VALIDATION_FAILED"
                )
            }

            headers["Authorization"] = "Bearer $sdkToken"
        }

        // User authentication
        if (requiresAuth || requiresDualAuth) {
            val userToken = tokenManager.getUserToken()
                ?: throw ZalmevanException(
                    "User not initialized. Call initializeUser() first.",
                    "MISSING_USER_TOKEN"
                )

            if (!securityManager.validateTokenIntegrity(userToken, "User")) {
                throw ZalmevanException(
                    "User token validation failed",
                    "TOKEN_VALIDATION_FAILED"
                )
            }

            // In dual mode the user token goes in its own Authorizationuser header, next to the
            // SDK token in Authorization. If requiresAppToken and requiresAuth are both true
            // without dual mode, the user token overwrites the SDK token in Authorization.
            if (requiresDualAuth) {
                headers["Authorizationuser"] = "Bearer $userToken"
            } else {
                headers["Authorization"] = "Bearer $userToken"
            }
        }

        // Add any custom headers
        if (customHeaders != null) {
            headers.putAll(customHeaders)
        }

        return headers
    }

    /**
     * Handle errors from HTTP requests
     */
    private fun handleError(error: Exception): ZalmevanException {
        // IOException covers the network failures that OkHttp's execute() raises. A blocking
        // execute() is not stopped by withTimeout, so a slow server ends in OkHttp's own timeout,
        // an InterruptedIOException, which becomes TIMEOUT like TimeoutCancellationException.
        return when (error) {
            is ZalmevanException -> error
            is InterruptedIOException -> ZalmevanException(
                "Request timed out. Please try again.",
                "TIMEOUT"
            )
            is IOException -> ZalmevanException(
                "Network error occurred. Please check your internet connection.",
                "NETWORK_ERROR"
            )
            is TimeoutCancellationException -> ZalmevanException(
                "Request timed out. Please try again.",
                "TIMEOUT"
            )
            else -> ZalmevanException(
                "An unexpected error occurred: ${error.message}",
                "UNKNOWN_ERROR"
            )
        }
    }
}
