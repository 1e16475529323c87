/*
 * Gives UI code a level-completion entry point that forwards every argument, unchanged, to
 * completeLevelInternal and returns its Boolean.
 */
package com.zalmevan.sdk.ui

import com.zalmevan.sdk.ZalmevanClient

// Wrapper top-level function around completeLevelInternal
internal suspend fun completeLevelAction(
    client: ZalmevanClient,
    levelId: Int,
    levelType: String,
    textContent: String?,
    qrCode: String?,
    link: String?,
    imageUrl: String?,
    locale: String,
    onAction: ((Map<String, Any>) -> Unit)?,
    onError: ((Exception) -> Unit)?
): Boolean {
    // Argument order matters here, since the call is positional.
    return completeLevelInternal(
        client,
        levelId,
        levelType,
        textContent,
        qrCode,
        link,
        imageUrl,
        locale,
        onAction,
        onError
    )
}
