// Stand-in for com.amap.api.maps (not served by any registry): a blank grid surface with the map's lifecycle calls.
package com.amap.api.maps

import android.content.Context
import android.graphics.*
import android.util.AttributeSet
import android.view.View

class TextureMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint().apply { color = Color.LTGRAY }
    private var resumed = false

    fun onResume() {
        resumed = true
        invalidate()
    }

    fun onPause() {
        resumed = false
        invalidate()
    }

    /**
     * Destroying here only stops the grid from drawing, while the AMap view releases its map in
     * onDestroy.
     */
    fun onDestroy() = onPause()

    override fun onDraw(canvas: Canvas) {
        if (!resumed) return
        val step = 40 * resources.displayMetrics.density
        var p = 0f
        while (p < maxOf(width, height)) {
            canvas.drawLine(p, 0f, p, height.toFloat(), paint)
            canvas.drawLine(0f, p, width.toFloat(), p, paint)
            p += step
        }
    }
}
