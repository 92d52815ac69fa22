// Stand-in for com.drake.spannable (not served by any registry): text drawn in a highlight colour.
package com.drake.spannable.span

import android.text.style.ForegroundColorSpan

class HighlightSpan(color: Int) : ForegroundColorSpan(color)
