/*
 * Forwards a contest-completion request unchanged to completeContestInternal and returns its map
 * result, which may be null.
 */
package com.zalmevan.sdk.ui

import com.zalmevan.sdk.ZalmevanClient

// Wrapper top-level function around completeContestInternal
internal suspend fun completeContestAction(
    client: ZalmevanClient,
    contestId: Int,
    locale: String,
    onAction: ((Map<String, Any>) -> Unit)?,
    onError: ((Exception) -> Unit)?
): Map<String, Any>? {
    // Positional call, so argument order must match.
    return completeContestInternal(client, contestId, locale, onAction, onError)
}
