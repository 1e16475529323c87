/*
 * The activity behind client.render(): it shows one tab per screen named in the config, inside
 * ZalmevanTheme with the config's branding, locale and layout direction.
 */
package com.zalmevan.sdk.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalmevan.sdk.ZalmevanClient
import com.zalmevan.sdk.ui.screens.ContestsScreen
import com.zalmevan.sdk.ui.screens.ProfileScreen
import com.zalmevan.sdk.ui.screens.RewardsScreen
import com.zalmevan.sdk.ui.theme.ZalmevanTheme
import com.zalmevan.sdk.utils.t

/**
 * The activity keeps no client of its own; it renders ZalmevanContent for whichever client the
 * companion holds when it is created.
 */
class ZalmevanActivity : ComponentActivity() {

    companion object {
        /**
         * The client handed over by createIntent; the activity reads it when it is created.
         */
        internal var client: ZalmevanClient? = null

        /**
         * The client goes into a process-wide field rather than into the Intent, so each call
         * replaces the client for the next activity created.
         */
        fun createIntent(context: Context, client: ZalmevanClient): Intent {
            this.client = client
            return Intent(context, ZalmevanActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no client handed over, the activity finishes and never sets any content.
        val client = client ?: return finish()
        setContent { ZalmevanContent(client) }
    }
}

@Composable
internal fun ZalmevanContent(client: ZalmevanClient) {
    val locale = client.getLocale()
    // The client's callback objects are wrapped as plain function values for the screens; each
    // stays null when the host set no callback.
    val onAction: ((Map<String, Any>) -> Unit)? = client.onAction?.let { callback -> { callback.onAction(it) } }
    val onError: ((Exception) -> Unit)? = client.onError?.let { callback -> { callback.onError(it) } }
    // isRtl picks the direction that CompositionLocalProvider then gives every screen below, so
    // mirrored layouts follow the client's locale setting.
    val direction = if (client.isRtl()) LayoutDirection.Rtl else LayoutDirection.Ltr
    ZalmevanTheme(branding = client.getBranding()) {
        CompositionLocalProvider(LocalLayoutDirection provides direction) {
            // remember keeps the selected tab across recompositions only; it starts again at 0
            // when the activity is recreated.
            var selectedTab by remember { mutableIntStateOf(0) }
            Surface(Modifier.fillMaxSize()) {
                Column {
                    TabRow(selectedTabIndex = selectedTab) {
                        // "$screen.title" inserts the screen name before the literal ".title", so
                        // "contests" becomes the key "contests.title".
                        client.screens.forEachIndexed { index, screen ->
                            Tab(
                                selected = selectedTab == index,
                                onClick = { selectedTab = index },
                                text = { Text("$screen.title".t(locale)) }
                            )
                        }
                    }
                    // getOrNull and the branch list mean an index past the end, or a screen name
                    // other than these three, shows the tab row with nothing under it.
                    when (client.screens.getOrNull(selectedTab)) {
                        "contests" -> ContestsScreen(client, locale, onAction, onError)
                        "profile" -> ProfileScreen(client, locale, onError)
                        "rewards" -> RewardsScreen(client, locale, onAction, onError)
                    }
                }
            }
        }
    }
}

/**
 * A single Gson instance, shared by every parsedAs call. parsedAs turns the untyped maps into a
 * JSON tree and reads that tree back. Because T is reified, the TypeToken keeps generic types such
 * as List<Contest>.
 */
@PublishedApi
internal val gson = Gson()

/**
 * Reads a response's untyped data (maps and lists as Gson gives them) into a model.
 */
internal inline fun <reified T> Any?.parsedAs(): T =
    gson.fromJson(gson.toJsonTree(this), object : TypeToken<T>() {}.type)

/**
 * The Arabic text when the locale is Arabic and the text is there; otherwise the default text.
 */
internal fun localized(text: String, arabicText: String?, locale: String): String =
    arabicText?.takeIf { locale == "ar" && it.isNotBlank() } ?: text
