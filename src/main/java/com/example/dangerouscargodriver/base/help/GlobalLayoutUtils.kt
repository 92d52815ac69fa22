/*
 * On every global layout pass, works out how much of the window is visible below the content's
 * top. While the keyboard is up, the content is shrunk to that height. Once the keyboard hides,
 * the height goes back to MATCH_PARENT.
 */
package com.example.dangerouscargodriver.base.help

import android.app.Activity
import android.graphics.Rect
import android.view.ViewGroup

/** Full screen windows don't resize for the keyboard: fit the content to the visible frame. */
class GlobalLayoutUtils(activity: Activity) {
    /**
     * The first child of the content frame, which is the activity's own root view.
     */
    private val content = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
    private var lastHeight = 0

    init {
        content.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            content.getWindowVisibleDisplayFrame(r)
            val loc = IntArray(2)
            content.getLocationInWindow(loc)
            val h = r.bottom - loc[1]
            // lastHeight skips passes where the height has not changed, because requestLayout
            // itself triggers another global layout pass.
            if (h > 0 && h != lastHeight) {
                lastHeight = h
                content.layoutParams.height =
                    if (content.rootView.height - r.bottom > content.rootView.height / 4) h else ViewGroup.LayoutParams.MATCH_PARENT
                content.requestLayout()
            }
        }
    }
}
