package com.zalmevan.sdk.callbacks

/**
 * OnErrorCallback - Interface for error callbacks
 */
interface OnErrorCallback {
    /**
     * Called when an error occurs in the SDK
     * @param error The error object
     */
    fun onError(error: Throwable)
}
