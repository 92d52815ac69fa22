/*
 * Small helpers for views, logging and toasts, plus validators for company name, contact name, ID
 * card number and mobile number. Each validator shows a toast and returns false at the first check
 * that fails, and returns true otherwise.
 */
package com.example.dangerouscargodriver.ext

import android.app.Activity
import android.view.View
import android.widget.Toast
import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.utils.img.RegexUtils
import com.orhanobut.logger.Logger
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

fun logd(msg: String) = Logger.d(msg)

/**
 * Uses the application context, so it can be called without an activity.
 */
fun String.toast() = Toast.makeText(BaseApplication.getAppContext(), this, Toast.LENGTH_SHORT).show()

fun SmartRefreshLayout.init(activity: Activity, onRefresh: () -> Unit, onLoadMore: () -> Unit) {
    setRefreshHeader(ClassicsHeader(activity))
    setRefreshFooter(ClassicsFooter(activity))
    setOnRefreshListener { onRefresh() }
    setOnLoadMoreListener { onLoadMore() }
}

fun View.gone() { visibility = View.GONE }
fun View.visible() { visibility = View.VISIBLE }
fun View.visibleOrGone(show: Boolean) = if (show) visible() else gone()

/**
 * Lets each validator branch show its message and return false in a single expression.
 */
private fun fail(msg: String): Boolean {
    msg.toast()
    return false
}

fun String.coNameVerification(): Boolean = when {
    isBlank() -> fail("请输入企业名称")
    // Accepts 2 to 50 characters: Chinese characters, Latin letters, digits, both ASCII and
    // full-width brackets, the middle dot, &, hyphen and space. matches requires the whole string
    // to fit.
    !Regex("[\\u4e00-\\u9fa5A-Za-z0-9()（）·&\\- ]{2,50}").matches(this) -> fail("企业名称有误")
    else -> true
}

fun CharSequence?.nameVerification(): Boolean = when {
    isNullOrBlank() -> fail("请输入联系人")
    !RegexUtils.isName(toString()) -> fail("联系人姓名有误")
    else -> true
}

fun CharSequence?.idCardVerification(): Boolean {
    // Upper-casing lets a lowercase x check character pass.
    val s = this?.toString()?.uppercase() ?: ""
    return when {
        s.isEmpty() -> fail("请输入身份证号")
        // The regex runs first, so the indexing below always sees 18 characters. The first 17
        // digits are weighted by 2^(17-i) mod 11, which gives 7, 9, 10, 5, 8, 4, 2 and so on. The
        // sum mod 11 then indexes the string to get the expected last character. For example, a
        // remainder of 2 expects X.
        !Regex("\\d{17}[\\dX]").matches(s) ||
                "10X98765432"[(0..16).sumOf { (s[it] - '0') * ((1 shl (17 - it)) % 11) } % 11] != s[17] -> fail("身份证号有误")
        else -> true
    }
}

fun CharSequence?.phoneCallVerification(): Boolean = when {
    isNullOrBlank() -> fail("请输入手机号")
    // Exactly 11 digits, starting with 1 and with a second digit from 3 to 9.
    !Regex("1[3-9]\\d{9}").matches(this) -> fail("手机号有误")
    else -> true
}
