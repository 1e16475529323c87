/*
 * The contests tab: the first page of contests as cards, with refresh and, after a failed load, an
 * error text with a retry. A private contest with no stored code first asks for its access code in
 * a sheet; any other contest opens its details.
 */
package com.zalmevan.sdk.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.zalmevan.sdk.ZalmevanClient
import com.zalmevan.sdk.callbacks.ActionBuilder
import com.zalmevan.sdk.models.BrandingConfig
import com.zalmevan.sdk.models.Contest
import com.zalmevan.sdk.services.AccessCodeStorage
import com.zalmevan.sdk.ui.fetchContestDetailsWithAccessCode
import com.zalmevan.sdk.ui.parsedAs
import com.zalmevan.sdk.ui.submitAccessCode
import com.zalmevan.sdk.ui.theme.ZalmevanSpacing
import com.zalmevan.sdk.utils.t
import kotlinx.coroutines.launch

/**
 * Width of a card that does not fill the list.
 */
private const val CARD_WIDTH = 300f

/**
 * The tab keeps its state in separate MutableState holders rather than plain values, so helpers
 * such as contestsRefresh and submitAccessCode can read and write them directly.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ContestsScreen(
    client: ZalmevanClient,
    locale: String,
    onAction: ((Map<String, Any>) -> Unit)?,
    onError: ((Exception) -> Unit)?
) {
    val scope = rememberCoroutineScope()
    val accessCodeStorage = AccessCodeStorage.getInstance(LocalContext.current)
    val contests = remember { mutableStateOf<List<Contest>>(emptyList()) }
    val isRefreshing = remember { mutableStateOf(false) }
    val hasError = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val selectedContest = remember { mutableStateOf<Contest?>(null) }
    val showingDetail = remember { mutableStateOf(false) }
    val pendingPrivateContest = remember { mutableStateOf<Contest?>(null) }
    val showAccessCodeSheet = remember { mutableStateOf(false) }
    val accessCodeError = remember { mutableStateOf<String?>(null) }
    // The response's "data" is parsed into a List<Contest>; parsedAs takes its type from this
    // lambda's declared return type.
    val fetchContests: suspend (Int, Int) -> List<Contest> = { page, limit ->
        client.fetchContests(page, limit)["data"].parsedAs()
    }
    // refresh and retry hand the same fetch function and state holders to contestsRefresh and
    // contestsRefreshRetry, with null as the extra refresh step.
    val refresh: suspend () -> Unit = {
        contestsRefresh(null, fetchContests, isRefreshing, hasError, contests, errorMessage)
    }
    val retry: suspend () -> Unit = {
        contestsRefreshRetry(null, fetchContests, isRefreshing, hasError, contests, errorMessage)
    }
    // With Unit as its key, the first load runs once when the tab enters composition and not on
    // later recompositions.
    LaunchedEffect(Unit) { refresh() }

    // The selection is reported before anything else. A private contest with no stored code opens
    // the sheet; every other contest is fetched with its stored code, which is null for a public
    // one.
    val openContest: (Contest) -> Unit = { contest ->
        onAction?.invoke(ActionBuilder.contestSelected(contest.id, contest.name))
        val storedCode = accessCodeStorage.getAccessCode(contest.id)
        if (contest.type == "private" && storedCode == null) {
            // Records which contest the sheet belongs to and clears the error from any earlier
            // attempt.
            pendingPrivateContest.value = contest
            accessCodeError.value = null
            showAccessCodeSheet.value = true
        } else {
            scope.launch {
                // When the fetch fails it returns null after calling onError, and the list stays
                // on screen unchanged.
                fetchContestDetailsWithAccessCode(client, contest.id, storedCode, onError)?.let {
                    selectedContest.value = it
                    showingDetail.value = true
                }
            }
        }
    }

    // Copying the state into a local value lets the null check smart-cast it, which a
    // MutableState's value does not allow.
    val selected = selectedContest.value
    // The details replace the whole list, and the return below skips the list and the access-code
    // sheet while they are shown.
    if (showingDetail.value && selected != null) {
        ContestDetailsScreen(
            client = client,
            contest = selected,
            locale = locale,
            onAction = onAction,
            onError = onError,
            onReload = {
                fetchContestDetailsWithAccessCode(
                    client, selected.id, accessCodeStorage.getAccessCode(selected.id), onError
                )?.let { selectedContest.value = it }
            },
            onBack = {
                onAction?.invoke(ActionBuilder.backToContests())
                showingDetail.value = false
                selectedContest.value = null
            }
        )
        return
    }

    Column(Modifier.padding(ZalmevanSpacing.lg)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("contests.title".t(locale), style = MaterialTheme.typography.headlineMedium, modifier = Modifier.weight(1f))
            // The button is disabled during a refresh, so it cannot start a second load while one
            // is still running.
            TextButton(onClick = { scope.launch { refresh() } }, enabled = !isRefreshing.value) {
                Text("buttons.refresh".t(locale))
            }
        }
        when {
            // Branch order decides the text. An error wins even over loaded cards, which stay
            // listed below it. The loading text shows only while the list is empty, and the empty
            // text only once no load is running.
            hasError.value -> {
                Text(errorMessage.value ?: "contests.errorLoadingContests".t(locale), color = MaterialTheme.colorScheme.error)
                Button(onClick = { scope.launch { retry() } }) { Text("buttons.retry".t(locale)) }
            }
            contests.value.isEmpty() && isRefreshing.value -> Text("contests.loadingContests".t(locale))
            contests.value.isEmpty() -> Text("contests.noContests".t(locale))
        }
        LazyColumn(contentPadding = PaddingValues(vertical = ZalmevanSpacing.lg)) {
            // Cards are keyed by contest id. With no client branding, an all-null BrandingConfig
            // makes every card use the default colors.
            contestItems(
                contests = contests.value,
                locale = locale,
                branding = client.getBranding() ?: BrandingConfig(),
                cardWidth = CARD_WIDTH,
                onContestClick = openContest,
                key = { _, contest -> contest.id }
            )
        }
    }

    // Dismissing the sheet also drops the pending contest, so a later submission cannot apply to
    // it.
    if (showAccessCodeSheet.value) {
        // skipPartiallyExpanded opens the sheet fully at once, so the field and the button are
        // visible together.
        ModalBottomSheet(
            onDismissRequest = {
                showAccessCodeSheet.value = false
                pendingPrivateContest.value = null
            },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ) {
            AccessCodeSheet(locale, accessCodeError) { code ->
                scope.launch {
                    // The pending contest, the stored codes and every state holder needed to close
                    // the sheet or open the details are passed along to submitAccessCode.
                    submitAccessCode(
                        client, accessCodeStorage, pendingPrivateContest, showAccessCodeSheet,
                        selectedContest, showingDetail, accessCodeError, locale, onAction, onError, code
                    )
                }
            }
        }
    }
}

/**
 * The access-code form; an empty code shows the required text and is not submitted.
 */
@Composable
private fun AccessCodeSheet(locale: String, accessCodeError: MutableState<String?>, onSubmit: (String) -> Unit) {
    // The typed code lives only while the sheet is composed, so reopening the sheet starts with an
    // empty field.
    var code by remember { mutableStateOf("") }
    Column(
        Modifier.fillMaxWidth().padding(ZalmevanSpacing.xl),
        verticalArrangement = Arrangement.spacedBy(ZalmevanSpacing.md)
    ) {
        Text("contests.privateContest".t(locale), style = MaterialTheme.typography.titleLarge)
        Text("contests.privateContestDescription".t(locale))
        OutlinedTextField(
            value = code,
            onValueChange = { code = it },
            label = { Text("contests.accessCode".t(locale)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        accessCodeError.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Button(
            onClick = {
                if (code.isBlank()) {
                    accessCodeError.value = "contests.accessCodeRequired".t(locale)
                } else {
                    onSubmit(code.trim())
                }
            },
            modifier = Modifier.fillMaxWidth()
        ) { Text("buttons.submit".t(locale)) }
    }
}
