/*
 * Shows a bottom sheet with album, camera and cancel rows. Each row dismisses the sheet before
 * reporting the choice.
 */
package com.example.dangerouscargodriver.view

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog

object ActionSheet {
    /** onItem gets 100 for the album, 200 for the camera. */
    fun showSheet(context: Context, onItem: (Int) -> Unit, onCancel: (() -> Unit)?) {
        val dialog = BottomSheetDialog(context)
        val box = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        listOf("相册" to 100, "拍照" to 200, "取消" to 0).forEach { (label, code) ->
            box.addView(TextView(context).apply {
                text = label
                textSize = 16f
                gravity = Gravity.CENTER
                setPadding(0, 36, 0, 36)
                setOnClickListener {
                    dialog.dismiss()
                    // Code 0 marks the cancel row. dismiss does not fire the cancel listener, so
                    // tapping cancel calls onCancel only once.
                    if (code == 0) onCancel?.invoke() else onItem(code)
                }
            })
        }
        // A back press or outside tap also reaches onCancel.
        dialog.setOnCancelListener { onCancel?.invoke() }
        dialog.setContentView(box)
        dialog.show()
    }
}
