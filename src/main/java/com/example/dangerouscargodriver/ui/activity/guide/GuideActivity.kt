/*
 * Welcome screen whose button and back key both go through onBackPressed. That method clears the
 * first-launch flag, opens MainActivity and closes this screen.
 */
package com.example.dangerouscargodriver.ui.activity.guide

import android.content.Intent
import android.os.Bundle
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.PlainActivity
import com.example.dangerouscargodriver.utils.SPUtil

/** Leaving it ends the first launch. */
class GuideActivity : PlainActivity("欢迎使用") {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        action.text = "进入首页"
        action.visible()
        action.setOnClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        // The flag is cleared before navigating, so the guide is not shown at the next launch.
        SPUtil.setFirst(false)
        startActivity(Intent(this, MainActivity::class.java))
        // finish removes the guide from the back stack, so pressing back in MainActivity does not
        // return here.
        finish()
    }
}
