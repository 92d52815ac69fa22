/*
 * Retrofit endpoint declarations. Every call is a POST whose result comes back wrapped in
 * BaseResponse and is meant to be run through HttpClient.request. Most bodies are maps that Gson
 * turns into JSON objects, while quickLink and upload take a ready-made RequestBody.
 */
package com.example.dangerouscargodriver.net

import com.example.dangerouscargodriver.bean.*
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Shorthand for a call whose body is the shared BaseResponse envelope around T.
 */
typealias Res<T> = Call<BaseResponse<T>>

/**
 * Stops Kotlin from emitting wildcard types for the generic map and list parameters, which
 * Retrofit rejects when it builds the methods.
 */
@JvmSuppressWildcards
interface ApiService {
    @POST("quickLink") fun getQuickLink(@Body body: RequestBody): Res<QuickLinkHomeBean>
    @POST("login") fun login(@Body body: Map<String, String>): Res<LoginModel>
    @POST("sgList") fun sgList(@Body body: Map<String, Int>): Res<BasePagination<SgListBean>>
    @POST("bannerList") fun bannerList(): Res<ArrayList<BannerModel>>
    // Values may be null here, and Gson leaves out null map entries by default, so a null key is
    // simply not sent.
    @POST("browseCount") fun browseCount(@Body body: Map<String, Int?>): Res<Any>
    @POST("recruitList") fun recruitList(@Body body: Map<String, Int>): Res<BasePagination<RecruitModel>>
    @POST("recruitDetail") fun recruitDetail(@Body body: Map<String, String?>): Res<RecruitModel>
    @POST("recruitSave") fun saveRecruit(@Body body: Map<String, Any?>): Res<RecruitModel>
    @POST("recruitDel") fun delRecruit(@Body body: Map<String, String?>): Res<String>
    @POST("recruitClasses") fun recruitClasses(): Res<ArrayList<SgClass>>
    @POST("upload") fun upload(@Body body: RequestBody): Res<UploadModel>
    @POST("portalInfo") fun portalInfo(@Body body: Map<String, Any?>): Res<CompanyPortalInfoModel>
    @POST("portalEdit") fun portalEdit(@Body body: Map<String, Any?>): Res<CompanyInfo>
    @POST("interactList") fun interactList(@Body body: Map<String, Int>): Res<ArrayList<CompanyInteractModel>>
    @POST("interactAdd") fun interactAdd(@Body body: Map<String, Any?>): Res<CompanyInteractModel>
    @POST("poster") fun poster(@Body body: Map<String, Int?>): Res<String>
}
