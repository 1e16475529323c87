/*
 * The rewards tab: the catalogue with a redeem button on each reward, and the user's points after
 * each redemption; a refused redemption shows the server's message.
 */
package com.zalmevan.sdk.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.zalmevan.sdk.ZalmevanClient
import com.zalmevan.sdk.callbacks.ActionBuilder
import com.zalmevan.sdk.models.Prize
import com.zalmevan.sdk.models.UserEarnings
import com.zalmevan.sdk.ui.parsedAs
import com.zalmevan.sdk.ui.theme.ZalmevanSpacing
import com.zalmevan.sdk.utils.t
import kotlinx.coroutines.launch

@Composable
internal fun RewardsScreen(
    client: ZalmevanClient,
    locale: String,
    onAction: ((Map<String, Any>) -> Unit)?,
    onError: ((Exception) -> Unit)?
) {
    // The scope belongs to the composition, so a redemption started from a button is cancelled if
    // the screen leaves composition before it finishes.
    val scope = rememberCoroutineScope()
    // The state is kept with remember, so it survives recomposition but starts over when the
    // screen is composed again. Until the load finishes, rewards is empty and only the header item
    // shows.
    var rewards by remember { mutableStateOf<List<Prize>>(emptyList()) }
    var earnings by remember { mutableStateOf<UserEarnings?>(null) }
    var message by remember { mutableStateOf<String?>(null) }
    // The initial load and every redemption share this handler. It shows the exception's message
    // and passes the exception on to onError; a null message leaves no message line.
    val failed = { e: Exception ->
        message = e.message
        onError?.invoke(e)
    }
    // Runs once each time the screen enters composition. The catalogue loads first, then the
    // earnings; if the catalogue call throws, the earnings are never requested.
    LaunchedEffect(Unit) {
        try {
            // Each response's "data" entry is converted by parsedAs to the type of the state it is
            // assigned to.
            rewards = client.rewards.getList()["data"].parsedAs()
            earnings = client.rewards.getEarnings()["data"].parsedAs()
        } catch (e: Exception) {
            failed(e)
        }
    }
    LazyColumn(
        contentPadding = PaddingValues(ZalmevanSpacing.lg),
        verticalArrangement = Arrangement.spacedBy(ZalmevanSpacing.md)
    ) {
        // The header is one item: the title, a points line that appears only once earnings are
        // non-null, and the latest success or error message.
        item {
            Text("rewards.title".t(locale), style = MaterialTheme.typography.headlineMedium)
            earnings?.let { Text("${"rewards.totalPoints".t(locale)}: ${it.availablePoints}") }
            message?.let { Text(it) }
        }
        // Keying by reward id gives each card a stable identity if the catalogue list changes.
        items(rewards, key = { it.id }) { reward ->
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(ZalmevanSpacing.lg)) {
                    Text(reward.name, style = MaterialTheme.typography.titleMedium)
                    Text(reward.description)
                    Text("${reward.value} ${"levels.points".t(locale)}")
                    Button(onClick = {
                        scope.launch {
                            try {
                                // The steps after redeem run only if it returns without throwing,
                                // so onAction and the success message never follow a refused
                                // redemption.
                                client.rewards.redeem(reward.id, reward.value)
                                onAction?.invoke(ActionBuilder.rewardRedeemed(reward.id, reward.name, reward.value))
                                message = "${reward.name}: ${"rewards.redeemed".t(locale)}"
                                // Earnings are fetched again so the points line shows the balance
                                // after the deduction. If this fetch throws, onAction has already
                                // fired and failed replaces the success message with the error.
                                earnings = client.rewards.getEarnings()["data"].parsedAs()
                            } catch (e: Exception) {
                                failed(e)
                            }
                        }
                    }) { Text("rewards.redeem".t(locale)) }
                }
            }
        }
    }
}
