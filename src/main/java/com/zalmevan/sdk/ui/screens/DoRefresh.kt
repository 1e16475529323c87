/*
 * The shared refresh routine behind contestsRefresh and contestsRefreshRetry: it reloads the first
 * page of contests into the caller's state holders and records a failure in them.
 */
package com.zalmevan.sdk.ui.screens

import androidx.compose.runtime.MutableState
import com.zalmevan.sdk.models.Contest

/**
 * Contests asked for per page.
 */
private const val PAGE_SIZE = 20

/**
 * Raises isRefreshing, runs onRefresh, then fetches page 1 into contests. A failure sets hasError
 * and errorMessage and keeps the contests shown before; isRefreshing is always lowered at the end.
 */
internal suspend fun doRefresh(
    onRefresh: (suspend () -> Unit)?,
    onFetchContests: (suspend (page: Int, limit: Int) -> List<Contest>)?,
    isRefreshing: MutableState<Boolean>,
    hasError: MutableState<Boolean>,
    contests: MutableState<List<Contest>>,
    errorMessage: MutableState<String?>
) {
    isRefreshing.value = true
    try {
        onRefresh?.invoke()
        onFetchContests?.let { contests.value = it(1, PAGE_SIZE) }
        hasError.value = false
        errorMessage.value = null
    } catch (e: Exception) {
        hasError.value = true
        errorMessage.value = e.message
    } finally {
        isRefreshing.value = false
    }
}
