/*
 * Reads and writes a first-launch flag in the app's private preferences file. An unset flag reads
 * as true.
 */
package com.example.dangerouscargodriver.utils

import android.content.Context
import com.example.dangerouscargodriver.BaseApplication

object SPUtil {
    /**
     * Fetched from the application context on every access.
     */
    private val sp get() = BaseApplication.getAppContext().getSharedPreferences("app", Context.MODE_PRIVATE)

    @JvmStatic
    fun isFirst(): Boolean = sp.getBoolean("first", true)

    @JvmStatic
    fun setFirst(first: Boolean) = sp.edit().putBoolean("first", first).apply()

    @JvmStatic
    fun remove(key: String) = sp.edit().remove(key).apply()
}
