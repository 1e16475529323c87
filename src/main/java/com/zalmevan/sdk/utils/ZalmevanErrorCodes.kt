/*
 * Collects the SDK's error codes as string constants whose value is exactly their own name, so a
 * code reads the same in logs as in source and compares as plain text. The validation helper
 * passes these as the second argument of ZalmevanException, giving each thrown error a code that
 * callers can branch on without parsing the message text.
 */
package com.zalmevan.sdk.utils

/**
 * Error codes used by the SDK
 */
object ZalmevanErrorCodes {
    const val SDK_INIT_FAILED = "SDK_INIT_FAILED"
    const val SDK_NOT_INITIALIZED = "SDK_NOT_INITIALIZED"
    const val MISSING_SDK_TOKEN = "MISSING_SDK_TOKEN"
    const val MISSING_SDK_AUTH_TOKEN = "MISSING_SDK_AUTH_TOKEN"
    const val USER_INIT_FAILED = "USER_INIT_FAILED"
    const val USER_NOT_INITIALIZED = "USER_NOT_INITIALIZED"
    const val USER_NOT_SYNCED = "USER_NOT_SYNCED"
    const val MISSING_USER_CONFIG = "MISSING_USER_CONFIG"
    const val MISSING_USER_TOKEN = "MISSING_USER_TOKEN"
    const val MISSING_AUTH_TOKEN = "MISSING_AUTH_TOKEN"
    const val MISSING_USER_IDENTIFIER = "MISSING_USER_IDENTIFIER"
    const val USER_SYNC_FAILED = "USER_SYNC_FAILED"
    const val MISSING_USER_INFO = "MISSING_USER_INFO"
    const val MISSING_API_KEY = "MISSING_API_KEY"
    const val MISSING_APP_ID = "MISSING_APP_ID"
    const val MISSING_CONTAINER_ID = "MISSING_CONTAINER_ID"
    const val INVALID_API_KEY = "INVALID_API_KEY"
    const val INVALID_APP_ID = "INVALID_APP_ID"
    const val INVALID_TIMEOUT = "INVALID_TIMEOUT"
    const val INVALID_MODE = "INVALID_MODE"
    /**
     * Thrown by validateEmail and validatePhone when the trimmed input fails the matching pattern.
     */
    const val INVALID_EMAIL_FORMAT = "INVALID_EMAIL_FORMAT"
    const val INVALID_PHONE_FORMAT = "INVALID_PHONE_FORMAT"
    /**
     * Thrown for empty strings, null values, non-numeric input and infinite or NaN numbers in the
     * parameter checks.
     */
    const val INVALID_PARAMETER = "INVALID_PARAMETER"
    /**
     * Thrown when a trimmed string is longer than the maxLength given to validateStringParam, 500
     * by default.
     */
    const val PARAMETER_TOO_LONG = "PARAMETER_TOO_LONG"
    /**
     * Thrown when a number's absolute value is beyond the integer bound checked in
     * validateNumericParam.
     */
    const val PARAMETER_OUT_OF_RANGE = "PARAMETER_OUT_OF_RANGE"
    const val RATE_LIMIT_EXCEEDED = "RATE_LIMIT_EXCEEDED"
    const val RATE_LIMIT_LOCKOUT = "RATE_LIMIT_LOCKOUT"
    const val BURST_LIMIT_EXCEEDED = "BURST_LIMIT_EXCEEDED"
    const val ENDPOINT_RATE_LIMIT_EXCEEDED = "ENDPOINT_RATE_LIMIT_EXCEEDED"
    const val TOKEN_VALIDATION_FAILED = "TOKEN_VALIDATION_FAILED"
    const val DUPLICATE_REQUEST = "DUPLICATE_REQUEST"
    /**
     * Thrown when a list in a sanitized payload has more than 1000 items; a list of exactly 1000
     * passes.
     */
    const val PAYLOAD_TOO_LARGE = "PAYLOAD_TOO_LARGE"
    /**
     * Thrown when a map in a sanitized payload has more than 100 keys.
     */
    const val PAYLOAD_TOO_COMPLEX = "PAYLOAD_TOO_COMPLEX"
    const val REQUEST_FAILED = "REQUEST_FAILED"
    const val FETCH_CONTESTS_FAILED = "FETCH_CONTESTS_FAILED"
    const val FETCH_CONTEST_DETAILS_FAILED = "FETCH_CONTEST_DETAILS_FAILED"
    const val TIMEOUT = "TIMEOUT"
    const val NETWORK_ERROR = "NETWORK_ERROR"
    const val EMPTY_RESPONSE = "EMPTY_RESPONSE"
    const val UI_NOT_RENDERED = "UI_NOT_RENDERED"
    const val UNKNOWN_ERROR = "UNKNOWN_ERROR"
}
