// A stand-in for the Zalmevan SDK's REST backend (the real one can't be had here): the in-memory
// state and what each endpoint does with it. StubServer runs one handler at a time under a lock,
// and every answer is computed from the seed plus what users have done since.
package com.zalmevan.stubs

import com.google.gson.JsonParser
import com.sun.net.httpserver.Headers
import java.time.Instant
import java.time.temporal.ChronoUnit

class Participation(val id: Int, val createdAt: Long, var status: String = "in_progress")

class User(val id: Int) {
    val profile = LinkedHashMap<String, Any?>()
    val joined = LinkedHashMap<Int, Participation>()   // contest id -> participation
    val completed = LinkedHashMap<Int, Long>()         // level id -> when (epoch millis)
    val inProgress = LinkedHashSet<Int>()              // level ids
    val startedTasks = HashSet<String>()
    val readNotifications = HashSet<Int>()
    val unlocked = HashSet<Int>()                      // private contests opened with their access code
    val settings = LinkedHashMap<String, Any?>()
    val activities = ArrayList<Map<String, Any?>>()
    val redemptions = ArrayList<Map<String, Any?>>()
    val prizes = ArrayList<Map<String, Any?>>()
    var redeemed = 0
}

class Attempt(val id: Int, val quizId: Int, val userId: Int, val startedAt: Long) {
    val answers = LinkedHashMap<Int, Int>()            // question id -> option id
    var status = "in_progress"
}

private val PROFILE_KEYS = listOf("name", "email", "phone_number", "dob", "gender", "country", "Verified", "image_url", "interested_in", "policy_accept")
private val HTTP_URL = Regex("^https?://\\S+$", RegexOption.IGNORE_CASE)

private fun now() = System.currentTimeMillis()
private fun iso(millis: Long) = Instant.ofEpochMilli(millis).truncatedTo(ChronoUnit.SECONDS).toString()
private fun seconds(since: Long) = ((now() - since) / 1000).toInt()

class Backend(private val seed: Seed) {
    val tokens = Tokens(seed.app.appId)
    private val contests = seed.contests.sortedBy { it.id }
    private val levels = contests.flatMap { it.levels }.associateBy { it.id }
    private val users = LinkedHashMap<Int, User>()
    private val attempts = LinkedHashMap<Int, Attempt>()
    private val feedbacks = ArrayList<Map<String, Any?>>()
    private val sequences = HashMap<String, Int>()

    private fun next(kind: String) = sequences.merge(kind, 1) { a, b -> a + b }!!
    fun userExists(id: Int) = id in users
    private fun user(c: Call) = users[c.userId] ?: fail(401, "UNAUTHORIZED", "Unknown user")
    private fun contestOf(l: SeedLevel) = contests.first { it.id == l.contestId }
    private fun earned(u: User) = u.completed.keys.sumOf { levels.getValue(it).points }

    // ---- initialization: Bearer <apiKey> + X-App-Token <appId> ----

    private fun checkApp(h: Headers) {
        if (bearer(h.getFirst("Authorization")) != seed.app.apiKey || h.getFirst("X-App-Token")?.trim() != seed.app.appId)
            fail(401, "INVALID_CREDENTIALS", "Invalid API key or app id")
    }

    private fun findUser(email: String?, phone: String?): User? =
        email?.let { e -> users.values.find { it.profile["email"] == e } }
            ?: phone?.let { p -> users.values.find { it.profile["phone_number"] == p } }

    fun initializeSdk(c: Call): Ok {
        checkApp(c.headers)
        return Ok(mapOf("authToken" to tokens.issue("sdk", null)), "SDK initialized")
    }

