/*
 * Exposes one call method to page scripts and forwards its name and params unchanged to onCall.
 */
package com.example.dangerouscargodriver.ui.activity.web

import android.app.Activity
import android.webkit.JavascriptInterface

/** "AndroidJS" bridge; called on the JS thread. */
class JsApi(activity: Activity, val onCall: (String?, String?) -> Unit) {
    @JavascriptInterface
    fun call(name: String?, params: String?) = onCall(name, params)
}
