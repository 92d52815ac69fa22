/*
 * A PlainActivity screen whose only customization is its title text.
 */
package com.example.dangerouscargodriver.ui.activity.msds

import com.example.dangerouscargodriver.ui.activity.PlainActivity

class CheckChemicalsActivity : PlainActivity("危化品查询")
