/*
 * Builds the action maps the SDK emits. Each named factory puts its typed arguments under
 * snake_case keys and passes them through create, which adds the "type" and "timestamp" entries.
 * Every type string comes from ActionTypes. The returned Map<String, Any> can be passed where
 * OnActionCallback.onAction expects Map<String, Any?>, because Kotlin's Map is covariant in its
 * value type.
 */
package com.zalmevan.sdk.callbacks

/**
 * ActionBuilder - Helper to build action objects
 */
object ActionBuilder {
    /**
     * The map starts with "type" and "timestamp", and then putAll(data) runs, so a data key with
     * either name overwrites it. For example, create("X", mapOf("type" to "Y")) yields type "Y".
     * The result is a mutable map exposed through the read-only Map type.
     */
    fun create(type: String, data: Map<String, Any> = emptyMap()): Map<String, Any> {
        // The timestamp is epoch milliseconds taken when the map is built, not when it is
        // delivered.
        return mutableMapOf<String, Any>("type" to type, "timestamp" to System.currentTimeMillis()).apply {
            putAll(data)
        }
    }

    fun initializationComplete(hasUser: Boolean, contestsCount: Int): Map<String, Any> =
        create(ActionTypes.INITIALIZATION_COMPLETE, mapOf("has_user" to hasUser, "contests_count" to contestsCount))

    fun contestSelected(contestId: Int, contestName: String): Map<String, Any> =
        create(ActionTypes.CONTEST_SELECTED, mapOf("contest_id" to contestId, "contest_name" to contestName))

    fun levelCompleted(levelId: Int, contestId: Int, pointsEarned: Int): Map<String, Any> =
        create(ActionTypes.LEVEL_COMPLETED, mapOf("level_id" to levelId, "contest_id" to contestId, "points_earned" to pointsEarned))

    /**
     * The score stays a Double and passed is a separate Boolean, so a caller can send a score that
     * disagrees with passed.
     */
    fun quizSubmitted(quizId: Int, attemptId: Int, score: Double, passed: Boolean): Map<String, Any> =
        create(ActionTypes.QUIZ_SUBMITTED, mapOf("quiz_id" to quizId, "attempt_id" to attemptId, "score" to score, "passed" to passed))

    fun rewardRedeemed(rewardId: Int, rewardName: String, pointsSpent: Int): Map<String, Any> =
        create(ActionTypes.REWARD_REDEEMED, mapOf("reward_id" to rewardId, "reward_name" to rewardName, "points_spent" to pointsSpent))

    fun contestAccessed(contestId: Int, accessCode: String): Map<String, Any> =
        create(ActionTypes.CONTEST_ACCESSED, mapOf("contest_id" to contestId, "access_code" to accessCode))

    /**
     * No payload is added, so the map holds only "type" and "timestamp".
     */
    fun backToContests(): Map<String, Any> =
        create(ActionTypes.BACK_TO_CONTESTS)

    fun seeAllContests(): Map<String, Any> =
        create(ActionTypes.SEE_ALL_CONTESTS)

    /**
     * Here the contest id is a String, while contestSelected and levelCompleted pass an Int, so
     * the "contest_id" value type depends on the action.
     */
    fun taskStarted(taskId: String, contestId: String): Map<String, Any> =
        create(ActionTypes.TASK_STARTED, mapOf("task_id" to taskId, "contest_id" to contestId))

    fun taskCompleted(taskId: String, contestId: String, pointsEarned: Int): Map<String, Any> =
        create(ActionTypes.TASK_COMPLETED, mapOf("task_id" to taskId, "contest_id" to contestId, "points_earned" to pointsEarned))

    // Participar en concurso normal
    fun contestParticipated(contestId: Int, contestName: String): Map<String, Any> =
        create(ActionTypes.CONTEST_PARTICIPATED, mapOf("contest_id" to contestId, "contest_name" to contestName))

    // Iniciar un nivel
    fun levelStarted(levelId: Int, contestId: Int): Map<String, Any> =
        create(ActionTypes.LEVEL_STARTED, mapOf("level_id" to levelId, "contest_id" to contestId))

    // Iniciar un quiz
    fun quizStarted(quizId: Int, contestId: Int): Map<String, Any> =
        create(ActionTypes.QUIZ_STARTED, mapOf("quiz_id" to quizId, "contest_id" to contestId))

    // Responder quiz (por pregunta)
    fun quizAnswerSubmitted(quizId: Int, questionId: Int, answerId: Int, isCorrect: Boolean): Map<String, Any> =
        create(ActionTypes.QUIZ_ANSWER_SUBMITTED, mapOf("quiz_id" to quizId, "question_id" to questionId, "answer_id" to answerId, "is_correct" to isCorrect))

    // Navegación
    fun navigation(screen: String, params: Map<String, Any>? = null): Map<String, Any> {
        // params is nested whole under one "params" key rather than merged into the top level, so
        // its keys cannot override "type" or "timestamp".
        val data = mutableMapOf<String, Any>("screen" to screen)
        // When params is null, the "params" key is left out. An empty map is still added.
        if (params != null) data["params"] = params
        return create(ActionTypes.NAVIGATION, data)
    }

    // Perfil actualizado
    fun profileUpdated(fields: List<String>? = null): Map<String, Any> {
        val data = mutableMapOf<String, Any>()
        // When fields is null, PROFILE_UPDATED carries only "type" and "timestamp". An empty list
        // is still included under "fields".
        if (fields != null) data["fields"] = fields
        return create(ActionTypes.PROFILE_UPDATED, data)
    }

    // Notificación leída
    fun notificationRead(notificationId: String): Map<String, Any> =
        create(ActionTypes.NOTIFICATION_READ, mapOf("notification_id" to notificationId))
}
