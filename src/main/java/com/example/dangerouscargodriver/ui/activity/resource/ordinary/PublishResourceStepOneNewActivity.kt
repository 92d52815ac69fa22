/*
 * A PlainActivity screen that only sets its title text.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary

import com.example.dangerouscargodriver.ui.activity.PlainActivity

class PublishResourceStepOneNewActivity : PlainActivity("发布货源")
