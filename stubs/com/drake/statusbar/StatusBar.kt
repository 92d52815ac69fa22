// Stand-in for com.drake.statusbar (not served by any registry): hides or shows the status bar.
package com.drake.statusbar

import android.app.Activity
import android.view.WindowManager

fun Activity.setFullscreen(enabled: Boolean) {
    if (enabled) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    } else {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
