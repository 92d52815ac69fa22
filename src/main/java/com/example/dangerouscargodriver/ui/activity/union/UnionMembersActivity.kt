/*
 * A PlainActivity screen that only supplies its title text.
 */
package com.example.dangerouscargodriver.ui.activity.union

import com.example.dangerouscargodriver.ui.activity.PlainActivity

class UnionMembersActivity : PlainActivity("工会入会")
