/*
 * String constants for each action type that ActionBuilder places under the "type" key. Each value
 * is spelled the same as its constant name.
 */
package com.zalmevan.sdk.callbacks

/**
 * ActionTypes - Action types emitted by the SDK
 */
object ActionTypes {
    // Initialization
    const val INITIALIZATION_COMPLETE = "INITIALIZATION_COMPLETE"

    // Contest flows
    const val CONTEST_SELECTED = "CONTEST_SELECTED"
    const val CONTEST_ACCESSED = "CONTEST_ACCESSED"
    const val CONTEST_PARTICIPATED = "CONTEST_PARTICIPATED"  // Participar en concurso normal

    // Level flows
    const val LEVEL_COMPLETED = "LEVEL_COMPLETED"
    const val LEVEL_STARTED = "LEVEL_STARTED"  // Nivel iniciado

    // Quiz flows
    const val QUIZ_STARTED = "QUIZ_STARTED"  // Quiz iniciado
    /**
     * This is sent once per answered question. QUIZ_SUBMITTED below carries the overall score and
     * the passed flag instead.
     */
    const val QUIZ_ANSWER_SUBMITTED = "QUIZ_ANSWER_SUBMITTED"  // Respuesta de quiz
    const val QUIZ_SUBMITTED = "QUIZ_SUBMITTED"

    // Reward flows
    const val REWARD_REDEEMED = "REWARD_REDEEMED"

    // Navigation/General
    const val NAVIGATION = "NAVIGATION"  // Navegación a pantalla
    /**
     * BACK_TO_CONTESTS and SEE_ALL_CONTESTS carry no payload beyond "type" and "timestamp".
     */
    const val BACK_TO_CONTESTS = "BACK_TO_CONTESTS"
    const val SEE_ALL_CONTESTS = "SEE_ALL_CONTESTS"

    // User/Profile
    const val PROFILE_UPDATED = "PROFILE_UPDATED"  // Perfil actualizado
    const val NOTIFICATION_READ = "NOTIFICATION_READ"  // Notificación leída

    // Task flows (quest)
    const val TASK_STARTED = "TASK_STARTED"
    /**
     * The TASK_* actions use String ids for both the task and the contest.
     */
    const val TASK_COMPLETED = "TASK_COMPLETED"
}
