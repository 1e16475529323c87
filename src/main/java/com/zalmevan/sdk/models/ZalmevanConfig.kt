/*
 * Holds the SDK settings as an immutable data class whose constructor defaults cover everything
 * but the two credentials. It can be built three ways: the constructor, the sdkOnly factory, or
 * the mutable Builder, which gathers values in private vars and copies them into the constructor
 * in build. The Builder repeats the constructor defaults in its own fields, so a default changed
 * in one place must also be changed in the other. Because this is a data class, equals, hashCode
 * and copy take in every property, the onAction and onError callback objects included.
 */
package com.zalmevan.sdk.models

import com.zalmevan.sdk.callbacks.OnActionCallback
import com.zalmevan.sdk.callbacks.OnErrorCallback

/**
 * Configuration object for the Zalmevan SDK.
 *
 * This class holds the parameters for the SDK, including credentials,
 * user information, mode, custom branding, and event callback handlers.
 *
 * Use [Builder] for more readable construction:
 * ```kotlin
 * val config = ZalmevanConfig.Builder()
 *     .mode(ZalmevanMode.CUSTOM)
 *     .apiKey("your-api-key")
 *     .appId("your-app-id")
 *     .build()
 * ```
 *
 * @property mode The mode to use (default: [ZalmevanMode.CUSTOM])
 * @property apiKey Your Zalmevan API key
 * @property appId Your Zalmevan application ID
 * @property user Optional user-identification model
 * @property production Whether to use production endpoint (default: false)
 * @property baseURL Optional custom API base URL
 * @property timeout Request timeout in milliseconds (default: 30000)
 * @property headers Optional custom request headers
 * @property branding Optional custom branding configuration
 * @property locale Locale (default: "en")
 * @property rtl Enable RTL layout explicitly
 * @property screens List of screens to show (default: contests, profile, rewards)
 * @property onAction Callback for action events
 * @property onError Callback for error handling
 */
