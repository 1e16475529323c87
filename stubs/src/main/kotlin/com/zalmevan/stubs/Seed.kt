// A stand-in for the Zalmevan SDK's REST backend (the real one can't be had here): the seed catalog
// read from the classpath resource /stub-data.json, and helpers for reading request values.
package com.zalmevan.stubs

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName as N

class SeedApp(val apiKey: String = "", val appId: String = "")

class SeedLevel(
    val id: Int = 0, @N("level_type") val type: String = "text", val name: String = "",
    @N("arabic_name") val arabicName: String = "", val description: String = "", val points: Int = 0,
    val link: String? = null, @N("qr_code") val qrCode: String? = null,
) { var contestId = 0 }

class SeedTask(val id: String = "", val name: String = "", val points: Int = 0)

class SeedContest(
    val id: Int = 0, val name: String = "", @N("arabic_name") val arabicName: String = "",
    val details: String = "", @N("arabic_details") val arabicDetails: String = "",
    val type: String = "public", @N("access_code") val accessCode: String? = null,
    @N("no_of_users") val noOfUsers: Int = 0, @N("format_of_contest") val format: String = "",
    @N("start_date") val startDate: String = "", @N("end_date") val endDate: String = "",
    val status: String = "active", @N("number_of_winners") val winners: Int = 0,
    @N("trending_score") val trendingScore: Int = 0, val premium: Boolean = false,
    val banners: List<Map<String, String>> = emptyList(),
    val levels: List<SeedLevel> = emptyList(), val tasks: List<SeedTask> = emptyList(),
)

class SeedOption(val id: Int = 0, @N("option_text") val text: String = "")

class SeedQuestion(
    val id: Int = 0, val question: String = "", val marks: Int = 0,
    @N("correct_option_id") val correctOptionId: Int = 0, val options: List<SeedOption> = emptyList(),
)

class SeedQuiz(
    val id: Int = 0, @N("contest_id") val contestId: Int = 0, val title: String = "", val description: String = "",
    @N("passing_marks") val passingMarks: Int = 0, @N("has_time_tracking") val timeTracking: Boolean = false,
    @N("max_time_seconds") val maxTimeSeconds: Int? = null, val questions: List<SeedQuestion> = emptyList(),
) { val totalMarks get() = questions.sumOf { it.marks } }

class SeedCategory(val id: Int = 0, val name: String = "", @N("arabic_name") val arabicName: String = "")

class SeedReward(
    val id: Int = 0, val name: String = "", val description: String = "", val value: Int = 0,
    @N("contest_id") val contestId: Int = 0, @N("reward_status") val status: String = "active",
)

class SeedNotification(val id: Int = 0, val title: String = "", val message: String = "", @N("created_at") val createdAt: String = "")

class Seed(
    val app: SeedApp = SeedApp(), @N("default_settings") val defaultSettings: Map<String, Any> = emptyMap(),
    val contests: List<SeedContest> = emptyList(), val quizzes: List<SeedQuiz> = emptyList(),
    val categories: List<SeedCategory> = emptyList(), val rewards: List<SeedReward> = emptyList(),
    val notifications: List<SeedNotification> = emptyList(),
) {
    companion object {
        fun load(): Seed {
            val stream = Seed::class.java.getResourceAsStream("/stub-data.json") ?: error("stub-data.json is not on the classpath")
            val seed = stream.reader().use { Gson().fromJson(it, Seed::class.java) }
            seed.contests.forEach { c -> c.levels.forEach { it.contestId = c.id } }
            return seed
        }
    }
}

fun fail(status: Int, code: String, message: String): Nothing = throw ApiError(status, code, message)

// Numbers may arrive as 7, 7.0 or "7".
fun toInt(e: JsonElement): Int? {
    val d = (if (e.isJsonPrimitive) e.asString.trim().toDoubleOrNull() else null) ?: return null
    return if (d % 1.0 == 0.0 && d in -2e9..2e9) d.toInt() else null
}

fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString
fun JsonObject.int(key: String): Int? = get(key)?.let(::toInt)
fun Map<String, String>.int(key: String): Int? =
    this[key]?.let { it.trim().toIntOrNull() ?: fail(400, "INVALID_REQUEST", "$key must be a whole number") }

fun need(value: Int?, key: String): Int = value ?: fail(400, "INVALID_REQUEST", "$key is required")

/** A JSON value as plain Kotlin values (whole numbers as Long), for profile fields and settings. */
fun plain(e: JsonElement): Any? = when {
    e.isJsonNull -> null
    e.isJsonArray -> e.asJsonArray.map(::plain)
    e.isJsonObject -> e.asJsonObject.entrySet().associate { it.key to plain(it.value) }
    e.asJsonPrimitive.isBoolean -> e.asBoolean
    e.asJsonPrimitive.isNumber -> e.asDouble.let { if (it % 1.0 == 0.0) it.toLong() else it }
    else -> e.asString
}
