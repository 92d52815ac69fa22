/*
 * Measures and positions children in wrapping rows. One shared pass routine handles both measuring
 * and layout, so the two agree.
 */
package com.example.dangerouscargodriver.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/** Lays children left to right, wrapping to a new row when one doesn't fit. */
class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    /**
     * The widest row from the last place call, padding included. onMeasure reads it right after
     * calling place.
     */
    private var rowsWidth = 0

    override fun generateLayoutParams(attrs: AttributeSet?) = MarginLayoutParams(context, attrs)
    override fun generateLayoutParams(p: LayoutParams?) = MarginLayoutParams(p)
    override fun generateDefaultLayoutParams() = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    override fun checkLayoutParams(p: LayoutParams?) = p is MarginLayoutParams

    private fun place(width: Int, layout: Boolean): Int {
        var x = paddingLeft
        var y = paddingTop
        var rowH = 0
        rowsWidth = 0
        for (i in 0 until childCount) {
            val v = getChildAt(i)
            if (v.visibility == GONE) continue
            val lp = v.layoutParams as MarginLayoutParams
            val w = v.measuredWidth + lp.leftMargin + lp.rightMargin
            // A child wider than the whole row still gets its own row, because the x > paddingLeft
            // check never wraps an empty row.
            if (x > paddingLeft && x + w > width - paddingRight) {
                x = paddingLeft
                y += rowH
                rowH = 0
            }
            if (layout) v.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + v.measuredWidth, y + lp.topMargin + v.measuredHeight)
            x += w
            rowsWidth = maxOf(rowsWidth, x + paddingRight)
            rowH = maxOf(rowH, v.measuredHeight + lp.topMargin + lp.bottomMargin)
        }
        // The height is the top of the last row plus its tallest child and the bottom padding.
        return y + rowH + paddingBottom
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        for (i in 0 until childCount) measureChildWithMargins(getChildAt(i), widthSpec, 0, heightSpec, 0)
        // An unspecified width sets no wrapping limit, so all children share one row.
        val max = if (MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else MeasureSpec.getSize(widthSpec)
        val h = place(max, false)
        setMeasuredDimension(resolveSize(rowsWidth, widthSpec), resolveSize(h, heightSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Repeats the same pass at the final width and places each child.
        place(r - l, true)
    }
}
