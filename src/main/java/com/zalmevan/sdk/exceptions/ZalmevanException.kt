/*
 * SDK exception with a required code and an optional status and payload. Its toString includes
 * every field except payload.
 */
package com.zalmevan.sdk.exceptions

/**
 * ZalmevanException - Standard SDK exception
 */
class ZalmevanException(
    message: String,
    val code: String,
    val status: Int? = null,
    val payload: Any? = null
) : Exception(message) {
    
    override fun toString(): String {
        return "ZalmevanException(code=$code, message=$message, status=$status)"
    }
}
