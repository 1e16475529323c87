package com.zalmevan.sdk

import com.zalmevan.sdk.models.UserIdentification
import com.zalmevan.sdk.models.UserProfile
import com.zalmevan.sdk.models.ZalmevanConfig
import com.zalmevan.stubs.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment

const val API_KEY = "zk_test_4f9a2c7e1b3d5a6f"
const val APP_ID = "app_demo_001"
const val EMAIL = "ana@example.com"

/**
 * A fresh stub backend for each test, and clients of the app under Robolectric that reach it.
 */
class StubBackendRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer().start()
    }

    override fun after() = server.stop()

    fun client(configure: ZalmevanConfig.Builder.() -> Unit = {}): ZalmevanClient {
        val config = ZalmevanConfig.Builder()
            .apiKey(API_KEY)
            .appId(APP_ID)
            .baseURL(server.baseUrl)
            .user(UserIdentification(email = EMAIL))
            .apply(configure)
            .build()
        return ZalmevanClient(RuntimeEnvironment.getApplication(), config)
    }

    /** A client with the SDK and the user initialised, as a host app has it before render(). */
    fun readyClient(configure: ZalmevanConfig.Builder.() -> Unit = {}): ZalmevanClient = client(configure).also {
        runBlocking {
            it.initializeSdk()
            it.syncAndInitializeUser(UserProfile(name = "Ana", email = EMAIL, phoneNumber = "+15551234567"))
        }
    }
}
