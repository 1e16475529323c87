/*
 * Checks and normalizes input before it leaves the SDK: email and phone formats, string length,
 * numeric range, and the size and content of nested payloads. The is* methods answer with a
 * Boolean, while the validate* methods trim or normalize and return the cleaned value, or throw
 * ZalmevanException carrying a ZalmevanErrorCodes value. sanitizePayload walks maps and lists
 * recursively, calling the size checks and sanitizeString at each level, so one call cleans a
 * whole JSON-like tree.
 */
package com.zalmevan.sdk.utils

import com.zalmevan.sdk.exceptions.ZalmevanException

/**
 * Validation helper
 */
object ZalmevanValidation {
    private val EMAIL_PATTERN = Regex("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$")
    /**
     * A plus sign, a first digit from 1 to 9, then 1 to 14 more digits, so 2 to 15 digits in all;
     * "+923001234567" matches, while "0300 1234567" fails on the missing plus and the space.
     */
    private val PHONE_PATTERN = Regex("^\\+[1-9]\\d{1,14}\$")

    /**
     * Check if email is valid
     * @param email Email address to validate
     * @return true if email is valid, false otherwise
     */
    fun isValidEmail(email: String?): Boolean {
        // Returning early on null or blank also lets the compiler treat email as non-null below.
        if (email.isNullOrBlank()) {
            return false
        }
        return EMAIL_PATTERN.matches(email.trim().lowercase())
    }

    /**
     * Check if phone is valid
     * @param phone Phone number to validate
     * @return true if phone is valid, false otherwise
     */
    fun isValidPhone(phone: String?): Boolean {
        if (phone.isNullOrBlank()) {
            return false
        }
        return PHONE_PATTERN.matches(phone.trim())
    }

    /**
     * Validate email format and throw exception if invalid
     * @param email Email address to validate
     * @return Validated and normalized email
     * @throws ZalmevanException if email is invalid
     */
    fun validateEmail(email: String): String {
        // The lowercased, trimmed value is returned, so callers must keep the return value to get
        // the normalized email.
        val trimmed = email.trim().lowercase()
        if (!EMAIL_PATTERN.matches(trimmed)) {
            throw ZalmevanException(
                "Invalid email format. Please provide a valid email address",
                ZalmevanErrorCodes.INVALID_EMAIL_FORMAT
            )
        }
        return trimmed
    }

    /**
     * Validate phone format and throw exception if invalid
     * @param phone Phone number to validate
     * @return Validated phone number
     * @throws ZalmevanException if phone is invalid
     */
    fun validatePhone(phone: String): String {
        val trimmed = phone.trim()
        if (!PHONE_PATTERN.matches(trimmed)) {
            throw ZalmevanException(
                "Invalid phone number format. Use international format (e.g., +923001234567)",
                ZalmevanErrorCodes.INVALID_PHONE_FORMAT
            )
        }
        return trimmed
    }

    // XSS and injection patterns
    private val SCRIPT_PATTERN = Regex("<script\\b[^<]*(?:(?!</script\\s*>)<[^<]*)*</script\\s*>", RegexOption.IGNORE_CASE)
    private val JAVASCRIPT_PATTERN = Regex("javascript:", RegexOption.IGNORE_CASE)
    private val EVENT_HANDLER_PATTERN = Regex("on\\w+\\s*=", RegexOption.IGNORE_CASE)
    /**
     * 2^53−1, the largest integer a double holds exactly; larger magnitudes are rejected.
     */
    private const val MAX_SAFE_INTEGER = 9007199254740991L

    /**
     * Sanitize string to prevent XSS and injection attacks
     */
    fun sanitizeString(value: String): String {
        var sanitized = value.trim()
        // Script blocks go first, tags and their content together; then any "javascript:" text,
        // then attribute starts such as "onclick=", so "<b onclick=x>" becomes "<b x>". The passes
        // repeat until nothing changes, so a pattern split by another is not rebuilt by a removal.
        do {
            val before = sanitized
            sanitized = SCRIPT_PATTERN.replace(sanitized, "")
            sanitized = JAVASCRIPT_PATTERN.replace(sanitized, "")
            sanitized = EVENT_HANDLER_PATTERN.replace(sanitized, "")
        } while (sanitized != before)
        return sanitized
    }

