/*
 * Completes a contest for the user once all of its levels are done.
 */
package com.zalmevan.sdk.ui

import com.zalmevan.sdk.ZalmevanClient
import com.zalmevan.sdk.callbacks.ActionBuilder

// Returns the server's response, or null with onError called when it refuses
internal suspend fun completeContestInternal(
    client: ZalmevanClient,
    contestId: Int,
    locale: String,
    onAction: ((Map<String, Any>) -> Unit)?,
    onError: ((Exception) -> Unit)?
): Map<String, Any>? {
    return try {
        client.contests.compete(contestId).also {
            onAction?.invoke(ActionBuilder.create("contest_completed", mapOf("contest_id" to contestId)))
        }
    } catch (e: Exception) {
        onError?.invoke(e)
        null
    }
}
