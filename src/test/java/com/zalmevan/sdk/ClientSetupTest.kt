/*
 * These tests check how a ZalmevanClient is configured, validated and taken through its
 * handshakes. The SDK handshake stores an SDK token; the user handshake is a sync followed by
 * initialisation and stores a user token. Most clients come from StubBackendRule, and failures are
 * read as error codes through codeOf. construct builds a client straight on the Robolectric
 * application, so the constructor's own checks can be tested. The tests also separate failures
 * reported to onError (handshake and network errors) from input checks that throw without reaching
 * it.
 */
package com.zalmevan.sdk

import com.zalmevan.sdk.callbacks.OnErrorCallback
import com.zalmevan.sdk.exceptions.ZalmevanException
import com.zalmevan.sdk.models.BrandingConfig
import com.zalmevan.sdk.models.UserIdentification
import com.zalmevan.sdk.models.UserProfile
import com.zalmevan.sdk.models.ZalmevanConfig
import com.zalmevan.sdk.models.ZalmevanMode
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ClientSetupTest {
    @get:Rule
    val backend = StubBackendRule()

    /**
     * Returns the code the constructor throws, or "none" when the client is built.
     */
    private fun construct(key: String = API_KEY, app: String = APP_ID, user: UserIdentification? = null) = codeOf {
        ZalmevanClient(RuntimeEnvironment.getApplication(), ZalmevanConfig(apiKey = key, appId = app, user = user))
    }

    @Test
    fun configurationIsBuiltThreeWaysAlike() {
        // The builder, the sdkOnly factory and the constructor must give equal configs, so a
        // config is compared by its values.
        val built = ZalmevanConfig.Builder().apiKey(API_KEY).appId(APP_ID).build()
        assertEquals(ZalmevanConfig.sdkOnly(API_KEY, APP_ID), built)
        assertEquals(ZalmevanConfig(apiKey = API_KEY, appId = APP_ID), built)
        val actions = mutableListOf<Map<String, Any?>>()
        val errors = mutableListOf<Throwable>()
        val withCallbacks = ZalmevanConfig.Builder().apiKey(API_KEY).appId(APP_ID)
            .onAction { actions += it }.onError { errors += it }.build()
        val error = IllegalStateException()
        // Callbacks given to the builder as lambdas are called through the onAction and onError
        // interfaces. Each call here lands in its own list.
        withCallbacks.onAction!!.onAction(mapOf("type" to "X"))
        withCallbacks.onError!!.onError(error)
        assertEquals(listOf(mapOf("type" to "X")) to listOf(error), actions to errors)
        // A later onError(null) clears the callback set before it, so the last call to the builder
        // wins.
        assertNull(ZalmevanConfig.Builder().apiKey("k").appId("a").onError { }.onError(null).build().onError)
        assertEquals("API key is required", runCatching { ZalmevanConfig.Builder().appId(APP_ID).build() }.exceptionOrNull()?.message)
        // A config that carries callbacks still builds a client without error.
        assertEquals("none", codeOf { ZalmevanClient(RuntimeEnvironment.getApplication(), withCallbacks) })
    }

    @Test
    fun initializeSdkStoresTheTokenAndReturnsTheFirstPage() {
        val errors = mutableListOf<Throwable>()
        // With a wrong key, initializeSdk throws INVALID_CREDENTIALS. The same exception instance
        // also reaches onError, and no token or ready state is kept.
        val refused = backend.client { apiKey("zk_wrong"); onError { errors += it } }
        val failure = runCatching { runBlocking { refused.initializeSdk() } }.exceptionOrNull() as ZalmevanException
        assertEquals("INVALID_CREDENTIALS", failure.code)
        assertEquals(listOf(failure), errors)
        assertFalse(refused.hasSdkToken() || refused.isSdkReady())

        val client = backend.client()
        val result = runBlocking { client.initializeSdk() }
        assertTrue(client.hasSdkToken() && client.isSdkReady())
        @Suppress("UNCHECKED_CAST")
        val contests = (result["contests"] as Map<String, Any>).list()
        assertEquals(listOf("City Explorer", "Quiz Masters", "VIP Hunt", "Winter Challenge"), contests.map { it["name"] })
    }

    @Test
    fun userIsSyncedThenInitialised() {
        val client = backend.client()
        // Initialising a user who was never synced fails with USER_NOT_SYNCED, and the exception
        // carries requiresSync in its payload.
        val unsynced = runCatching { runBlocking { client.initializeUser() } }.exceptionOrNull() as ZalmevanException
        assertEquals("USER_NOT_SYNCED", unsynced.code)
        assertEquals(mapOf("requiresSync" to true), unsynced.payload)
        assertFalse(client.hasUserToken())

        // The address is padded and mixed-case, yet afterwards the client's user is expected to
        // equal EMAIL.
        val synced = runBlocking { client.syncUser(UserProfile(name = "Ana", email = " Ana@Example.com ")) }
        assertEquals("User created", synced.obj()["message"])
        assertEquals(UserIdentification(email = EMAIL), client.getUser())
        runBlocking { client.initialize() }
        assertTrue(client.isInitialized() && client.hasUserToken())

        // Setting a different user drops the initialised state. The new phone number must be
        // synced before initializeUser succeeds, and syncAndInitializeUser does both steps in one
        // call.
        client.setUser(UserIdentification(phoneNumber = "+15550001111"))
        assertFalse(client.isInitialized())
        assertEquals("USER_NOT_SYNCED", codeOf { client.initializeUser() })
        runBlocking { client.syncAndInitializeUser(UserProfile(phoneNumber = "+15550001111")) }
        assertTrue(client.isInitialized())
    }

    @Test
    fun settingsChangeWhatTheClientSends() {
        val branding = BrandingConfig(primaryColor = "#0E7490")
        // The lambda configures the rule's builder. The getters must report back the branding,
        // locale and RTL setting, mode CUSTOM and the rule's user email.
        val client = backend.client { branding(branding); locale("ar"); rtl(true) }
        assertEquals(listOf(branding, "ar", true, ZalmevanMode.CUSTOM, EMAIL),
            listOf(client.getBranding(), client.getLocale(), client.isRtl(), client.getMode(), client.getUser()?.email))
        // getApiKey is expected to return a shortened prefix ending in an ellipsis rather than the
        // full key.
        assertEquals("zk_test_...", client.getApiKey())
        // A changed key or app id takes effect on the next handshake. After both are restored and
        // the timeout is changed, the handshake succeeds again.
        client.setApiKey("zk_other_key")
        assertEquals("INVALID_CREDENTIALS", codeOf { client.initializeSdk() })
        client.setApiKey(API_KEY)
        client.setAppId("app_other")
        assertEquals("INVALID_CREDENTIALS", codeOf { client.initializeSdk() })
        client.setAppId(APP_ID)
        client.setTimeout(2_000)
        assertEquals("none", codeOf { client.initializeSdk() })
        // A blank key, an empty app id and a zero timeout are each rejected with their own code.
        assertEquals(listOf("INVALID_API_KEY", "INVALID_APP_ID", "INVALID_TIMEOUT"),
            listOf(codeOf { client.setApiKey(" ") }, codeOf { client.setAppId("") }, codeOf { client.setTimeout(0) }))
        // The production switch swaps the base URL between its live form and the form ending in
        // ":dev".
        client.setProduction(true)
        assertEquals("https://sdk-api.example/api:API_GROUP_ID", client.getBaseURL())
        client.setProduction(false)
        assertEquals("https://sdk-api.example/api:API_GROUP_ID:dev", client.getBaseURL())
    }

    @Test
    fun tokensOutliveTheClientUntilCleared() {
        val client = backend.readyClient()
        val next = backend.client()
        // A client built after readyClient sees both stored tokens but is neither SDK-ready nor
        // initialised. The tokens are shared, but readiness belongs to each client instance.
        assertTrue(next.hasSdkToken() && next.hasUserToken())
        assertFalse(next.isSdkReady() || next.isInitialized())
        client.clearTokens()
        // clearTokens on one client removes the tokens the other client sees and resets its own
        // readiness, so its next contest fetch fails with SDK_NOT_INITIALIZED.
        assertFalse(next.hasSdkToken() || next.hasUserToken() || client.isSdkReady() || client.isInitialized())
        assertEquals("SDK_NOT_INITIALIZED", codeOf { client.fetchContests() })
    }

    @Test
    fun constructionChecksKeyThenAppIdThenEmailThenPhone() {
        // The constructor checks the key first, then the app id, email and phone. Each call fixes
        // the earlier field, so the next check is the one that fails.
        val bad = UserIdentification(email = "ana@", phoneNumber = "0123")
        assertEquals("MISSING_API_KEY", construct(key = "   ", app = "", user = bad))
        assertEquals("MISSING_APP_ID", construct(app = " ", user = bad))
        assertEquals("INVALID_EMAIL_FORMAT", construct(user = bad))
        assertEquals("INVALID_PHONE_FORMAT", construct(user = UserIdentification(email = EMAIL, phoneNumber = "+0123")))
        // A whitespace-only email counts as absent here, and the padded short phone number passes,
        // while "+0123" is rejected.
        assertEquals("none", construct(user = UserIdentification(email = "  ", phoneNumber = " +12 ")))
        assertEquals("none", construct(user = UserIdentification(email = " ")))

        val client = backend.readyClient()
        // A bad identity passed to setUser on an initialised client throws and leaves the previous
        // user and initialised state untouched.
        assertEquals("MISSING_USER_INFO", codeOf { client.setUser(UserIdentification(email = " ")) })
        assertEquals("INVALID_PHONE_FORMAT", codeOf { client.setUser(UserIdentification(phoneNumber = "+1 555")) })
        assertTrue(client.isInitialized())
        assertEquals(EMAIL, client.getUser()?.email)
    }

    @Test
    fun userChecksThrowBeforeSendingWithoutOnError() {
        val errors = mutableListOf<Throwable>()
        fun client(user: UserIdentification?) = backend.client { user(user); onError(OnErrorCallback { errors += it }) }
        // Unlike construction, initializeUser treats a blank email as a bad format rather than as
        // absent.
        assertEquals("MISSING_USER_CONFIG", codeOf { client(null).initializeUser() })
        assertEquals("MISSING_USER_IDENTIFIER", codeOf { client(UserIdentification()).initializeUser() })
        assertEquals("INVALID_EMAIL_FORMAT", codeOf { client(UserIdentification(email = " ")).initializeUser() })
        val client = client(null)
        // syncUser checks an email that is present but empty, and a phone that is present but
        // blank. A profile with neither fails with MISSING_USER_INFO.
        assertEquals("INVALID_EMAIL_FORMAT", codeOf { client.syncUser(UserProfile(email = "", phoneNumber = "+15551234567")) })
        assertEquals("INVALID_PHONE_FORMAT", codeOf { client.syncUser(UserProfile(email = EMAIL, phoneNumber = " ")) })
        assertEquals("MISSING_USER_INFO", codeOf { client.syncAndInitializeUser(UserProfile(name = "Ana")) })
        // The SDK check comes before the user check: the same calls fail with SDK_NOT_INITIALIZED
        // first and with USER_NOT_INITIALIZED once the SDK handshake is done.
        assertEquals("SDK_NOT_INITIALIZED", codeOf { client.getContestDetailsProgress(1) })
        runBlocking { client.initializeSdk() }
        assertEquals(List(4) { "USER_NOT_INITIALIZED" }, listOf(
            codeOf { client.getContestDetailsProgress(1) }, codeOf { client.participateContest(1) },
            codeOf { client.getAvailableTasks("1") }, codeOf { client.startTask("t1", "1") }))
        // None of these input failures reached onError, and no user was set.
        assertTrue(errors.isEmpty())
        assertNull(client.getUser())
    }

    @Test
    fun handshakeFailuresReachOnErrorWithTheirCodes() {
        val errors = mutableListOf<Throwable>()
        var body = ""
        // The reply body is read at request time, so each initWith call chooses the next reply.
        // The "slow" reply waits 1,200 ms, past the client's 500 ms timeout.
        val server = CannedServer { if (body == "slow") { Thread.sleep(1_200); 200 to "{}" } else 200 to body }
        val client = backend.client { baseURL(server.url); timeout(500); onError(OnErrorCallback { errors += it }) }
        fun initWith(reply: String): String { body = reply; return codeOf { client.initializeSdk() } }
        // Expected codes: success without a token gives MISSING_SDK_AUTH_TOKEN; success given as
        // the string "true" gives SDK_INIT_FAILED; an empty body gives UNKNOWN_ERROR; the late
        // reply gives TIMEOUT.
        val codes = mutableListOf(initWith("""{"success":true,"data":{}}"""), initWith("""{"success":"true"}"""), initWith(""), initWith("slow"))
        server.close()
        // With the server closed, the sync attempt fails with NETWORK_ERROR.
        codes += codeOf { client.syncUser(UserProfile(email = EMAIL)) }
        assertEquals(listOf("MISSING_SDK_AUTH_TOKEN", "SDK_INIT_FAILED", "UNKNOWN_ERROR", "TIMEOUT", "NETWORK_ERROR"), codes)
        // Every code also reached onError, in the same order, and no failed handshake left a token
        // behind.
        assertEquals(codes, errors.map { (it as ZalmevanException).code })
        assertFalse(client.hasSdkToken() || client.isSdkReady())
    }
}
