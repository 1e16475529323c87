/*
 * Gives the contests screen a refresh entry point that hands all of its work to the shared
 * doRefresh routine.
 */
package com.zalmevan.sdk.ui.screens

import androidx.compose.runtime.MutableState
import com.zalmevan.sdk.models.Contest

/**
 * Forwards all six arguments in the same order, so doRefresh gets the caller's own state holders.
 */
internal suspend fun contestsRefresh(onRefresh: (suspend () -> Unit)?, onFetchContests: (suspend (page: Int, limit: Int) -> List<Contest>)?, isRefreshing: MutableState<Boolean>, hasError: MutableState<Boolean>, contests: MutableState<List<Contest>>, errorMessage: MutableState<String?>)
   = doRefresh(onRefresh, onFetchContests, isRefreshing, hasError, contests, errorMessage)
