/*
 * Presents a titled list dialog of share targets with a cancel button, and runs the paired
 * callback for the tapped row.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** Share choices; a null action is not shown. */
class ShareCustomDialog(
    shareFriend: (() -> Unit)? = null,
    openMiniProgram: (() -> Unit)? = null,
    sharePoster: (() -> Unit)? = null,
    makePoster: (() -> Unit)? = null
) : DialogFragment() {
    /**
     * Filtering keeps the order fixed and keeps labels paired with their actions, so index i runs
     * the right callback. For example, with only sharePoster and makePoster given, index 0 runs
     * sharePoster.
     */
    private val actions = listOf("微信好友" to shareFriend, "微信小程序" to openMiniProgram, "分享海报" to sharePoster, "生成海报" to makePoster)
        .mapNotNull { (label, a) -> a?.let { label to it } }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setTitle("分享到")
            .setItems(actions.map { it.first }.toTypedArray()) { _, i -> actions[i].second() }
            .setNegativeButton("取消", null).create()
}
