/*
 * Null-tolerant emptiness checks for any value, plus date reformatting that returns an empty
 * string when the time is null or fails to parse.
 */
package com.example.dangerouscargodriver.utils

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Only text, collections, maps and object arrays can be empty. Any other non-null value, such as 0
 * or an IntArray, counts as non-empty.
 */
fun Any?.dlcIsEmpty(): Boolean = when (this) {
    null -> true
    is CharSequence -> isEmpty()
    is Collection<*> -> isEmpty()
    is Map<*, *> -> isEmpty()
    is Array<*> -> isEmpty()
    else -> false
}

fun Any?.dlcIsNotEmpty(): Boolean = !dlcIsEmpty()

@JvmName("isNotEmptyValue")
fun dlcIsNotEmpty(x: Any?): Boolean = !x.dlcIsEmpty()

class DlcTextUtils {
    fun isNotEmpty(x: Any?): Boolean = x.dlcIsNotEmpty()

    fun timeToString(time: String?, fromPattern: String, toPattern: String): String = runCatching {
        SimpleDateFormat(toPattern, Locale.CHINA).format(SimpleDateFormat(fromPattern, Locale.CHINA).parse(time!!)!!)
    }.getOrDefault("")
}