data class ZalmevanConfig(
    val mode: ZalmevanMode = ZalmevanMode.CUSTOM,
    val apiKey: String,
    val appId: String,
    val user: UserIdentification? = null,
    val production: Boolean = false,
    val baseURL: String? = null,
    val timeout: Long = 30000,
    val headers: Map<String, String>? = null,
    val branding: BrandingConfig? = null,
    val locale: String = "en",
    val rtl: Boolean = false,
    val screens: List<String> = listOf("contests", "profile", "rewards"),
    val onAction: OnActionCallback? = null,
    val onError: OnErrorCallback? = null
) {

    /**
     * sdkOnly sets only the credentials and the production flag. Every other property keeps its
     * constructor default, such as CUSTOM mode, no user, a 30000 ms timeout and the "en" locale.
     */
    companion object {
        /**
         * Creates a configuration with only the credentials set.
         *
         * @param apiKey Your Zalmevan API key
         * @param appId Your Zalmevan application ID
         * @param production Whether to use production endpoint (default: false)
         */
        fun sdkOnly(
            apiKey: String,
            appId: String,
            production: Boolean = false
        ): ZalmevanConfig = ZalmevanConfig(
            apiKey = apiKey,
            appId = appId,
            production = production
        )
    }

    /**
     * Builder class for creating [ZalmevanConfig] objects with a fluent API.
     *
     * Example:
     * ```kotlin
     * val config = ZalmevanConfig.Builder()
     *     .apiKey("your-api-key")
     *     .appId("your-app-id")
     *     .production(true)
     *     .onAction { action ->
     *         // Handle action using map-based API
     *     }
     *     .build()
     * ```
     */
    class Builder {
        /**
         * These defaults match the constructor's defaults. So
         * Builder().apiKey("k").appId("a").build() is equal, as a data class, to sdkOnly("k",
         * "a"): all other fields match and both callbacks are null.
         */
        private var mode: ZalmevanMode = ZalmevanMode.CUSTOM
        /**
         * apiKey and appId are nullable only so that build can tell they were never set. Their
         * setters take non-null strings, so once a value is set it can be replaced but not
         * cleared.
         */
        private var apiKey: String? = null
        private var appId: String? = null
        private var user: UserIdentification? = null
        private var production = false
        private var baseURL: String? = null
        private var timeout: Long = 30000
        /**
         * headers stays null unless set, and build passes this same map reference on to the
         * config.
         */
        private var headers: Map<String, String>? = null
        private var branding: BrandingConfig? = null
        private var locale: String = "en"
        private var rtl: Boolean = false
        /**
         * The screen names are plain strings with no check here, and screens replaces the whole
         * list rather than adding to it.
         */
        private var screens: List<String> = listOf("contests", "profile", "rewards")
        /**
         * Both callbacks start as null. Passing null to the interface overloads clears a callback
         * set earlier; a bare null picks the interface overload, because the lambda overloads take
         * a non-null function type.
         */
        private var onAction: OnActionCallback? = null
        private var onError: OnErrorCallback? = null

        /**
         * Sets the mode.
         */
        fun mode(mode: ZalmevanMode) = apply { this.mode = mode }

        /**
         * Sets the API key.
         */
        fun apiKey(apiKey: String) = apply { this.apiKey = apiKey }

        /**
         * Sets the application ID.
         */
        fun appId(appId: String) = apply { this.appId = appId }

        /**
         * Sets the user identification.
         */
        fun user(user: UserIdentification?) = apply { this.user = user }

        /**
         * Sets whether to use production endpoint.
         */
        fun production(production: Boolean) = apply { this.production = production }

        /**
         * Sets the custom API base URL.
         */
        fun baseURL(baseURL: String) = apply { this.baseURL = baseURL }

        /**
         * Sets the request timeout in milliseconds.
         */
        fun timeout(timeout: Long) = apply { this.timeout = timeout }

        /**
         * Sets custom headers for API requests.
         */
        fun headers(headers: Map<String, String>) = apply { this.headers = headers }

        /**
         * Sets custom branding configuration.
         */
        fun branding(branding: BrandingConfig?) = apply { this.branding = branding }

        /**
         * Sets the locale.
         */
        fun locale(locale: String) = apply { this.locale = locale }

        /**
         * Enables RTL layout explicitly.
         */
        fun rtl(rtl: Boolean) = apply { this.rtl = rtl }

        /**
         * Sets the screens to show.
         */
        fun screens(screens: List<String>) = apply { this.screens = screens }

        /**
         * Sets the callback for action events.
         */
        fun onAction(callback: OnActionCallback?) = apply { this.onAction = callback }

        /**
         * Sets the callback for action events using a lambda.
         */
        fun onAction(callback: (action: Map<String, Any?>) -> Unit) = apply {
            // The lambda is wrapped in an OnActionCallback with the SAM constructor. Each call to
            // either onAction overload replaces the earlier callback, so the last call wins.
            this.onAction = OnActionCallback { action -> callback(action) }
        }

        /**
         * Sets the callback for error events.
         */
        fun onError(callback: OnErrorCallback?) = apply { this.onError = callback }

        /**
         * Sets the callback for error events using a lambda.
         */
        fun onError(callback: (error: Throwable) -> Unit) = apply {
            // Works the same way as the action wrapper: the lambda becomes an OnErrorCallback, and
            // a later onError call replaces it.
            this.onError = OnErrorCallback { error -> callback(error) }
        }

        /**
         * Builds the [ZalmevanConfig] instance.
         *
         * @throws IllegalArgumentException if required fields are missing
         */
        fun build(): ZalmevanConfig {
            // The elvis throw runs when the key was never set. The key is checked before the ID,
            // so if both are missing the exception names the API key.
            val key = apiKey ?: throw IllegalArgumentException("API key is required")
            val id = appId ?: throw IllegalArgumentException("Application ID is required")

            // Named arguments keep each value bound to the right parameter even if the constructor
            // is reordered. A new property must be added both as a Builder field and in this call;
            // otherwise configs from build quietly keep the constructor default.
            return ZalmevanConfig(
                mode = mode,
                apiKey = key,
                appId = id,
                user = user,
                production = production,
                baseURL = baseURL,
                timeout = timeout,
                headers = headers,
                branding = branding,
                locale = locale,
                rtl = rtl,
                screens = screens,
                onAction = onAction,
                onError = onError
            )
        }
    }

}
