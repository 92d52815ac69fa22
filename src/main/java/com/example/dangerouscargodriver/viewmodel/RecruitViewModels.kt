/*
 * Holds the view models behind the recruitment screens: the user's own paged post list with
 * delete, a post form, and a read-only detail view. Each method sends one api call through req and
 * posts the result to its LiveData. AJobPostingViewModel remembers the last page that loaded.
 * JobSearchAndRecruitmentViewModel remembers the id given to recruitDetail, so a later saveRecruit
 * sends it back as recruit_id.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.UploadModel
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class AJobPostingViewModel : BaseViewModel() {
    val recruitList = MutableLiveData<RefreshData>()
    val delRecruitLiveData = MutableLiveData<String?>()
    /**
     * Last page that loaded with rows. It advances only in the success branch, so a failed or
     * empty load-more asks for the same next page again.
     */
    private var page = 1

    fun getRecruitment(classId: Int, refresh: Boolean = false) {
        // With page at 3, a load-more asks for 4 and a refresh asks for 1. The lambda before the
        // trailing one posts FAIL for a refresh and LOADFAIL for a load-more.
        val p = if (refresh) 1 else page + 1
        req(api.recruitList(mapOf("recruit_class_id" to classId, "page" to p, "mine" to 1)),
            { recruitList.value = RefreshData(if (refresh) RefreshData.FAIL else RefreshData.LOADFAIL, null) }) {
            // An empty load-more page marks the end: NODATA is posted and page stays put. An empty
            // refresh still counts as SUCCESS and resets page to 1.
            if (!refresh && it?.list.isNullOrEmpty()) {
                recruitList.value = RefreshData(RefreshData.NODATA, it)
            } else {
                page = p
                recruitList.value = RefreshData(if (refresh) RefreshData.SUCCESS else RefreshData.LOADSUCCESS, it)
            }
        }
    }

    fun delRecruit(id: String?) = req(api.delRecruit(mapOf("recruit_id" to id))) { delRecruitLiveData.value = it }
}

class JobSearchAndRecruitmentViewModel : BaseViewModel() {
    val recruitDetailLiveData = MutableLiveData<RecruitModel>()
    val recruitPositionLiveData = MutableLiveData<ArrayList<SgClass>>()
    val saveRecruitLiveData = MutableLiveData<RecruitModel?>()
    val uploadImageLiveData = MutableLiveData<UploadModel>()
    private var recruitId: String? = null

    fun recruitDetail(id: String?) {
        // Kept for saveRecruit. Until recruitDetail runs, the save sends a null recruit_id.
        recruitId = id
        req(api.recruitDetail(mapOf("recruit_id" to id))) { it?.let(recruitDetailLiveData::setValue) }
    }

    fun attrList() = req(api.recruitClasses()) { it?.let(recruitPositionLiveData::setValue) }

    fun saveRecruit(
        classId: Int, jobId: Int, jobName: String?, contact: String?, phone: String?, overview: String?, areaId: String?,
        image: String?, idcard: String?, haveCert: String?, recruitCount: String?, coName: String?
    ) = req(api.saveRecruit(mapOf(
        "recruit_id" to recruitId, "recruit_class_id" to classId, "job_id" to jobId, "job_name" to jobName, "contact" to contact,
        "phone" to phone, "overview" to overview, "area_id" to areaId, "image" to image, "idcard" to idcard,
        "have_cert" to haveCert, "recruit_count" to recruitCount, "co_name" to coName
    ))) { saveRecruitLiveData.value = it }

    fun uploadImage(path: String?) {
        // A null path returns before any request is built.
        req(api.upload(File(path ?: return).asRequestBody("image/*".toMediaType()))) { it?.let(uploadImageLiveData::setValue) }
    }
}

class JobWantedViewModel : BaseViewModel() {
    val mRecruitDetailsModel = MutableLiveData<RecruitModel>()

    fun getRecruitDetails(id: String?) = req(api.recruitDetail(mapOf("recruit_id" to id))) { it?.let(mRecruitDetailsModel::setValue) }
}
