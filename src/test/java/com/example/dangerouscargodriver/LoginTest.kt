/*
 * Robolectric tests that drive the real sign-in form against the test server. logIn fills a fixed
 * phone number and the given password and taps the button, and each test then waits for the screen
 * to finish or for a toast. A right password must store the token, hold the user in both
 * appViewModel and UserInfoController, and give a token the server accepts. A wrong one must leave
 * all of that unset and the screen open.
 */
package com.example.dangerouscargodriver

import android.widget.EditText
import com.example.dangerouscargodriver.controller.UserInfoController
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.net.Api
import com.example.dangerouscargodriver.ui.activity.log_in.LogInActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {
    private fun logIn(password: String) = Robolectric.buildActivity(LogInActivity::class.java).setup().get().apply {
        findViewById<EditText>(R.id.et_phone).setText("13800000001")
        findViewById<EditText>(R.id.et_password).setText(password)
        findViewById<android.view.View>(R.id.tv_login).performClick()
    }

    @Test
    fun signInMakesUserKnown() {
        val a = logIn("123456")
        TestSupport.waitUntil("login") { a.isFinishing }
        assertTrue(AuthController.Instance().checkLogin())
        val u = appViewModel.mUserInfo.value!!
        // assertSame, not assertEquals: both places must hold the very same user object.
        assertSame(u, UserInfoController.getUserInfo())
        assertEquals(listOf("13800000001", "王建国", "31", "2", "1"),
            listOf(u.phone, u.name, u.roleInfo?.roleId, u.roleInfo?.accountType, u.roleInfo?.company?.coId))
        // the kept token is one the server accepts for a call that needs it
        assertEquals(200, Api.getApiService().recruitList(mapOf("recruit_class_id" to 60, "page" to 1, "mine" to 1)).execute().body()!!.code)
    }

    @Test
    fun wrongPasswordStaysSignedOut() {
        val a = logIn("654321")
        TestSupport.waitUntil("toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(AuthController.Instance().checkLogin())
        assertNull(appViewModel.mUserInfo.value)
        assertFalse(a.isFinishing)
    }
}
