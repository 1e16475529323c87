/*
 * Wraps two task endpoints on ZalmevanHttpClient and returns the decoded response map; both calls
 * send the user token.
 */
package com.zalmevan.sdk.services

/**
 * Tasks API for task-related operations
 */
class TasksApi internal constructor(private val httpClient: ZalmevanHttpClient) {
    
    /**
     * Start task
     */
    suspend fun start(taskId: String, contestId: String): Map<String, Any> {
        // Task and contest IDs go in the POST body, while getAvailableTasks sends contest_id as a
        // query parameter.
        return httpClient.post(
            "/sdk/app/task/start",
            mapOf("task_id" to taskId, "contest_id" to contestId),
            requiresAuth = true
        )
    }
    
    /**
     * Get available tasks
     */
    suspend fun getAvailableTasks(contestId: String): Map<String, Any> {
        return httpClient.get(
            "/sdk/app/contest/get-available-tasks",
            queryParams = mapOf("contest_id" to contestId),
            requiresAuth = true
        )
    }
}
