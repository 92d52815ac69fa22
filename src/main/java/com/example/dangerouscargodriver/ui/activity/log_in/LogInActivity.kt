/*
 * Shows a phone-and-password login screen. The login button first checks that both fields are
 * filled, then posts them to the login endpoint through HttpClient. On success it stores the
 * returned token and user in AuthController, publishes the user to the app-wide appViewModel so
 * observers update, and closes the screen.
 */
package com.example.dangerouscargodriver.ui.activity.log_in

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.httputils.HttpClient
import com.example.dangerouscargodriver.bean.LoginModel
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.net.Api
import com.example.dangerouscargodriver.net.MyCallBack

class LogInActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log_in)
        findViewById<TextView>(R.id.head_title).text = "登录"
        findViewById<View>(R.id.ib_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_login).setOnClickListener {
            // The phone is trimmed, but the password is sent exactly as typed, so spaces around a
            // password are kept.
            val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
            val password = findViewById<EditText>(R.id.et_password).text.toString()
            // Empty input shows a toast and returns before any request is made.
            if (phone.isEmpty() || password.isEmpty()) return@setOnClickListener "请输入手机号和密码".toast()
            HttpClient.request(Api.getApiService().login(mapOf("phone" to phone, "password" to password)), object : MyCallBack<LoginModel>(this) {
                override fun onSuccess(data: LoginModel?) {
                    AuthController.Instance().login(data?.token, data?.user)
                    appViewModel.mUserInfo.value = data?.user
                    "登录成功".toast()
                    finish()
                }
            })
        }
    }
}
