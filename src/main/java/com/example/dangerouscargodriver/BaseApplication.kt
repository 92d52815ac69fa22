/*
 * Application subclass that stores itself as the process-wide context and registers the Android
 * log adapter, then exposes the context and the shared event view model to Java.
 */
package com.example.dangerouscargodriver

import android.app.Application
import android.content.Context
import com.example.dangerouscargodriver.viewmodel.EventViewModel
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        context = this
        Logger.addLogAdapter(AndroidLogAdapter())
    }

    companion object {
        /**
         * Assigned only in onCreate, so getAppContext throws if it is called before the
         * application is created.
         */
        private lateinit var context: Context

        /**
         * Reading this initializes the lazy top-level event view model, so it is the same instance
         * that getEventViewModel returns.
         */
        @JvmField
        var eventViewModelInstance: EventViewModel = eventViewModel

        @JvmStatic
        fun getAppContext(): Context = context
    }
}