    fun syncUser(c: Call): Ok {
        checkApp(c.headers)
        val email = c.body.str("email")?.trim()?.lowercase()?.ifEmpty { null }
        val phone = c.body.str("phone_number")?.trim()?.ifEmpty { null }
        if (email == null && phone == null) fail(400, "MISSING_USER_INFO", "email or phone_number is required")
        val found = findUser(email, phone)
        val user = found ?: User(next("user")).also { users[it.id] = it; it.settings.putAll(seed.defaultSettings) }
        for (key in PROFILE_KEYS) c.body.get(key)?.let(::plain)?.let { user.profile[key] = it }
        email?.let { user.profile["email"] = it }
        phone?.let { user.profile["phone_number"] = it }
        return Ok(profileOf(user), if (found == null) "User created" else "User updated")
    }

    fun initializeUser(c: Call): Ok {
        checkApp(c.headers)
        val who = runCatching { JsonParser.parseString(c.headers.getFirst("X-User")).asJsonObject }.getOrNull()
            ?: fail(400, "INVALID_USER_HEADER", "X-User must be a JSON object with email and/or phone_number")
        val user = findUser(who.str("email")?.trim()?.lowercase(), who.str("phone_number")?.trim())
            ?: fail(404, "SDK-USER-001", "User not found, sync first")
        return Ok(mapOf("authToken" to tokens.issue("user", user.id)), "User initialized")
    }

    // ---- app-level lists (SDK token) ----

    private fun summary(c: SeedContest) = mapOf(
        "id" to c.id, "name" to c.name, "arabic_name" to c.arabicName, "details" to c.details,
        "arabic_details" to c.arabicDetails, "type" to c.type, "no_of_users" to c.noOfUsers,
        "format_of_contest" to c.format, "start_date" to c.startDate, "end_date" to c.endDate, "status" to c.status,
        "total_points" to c.levels.sumOf { it.points }, "number_of_winners" to c.winners, "trending_score" to c.trendingScore,
        "banners" to c.banners, "participant_stats" to mapOf("total_participants" to users.values.count { c.id in it.joined }),
    )

    fun allContests(c: Call): Ok {
        val page = c.query.int("page") ?: 1
        val perPage = c.query.int("per_page") ?: 10
        if (page < 1 || perPage !in 1..100) fail(400, "INVALID_PAGINATION", "page must be >= 1 and per_page 1..100")
        val items = contests.drop((page - 1) * perPage).take(perPage).map(::summary)
        return Ok(items, extra = mapOf("page" to page, "per_page" to perPage, "total" to contests.size))
    }

    fun trendingContests(c: Call) = Ok(contests.filter { it.trendingScore > 0 }.sortedByDescending { it.trendingScore }.map(::summary))
    fun premiumContests(c: Call) = Ok(contests.filter { it.premium }.map(::summary))
    fun recentContests(c: Call) = Ok(contests.sortedByDescending { it.startDate }.take(3).map(::summary))
    fun categories(c: Call) = Ok(seed.categories.map { mapOf("id" to it.id, "name" to it.name, "arabic_name" to it.arabicName) })
    fun rewards(c: Call) = Ok(seed.rewards.map {
        mapOf("id" to it.id, "name" to it.name, "description" to it.description, "value" to it.value,
            "contest_id" to it.contestId, "reward_status" to it.status)
    })

    // ---- contests for a user ----

    private fun contest(id: Int?) = need(id, "contest_id").let { i -> contests.find { it.id == i } ?: fail(404, "CONTEST_NOT_FOUND", "No contest with id $i") }

    private fun checkAccessCode(c: SeedContest, code: String?) {
        if (c.type != "private") return
        if (code.isNullOrBlank()) fail(403, "ACCESS_CODE_REQUIRED", "'${c.name}' is private: an access_code is required")
        if (code.trim() != c.accessCode) fail(403, "INVALID_ACCESS_CODE", "Wrong access code for '${c.name}'")
    }

    private fun activity(u: User, type: String, description: String, points: Int) {
        u.activities += mapOf("id" to next("activity"), "user_id" to u.id, "type" to type,
            "description" to description, "points_earned" to points, "created_at" to iso(now()))
    }

    private fun join(u: User, c: SeedContest) = u.joined.getOrPut(c.id) {
        activity(u, "contest_joined", "Joined ${c.name}", 0)
        Participation(next("participant"), now())
    }

