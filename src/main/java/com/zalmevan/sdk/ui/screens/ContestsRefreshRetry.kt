/*
 * Gives the retry action its own entry point, which makes exactly the same doRefresh call as
 * contestsRefresh.
 */
package com.zalmevan.sdk.ui.screens

import androidx.compose.runtime.MutableState
import com.zalmevan.sdk.models.Contest

/**
 * Same arguments, same order and same suspending call as contestsRefresh, so refresh and retry
 * share one behaviour.
 */
internal suspend fun contestsRefreshRetry(onRefresh: (suspend () -> Unit)?, onFetchContests: (suspend (page: Int, limit: Int) -> List<Contest>)?, isRefreshing: MutableState<Boolean>, hasError: MutableState<Boolean>, contests: MutableState<List<Contest>>, errorMessage: MutableState<String?>)
   = doRefresh(onRefresh, onFetchContests, isRefreshing, hasError, contests, errorMessage)
