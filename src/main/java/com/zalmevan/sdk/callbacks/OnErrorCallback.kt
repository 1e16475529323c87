package com.zalmevan.sdk.callbacks

/**
 * OnErrorCallback - Interface for error callbacks
 */
fun interface OnErrorCallback {
    /**
     * Called when an error occurs in the SDK
     * @param error The error object
     */
    fun onError(error: Throwable)
}
