/*
 * Enqueues a call that returns the BaseResponse envelope and translates the outcome for
 * MyCallBack. Code 200 hands the data to onSuccess. Any other code, a missing body or a transport
 * error becomes onFailure with the server's message, the HTTP status, or the exception text.
 */
package com.example.dangerouscargodriver.base.httputils

import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.net.BaseResponse
import com.example.dangerouscargodriver.net.MyCallBack
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object HttpClient {
    @JvmStatic
    fun <T> request(call: Call<BaseResponse<T>>, callback: MyCallBack<T>) = call.enqueue(object : Callback<BaseResponse<T>> {
        override fun onResponse(call: Call<BaseResponse<T>>, response: Response<BaseResponse<T>>) {
            val body = response.body()
            // A missing body, as with a non-2xx status, has no code, so it falls through to
            // failure.
            if (body?.code == 200) return callback.onSuccess(body.data)
            // A 401 clears the stored login before the failure is reported, and the callback still
            // receives the message.
            if (body?.code == 401) AuthController.Instance().logout()
            callback.onFailure(body?.msg ?: "请求失败(${response.code()})")
        }

        // Transport-level errors, such as no connection or a timeout, arrive here instead of in
        // onResponse.
        override fun onFailure(call: Call<BaseResponse<T>>, t: Throwable) = callback.onFailure("网络异常：${t.message}")
    })
}
