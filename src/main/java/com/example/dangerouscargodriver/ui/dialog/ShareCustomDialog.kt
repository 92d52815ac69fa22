package com.example.dangerouscargodriver.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** Share choices; a null action is not shown. */
class ShareCustomDialog(
    a1: (() -> Unit)? = null,
    a2: (() -> Unit)? = null,
    a3: (() -> Unit)? = null,
    a4: (() -> Unit)? = null
) : DialogFragment() {
    private val actions = listOf("微信好友" to a1, "微信小程序" to a2, "分享海报" to a3, "生成海报" to a4)
        .mapNotNull { (label, a) -> a?.let { label to it } }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setTitle("分享到")
            .setItems(actions.map { it.first }.toTypedArray()) { _, i -> actions[i].second() }
            .setNegativeButton("取消", null).create()
}
