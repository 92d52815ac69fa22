// Stand-in for com.petterp.floatingx (not served by any registry): a view floated over an activity's content.
package com.petterp.floatingx.assist.helper

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.petterp.floatingx.listener.control.IFxScopeControl

class FxScopeHelper private constructor(private val builder: Builder) {
    fun toControl(activity: Activity): IFxScopeControl = ScopeControl(activity, builder)

    class Builder {
        internal var layoutId = 0
        internal var click: View.OnClickListener? = null
        internal var startX = 0
        internal var startY = 0

        fun setLayout(id: Int) = apply { layoutId = id }
        fun setOnClickListener(listener: View.OnClickListener) = apply { click = listener }
        fun setXY(x: Int, y: Int) = apply { startX = x; startY = y }
        fun build() = FxScopeHelper(this)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

// Adds the float to the content frame at (x, y), kept inside the frame.
private class ScopeControl(private val activity: Activity, private val b: FxScopeHelper.Builder) : IFxScopeControl {
    private var view: View? = null

    override fun show() {
        val parent = activity.requireViewById<FrameLayout>(android.R.id.content)
        val v = view ?: LayoutInflater.from(activity).inflate(b.layoutId, parent, false).also { v ->
            view = v
            v.setOnClickListener(b.click)
            // The float stays where setXY placed it, clamped to the content frame on each layout,
            // whereas FloatingX itself lets the user drag the float.
            v.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                v.x = b.startX.coerceIn(0, maxOf(0, parent.width - v.width)).toFloat()
                v.y = b.startY.coerceIn(0, maxOf(0, parent.height - v.height)).toFloat()
            }
        }
        if (v.parent == null) parent.addView(v)
    }

    override fun hide() {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}
