/*
 * Reads notifications, marks them read and changes notification settings, with every call setting
 * the auth flag. Reading is a GET with no parameters, and both changes are POSTs.
 */
package com.zalmevan.sdk.services

/**
 * Notifications API
 */
class NotificationsApi(private val httpClient: ZalmevanHttpClient) {

    suspend fun getAll(): Map<String, Any> {
        return httpClient.get(
            path = "/sdk/app/contest/get-notification",
            requiresAppToken = false,
            requiresAuth = true
        )
    }

    suspend fun markAsRead(notificationIds: List<Int>): Map<String, Any> {
        // The whole id list goes in the body as one value under notification_ids. An empty list is
        // still sent.
        val body = mapOf<String, Any>("notification_ids" to notificationIds)
        return httpClient.post(
            path = "/sdk/app/contest/mark-notifications-read",
            body = body,
            requiresAppToken = false,
            requiresAuth = true
        )
    }

    /**
     * The settings map becomes the body exactly as given, and no keys are added or checked.
     */
    suspend fun updateSettings(settings: Map<String, Any>): Map<String, Any> {
        return httpClient.post(
            path = "/sdk/contest/app/notification/update",
            body = settings,
            requiresAppToken = false,
            requiresAuth = true
        )
    }
}
