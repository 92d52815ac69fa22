/*
 * Holds app-wide LiveData: the current user, seeded from AuthController at creation, and one-shot
 * string events used to request refreshes. req wraps HttpClient with a MyCallBack bound to the
 * application context, passes data to ok, and runs fail after the default failure handling.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.base.httputils.HttpClient
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.UserInfo
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.net.Api
import com.example.dangerouscargodriver.net.BaseResponse
import com.example.dangerouscargodriver.net.MyCallBack
import retrofit2.Call

internal val api get() = Api.getApiService()

internal fun <T> req(call: Call<BaseResponse<T>>, fail: () -> Unit = {}, ok: (T?) -> Unit) =
    HttpClient.request(call, object : MyCallBack<T>(BaseApplication.getAppContext()) {
        override fun onSuccess(data: T?) = ok(data)

        override fun onFailure(msg: String?) {
            super.onFailure(msg)
            // fail runs after the base class's own failure handling.
            fail()
        }
    })

class AppViewModel : BaseViewModel() {
    val mUserInfo = MutableLiveData<UserInfo?>(AuthController.Instance().user)

    // Reports a banner view and only logs the reply. Failures use the default handling.
    fun setBrowseCount(bannerId: Int?) = req(api.browseCount(mapOf("banner_id" to bannerId))) { logd("banner $bannerId browsed: $it") }
}

class EventViewModel : BaseViewModel() {
    val refreshData = EventLiveData<String>()
    val screeningEvent = EventLiveData<String>()
    val refreshRecruitment = EventLiveData<String>()
}