    private fun progress(u: User, c: SeedContest): Map<String, Any?> {
        val done = c.levels.filter { it.id in u.completed }
        val p = u.joined[c.id]
        return mapOf("id" to (p?.id ?: 0), "user_id" to u.id, "contest_id" to c.id, "contest_name" to c.name,
            "levels_completed" to done.size, "total_levels" to c.levels.size, "points_earned" to done.sumOf { it.points },
            "progress_percentage" to if (c.levels.isEmpty()) 0 else done.size * 100 / c.levels.size,
            "status" to (p?.status ?: "not_started"))
    }

    fun contestDetails(c: Call): Ok {
        val u = user(c)
        val contest = contest(c.query.int("contest_id"))
        checkAccessCode(contest, c.query["access_code"])
        if (contest.type == "private") u.unlocked += contest.id
        val p = u.joined[contest.id]
        val levelViews = contest.levels.map { l ->
            linkedMapOf<String, Any?>("id" to l.id, "contest_id" to contest.id, "level_type" to l.type, "name" to l.name,
                "arabic_name" to l.arabicName, "description" to l.description, "points" to l.points).apply {
                if (l.type == "link") put("link", l.link)
                put("isCompleted", l.id in u.completed)
                put("completed_at", u.completed[l.id]?.let(::iso))
            }
        }
        val progress = mapOf("id" to (p?.id ?: 0), "created_at" to (p?.createdAt ?: 0L), "contest_id" to contest.id,
            "participant_id" to p?.id, "status" to (p?.status ?: "not_started"))
        return Ok(summary(contest) + mapOf("levels" to levelViews, "user_progress_of_contest" to progress))
    }

    fun participate(c: Call): Ok {
        val u = user(c)
        val contest = contest(c.body.int("contest_id"))
        checkAccessCode(contest, c.body.str("access_code"))
        val p = join(u, contest)
        return Ok(mapOf("participant_id" to p.id, "contest_id" to contest.id, "status" to p.status), "Participating in ${contest.name}")
    }

    fun contestProgress(c: Call) = Ok(progress(user(c), contest(c.query.int("contest_id"))))

    /** Newest participation first. */
    fun contestHistory(c: Call) = user(c).let { u -> Ok(u.joined.entries.sortedByDescending { it.value.id }.map { progress(u, contest(it.key)) }) }

    /** By contest id. */
    fun userProgress(c: Call) = user(c).let { u -> Ok(u.joined.keys.sorted().map { progress(u, contest(it)) }) }

    fun compete(c: Call): Ok {
        val u = user(c)
        val contest = contest(c.query.int("contest_id"))
        val p = u.joined[contest.id]
        if (p?.status == "completed") fail(409, "CONTEST_ALREADY_COMPLETED", "You already completed '${contest.name}'")
        val left = contest.levels.count { it.id !in u.completed }
        if (p == null || left > 0) fail(400, "LEVELS_INCOMPLETE", "$left of ${contest.levels.size} levels remain to be completed in '${contest.name}'")
        p.status = "completed"
        val won = seed.rewards.filter { it.contestId == contest.id }.map {
            mapOf("id" to next("prize"), "prize_id" to it.id, "prize_name" to it.name, "contest_id" to contest.id,
                "contest_name" to contest.name, "won_at" to iso(now()), "status" to "pending", "value" to it.value)
        }
        u.prizes += won
        activity(u, "contest_completed", "Completed ${contest.name}", 0)
        return Ok(progress(u, contest) + mapOf("prizes" to won), "Contest completed")
    }

    // ---- levels ----

    /** The level, once this user may act on it. */
    private fun playable(u: User, levelId: Int?): SeedLevel {
        val level = need(levelId, "level_id").let { levels[it] ?: fail(404, "LEVEL_NOT_FOUND", "No level with id $it") }
        val contest = contestOf(level)
        if (contest.status != "active") fail(400, "CONTEST_NOT_ACTIVE", "'${contest.name}' is ${contest.status}")
        if (contest.type == "private" && contest.id !in u.joined && contest.id !in u.unlocked)
            fail(403, "ACCESS_CODE_REQUIRED", "Open or join the private contest '${contest.name}' with its access code first")
        if (level.id in u.completed) fail(409, "LEVEL_ALREADY_COMPLETED", "Level '${level.name}' is already completed")
        return level
    }

