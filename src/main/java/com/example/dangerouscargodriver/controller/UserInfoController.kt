/*
 * Returns the current user held by the shared app view model, or null when none is set, for
 * example after logout.
 */
package com.example.dangerouscargodriver.controller

import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.bean.UserInfo

object UserInfoController {
    fun getUserInfo(): UserInfo? = appViewModel.mUserInfo.value
}
