/*
 * Carries out a named action requested by a web page in the given WebActivity: finish the page,
 * open login, or share. Share reads title and url from a JSON params string. Unknown names and
 * unparsable JSON are only logged.
 */
package com.example.dangerouscargodriver.ui.activity

import android.content.Intent
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ui.activity.log_in.LogInActivity
import com.example.dangerouscargodriver.utils.ShareUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** On the main thread (inline when already there). */
suspend fun jsApiBreakAction(name: String?, params: String?, activity: WebActivity) = withContext(Dispatchers.Main.immediate) {
    when (name) {
        "finish" -> activity.finish()
        "login" -> activity.startActivity(Intent(activity, LogInActivity::class.java))
        "share" -> runCatching { JSONObject(params.orEmpty()) }.getOrNull()?.run {
            ShareUtils.shareOneKeyShareTitleLinkImageUrl(optString("title"), optString("url"), "")
        } ?: logd("jsApi share: bad params $params")
        else -> logd("jsApi $name $params")
    }
}
