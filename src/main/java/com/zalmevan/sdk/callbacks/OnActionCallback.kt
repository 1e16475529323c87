package com.zalmevan.sdk.callbacks

/**
 * OnActionCallback - Interface for action callbacks
 */
fun interface OnActionCallback {
    /**
     * Called when the SDK emits an action
     * @param action The action data
     */
    fun onAction(action: Map<String, Any?>)
}
