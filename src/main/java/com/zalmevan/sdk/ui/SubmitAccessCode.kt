/*
 * Checks an access code for the pending private contest. It stores the code and fetches the
 * contest with it. On success it closes the sheet and opens the details through the shared state
 * holders. On failure it drops the code and sets an error message.
 */
package com.zalmevan.sdk.ui

import androidx.compose.runtime.MutableState

import com.zalmevan.sdk.ZalmevanClient
import com.zalmevan.sdk.models.Contest
import com.zalmevan.sdk.services.AccessCodeStorage
import com.zalmevan.sdk.utils.ZalmevanTranslations

// Validates an access code for the pending private contest and opens its details on success
internal suspend fun submitAccessCode(
    client: ZalmevanClient,
    accessCodeStorage: AccessCodeStorage,
    pendingPrivateContestState: MutableState<Contest?>,
    showAccessCodeSheetState: MutableState<Boolean>,
    selectedContestState: MutableState<Contest?>,
    showingDetailState: MutableState<Boolean>,
    accessCodeErrorState: MutableState<String?>,
    locale: String,
    onAction: ((Map<String, Any>) -> Unit)?,
    onError: ((Exception) -> Unit)?,
    accessCode: String
) {
    // pendingPrivateContestState must hold a contest before this call; the code is stored before
    // fetching and removed on every failure path, so only a code that returned a contest stays
    // saved.
    try {
        // Save access code for this contest
        accessCodeStorage.saveAccessCode(pendingPrivateContestState.value!!.id, accessCode)

        // Fetch contest with access code
        val updatedContest = fetchContestDetailsWithAccessCode(
            client = client,
            contestId = pendingPrivateContestState.value!!.id,
            accessCode = accessCode,
            onError = onError
        )

        if (updatedContest != null) {
            // Success
            showAccessCodeSheetState.value = false
            selectedContestState.value = updatedContest
            showingDetailState.value = true
            // The pending contest is cleared only after its id is no longer needed.
            pendingPrivateContestState.value = null
            accessCodeErrorState.value = null

            onAction?.invoke(mapOf(
                "type" to "contest_accessed",
                "contest_id" to updatedContest.id
            ))
        } else {
            // Invalid access code
            accessCodeStorage.removeAccessCode(pendingPrivateContestState.value!!.id)
            // showAccessCodeSheetState is not changed on this path, so the sheet's visibility
            // stays as it was and the error text can be shown in it.
            accessCodeErrorState.value = ZalmevanTranslations.translate("contests.invalidAccessCode", locale)
        }
    } catch (e: Exception) {
        accessCodeStorage.removeAccessCode(pendingPrivateContestState.value!!.id)
        // The exception's own message is used first; the translated invalid-code text is only the
        // fallback when the message is null.
        accessCodeErrorState.value = e.message ?: ZalmevanTranslations.translate("contests.invalidAccessCode", locale)
        onError?.invoke(e)
    }
}
