/*
 * A PlainActivity screen that differs from others only by its title.
 */
package com.example.dangerouscargodriver.ui.activity.platform

import com.example.dangerouscargodriver.ui.activity.PlainActivity

class EnterPlatformPersonalSuccessActivity : PlainActivity("个人入驻成功")
