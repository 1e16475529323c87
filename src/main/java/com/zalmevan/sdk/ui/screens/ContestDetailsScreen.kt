/*
 * One contest's details: name, details, dates, points and its levels, each completed with the
 * input its type needs, and a button that completes the whole contest.
 */
package com.zalmevan.sdk.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.zalmevan.sdk.ZalmevanClient
import com.zalmevan.sdk.models.Contest
import com.zalmevan.sdk.models.Level
import com.zalmevan.sdk.ui.completeContestAction
import com.zalmevan.sdk.ui.completeLevelAction
import com.zalmevan.sdk.ui.localized
import com.zalmevan.sdk.ui.theme.ZalmevanColors
import com.zalmevan.sdk.ui.theme.ZalmevanSpacing
import com.zalmevan.sdk.ui.theme.getLevelTypeColor
import com.zalmevan.sdk.utils.UrlLauncher
import com.zalmevan.sdk.utils.t
import kotlinx.coroutines.launch

/**
 * Shows one contest with a header item, a card per parsed level, and a finish button. A completed
 * level calls onReload, and onBack returns to the list.
 */
@Composable
internal fun ContestDetailsScreen(
    client: ZalmevanClient,
    contest: Contest,
    locale: String,
    onAction: ((Map<String, Any>) -> Unit)?,
    onError: ((Exception) -> Unit)?,
    onReload: suspend () -> Unit,
    onBack: () -> Unit
) {
    // Coroutines launched from this scope are cancelled when the screen leaves composition, so a
    // pending call never writes to a screen that is gone.
    val scope = rememberCoroutineScope()
    // Keyed on contest.id, so opening another contest clears the message, while reloading the same
    // contest after a level keeps it.
    var contestMessage by remember(contest.id) { mutableStateOf<String?>(null) }
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(ZalmevanSpacing.lg),
        verticalArrangement = Arrangement.spacedBy(ZalmevanSpacing.md)
    ) {
        // All header texts share one item, so they scroll together as a single block above the
        // levels.
        item {
            TextButton(onClick = onBack) { Text("buttons.back".t(locale)) }
            Text(localized(contest.name, contest.arabicName, locale), style = MaterialTheme.typography.headlineMedium)
            Text(localized(contest.details, contest.arabicDetails, locale))
            Text("${"contests.startDate".t(locale)}: ${contest.startDate}")
            Text("${"contests.endDate".t(locale)}: ${contest.endDate}")
            Text("${"contests.totalPoints".t(locale)}: ${contest.totalPoints}")
            Text("contests.levels".t(locale), style = MaterialTheme.typography.titleLarge)
        }
        // Keying by level id keeps each LevelCard's remembered input and error with its level when
        // a reload replaces the list. A completed level triggers onReload in this screen's scope.
        items(contest.parsedLevels, key = { it.id }) { level ->
            LevelCard(client, level, locale, onAction, onError) { scope.launch { onReload() } }
        }
        item {
            Button(
                onClick = {
                    scope.launch {
                        // On failure the error lambda shows the exception's message and forwards
                        // the exception to onError.
                        val result = completeContestAction(client, contest.id, locale, onAction) { e ->
                            contestMessage = e.message
                            onError?.invoke(e)
                        }
                        // A non-null result replaces any earlier message with the congratulations
                        // text.
                        if (result != null) contestMessage = "congratulations.contestComplete".t(locale)
                    }
                },
                modifier = Modifier.fillMaxWidth()
            ) { Text("quiz.finish".t(locale)) }
            contestMessage?.let { Text(it) }
        }
    }
}

/**
 * A level with its type, points and completed state; an open level shows the input of its type.
 */
@Composable
private fun LevelCard(
    client: ZalmevanClient,
    level: Level,
    locale: String,
    onAction: ((Map<String, Any>) -> Unit)?,
    onError: ((Exception) -> Unit)?,
    onCompleted: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Input and error are keyed on level.id, so a card reused for another level starts empty.
    var input by remember(level.id) { mutableStateOf("") }
    var error by remember(level.id) { mutableStateOf<String?>(null) }
    val type = level.levelType
    // A blank answer only sets the required text and sends nothing; any other answer clears the
    // error and completes the level in the background.
    val complete = { answer: String ->
        if (answer.isBlank()) {
            error = "input.textRequired".t(locale)
        } else {
            error = null
            scope.launch {
                // The answer fills only the slot that matches the type. For "qr", qrCode is the
                // answer and the other three are null. A type outside the four known ones passes
                // all four as null.
                val completed = completeLevelAction(
                    client, level.id, type,
                    answer.takeIf { type == "text" }, answer.takeIf { type == "qr" },
                    answer.takeIf { type == "link" }, answer.takeIf { type == "image" },
                    locale, onAction
                ) { e ->
                    error = e.message
                    onError?.invoke(e)
                }
                // Only a completed level calls onCompleted, so the parent reloads and the card
                // turns into the completed state.
                if (completed) onCompleted()
            }
        }
    }
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(ZalmevanSpacing.lg), verticalArrangement = Arrangement.spacedBy(ZalmevanSpacing.sm)) {
            Text(localized(level.name, level.arabicName, locale), style = MaterialTheme.typography.titleMedium)
            Text("levelTypes.$type".t(locale), color = getLevelTypeColor(type))
            Text("${level.points} ${"levels.points".t(locale)}")
            // The comparison with true treats a null completion flag as an open level.
            if (level.isLevelCompleted == true) {
                Text("levels.completed".t(locale), color = ZalmevanColors.success)
            } else {
                // The link opens when present and is then sent as the answer. A null link becomes
                // "", which complete rejects as blank, so the required text is shown.
                if (type == "link") {
                    Button(onClick = {
                        level.link?.let { UrlLauncher.openUrl(context, it) }
                        complete(level.link.orEmpty())
                    }) { Text("levels.visitLink".t(locale)) }
                } else {
                    // The field label follows the level type, with "levels.enterAnswer" for text
                    // and any unknown type.
                    val label = when (type) {
                        "qr" -> "levels.enterQrCode"
                        "image" -> "levels.enterImageUrl"
                        else -> "levels.enterAnswer"
                    }
                    OutlinedTextField(
                        value = input,
                        onValueChange = { input = it },
                        label = { Text(label.t(locale)) },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                    // Trimming first means an answer of only spaces is treated as blank and is not
                    // sent.
                    Button(onClick = { complete(input.trim()) }) { Text("buttons.complete".t(locale)) }
                }
                // The error shows under the input until the next attempt clears or replaces it.
                error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
        }
    }
}
