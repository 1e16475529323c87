/*
 * The profile tab: the user's name, email and phone, and their points.
 */
package com.zalmevan.sdk.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.zalmevan.sdk.ZalmevanClient
import com.zalmevan.sdk.models.UserEarnings
import com.zalmevan.sdk.models.UserProfile
import com.zalmevan.sdk.ui.parsedAs
import com.zalmevan.sdk.ui.theme.ZalmevanSpacing
import com.zalmevan.sdk.utils.t

/**
 * Loads the profile and the earnings once, then shows whatever has arrived, plus the error text of
 * a failed call.
 */
@Composable
internal fun ProfileScreen(client: ZalmevanClient, locale: String, onError: ((Exception) -> Unit)?) {
    var profile by remember { mutableStateOf<UserProfile?>(null) }
    var earnings by remember { mutableStateOf<UserEarnings?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Both calls run in order inside one try. If the profile call fails, the earnings are never
    // requested. If only the earnings call fails, the profile still shows above the error.
    LaunchedEffect(Unit) {
        try {
            profile = client.profile.get()["data"].parsedAs()
            earnings = client.rewards.getEarnings()["data"].parsedAs()
        } catch (e: Exception) {
            error = e.message
            onError?.invoke(e)
        }
    }
    Column(Modifier.padding(ZalmevanSpacing.lg), verticalArrangement = Arrangement.spacedBy(ZalmevanSpacing.sm)) {
        Text("profile.myProfile".t(locale), style = MaterialTheme.typography.headlineMedium)
        // Nothing shows until the profile has loaded, and each missing field is shown as an empty
        // value after its label.
        profile?.let {
            Text("${"profile.name".t(locale)}: ${it.name.orEmpty()}")
            Text("${"profile.email".t(locale)}: ${it.email.orEmpty()}")
            Text("${"profile.phone".t(locale)}: ${it.phoneNumber.orEmpty()}")
        }
        // The points row appears only after the earnings have been parsed successfully.
        earnings?.let { Text("${"rewards.totalPoints".t(locale)}: ${it.totalPoints}") }
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
}
