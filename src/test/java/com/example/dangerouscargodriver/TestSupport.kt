/*
 * Shared test helpers. waitUntil steps the main looper until a condition holds or ten seconds
 * pass. signIn logs in through the api and stores the token and user where the app reads them.
 * texts gathers the visible, non-blank texts of a view tree in child order. AppTest makes every
 * test start signed out.
 */
package com.example.dangerouscargodriver

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.backend.BackendServer
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.net.Api
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/** Starts the backend stand-in once per test sandbox and points the app's base url at it. */
object TestSupport {
    init {
        // One server for the JVM: a test in another sandbox (graphics mode) must reach the same one.
        if (System.getProperty("api.base.url") == null)
            // Port 0 lets the system choose a free port, and the property records the chosen one
            // so later loads reuse it.
            System.setProperty("api.base.url", "http://localhost:${BackendServer.start(0).address.port}/")
    }

    fun waitUntil(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            // Checked only after the condition, so a condition that turns true on the last pass
            // still returns.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    fun signIn(phone: String = "13800000001") {
        val data = Api.getApiService().login(mapOf("phone" to phone, "password" to "123456")).execute().body()!!.data!!
        AuthController.Instance().login(data.token, data.user)
        appViewModel.mUserInfo.value = data.user
    }

    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        // A visible TextView is a leaf here, so an EditText counts by its own text and is not
        // searched further.
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}

abstract class AppTest {
    @Before
    fun signedOut() {
        // The always-true wait forces TestSupport's init to start the server, and it runs pending
        // main-looper work before logging out.
        TestSupport.waitUntil("server") { true }
        AuthController.Instance().logout()
    }
}
