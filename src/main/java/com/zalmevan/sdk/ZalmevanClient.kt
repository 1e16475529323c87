/*
 * Holds the SDK configuration, checks it at construction, and wires one OkHttp client, a token
 * store and a shared HTTP wrapper into eight API modules that all send through that wrapper. Setup
 * runs in two ordered stages: initializeSdk posts the app credentials and stores an SDK token,
 * then initializeUser (optionally after syncUser) sends the user's email or phone in an X-User
 * header and stores a user token. Two in-memory flags record those stages and gate the convenience
 * methods, and clearTokens resets both. The three handshake calls build their own requests on the
 * OkHttp client under a coroutine timeout and route every failure through handleError, which
 * reports to the onError callback and rethrows.
 */
package com.zalmevan.sdk

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zalmevan.sdk.callbacks.OnActionCallback
import com.zalmevan.sdk.callbacks.OnErrorCallback
import com.zalmevan.sdk.exceptions.ZalmevanException
import com.zalmevan.sdk.models.BrandingConfig
import com.zalmevan.sdk.models.ZalmevanConfig
import com.zalmevan.sdk.models.ZalmevanMode
import com.zalmevan.sdk.models.UserIdentification
import com.zalmevan.sdk.models.UserProfile
import com.zalmevan.sdk.services.CategoriesApi
import com.zalmevan.sdk.services.ContestsApi
import com.zalmevan.sdk.services.LevelsApi
import com.zalmevan.sdk.services.ZalmevanHttpClient
import com.zalmevan.sdk.services.NotificationsApi
import com.zalmevan.sdk.services.ProfileApi
import com.zalmevan.sdk.services.QuizApi
import com.zalmevan.sdk.services.RewardsApi
import com.zalmevan.sdk.services.SecurityManager
import com.zalmevan.sdk.services.SecurityStatus
import com.zalmevan.sdk.services.TasksApi
import com.zalmevan.sdk.services.TokenManager
import com.zalmevan.sdk.ui.ZalmevanActivity
import java.io.IOException
import java.io.InterruptedIOException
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
 * Main ZalmevanClient class - Entry point for the Zalmevan Android SDK
 *
 * Provides a unified API for interacting with the Zalmevan platform,
 * managing authentication tokens, and accessing all SDK features.
 */
