/*
 * A host app's use of the SDK, run under Robolectric (the Android host here) against the running
 * stub backend: it configures a client, initialises the SDK and the user, starts the activity of
 * client.render(), prints the texts of the first screen and writes a screenshot of it.
 */
package com.zalmevan.example

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.zalmevan.sdk.ZalmevanClient
import com.zalmevan.sdk.models.UserIdentification
import com.zalmevan.sdk.models.UserProfile
import com.zalmevan.sdk.models.ZalmevanConfig
import com.zalmevan.sdk.ui.ZalmevanActivity
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode makes Robolectric draw views into real pixels, which the screenshot step at
 * the end needs in order to produce a non-blank image.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HostAppExample {
    /**
     * The empty rule starts no activity of its own; it finds the Compose content of the activity
     * that ActivityScenario launches below and waits on it.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun run() {
        val email = "host.user@example.com"
        // The stub.url system property overrides the base URL, falling back to the local stub on
        // port 8787. The same email identifies the user here and in the profile synced below.
        val config = ZalmevanConfig.Builder()
            .apiKey("zk_test_4f9a2c7e1b3d5a6f")
            .appId("app_demo_001")
            .baseURL(System.getProperty("stub.url", "http://127.0.0.1:8787"))
            .user(UserIdentification(email = email))
            .onAction { println("action: $it") }
            .onError { println("error: ${it.message}") }
            .build()
        val client = ZalmevanClient(RuntimeEnvironment.getApplication().applicationContext, config)
        // Both calls finish, in this order, before the activity is launched, so the first screen
        // starts with an initialised SDK and user.
        runBlocking {
            // The unchecked casts make the run fail at once if the response has no "contests" map
            // or that map has no "data" list of maps.
            val contests = client.initializeSdk()["contests"] as Map<*, *>
            println("contests: " + (contests["data"] as List<*>).joinToString { (it as Map<*, *>)["name"].toString() })
            client.syncAndInitializeUser(UserProfile(name = "Host User", email = email))
        }

        // use closes the scenario, and with it the activity, when the block ends, even if a wait
        // or assertion throws.
        ActivityScenario.launch<ZalmevanActivity>(client.render()).use { scenario ->
            compose.waitUntilDoesNotExist(hasText("Loading contests..."), 10_000)
            // Every node carrying Text semantics is collected; a node can hold several texts, so
            // flatMap prints each one on its own line.
            compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text))
                .fetchSemanticsNodes()
                .flatMap { it.config[SemanticsProperties.Text] }
                .forEach { println("screen: ${it.text}") }
            scenario.onActivity { activity ->
                val root = activity.window.decorView
                // The bitmap takes the decor view's current size, so it covers the whole window,
                // including the tab row.
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                // The relative path resolves against the test's working directory; mkdirs creates
                // target/screenshots when it is missing.
                val file = File("target/screenshots/first-screen.png").apply { parentFile!!.mkdirs() }
                // PNG is lossless, so the quality argument of 100 does not change the output.
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("screenshot: ${file.absolutePath}")
            }
        }
    }
}
