/*
 * Loads and edits a company portal through req calls and hands each result to the screen through
 * its LiveData fields. A non-null portal result also starts companyPortalInteractionInfo with the
 * same co_id, so the interaction list always follows the portal. A null portal result stops that
 * chain. Editing does not reload here: it posts a marker string to the shared
 * eventViewModel.refreshData and leaves the reload to whoever observes it.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.CompanyInteractModel
import com.example.dangerouscargodriver.bean.CompanyPortalInfoModel
import com.example.dangerouscargodriver.eventViewModel

class CompanyNewDetailsViewModel : BaseViewModel() {
    val mCompanyPortalInfoLiveData = MutableLiveData<CompanyPortalInfoModel>()
    val interactListLiveData = MutableLiveData<ArrayList<CompanyInteractModel>>()
    val portalInteractionAddLiveData = MutableLiveData<CompanyInteractModel?>()
    val generatePortalPosterLiveData = MutableLiveData<String>()
    val generatePortalPosterActivityLiveData = MutableLiveData<String?>()

    fun companyPortalInfo(coId: Int, location: String) = req(api.portalInfo(mapOf("co_id" to coId, "location" to location))) {
        it?.let {
            mCompanyPortalInfoLiveData.value = it
            companyPortalInteractionInfo(coId)
        }
    }

    /**
     * A null list is replaced by an empty one, so observers always get a list and can clear old
     * rows.
     */
    fun companyPortalInteractionInfo(coId: Int) = req(api.interactList(mapOf("co_id" to coId))) { interactListLiveData.value = it ?: arrayListOf() }

    fun portalInteractionAdd(coId: Int, content: String) =
        req(api.interactAdd(mapOf("co_id" to coId, "content" to content))) { portalInteractionAddLiveData.value = it }

    fun portalInfoEdit(coId: Int, introduce: String?, phone: String?, address: String?) =
        req(api.portalEdit(mapOf("co_id" to coId, "introduce" to introduce, "phone" to phone, "address" to address))) {
            eventViewModel.refreshData.value = "CompanyNewDetailsActivity"
        }

    fun generatePortalPoster(coId: Int?) = req(api.poster(mapOf("co_id" to coId))) { it?.let(generatePortalPosterLiveData::setValue) }

    /**
     * Unlike generatePortalPoster, this posts null from the extra lambda passed to req, so its
     * observer is told in both outcomes.
     */
    fun generatePortalPosterActivity(coId: Int?) =
        req(api.poster(mapOf("co_id" to coId)), { generatePortalPosterActivityLiveData.value = null }) { generatePortalPosterActivityLiveData.value = it }
}
