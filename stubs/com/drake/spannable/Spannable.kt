// Stand-in for com.drake.spannable (not served by any registry): appending and spanning text.
package com.drake.spannable

import android.text.SpannableStringBuilder
import android.text.Spanned

fun CharSequence.addSpan(text: CharSequence): CharSequence = SpannableStringBuilder(this).append(text)

fun CharSequence.setSpan(what: Any): CharSequence =
    SpannableStringBuilder(this).apply { setSpan(what, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
