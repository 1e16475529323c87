/*
 * Completes one level with the answer its type needs: image levels send their image URL through
 * the image-type call, the others send their answer under the key of their type.
 */
package com.zalmevan.sdk.ui

import com.zalmevan.sdk.ZalmevanClient
import com.zalmevan.sdk.callbacks.ActionBuilder

// True when the server accepted the answer; false with onError called otherwise
internal suspend fun completeLevelInternal(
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
    return try {
        val response = when (levelType) {
            "image" -> client.levels.completeWithImage(levelId, imageUrl.orEmpty())
            "qr" -> client.levels.complete(levelId, mapOf("qr_data" to qrCode.orEmpty()))
            "link" -> client.levels.complete(levelId, mapOf("link" to link.orEmpty()))
            else -> client.levels.complete(levelId, mapOf("text_content" to textContent.orEmpty()))
        }
        val data = response["data"] as? Map<*, *>
        onAction?.invoke(
            ActionBuilder.levelCompleted(
                levelId,
                (data?.get("contest_id") as? Number)?.toInt() ?: 0,
                (data?.get("points_earned") as? Number)?.toInt() ?: 0
            )
        )
        true
    } catch (e: Exception) {
        onError?.invoke(e)
        false
    }
}
