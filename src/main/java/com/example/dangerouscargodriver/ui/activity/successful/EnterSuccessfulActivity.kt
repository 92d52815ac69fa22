/*
 * A PlainActivity success screen that rewrites its content text from the type extra.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import android.os.Bundle
import com.example.dangerouscargodriver.ui.activity.PlainActivity

class EnterSuccessfulActivity : PlainActivity("入驻成功") {
    companion object {
        const val CORPORATION = 1
        const val INDIVIDUALOWNER = 2
        const val CHEMICALENGINEERING = 3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Types 1, 2 and 3 map to list indexes 0, 1 and 2, matching the constants. A missing extra
        // gives index -1, so only the suffix shows.
        content.text = listOf("企业", "个体车主", "化工企业").getOrElse(intent.getIntExtra("type", 0) - 1) { "" } + "入驻成功"
    }
}
