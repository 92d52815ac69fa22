/*
 * Reacts to the result of a permission request raised from a list item. A grant opens WebActivity
 * on a page whose address carries the current time and the login token. A denial opens WebActivity
 * on a fixed page, but only when never is true.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import android.content.Intent

import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ui.activity.WebActivity
import com.hjq.permissions.OnPermissionCallback

/**
 * 按钮 权限
 * */
class ItemManagementToolsPermissionCallback(private val itemHolder: DslViewHolder):OnPermissionCallback{
    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
        val mIntent = Intent(itemHolder.context, WebActivity::class.java)
        // The millisecond timestamp in v differs on every grant. The token is read from
        // AuthController when permission is granted, not when this callback is built.
        mIntent.putExtra("Url", "https://portal.example/jump_url/securityinternalcontrol?v=${System.currentTimeMillis()}&token=${AuthController.Instance().token}&appType=Android&version=4.6.0&type=6")
        itemHolder.context.startActivity(mIntent)
    }

    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
        super.onDenied(permissions, never)
        // When never is false, nothing is opened and the user stays on the current screen.
        if (never) {
            val mIntent = Intent(itemHolder.context, WebActivity::class.java)
            mIntent.putExtra("Url", "https://console.example/")
            itemHolder.context.startActivity(mIntent)
        }
    }
}