    private fun award(u: User, level: SeedLevel): Ok {
        val contest = contestOf(level)
        join(u, contest)
        u.completed[level.id] = now()
        u.inProgress.remove(level.id)
        activity(u, "level_completed", "Completed '${level.name}' in ${contest.name}", level.points)
        return Ok(mapOf("level_id" to level.id, "contest_id" to contest.id, "points_earned" to level.points,
            "total_points" to earned(u)), "Level completed")
    }

    private fun wrong(message: String): Nothing = fail(400, "INVALID_ANSWER", message)

    fun completeLevel(c: Call): Ok {
        val u = user(c)
        val level = playable(u, c.body.int("level_id"))
        when (level.type) {
            "text" -> if (c.body.str("text_content").isNullOrBlank()) wrong("text_content is required for a text level")
            "qr" -> if (c.body.str("qr_data")?.trim() != level.qrCode) wrong("qr_data does not match this level's code")
            "link" -> if (c.body.str("link").isNullOrBlank()) wrong("link is required for a link level")
            else -> fail(400, "INVALID_LEVEL_TYPE", "Image levels are completed through /sdk/app/contest/level/complete/image-type")
        }
        return award(u, level)
    }

    fun completeImageLevel(c: Call): Ok {
        val u = user(c)
        val level = playable(u, c.body.int("level_id"))
        if (level.type != "image") fail(400, "INVALID_LEVEL_TYPE", "Level ${level.id} is a ${level.type} level, not an image level")
        if (!HTTP_URL.matches(c.body.str("image_url")?.trim().orEmpty())) wrong("image_url must be an http(s) URL")
        return award(u, level)
    }

    fun levelInProgress(c: Call): Ok {
        val u = user(c)
        val level = playable(u, c.body.int("level_id"))
        join(u, contestOf(level))
        u.inProgress += level.id
        return Ok(mapOf("level_id" to level.id, "contest_id" to level.contestId, "status" to "in_progress"))
    }

    fun congratulation(c: Call): Ok {
        val u = user(c)
        val levelId = need(c.query.int("level_id"), "level_id")
        val contest = contest(c.query.int("contest_id"))
        val level = contest.levels.find { it.id == levelId } ?: fail(404, "LEVEL_NOT_FOUND", "Level $levelId is not part of '${contest.name}'")
        if (levelId !in u.completed) fail(400, "LEVEL_NOT_COMPLETED", "Level '${level.name}' is not completed yet")
        return Ok(mapOf("level_id" to levelId, "contest_id" to contest.id, "level_name" to level.name, "points_earned" to level.points,
            "message" to "Congratulations! You earned ${level.points} points for '${level.name}'."))
    }

    fun scanQr(c: Call): Ok {
        val u = user(c)
        val code = c.body.str("qr_data")?.trim()
        val level = levels.values.find { it.type == "qr" && it.qrCode == code } ?: fail(404, "INVALID_QR", "No level matches this QR code")
        return award(u, playable(u, level.id))
    }

    // ---- quizzes ----

    fun startQuiz(c: Call): Ok {
        val u = user(c)
        val quizId = need(c.query.int("quiz_id"), "quiz_id")
        val quiz = seed.quizzes.find { it.id == quizId } ?: fail(404, "QUIZ_NOT_FOUND", "No quiz with id $quizId")
        val a = Attempt(next("attempt"), quizId, u.id, now()).also { attempts[it.id] = it }
        return Ok(mapOf(
            "attempt" to mapOf("id" to a.id, "quiz_id" to quizId, "user_id" to u.id, "started_at" to iso(a.startedAt),
                "status" to a.status, "is_new" to true, "elapsed_time_seconds" to seconds(a.startedAt)),
            "quiz" to mapOf("id" to quiz.id, "contest_id" to quiz.contestId, "title" to quiz.title, "description" to quiz.description,
                "total_questions" to quiz.questions.size, "total_marks" to quiz.totalMarks, "passing_marks" to quiz.passingMarks,
                "has_time_tracking" to quiz.timeTracking, "max_time_seconds" to quiz.maxTimeSeconds),
            "questions" to quiz.questions.mapIndexed { i, q ->
                mapOf("id" to q.id, "question" to q.question, "question_order" to i + 1, "marks" to q.marks,
                    "options" to q.options.map { mapOf("id" to it.id, "option_text" to it.text) })
            },
        ))
    }

