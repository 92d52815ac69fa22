/*
 * Accepts names of 2 to 20 characters made of CJK or Latin letters, optionally joined by middle
 * dots.
 */
package com.example.dangerouscargodriver.utils.img

object RegexUtils {
    private val name = Regex("[\\u4e00-\\u9fa5A-Za-z]+(·[\\u4e00-\\u9fa5A-Za-z]+)*")

    @JvmStatic
    fun isName(s: String?): Boolean = s != null && s.length in 2..20 && name.matches(s)
}
