/*
 * Shows a standard alert with the given title, message and button labels. Only the confirm button
 * runs onConfirm; cancel just closes the alert.
 */
package com.example.dangerouscargodriver.view

import android.app.Activity
import androidx.appcompat.app.AlertDialog

class TipPopupTitleNewWindow(
    private val activity: Activity,
    private val title: String,
    private val content: String,
    private val onConfirm: () -> Unit,
    private val confirm: String,
    private val cancel: String
) {
    fun showPopupWindow() {
        AlertDialog.Builder(activity).setTitle(title).setMessage(content)
            .setPositiveButton(confirm) { _, _ -> onConfirm() }
            .setNegativeButton(cancel, null).show()
    }
}