    private fun openAttempt(u: User, id: Int?): Attempt {
        val a = need(id, "attempt_id").let { attempts[it] ?: fail(404, "ATTEMPT_NOT_FOUND", "No quiz attempt with id $it") }
        if (a.userId != u.id) fail(403, "FORBIDDEN", "This attempt belongs to another user")
        if (a.status != "in_progress") fail(409, "ATTEMPT_ALREADY_SUBMITTED", "Attempt ${a.id} was already submitted")
        return a
    }

    fun answerQuiz(c: Call): Ok {
        val a = openAttempt(user(c), c.body.int("attempt_id"))
        val questionId = need(c.body.int("question_id"), "question_id")
        val optionId = need(c.body.int("option_id"), "option_id")
        val q = seed.quizzes.first { it.id == a.quizId }.questions.find { it.id == questionId }
            ?: fail(400, "INVALID_QUESTION", "Question $questionId is not in this quiz")
        if (q.options.none { it.id == optionId }) fail(400, "INVALID_OPTION", "Option $optionId is not an option of question $questionId")
        a.answers[questionId] = optionId
        return Ok(mapOf("attempt_id" to a.id, "question_id" to questionId, "option_id" to optionId, "is_correct" to (optionId == q.correctOptionId)))
    }

    fun submitQuiz(c: Call): Ok {
        val u = user(c)
        val a = openAttempt(u, c.body.int("attempt_id"))
        val quiz = seed.quizzes.first { it.id == a.quizId }
        val right = quiz.questions.filter { a.answers[it.id] == it.correctOptionId }
        val obtained = right.sumOf { it.marks }
        a.status = "submitted"
        activity(u, "quiz_submitted", "Scored $obtained/${quiz.totalMarks} in ${quiz.title}", 0)
        return Ok(mapOf("attempt_id" to a.id, "quiz_id" to quiz.id, "total_questions" to quiz.questions.size,
            "correct_answers" to right.size, "wrong_answers" to quiz.questions.size - right.size,
            "total_marks" to quiz.totalMarks, "obtained_marks" to obtained,
            "score_percentage" to if (quiz.totalMarks == 0) 0.0 else Math.round(obtained * 10000.0 / quiz.totalMarks) / 100.0,
            "passed" to (obtained >= quiz.passingMarks), "time_taken_seconds" to seconds(a.startedAt)), "Quiz submitted")
    }

    // ---- points and rewards ----

    fun earnings(c: Call): Ok {
        val u = user(c)
        return Ok(mapOf("total_points" to earned(u), "available_points" to earned(u) - u.redeemed,
            "redeemed_points" to u.redeemed, "pending_points" to u.inProgress.sumOf { levels.getValue(it).points }))
    }

    fun redeem(c: Call): Ok {
        val u = user(c)
        val id = need(c.body.int("reward_id"), "reward_id")
        val reward = seed.rewards.find { it.id == id } ?: fail(404, "REWARD_NOT_FOUND", "No reward with id $id")
        val points = c.body.int("points")
        if (points != reward.value) fail(400, "INVALID_POINTS", "'${reward.name}' costs ${reward.value} points, not $points")
        val available = earned(u) - u.redeemed
        if (available < reward.value) fail(400, "INSUFFICIENT_POINTS", "'${reward.name}' costs ${reward.value} points but you have $available available")
        u.redeemed += reward.value
        u.redemptions += mapOf("id" to next("redemption"), "reward_id" to reward.id, "reward_name" to reward.name,
            "points" to reward.value, "redeemed_at" to iso(now()))
        activity(u, "reward_redeemed", "Redeemed ${reward.name}", -reward.value)
        return Ok(mapOf("reward_id" to reward.id, "reward_name" to reward.name, "points_spent" to reward.value,
            "available_points" to available - reward.value), "Reward redeemed")
    }

