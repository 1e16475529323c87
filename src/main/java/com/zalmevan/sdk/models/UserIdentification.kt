/*
 * Holds an optional email and phone number and turns whichever are usable into a key-value map.
 */
package com.zalmevan.sdk.models

/**
 * User identification information
 */
data class UserIdentification(
    val email: String? = null,
    val phoneNumber: String? = null
) {
    val hasIdentifier: Boolean get() = !email.isNullOrBlank() || !phoneNumber.isNullOrBlank()
    
    fun toMap(): Map<String, String> {
        return buildMap {
            // Null or blank values are skipped, so the map may be empty, and hasIdentifier is
            // false exactly when it is.
            email?.takeIf { it.isNotBlank() }?.let { put("email", it) }
            phoneNumber?.takeIf { it.isNotBlank() }?.let { put("phone_number", it) }
        }
    }
}