    /**
     * Validate string parameter with length check
     */
    fun validateStringParam(value: String, paramName: String, maxLength: Int = 500): String {
        // Length is measured after trimming, so surrounding whitespace never counts toward
        // maxLength.
        val trimmed = value.trim()
        if (trimmed.isEmpty()) {
            throw ZalmevanException(
                "Invalid $paramName: cannot be empty",
                ZalmevanErrorCodes.INVALID_PARAMETER
            )
        }
        if (trimmed.length > maxLength) {
            throw ZalmevanException(
                "Invalid $paramName: exceeds maximum length of $maxLength",
                ZalmevanErrorCodes.PARAMETER_TOO_LONG
            )
        }
        return trimmed
    }

    /**
     * Validate numeric parameter
     */
    fun validateNumericParam(value: Any?, paramName: String): Number {
        if (value == null) {
            throw ZalmevanException(
                "Invalid $paramName: cannot be null",
                ZalmevanErrorCodes.INVALID_PARAMETER
            )
        }

        // Strings are parsed as Double, so "12" yields 12.0; any other type, such as Boolean,
        // falls to null and is rejected.
        val num = when (value) {
            is String -> value.toDoubleOrNull()
            is Number -> value
            else -> null
        }

        if (num == null) {
            throw ZalmevanException(
                "Invalid $paramName: must be a valid number",
                ZalmevanErrorCodes.INVALID_PARAMETER
            )
        }

        val numValue = num.toDouble()
        if (numValue.isInfinite() || numValue.isNaN()) {
            throw ZalmevanException(
                "Invalid $paramName: must be a finite number",
                ZalmevanErrorCodes.INVALID_PARAMETER
            )
        }

        if (kotlin.math.abs(numValue) > MAX_SAFE_INTEGER) {
            throw ZalmevanException(
                "Invalid $paramName: value too large",
                ZalmevanErrorCodes.PARAMETER_OUT_OF_RANGE
            )
        }

        // Returns the original Number when one was given, but a Double when the input was a
        // string.
        return num
    }

    /**
     * Validate integer parameter
     */
    fun validateIntParam(value: Any?, paramName: String): Int {
        val num = validateNumericParam(value, paramName)
        // toInt drops the fraction toward zero, so "3.9" gives 3 and -3.9 gives -3; a whole part
        // outside the Int range is refused instead of wrapping.
        if (num.toDouble().toLong() !in Int.MIN_VALUE..Int.MAX_VALUE) {
            throw ZalmevanException(
                "Invalid $paramName: value too large",
                ZalmevanErrorCodes.PARAMETER_OUT_OF_RANGE
            )
        }
        return num.toInt()
    }

    /**
     * Validate array size
     */
    fun validateArraySize(list: List<*>, maxSize: Int = 1000) {
        if (list.size > maxSize) {
            throw ZalmevanException(
                "Array size exceeds limit of $maxSize items",
                ZalmevanErrorCodes.PAYLOAD_TOO_LARGE
            )
        }
    }

    /**
     * Validate object key count
     */
    fun validateObjectKeyCount(map: Map<*, *>, maxKeys: Int = 100) {
        if (map.size > maxKeys) {
            throw ZalmevanException(
                "Object key count exceeds limit of $maxKeys keys",
                ZalmevanErrorCodes.PAYLOAD_TOO_COMPLEX
            )
        }
    }

    /**
     * Sanitize payload recursively to prevent injection attacks
     */
    fun sanitizePayload(payload: Any?): Any? {
        // Each level is size-checked before its children are visited, so an oversized nested list
        // throws even inside an otherwise small map.
        return when (payload) {
            null -> null
            is String -> sanitizeString(payload)
            is List<*> -> {
                validateArraySize(payload)
                payload.map { sanitizePayload(it) }
            }
            is Map<*, *> -> {
                validateObjectKeyCount(payload)
                val sanitized = mutableMapOf<String, Any?>()
                payload.forEach { (key, value) ->
                    val keyStr = key.toString()
                    // Angle brackets and quotes are stripped, so "<id>" becomes "id"; keys left
                    // empty or longer than 100 are dropped, and two keys that clean to the same
                    // text keep the later value.
                    val sanitizedKey = keyStr.replace(Regex("[<>'\"]"), "").trim()
                    if (sanitizedKey.isNotEmpty() && sanitizedKey.length <= 100) {
                        sanitized[sanitizedKey] = sanitizePayload(value)
                    }
                }
                sanitized
            }
            else -> payload
        }
    }
}
