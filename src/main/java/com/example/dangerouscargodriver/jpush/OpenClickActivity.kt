/*
 * Routes a tap on a push notification. The JMessageExtra JSON string in the intent extras is
 * parsed, and its n_extras object becomes a PushOpenClickModel whose native_or_web value picks a
 * native screen or a web page. If no running task has MainActivity as its base, the whole extras
 * bundle is forwarded to MainActivity with the open_openClickActivity flag, and nothing is parsed
 * here. Every branch calls finish, so this activity only routes and never stays on screen.
 */
package com.example.dangerouscargodriver.jpush

import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.GsonUtils
import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.bean.PushOpenClickModel
import com.example.dangerouscargodriver.controller.UserInfoController
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.WebActivity
import com.example.dangerouscargodriver.ui.activity.platform.EnterPlatformPersonalSuccessActivity
import com.example.dangerouscargodriver.ui.activity.successful.EnterSuccessfulActivity
import com.google.gson.reflect.TypeToken

class OpenClickActivity : Activity() {

    private var mPushOpenClickModel: PushOpenClickModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logd("[JPUSH] onCreate-> ${intent?.extras?.getString("JMessageExtra")}")
        if (!activityInTask()) {
            // 主界面不在任务栈中时，先启动主界面并转交推送数据
            val intent = Intent(this, MainActivity::class.java).apply {
                putExtra("open_openClickActivity", true)
                this@OpenClickActivity.intent?.extras?.let(this::putExtras)
            }
            startActivity(intent)
            finish()
            return
        }
        // The JSON is first read as a generic map, where Gson yields n_extras as a nested map.
        // That value is then written back to JSON and parsed again, this time as
        // PushOpenClickModel.
        val extras = GsonUtils.fromJson<Map<String, Any>>(
            intent?.extras?.getString("JMessageExtra"),
            object : TypeToken<Map<String, Any>>() {}.type
        )
        mPushOpenClickModel =
            GsonUtils.fromJson(GsonUtils.toJson(extras["n_extras"]), PushOpenClickModel::class.java)
        //native_or_web 打开类型
        // 0 =不跳转
        // 1 =跳转原生页面
        // 2 =跳转网页
        when (mPushOpenClickModel?.native_or_web) {
            1 -> {
                //1 跳转原生页面
                when (mPushOpenClickModel?.native_url) {
                    "go_EnterSuccessfulActivity" -> {
                        val intent =
                            Intent(BaseApplication.getAppContext(), EnterSuccessfulActivity::class.java)
                        // The account type selects the screen variant: "2" gives CORPORATION, "3"
                        // gives INDIVIDUALOWNER, and both "4" and "5" give CHEMICALENGINEERING.
                        // Any other value, or no user info at all, starts nothing, and the
                        // activity just finishes.
                        when (UserInfoController.getUserInfo()?.roleInfo?.accountType) {
                            "2" -> {
                                intent.putExtra("type", EnterSuccessfulActivity.CORPORATION)
                                startActivity(intent)
                            }
                            "3" -> {
                                intent.putExtra("type", EnterSuccessfulActivity.INDIVIDUALOWNER)
                                startActivity(intent)
                            }
                            "4" -> {
                                intent.putExtra("type", EnterSuccessfulActivity.CHEMICALENGINEERING)
                                startActivity(intent)
                            }
                            "5" -> {
                                intent.putExtra("type", EnterSuccessfulActivity.CHEMICALENGINEERING)
                                startActivity(intent)
                            }
                        }
                    }
                    "go_EnterPlatformPersonalSuccessActivity" -> {
                        val intent = Intent(BaseApplication.getAppContext(), EnterPlatformPersonalSuccessActivity::class.java)
                        intent.putExtra("special", "special")
                        startActivity(intent)
                    }
                }
                // This runs for every native_url value, including unmatched ones, so an unknown
                // route simply closes the activity.
                finish()
            }
            2 -> {
                //2 跳转网页
                val intent = Intent(BaseApplication.getAppContext(), WebActivity::class.java)
                // web_url_param是否传递类型 0:不传，1：传
                if (mPushOpenClickModel?.web_url_param == 1) {
                    intent.putExtra(
                        "Url",
                        "https://cargo-app.example/${mPushOpenClickModel?.web_url}?v=${System.currentTimeMillis()}&token=${AuthController.Instance().getToken()}&appType=Android&version=4.6.0&type=6"
                    )
                } else {
                    intent.putExtra("Url", "https://cargo-app.example/${mPushOpenClickModel?.web_url}")
                }
                startActivity(intent)
                finish()
            }
            else -> finish()
        }
    }

    /**
     * This only logs the new payload. A tap delivered to an instance that is already running is
     * not routed again.
     */
    override fun onNewIntent(intent: Intent?) {
        logd("[JPUSH] onNewIntent-> ${intent?.extras?.getString("JMessageExtra")}")

        super.onNewIntent(intent)
    }

    /**
     * Scans every running task and returns true at the first one whose base activity is
     * MainActivity. An empty list returns false, which sends onCreate down the forwarding path.
     */
    private fun activityInTask(): Boolean {
        val am = this.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val list = am.getRunningTasks(Int.MAX_VALUE)
        list.forEach {
            if (it.baseActivity?.className == MainActivity::class.java.name) {
                return true
            }
        }
        return false
    }

}
