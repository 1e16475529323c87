/*
 * Holds the request paths for the SDK's user calls as compile-time string constants, grouped by
 * feature under comment headings. Each value starts with a slash and has no host, so it becomes a
 * full address only once joined to a base. Kotlin inlines const val values where they are read, so
 * an edited value reaches only code compiled against it.
 */
package com.zalmevan.sdk.utils

/**
 * Endpoint path constants for user endpoints
 */
object UserEndpoints {
    // App initialization
    const val INITIALIZE = "/sdk/app/initialize"
    const val INITIALIZE_USER = "/sdk/app/initialize/user"
    const val SYNC_USER = "/sdk/app/user/sync"
    const val GET_PROFILE = "/sdk/app/user/profile"
    /**
     * This path sits under the contest prefix even though it is grouped with initialization,
     * because the headings follow purpose rather than path shape.
     */
    const val DELETE_ACCOUNT = "/sdk/app/contest/account-delete"

    // Contest endpoints
    const val PARTICIPATE = "/sdk/app/contest/participate"
    const val GET_CONTEST_PROGRESS = "/sdk/app/contest/details-progress"
    const val GET_CONTEST_DETAILS = "/sdk/app/contest/contest-details"
    const val GET_CONTEST_HISTORY = "/sdk/app/contest/history"
    const val CHECK_CONTEST_TYPE = "/sdk/app/contest/check-type"
    const val COMPETE = "/sdk/app/contest/compete"
    const val COMPLETE_LEVEL = "/sdk/app/contest/level/complete"
    /**
     * This path begins with the whole COMPLETE_LEVEL path, so any matching by prefix would catch
     * both.
     */
    const val COMPLETE_LEVEL_IMAGE = "/sdk/app/contest/level/complete/image-type"
    const val UPDATE_LEVEL_PROGRESS = "/sdk/app/contest/level/update-inprogress"
    /**
     * This path has no contest segment, so it cannot be built from a shared contest prefix.
     */
    const val GET_LEVEL_CONGRATULATION = "/sdk/app/level/congratulation"
    const val SCAN_QR = "/sdk/app/contest/scan-qr"

    // Quiz endpoints
    const val START_QUIZ = "/sdk/app/quiz/start"
    const val SUBMIT_ANSWER = "/sdk/app/quiz/attempt/answer"
    const val SUBMIT_QUIZ = "/sdk/app/quiz/attempt/submit"

    // Earnings and activity endpoints
    const val GET_EARNINGS = "/sdk/app/contest/user-earnings"
    const val GET_USER_ACTIVITIES = "/sdk/app/contest/user-activites"
    const val GET_USER_PROGRESS = "/sdk/app/contest/user-progress"
    const val REDEEM_REWARD = "/sdk/app/contest/reward/redeem"
    const val GET_REWARD_HISTORY = "/sdk/app/contest/reward-history"
    const val GET_PRIZE_HISTORY = "/sdk/app/prize/history"
    const val UPDATE_PRIZE_STATUS = "/sdk/app/prize/status"

    // Notification endpoints
    const val GET_NOTIFICATIONS = "/sdk/app/contest/get-notification"
    const val MARK_NOTIFICATIONS_READ = "/sdk/app/contest/mark-notifications-read"
    /**
     * The segments run contest then app here, the reverse of every other path, so this value
     * cannot come from a shared prefix either.
     */
    const val UPDATE_NOTIFICATION_SETTINGS = "/sdk/contest/app/notification/update"

    // Task endpoints
    const val GET_AVAILABLE_TASKS = "/sdk/app/contest/get-available-tasks"
    const val START_TASK = "/sdk/app/task/start"

    // Referral endpoints
    const val SEND_REFERRAL = "/sdk/app/contest/referral/send"

    // Feedback endpoints
    const val SUBMIT_FEEDBACK = "/sdk/app/contest/app-feedback"
}