    fun rewardHistory(c: Call) = Ok(user(c).redemptions.reversed())
    fun prizeHistory(c: Call) = Ok(user(c).prizes.reversed())

    // ---- notifications, profile, activity, feedback, account ----

    fun notifications(c: Call) = user(c).let { u ->
        Ok(seed.notifications.sortedByDescending { it.createdAt }.map {
            mapOf("id" to it.id, "title" to it.title, "message" to it.message, "is_read" to (it.id in u.readNotifications), "created_at" to it.createdAt)
        })
    }

    fun markNotificationsRead(c: Call): Ok {
        val u = user(c)
        val ids = c.body.get("notification_ids")?.takeIf { it.isJsonArray }?.asJsonArray?.map { toInt(it) ?: -1 }
            ?: fail(400, "INVALID_REQUEST", "notification_ids must be a list of ids")
        val unknown = ids.filter { id -> seed.notifications.none { it.id == id } }
        if (unknown.isNotEmpty()) fail(404, "NOTIFICATION_NOT_FOUND", "Unknown notification ids: $unknown")
        return Ok(mapOf("updated" to ids.toSet().count { u.readNotifications.add(it) }))
    }

    fun updateSettings(c: Call): Ok {
        val u = user(c)
        c.body.entrySet().forEach { (key, value) -> u.settings[key] = plain(value) }
        return Ok(u.settings, "Notification settings updated")
    }

    private fun profileOf(u: User) = linkedMapOf<String, Any?>("id" to u.id).apply { PROFILE_KEYS.forEach { put(it, u.profile[it]) } }
    fun profile(c: Call) = Ok(profileOf(user(c)))
    fun activities(c: Call) = Ok(user(c).activities.reversed())

    fun feedback(c: Call): Ok {
        val u = user(c)
        val rating = c.body.int("rating")
        val text = c.body.str("feedback")?.trim().orEmpty()
        if (rating == null || rating !in 1..5 || text.isEmpty()) fail(400, "INVALID_FEEDBACK", "rating must be 1..5 and feedback must not be blank")
        val entry = mapOf("id" to next("feedback"), "rating" to rating, "feedback" to text)
        feedbacks += entry + ("user_id" to u.id)
        return Ok(entry, "Thanks for your feedback")
    }

    fun deleteAccount(c: Call): Ok {
        val u = user(c)
        users.remove(u.id)
        attempts.values.removeIf { it.userId == u.id }
        return Ok(mapOf("id" to u.id, "deleted" to true), "Account deleted")
    }

    // ---- tasks ----

    fun availableTasks(c: Call): Ok {
        val u = user(c)
        val contest = contest(c.query.int("contest_id"))
        return Ok(contest.tasks.filter { it.id !in u.startedTasks }
            .map { mapOf("id" to it.id, "contest_id" to contest.id, "name" to it.name, "points" to it.points) })
    }

    fun startTask(c: Call): Ok {
        val u = user(c)
        val taskId = c.body.str("task_id")?.trim().orEmpty()
        val contest = contest(c.body.int("contest_id"))
        val task = contest.tasks.find { it.id == taskId } ?: fail(404, "TASK_NOT_FOUND", "'${contest.name}' has no task '$taskId'")
        if (!u.startedTasks.add(task.id)) fail(409, "TASK_ALREADY_STARTED", "Task ${task.id} was already started")
        activity(u, "task_started", "Started task '${task.name}'", 0)
        return Ok(mapOf("task_id" to task.id, "contest_id" to contest.id, "status" to "started"), "Task started")
    }
}
