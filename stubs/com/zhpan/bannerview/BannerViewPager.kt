// Stand-in for com.zhpan.bannerview (not served by any registry): a ViewPager2 banner with auto-scroll and indicator.
package com.zhpan.bannerview

import android.animation.*
import android.content.Context
import android.graphics.*
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

abstract class BaseBannerAdapter<T> : RecyclerView.Adapter<BaseViewHolder<T>>() {
    internal var pages: List<T> = emptyList()

    abstract fun getLayoutId(viewType: Int): Int

    abstract fun bindData(holder: BaseViewHolder<T>?, data: T?, position: Int, pageSize: Int)

    override fun getItemCount() = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BaseViewHolder<T>(
        LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false)
            .apply { layoutParams = RecyclerView.LayoutParams(-1, -1) })

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) =
        bindData(holder, pages[position], position, pages.size)
}

open class BaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    fun <V : View> findViewById(id: Int): V? = itemView.findViewById(id)
}

class BannerViewPager<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val pager = ViewPager2(context)
    private val items = ArrayList<T>()
    private var bannerAdapter: BaseBannerAdapter<T>? = null
    private var owner: Lifecycle? = null
    private val ticker = Handler(Looper.getMainLooper())
    private val tick = Runnable { next(); start() }
    private val observer = LifecycleEventObserver { _, _ -> start() }
    private var intervalMs = 3000L
    private var durationMs = 500L
    private var normalColor = Color.LTGRAY
    private var checkedColor = Color.DKGRAY
    private var sliderStyle = 0
    private val dp = resources.displayMetrics.density
    private var sliderHeight = 6 * dp
    private var sliderGap = 5 * dp
    private var normalWidth = 6 * dp
    private var checkedWidth = 6 * dp
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        addView(pager, LayoutParams(-1, -1))
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = invalidate()
        })
    }

    // Auto-scroll runs only while this lifecycle is resumed.
    fun setLifecycleRegistry(lifecycle: Lifecycle) = apply {
        owner?.removeObserver(observer)
        owner = lifecycle
        lifecycle.addObserver(observer)
    }

    fun setInterval(ms: Int) = apply { intervalMs = ms.toLong() }
    fun setScrollDuration(ms: Int) = apply { durationMs = ms.toLong() }
    fun setIndicatorSliderColor(normal: Int, checked: Int) = apply { normalColor = normal; checkedColor = checked }

    // Style 4 (rounded rect) draws the current slider wider.
    fun setIndicatorStyle(style: Int) = apply { sliderStyle = style }
    /**
     * The slider height is set to the radius value itself here, whereas the library treats this
     * radius as half of each dot's width.
     */
    fun setIndicatorSliderRadius(radius: Int) = apply { sliderHeight = radius.toFloat() }
    fun setIndicatorSliderGap(gap: Int) = apply { sliderGap = gap.toFloat() }
    fun setIndicatorSliderWidth(normal: Int, checked: Int) = apply {
        normalWidth = normal.toFloat()
        checkedWidth = checked.toFloat()
    }

    fun setAdapter(adapter: BaseBannerAdapter<T>) = apply {
        adapter.pages = items
        bannerAdapter = adapter
    }

    fun create() {
        if (pager.adapter !== bannerAdapter) pager.adapter = bannerAdapter
        invalidate()
        start()
    }

    fun refreshData(list: List<T>?) {
        items.clear()
        list?.let { items.addAll(it) }
        bannerAdapter?.notifyDataSetChanged()
        pager.setCurrentItem(0, false)
        invalidate()
        start()
    }

    private fun start() {
        ticker.removeCallbacks(tick)
        val resumed = owner?.currentState?.isAtLeast(Lifecycle.State.RESUMED) ?: true
        if (items.size > 1 && isAttachedToWindow && resumed) ticker.postDelayed(tick, intervalMs)
    }

    private fun next() {
        // Past the last page, the pager scrolls back through all pages to page 0. The library
        // instead loops forward endlessly by default.
        if (pager.currentItem >= items.size - 1) return pager.setCurrentItem(0, true)
        if (!pager.beginFakeDrag()) return
        var dragged = 0
        ValueAnimator.ofInt(0, pager.width).apply {
            duration = durationMs
            addUpdateListener {
                val x = it.animatedValue as Int
                pager.fakeDragBy(-(x - dragged).toFloat())
                dragged = x
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    pager.endFakeDrag()
                }
            })
            start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        start()
    }

    override fun onDetachedFromWindow() {
        ticker.removeCallbacks(tick)
        super.onDetachedFromWindow()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val n = items.size
        if (n < 2) return
        val wide = if (sliderStyle == 4) checkedWidth else normalWidth
        var x = (width - (n - 1) * (normalWidth + sliderGap) - wide) / 2
        val y = height - sliderHeight * 3
        for (i in 0 until n) {
            val current = i == pager.currentItem
            val w = if (current) wide else normalWidth
            paint.color = if (current) checkedColor else normalColor
            canvas.drawRoundRect(x, y, x + w, y + sliderHeight, sliderHeight / 2, sliderHeight / 2, paint)
            x += w + sliderGap
        }
    }
}
