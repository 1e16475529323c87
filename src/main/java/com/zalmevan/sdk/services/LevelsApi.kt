/*
 * Sends level and QR actions for the signed-in user, and every call sets the auth flag. Completion
 * and progress updates post bodies keyed by level_id. The congratulation lookup is a GET that
 * needs both the level id and the contest id.
 */
package com.zalmevan.sdk.services

/**
 * Levels API
 */
class LevelsApi(private val httpClient: ZalmevanHttpClient) {

    suspend fun complete(levelId: Int, data: Map<String, Any>): Map<String, Any> {
        val body = mutableMapOf<String, Any>("level_id" to levelId)
        // The caller's entries are added after level_id, so a "level_id" key in data replaces the
        // levelId argument. Other keys go out alongside it unchanged.
        body.putAll(data)
        return httpClient.post(
            path = "/sdk/app/contest/level/complete",
            body = body,
            requiresAppToken = false,
            requiresAuth = true
        )
    }

    suspend fun completeWithImage(levelId: Int, imageUrl: String): Map<String, Any> {
        // Only the level id and the image URL are sent. No other completion data can be attached
        // on this path.
        val body = mapOf<String, Any>(
            "level_id" to levelId,
            "image_url" to imageUrl
        )
        return httpClient.post(
            path = "/sdk/app/contest/level/complete/image-type",
            body = body,
            requiresAppToken = false,
            requiresAuth = true
        )
    }

    suspend fun updateProgress(levelId: Int): Map<String, Any> {
        // The body holds only the level id, so the request names the level and nothing more.
        val body = mapOf<String, Any>("level_id" to levelId)
        return httpClient.post(
            path = "/sdk/app/contest/level/update-inprogress",
            body = body,
            requiresAppToken = false,
            requiresAuth = true
        )
    }

    suspend fun getCongratulation(levelId: Int, contestId: Int): Map<String, Any> {
        return httpClient.get(
            path = "/sdk/app/level/congratulation",
            queryParams = mapOf(
                "level_id" to levelId.toString(),
                "contest_id" to contestId.toString()
            ),
            requiresAppToken = false,
            requiresAuth = true
        )
    }

    suspend fun scanQR(qrData: String): Map<String, Any> {
        // The scanned text is posted as it stands under qr_data, with no parsing or checking here.
        val body = mapOf<String, Any>("qr_data" to qrData)
        return httpClient.post(
            path = "/sdk/app/contest/scan-qr",
            body = body,
            requiresAppToken = false,
            requiresAuth = true
        )
    }
}
