/*
 * Loads one contest with its levels and the user's progress, sending the access code that a
 * private contest needs.
 */
package com.zalmevan.sdk.ui

import com.zalmevan.sdk.ZalmevanClient
import com.zalmevan.sdk.models.Contest

// Returns the contest, or null with onError called when the server refuses
internal suspend fun fetchContestDetailsWithAccessCode(
    client: ZalmevanClient,
    contestId: Int,
    accessCode: String?,
    onError: ((Exception) -> Unit)?
): Contest? {
    return try {
        client.getContestDetailsProgress(contestId, accessCode)["data"].parsedAs<Contest>()
    } catch (e: Exception) {
        onError?.invoke(e)
        null
    }
}