class ZalmevanClient(
    private val context: Context,
    private val config: ZalmevanConfig
) {
    // Private properties
    private var apiKey: String
    private var appId: String
    private var baseUrl: String
    /**
     * Milliseconds, used for OkHttp's connect, read and write limits at construction and for
     * withTimeout in each handshake call.
     */
    private var timeout: Long
    /**
     * Picks the X-Data-Source header value (live or dev) and the suffix of the derived base URL.
     */
    private var production: Boolean
    private var defaultHeaders: Map<String, String>
    private var mode: ZalmevanMode
    /**
     * Identity that initializeUser sends; it comes from the config and is replaced by setUser or
     * by a successful syncUser, and initializeUser refuses to run while it is null.
     */
    private var user: UserIdentification?
    private var isUserInitialized: Boolean = false  // User-level initialization
    private var branding: BrandingConfig?
    private var locale: String
    private var rtl: Boolean
    internal var screens: List<String>
    internal var onAction: OnActionCallback?
    internal var onError: OnErrorCallback?
    private var isSdkInitialized: Boolean = false  // SDK-level initialization

    // Services
    private val gson: Gson = Gson()
    /**
     * In this class it serves only initializeSdk, initializeUser and syncUser; every other request
     * goes through httpClient.
     */
    private val okHttpClient: OkHttpClient
    /**
     * The same instance is passed to httpClient below, and clearTokens empties it.
     */
    private val tokenManager: TokenManager
    private val securityManager: SecurityManager
    private val httpClient: ZalmevanHttpClient

    // API Modules
    val contests: ContestsApi
    /**
     * Like contests, each module is built on the one shared httpClient, so all modules use the
     * same base URL, key, app ID and default headers.
     */
    val levels: LevelsApi
    val quiz: QuizApi
    val rewards: RewardsApi
    val notifications: NotificationsApi
    val profile: ProfileApi
    val tasks: TasksApi
    val categories: CategoriesApi

    companion object {
        /**
         * Media type for the handshake request bodies, including the empty ones sent by
         * initializeSdk and initializeUser.
         */
        private const val JSON_MEDIA_TYPE = "application/json; charset=utf-8"

        // Validation patterns
        internal val EMAIL_PATTERN = Regex("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$")
        /**
         * Accepts a plus sign, a first digit from 1 to 9 and 1 to 14 more digits, so 2 to 15
         * digits in all: "+12" passes, "+0123" fails on the leading zero, and any space or dash
         * fails.
         */
        internal val PHONE_PATTERN = Regex("^\\+[1-9]\\d{1,14}$")
    }

    /**
     * Fields are assigned before validateBaseConfig runs, so a blank key or app ID throws from the
     * constructor before any network client or token store is built.
     */
    init {
        // Store configuration
        this.apiKey = config.apiKey
        this.appId = config.appId
        // An explicit baseURL in the config wins; otherwise the URL is derived from the production
        // flag.
        this.baseUrl = config.baseURL ?: constructBaseURL(config.production)
        this.timeout = config.timeout
        this.production = config.production
        // Content-Type is put first and config.headers are added after it, so a Content-Type entry
        // in the config headers replaces the default.
        this.defaultHeaders = buildMap {
            put("Content-Type", "application/json")
            config.headers?.let { putAll(it) }
        }
        this.mode = config.mode
        this.user = config.user
        this.branding = config.branding
        this.locale = config.locale
        this.rtl = config.rtl
        this.screens = config.screens
        this.onAction = config.onAction
        this.onError = config.onError

        // Validate configuration
        validateBaseConfig(config)

        // Initialize OkHttp client
        this.okHttpClient = OkHttpClient.Builder()
            .connectTimeout(timeout, TimeUnit.MILLISECONDS)
            .readTimeout(timeout, TimeUnit.MILLISECONDS)
            .writeTimeout(timeout, TimeUnit.MILLISECONDS)
            .build()

        // Initialize services
        this.tokenManager = TokenManager(context)
        this.securityManager = SecurityManager(production)
        // Built from the values held at this moment and shared by every API module below.
        this.httpClient = ZalmevanHttpClient(
            baseUrl = baseUrl,
            timeout = timeout,
            production = production,
            apiKey = apiKey,
            appId = appId,
            securityManager = securityManager,
            tokenManager = tokenManager,
            defaultHeaders = defaultHeaders
        )

        // Initialize API modules
        contests = ContestsApi(httpClient)
        levels = LevelsApi(httpClient)
        quiz = QuizApi(httpClient)
        rewards = RewardsApi(httpClient)
        notifications = NotificationsApi(httpClient)
        profile = ProfileApi(httpClient)
        tasks = TasksApi(httpClient)
        categories = CategoriesApi(httpClient)

        // Validate user if provided in config
        config.user?.let { userConfig ->
            if (userConfig.hasIdentifier) {
                // A config user whose hasIdentifier is false skips this check here; initializeUser
                // still checks email and phone before anything is sent.
                validateUserConfig(userConfig)
            }
        }
    }

    // ========================================
    // Core Configuration & Validation
    // ========================================

    /**
     * Validate base configuration
     */
    private fun validateBaseConfig(config: ZalmevanConfig) {
        // isBlank treats empty and whitespace-only values alike, so "   " is rejected the same as
        // "".
        if (config.apiKey.isBlank()) {
            throw ZalmevanException("API key is required", "MISSING_API_KEY")
        }
        if (config.appId.isBlank()) {
            throw ZalmevanException("Application ID is required", "MISSING_APP_ID")
        }
    }

    /**
     * Validate user configuration
     */
    private fun validateUserConfig(user: UserIdentification) {
        val sanitizedEmail = user.email?.trim()?.lowercase()
        val sanitizedPhone = user.phoneNumber?.trim()

        // A value that trims to empty counts as absent, so a spaces-only email plus a valid phone
        // passes.
        val hasEmail = !sanitizedEmail.isNullOrEmpty()
        val hasPhoneNumber = !sanitizedPhone.isNullOrEmpty()

        if (!hasEmail && !hasPhoneNumber) {
            throw ZalmevanException("At least one of email or phone number is required", "MISSING_USER_INFO")
        }

        // Validate email format if provided
        if (hasEmail && !EMAIL_PATTERN.matches(sanitizedEmail!!)) {
            throw ZalmevanException("Invalid email format. Please provide a valid email address", "INVALID_EMAIL_FORMAT")
        }

        // Validate phone number format if provided
        if (hasPhoneNumber && !PHONE_PATTERN.matches(sanitizedPhone!!)) {
            throw ZalmevanException("Invalid phone number format. Use international format (e.g., +15551234567)", "INVALID_PHONE_FORMAT")
        }
    }

    /**
     * Construct base URL based on environment
     */
    private fun constructBaseURL(isProduction: Boolean): String {
        // Non-production appends ":dev" to the derived path; production adds nothing.
        val envSuffix = if (isProduction) "" else ":dev"
        return "https://sdk-api.example/api:API_GROUP_ID$envSuffix"
    }

    // ========================================
    // SDK Initialization (App Level)
    // ========================================

    /**
     * Initialize SDK with app credentials
     * This is the first step before any other API calls
     * Fetches the first page of contests once the SDK token is saved
     */
    suspend fun initializeSdk(): Map<String, Any> = withContext(Dispatchers.IO) {
        // Build headers for SDK initialization
        val headers = buildMap {
            // These headers are built from the current apiKey and appId each call, so setApiKey
            // and setAppId affect later handshakes.
            put("Content-Type", "application/json")
            put("Authorization", "Bearer $apiKey")
            put("X-App-Token", appId)
            put("X-Data-Source", if (production) "live" else "dev")
        }

        // Every exception inside, including the ZalmevanExceptions thrown below, is passed to
        // handleError, which calls onError and rethrows.
        try {
            // Uses the same millisecond value as OkHttp; expiry raises
            // TimeoutCancellationException, which handleError turns into TIMEOUT.
            withTimeout(timeout) {
                // Make POST request to /sdk/app/initialize with an empty body
                val requestBuilder = Request.Builder()
                    .url("$baseUrl/sdk/app/initialize")
                    .post("".toRequestBody(JSON_MEDIA_TYPE.toMediaType()))

                // Add headers
                headers.forEach { (key, value) ->
                    requestBuilder.addHeader(key, value)
                }

                val request = requestBuilder.build()
                // execute blocks the calling thread, which is why the method runs on
                // Dispatchers.IO; the HTTP status code is not read, and success is judged only
                // from the JSON body.
                val response = okHttpClient.newCall(request).execute()

                // A null body throws EMPTY_RESPONSE; the body can be read only once, so it is kept
                // in responseBody.
                val responseBody = response.body?.string()
                    ?: throw ZalmevanException("Empty response from server", "EMPTY_RESPONSE")

                // Gson parses JSON numbers in an untyped Map as Double, so a numeric field arrives
                // as 1.0 rather than 1; an empty body makes fromJson return null, and the cast
                // then fails and reaches handleError as UNKNOWN_ERROR.
                val result = gson.fromJson(responseBody, Map::class.java) as Map<String, Any?>

                // Check if response indicates success
                if (result["success"] != true) {
                    // Reached when success is anything but the boolean true, including a missing
                    // field or the string "true"; the server's message and code are used when
                    // present.
                    val message = result["message"]?.toString() ?: "SDK initialization failed"
                    val code = result["code"]?.toString() ?: "SDK_INIT_FAILED"
                    throw ZalmevanException(message, code)
                }

                // Save SDK authentication token from response
                val data = result["data"] as? Map<*, *>
                // data must be a JSON object holding authToken; a missing object or key throws
                // MISSING_SDK_AUTH_TOKEN before anything is stored.
                val authToken = data?.get("authToken")?.toString()
                    ?: throw ZalmevanException(
                        "No authentication token received from SDK initialization",
                        "MISSING_SDK_AUTH_TOKEN"
                    )

                // Store SDK token
                tokenManager.saveSdkToken(authToken)
                // The flag is set right after the token is saved and before the contest fetch, so
                // if that fetch fails the method throws but the SDK stays marked as initialized.
                isSdkInitialized = true

                // Fetch the first page of contests to return with the result
                val contestsResponse = contests.getAll(page = 1, perPage = 10)

                // The last expression of the block becomes the withTimeout result and so the
                // method's return value.
                mapOf(
                    "success" to true,
                    "contests" to contestsResponse
                )
            }
        } catch (e: Exception) {
            // handleError returns Nothing, so this branch needs no value to satisfy the
            // Map<String, Any> return type.
            handleError(e, "SDK initialization")
        }
    }

    /**
     * Check if SDK is initialized
     */
    fun isSdkReady(): Boolean = isSdkInitialized

    /**
     * Fetch contests (requires SDK to be initialized)
     * This is a public convenience method that checks for SDK initialization
     */
    suspend fun fetchContests(page: Int? = null, perPage: Int? = null): Map<String, Any> {
        // Checks only the in-memory flag set by initializeSdk and cleared by clearTokens; the
        // stored token is not consulted.
        if (!isSdkInitialized) {
            throw ZalmevanException(
                "SDK must be initialized before fetching contests. Call initializeSdk() first.",
                "SDK_NOT_INITIALIZED"
            )
        }
        // A null page or perPage is passed to the module unchanged.
        return contests.getAll(page, perPage)
    }

    // ========================================
    // User Session Management (User Level)
    // ========================================

    /**
     * Initialize user session
     */
    suspend fun initializeUser() = withContext(Dispatchers.IO) {
        // The checks before the try block throw straight to the caller without going through
        // handleError, so onError is not called for them.
        val userToInit = user ?: throw ZalmevanException(
            "User configuration is required for user initialization. Set user in config or call setUser() first.",
            "MISSING_USER_CONFIG"
        )

        // Validate and prepare user data
        val sanitizedEmail = userToInit.email?.trim()?.lowercase()
        // Unlike validateUserConfig, only null counts as absent here: an email of spaces trims to
        // "" and then fails the email pattern instead of being skipped.
        val sanitizedPhone = userToInit.phoneNumber?.trim()

        // Both null throws MISSING_USER_IDENTIFIER, a different code from the MISSING_USER_INFO of
        // validateUserConfig and syncUser.
        if (sanitizedEmail == null && sanitizedPhone == null) {
            throw ZalmevanException("Email or phone number is required for user initialization", "MISSING_USER_IDENTIFIER")
        }

        // Validate email if provided
        if (sanitizedEmail != null && !EMAIL_PATTERN.matches(sanitizedEmail)) {
            throw ZalmevanException("Invalid email format. Please provide a valid email address", "INVALID_EMAIL_FORMAT")
        }

        // Validate phone if provided
        if (sanitizedPhone != null && !PHONE_PATTERN.matches(sanitizedPhone)) {
            throw ZalmevanException("Invalid phone number format. Use international format (e.g., +15551234567)", "INVALID_PHONE_FORMAT")
        }

        // Prepare user payload for X-User header
        val userJsonObject = JsonObject()
        if (sanitizedEmail != null) {
            userJsonObject.addProperty("email", sanitizedEmail)
        }
        if (sanitizedPhone != null) {
            userJsonObject.addProperty("phone_number", sanitizedPhone)
        }

        // Build headers including X-User header
        val headers = buildMap {
            put("Content-Type", "application/json")
            put("Authorization", "Bearer $apiKey")
            put("X-App-Token", appId)
            // The identity travels as compact JSON in this header, which is why the request body
            // stays empty.
            put("X-User", userJsonObject.toString())
            put("X-Data-Source", if (production) "live" else "dev")
        }

        try {
            withTimeout(timeout) {
                // Make POST request to /sdk/app/initialize/user
                // Body is empty since user data is in X-User header
                val requestBuilder = Request.Builder()
                    .url("$baseUrl/sdk/app/initialize/user")
                    .post("".toRequestBody(JSON_MEDIA_TYPE.toMediaType()))

                // Add headers
                headers.forEach { (key, value) ->
                    requestBuilder.addHeader(key, value)
                }

                val request = requestBuilder.build()
                // Same blocking call, timeout and error mapping as initializeSdk.
                val response = okHttpClient.newCall(request).execute()

                val responseBody = response.body?.string()
                    ?: throw ZalmevanException("Empty response from server", "EMPTY_RESPONSE")

                val result = gson.fromJson(responseBody, Map::class.java) as Map<String, Any?>

                // Check for SDK-USER-001 error code
                if (result["code"] == "SDK-USER-001") {
                    // SDK-USER-001 is checked before success, so that code always becomes
                    // USER_NOT_SYNCED with requiresSync in data, telling the caller to run
                    // syncUser and then retry.
                    throw ZalmevanException(
                        "Please sync user first before initializing",
                        "USER_NOT_SYNCED",
                        payload = mapOf("requiresSync" to true)
                    )
                }

                // Check if response indicates success
                if (result["success"] != true) {
                    val message = result["message"]?.toString() ?: "User initialization failed"
                    val code = result["code"]?.toString() ?: "USER_INIT_FAILED"
                    throw ZalmevanException(message, code)
                }

                // Save user authentication token from response
                val data = result["data"] as? Map<*, *>
                // data must be a JSON object holding authToken; otherwise MISSING_AUTH_TOKEN is
                // thrown and no token is saved.
                val authToken = data?.get("authToken")?.toString()
                    ?: throw ZalmevanException(
                        "No authentication token received",
                        "MISSING_AUTH_TOKEN"
                    )

                // Store user token
                tokenManager.saveUserToken(authToken)
                // The block ends in an assignment, so initializeUser returns Unit; unlike
                // initializeSdk it fetches nothing further.
                isUserInitialized = true
            }
        } catch (e: Exception) {
            // Network, timeout and parse failures are mapped here just as in initializeSdk.
            handleError(e, "User initialization")
        }
    }

    /**
     * Initialize user session (convenience)
     * Calls initializeUser
     * Assumes SDK is already initialized
     */
    suspend fun initialize() {
        // Does not check isSdkInitialized; it delegates straight to initializeUser.
        initializeUser()
    }

    /**
     * Set or update user information
     */
    fun setUser(user: UserIdentification) {
        // Validation runs before assignment, so an invalid user leaves the previous user and the
        // flag unchanged.
        validateUserConfig(user)
        // Stored as given, untrimmed; initializeUser trims and lowercases again when it builds
        // X-User.
        this.user = user

        // Require re-initialization when user changes
        isUserInitialized = false
    }

    /**
     * Check if user is initialized
     */
    fun isInitialized(): Boolean = isUserInitialized

    /**
     * Sync user with the Zalmevan backend
     * Uses POST /sdk/app/user/sync endpoint
     *
     * At least one of email or phone_number is required.
     * After successful sync, call initializeUser() to get the user token.
     *
     * @param userData UserProfile object containing user details
     * @return Response map with success status and user data
     */
    suspend fun syncUser(userData: UserProfile): Map<String, Any> = withContext(Dispatchers.IO) {
        // Validate email format if provided
        userData.email?.let { email ->
            val sanitizedEmail = email.trim().lowercase()
            // A present email is trimmed and lowercased before matching; a blank one trims to ""
            // and fails here, before the presence check below runs.
            if (!EMAIL_PATTERN.matches(sanitizedEmail)) {
                throw ZalmevanException("Invalid email format. Please provide a valid email address", "INVALID_EMAIL_FORMAT")
            }
        }

        // Validate phone number format if provided
        userData.phoneNumber?.let { phone ->
            val sanitizedPhone = phone.trim()
            // A present phone is trimmed before matching; a blank one fails the pattern here with
            // INVALID_PHONE_FORMAT.
            if (!PHONE_PATTERN.matches(sanitizedPhone)) {
                throw ZalmevanException("Invalid phone number format. Use international format (e.g., +15551234567)", "INVALID_PHONE_FORMAT")
            }
        }

        // Validate at least email or phone is provided
        if (userData.email.isNullOrBlank() && userData.phoneNumber.isNullOrBlank()) {
            // Reached only when both fields are null, because any non-null blank value already
            // failed its pattern above.
            throw ZalmevanException("At least one of email or phone number is required", "MISSING_USER_INFO")
        }

        // Build headers
        val headers = buildMap {
            // No X-User header here; the profile travels in the request body instead.
            put("Content-Type", "application/json")
            put("Authorization", "Bearer $apiKey")
            put("X-App-Token", appId)
            put("X-Data-Source", if (production) "live" else "dev")
        }

        try {
            withTimeout(timeout) {
                // Prepare request body
                val jsonBody = gson.toJson(userData)

                // The body is Gson's serialization of the whole UserProfile with its raw,
                // untrimmed values, not the sanitized ones checked above.
                val requestBuilder = Request.Builder()
                    .url("$baseUrl/sdk/app/user/sync")
                    .post(jsonBody.toRequestBody(JSON_MEDIA_TYPE.toMediaType()))

                // Add headers
                headers.forEach { (key, value) ->
                    requestBuilder.addHeader(key, value)
                }

                val request = requestBuilder.build()
                val response = okHttpClient.newCall(request).execute()

                val responseBody = response.body?.string()
                    ?: throw ZalmevanException("Empty response from server", "EMPTY_RESPONSE")

                val result = gson.fromJson(responseBody, Map::class.java) as Map<String, Any?>

                // Check if response indicates success
                if (result["success"] != true) {
                    val message = result["message"]?.toString() ?: "User sync failed"
                    val code = result["code"]?.toString() ?: "USER_SYNC_FAILED"
                    throw ZalmevanException(message, code)
                }

                // Update internal user object with synced data
                val sanitizedEmail = userData.email?.trim()?.lowercase() ?: user?.email
                val sanitizedPhone = userData.phoneNumber?.trim() ?: user?.phoneNumber
                // Unlike setUser, this does not reset isUserInitialized.
                user = UserIdentification(
                    email = sanitizedEmail,
                    phoneNumber = sanitizedPhone
                )

                // The whole parsed response is wrapped under data, not only its own data field.
                mapOf(
                    "success" to true,
                    "data" to result
                )
            }
        } catch (e: Exception) {
            // The validation errors above are thrown before the try block and do not reach
            // onError; only request and parse failures pass through here.
            handleError(e, "User sync")
        }
    }

    /**
     * Sync user and initialize in one call (convenience method)
     *
     * @param userData UserProfile object containing user details
     */
    suspend fun syncAndInitializeUser(userData: UserProfile) {
        // Runs in sequence: if syncUser throws, initializeUser never runs, and the sync result is
        // discarded.
        syncUser(userData)
        initializeUser()
    }

    // ========================================
    // API Request Methods
    // ========================================

    /**
     * Make an application-level request to the Zalmevan API
     * Sent with the app token from SDK initialization
     */
    suspend fun applicationRequest(
        endpoint: String,
        method: String = "GET",
        body: Any? = null,
        params: Map<String, String>? = null,
        headers: Map<String, String>? = null
    ): Map<String, Any> {
        // Sent with the SDK token and no user token.
        return sendWithMethod(method, endpoint, body, params, headers, appLevel = true)
    }

    /**
     * Make a user-level request (requires user to be initialized)
     * Uses the user JWT token from user initialization
     */
    suspend fun userRequest(
        endpoint: String,
        method: String = "GET",
        body: Any? = null,
        params: Map<String, String>? = null,
        headers: Map<String, String>? = null
    ): Map<String, Any> {
        // Check if user is initialized
        if (!isUserInitialized) {
            throw ZalmevanException(
                "User must be initialized before making user requests. Call initializeUser() first.",
                "USER_NOT_INITIALIZED"
            )
        }

        return sendWithMethod(method, endpoint, body, params, headers, appLevel = false)
    }

    /**
     * Sends through the httpClient verb of the same name, with the SDK token when appLevel and the
     * user token otherwise. Params go only with GET, the body with POST, PUT and PATCH; the match
     * is case-sensitive, so any other method string, such as "get" or "put", is sent as GET.
     */
    private suspend fun sendWithMethod(
        method: String,
        endpoint: String,
        body: Any?,
        params: Map<String, String>?,
        headers: Map<String, String>?,
        appLevel: Boolean
    ): Map<String, Any> = when (method) {
        "POST" -> httpClient.post(endpoint, body, headers, requiresAppToken = appLevel, requiresAuth = !appLevel)
        "PUT" -> httpClient.put(endpoint, body, headers, requiresAppToken = appLevel, requiresAuth = !appLevel)
        "PATCH" -> httpClient.patch(endpoint, body, headers, requiresAppToken = appLevel, requiresAuth = !appLevel)
        "DELETE" -> httpClient.delete(endpoint, headers, requiresAppToken = appLevel, requiresAuth = !appLevel)
        else -> httpClient.get(endpoint, params, headers, requiresAppToken = appLevel, requiresAuth = !appLevel)
    }

    /**
     * Make a generic request (auto-selects appropriate token)
     */
    suspend fun request(
        endpoint: String,
        method: String = "GET",
        body: Any? = null,
        params: Map<String, String>? = null
    ): Map<String, Any> {
        // The choice rests only on the user flag, so after initializeUser even get() carries
        // user-level flags; extra headers cannot be passed along this path.
        return if (isUserInitialized) {
            userRequest(endpoint, method, body, params)
        } else {
            applicationRequest(endpoint, method, body, params)
        }
    }

    // Convenience HTTP methods
    suspend fun get(endpoint: String, params: Map<String, String>? = null): Map<String, Any> =
        request(endpoint, "GET", params = params)

    /**
     * Each helper only sets the method string for request, which sends it with that HTTP method.
     */
    suspend fun post(endpoint: String, body: Any? = null): Map<String, Any> =
        request(endpoint, "POST", body)

    suspend fun put(endpoint: String, body: Any? = null): Map<String, Any> =
        request(endpoint, "PUT", body)

    suspend fun delete(endpoint: String): Map<String, Any> =
        request(endpoint, "DELETE")

    suspend fun patch(endpoint: String, body: Any? = null): Map<String, Any> =
        request(endpoint, "PATCH", body)

    // ========================================
    // Contest Methods (Client-level convenience)
    // ========================================

    /**
     * Get all contests (public endpoint)
     * GET /sdk/app/contest/all
     */
    suspend fun getPublicContests(page: Int? = null, perPage: Int? = null): Map<String, Any> {
        // Only supplied values become query params: page=2, perPage=20 gives page and per_page
        // entries, and no arguments leaves the map empty, which ifEmpty turns into null.
        val params = mutableMapOf<String, String>()
        page?.let { params["page"] = it.toString() }
        perPage?.let { params["per_page"] = it.toString() }

        return applicationRequest("/sdk/app/contest/all", params = params.ifEmpty { null })
    }

    /**
     * Get trending contests (public endpoint)
     * GET /sdk/app/contest/trending
     */
    suspend fun getTrendingContests(): Map<String, Any> {
        // Like the wrappers below it, this passes a fixed path to applicationRequest and needs no
        // user.
        return applicationRequest("/sdk/app/contest/trending")
    }

    /**
     * Get premium contests (public endpoint)
     * GET /sdk/app/contest/premium
     */
    suspend fun getPremiumContests(): Map<String, Any> {
        return applicationRequest("/sdk/app/contest/premium")
    }

    /**
     * Get recently launched contests (public endpoint)
     * GET /sdk/app/contest/recently
     */
    suspend fun getRecentContests(): Map<String, Any> {
        return applicationRequest("/sdk/app/contest/recently")
    }

    /**
     * Get contest categories
     * GET /sdk/app/categories
     */
    suspend fun getCategories(): Map<String, Any> {
        return applicationRequest("/sdk/app/categories")
    }

    /**
     * Get rewards list (public endpoint)
     * GET /sdk/app/reward/list
     */
    suspend fun getRewardsList(): Map<String, Any> {
        return applicationRequest("/sdk/app/reward/list")
    }

    /**
     * Get contest details and progress (user-level)
     * GET /sdk/app/contest/contest-details
     *
     * Requires both SDK and user to be initialized
     *
     * @param contestId The ID of the contest
     * @param accessCode Optional access code, sent only when not blank
     * @return Contest details and user progress
     */
    suspend fun getContestDetailsProgress(contestId: Int, accessCode: String? = null): Map<String, Any> {
        // Check SDK initialization
        if (!isSdkInitialized) {
            // The SDK check comes first, so with neither stage done the error is
            // SDK_NOT_INITIALIZED.
            throw ZalmevanException(
                "SDK must be initialized before getting contest details. Call initializeSdk() first.",
                "SDK_NOT_INITIALIZED"
            )
        }

        // Check user initialization
        if (!isUserInitialized) {
            throw ZalmevanException(
                "User must be initialized before getting contest details. Call initializeUser() first.",
                "USER_NOT_INITIALIZED"
            )
        }

        val params = mutableMapOf("contest_id" to contestId.toString())
        // A blank access code is left out; the smart cast after the null check lets the non-null
        // value be stored.
        if (!accessCode.isNullOrBlank()) {
            params["access_code"] = accessCode
        }

        // Calls httpClient.get directly with dual auth, bypassing userRequest: the SDK token goes
        // in Authorization and the user token in Authorizationuser.
        return httpClient.get(
            path = "/sdk/app/contest/contest-details",
            queryParams = params,
            requiresDualAuth = true
        )
    }

    /**
     * Participate in a contest (user-level)
     * POST /sdk/app/contest/participate
     *
     * @param contestId The ID of the contest
     * @param accessCode Optional access code
     */
    suspend fun participateContest(contestId: Int, accessCode: String? = null): Map<String, Any> {
        if (!isUserInitialized) {
            throw ZalmevanException(
                "User must be initialized before participating. Call initializeUser() first.",
                "USER_NOT_INITIALIZED"
            )
        }

        val body = mutableMapOf<String, Any>("contest_id" to contestId)
        // Unlike getContestDetailsProgress, any non-null access code is sent, even an empty or
        // blank one.
        if (accessCode != null) {
            body["access_code"] = accessCode
        }

        // userRequest repeats the user-flag check, and because the method is "POST" it sends this
        // map as the body.
        return userRequest("/sdk/app/contest/participate", "POST", body)
    }

    // ========================================
    // Task Methods (Client-level convenience)
    // ========================================

    /**
     * Get available tasks for a contest
     * Requires user to be initialized
     */
    suspend fun getAvailableTasks(contestId: String): Map<String, Any> {
        // Checks only the user flag, not the SDK flag, and then passes the IDs to the tasks module
        // unchanged.
        if (!isUserInitialized) {
            throw ZalmevanException("User must be initialized. Call initializeUser() first.", "USER_NOT_INITIALIZED")
        }
        return tasks.getAvailableTasks(contestId)
    }

    /**
     * Start a task
     * Requires user to be initialized
     */
    suspend fun startTask(taskId: String, contestId: String): Map<String, Any> {
        if (!isUserInitialized) {
            throw ZalmevanException("User must be initialized. Call initializeUser() first.", "USER_NOT_INITIALIZED")
        }
        return tasks.start(taskId, contestId)
    }

    // ========================================
    // Utility Methods
    // ========================================

    /**
     * Get the current security status
     */
    fun getSecurityStatus(): SecurityStatus {
        return securityManager.getSecurityStatus()
    }

    /**
     * Reset security state
     */
    fun resetSecurityState() {
        securityManager.resetSecurityState()
    }

    /**
     * Update the API key
     */
    fun setApiKey(newApiKey: String) {
        // Blank keys are rejected; the new key is read by the handshake calls each time they build
        // their headers.
        if (newApiKey.isBlank()) {
            throw ZalmevanException("API key cannot be empty", "INVALID_API_KEY")
        }
        this.apiKey = newApiKey
    }

    /**
     * Get the current API key (masked for security)
     */
    fun getApiKey(): String {
        // Returns at most the first 8 characters followed by "...": a 20-character key shows its
        // first 8, and a key shorter than 8 is shown whole before the dots.
        return apiKey.take(8) + "..."
    }

    /**
     * Update the App ID
     */
    fun setAppId(newAppId: String) {
        if (newAppId.isBlank()) {
            throw ZalmevanException("App ID cannot be empty", "INVALID_APP_ID")
        }
        this.appId = newAppId
    }

    /**
     * Get the App ID
     */
    fun getAppId(): String = appId

    /**
     * Set the production mode
     */
    fun setProduction(isProduction: Boolean) {
        // Also recomputes baseUrl from the derived pattern, so a custom baseURL from the config is
        // replaced; the shared httpClient takes both, so every API module follows.
        this.production = isProduction
        this.baseUrl = constructBaseURL(production)
        httpClient.baseUrl = baseUrl
        httpClient.production = production
    }

    /**
     * Get the current production mode
     */
    fun isProductionMode(): Boolean = production

    /**
     * Get the base URL being used
     */
    fun getBaseURL(): String = baseUrl

    /**
     * Set timeout duration
     */
    fun setTimeout(newTimeout: Long) {
        // Zero and negative values are rejected; the new value is read by withTimeout in later
        // handshake calls.
        if (newTimeout <= 0) {
            throw ZalmevanException("Timeout must be greater than 0", "INVALID_TIMEOUT")
        }
        this.timeout = newTimeout
    }

    /**
     * Get the current timeout duration
     */
    fun getTimeout(): Long = timeout

    /**
     * Get the SDK operation mode
     */
    fun getMode(): ZalmevanMode = mode

    /**
     * Get branding configuration
     */
    fun getBranding(): BrandingConfig? = branding

    /**
     * Set branding configuration
     */
    fun setBranding(newBranding: BrandingConfig?) {
        this.branding = newBranding
    }

    /**
     * Get locale
     */
    fun getLocale(): String = locale

    /**
     * Set locale
     */
    fun setLocale(newLocale: String) {
        // Stored as given, with no format check.
        this.locale = newLocale
    }

    /**
     * Check if RTL layout is enabled
     */
    fun isRtl(): Boolean = rtl

    /**
     * Set RTL mode
     */
    fun setRtl(isRtl: Boolean) {
        this.rtl = isRtl
    }

    /**
     * Clear all stored tokens (SDK and user)
     */
    fun clearTokens() {
        // Clears both stored tokens and both flags, so initializeSdk and initializeUser must run
        // again before the guarded methods work.
        tokenManager.clearAll()
        isSdkInitialized = false
        isUserInitialized = false
    }

    /**
     * Check if SDK token exists
     */
    fun hasSdkToken(): Boolean = tokenManager.hasSdkToken()

    /**
     * Check if user token exists
     */
    fun hasUserToken(): Boolean = tokenManager.hasUserToken()

    /**
     * Render the Zalmevan UI experience
     * Creates an Intent for ZalmevanActivity to display the Zalmevan UI
     */
    fun render(): Intent {
        // Only builds the Intent from this client and the given context; the caller must start it.
        return ZalmevanActivity.createIntent(context, this)
    }

    // ========================================
    // Error Handling
    // ========================================

    /**
     * Handle errors from async operations
     * Normalizes errors into ZalmevanException and calls onError callback
     */
    private fun handleError(error: Exception, context: String): Nothing {
        // An existing ZalmevanException passes through unchanged, IOException becomes NETWORK_ERROR,
        // a coroutine timeout becomes TIMEOUT with the operation name (e.g. "SDK initialization
        // timed out"), and anything else, such as a failed cast or a JSON syntax error, becomes
        // UNKNOWN_ERROR carrying the original message; onError then sees the same exception that
        // is thrown. The caller's own cancellation is rethrown as it is, without onError.
        if (error is CancellationException && error !is TimeoutCancellationException) throw error
        val zalmevanError = when (error) {
            is ZalmevanException -> error
            // OkHttp's own timeout: the blocking execute() is not stopped by withTimeout.
            is InterruptedIOException -> ZalmevanException(
                "$context timed out. Please try again.",
                "TIMEOUT"
            )
            is IOException -> ZalmevanException(
                "Network error occurred. Please check your internet connection.",
                "NETWORK_ERROR"
            )
            is TimeoutCancellationException -> ZalmevanException(
                "$context timed out. Please try again.",
                "TIMEOUT"
            )
            else -> ZalmevanException(
                "An unexpected error occurred: ${error.message}",
                "UNKNOWN_ERROR"
            )
        }

        // Call the onError callback if provided
        onError?.onError(zalmevanError)

        // Re-throw the error for further handling
        throw zalmevanError
    }

    /**
     * Get the current user identification
     */
    fun getUser(): UserIdentification? = user
}
