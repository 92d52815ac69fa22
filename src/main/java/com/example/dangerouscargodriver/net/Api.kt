/*
 * Network setup: the response envelope, the page wrapper, and a callback base that shows a toast
 * on failure. It also builds a Retrofit service lazily, adds the current token to every request,
 * and delivers every callback on the main thread.
 */
package com.example.dangerouscargodriver.net

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.example.dangerouscargodriver.entry.controller.AuthController
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class BaseResponse<T>(val code: Int, val msg: String?, val data: T?)

class BasePagination<T> {
    var list: ArrayList<T>? = null
    var page = 0
    var total = 0
}

abstract class MyCallBack<T>(val context: Context) {
    abstract fun onSuccess(data: T?)
    /**
     * The default failure handling is a short toast, with a generic message when msg is null.
     */
    open fun onFailure(msg: String?) = Toast.makeText(context, msg ?: "请求失败", Toast.LENGTH_SHORT).show()
}

object Api {
    private val service by lazy {
        val client = OkHttpClient.Builder().addInterceptor {
            // The token is read for each request, so login and logout take effect without
            // rebuilding the client. No token header is sent when logged out.
            it.proceed(it.request().newBuilder().apply { AuthController.Instance().token?.let { t -> header("token", t) } }.build())
        }.build()
        // The base URL comes from a JVM system property with a local default, and Retrofit
        // requires it to end with a slash. The callback executor posts every result to the main
        // looper, which the toasts and AuthController.logout rely on.
        Retrofit.Builder().baseUrl(System.getProperty("api.base.url", "http://localhost:8080/")!!).client(client)
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)
    }

    @JvmStatic
    fun getApiService(): ApiService = service
}
