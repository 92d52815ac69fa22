/*
 * A PlainActivity screen that only supplies its own title text.
 */
package com.example.dangerouscargodriver.ui.activity.options

import com.example.dangerouscargodriver.ui.activity.PlainActivity

class AddOptionsActivity : PlainActivity("发布车源")
