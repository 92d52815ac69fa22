/*
 * List items for the company details screen: a header with name, address and distance, an editable
 * info card, a comment input, and one row per comment. The info card and the input reach the
 * screen's view model by casting the item's context to CompanyNewDetailsActivity, so they only
 * work inside that activity. Each item captures its data at construction, so showing new data
 * means building new items instead of changing existing ones.
 */
package com.example.dangerouscargodriver.ui.activity.company.item

import com.angcyo.dsladapter.DslAdapterItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CompanyInfo
import com.example.dangerouscargodriver.bean.CompanyInteractModel
import com.example.dangerouscargodriver.bean.CompanyPortalInfoModel
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.company.CompanyNewDetailsActivity
import com.example.dangerouscargodriver.ui.dialog.NotLoggedInDialog

/**
 * A null or empty value shows as a dash.
 */
private fun String?.dash() = if (isNullOrEmpty()) "-" else this

class EnterpriseInformationItem(companyInfo: CompanyInfo? = null) : DslAdapterItem() {
    init {
        itemLayoutId = R.layout.item_job_text_message
        // The binder reads the values captured by the constructor, so rebinding shows the same
        // text.
        itemBindOverride = { h, _, _, _ ->
            h.tv(R.id.tv_title)?.text = companyInfo?.co_name.dash()
            h.tv(R.id.tv_message)?.text = "地址：${companyInfo?.address.dash()}\n距离：${companyInfo?.distance.dash()}"
        }
    }
}

class InformationItem(model: CompanyPortalInfoModel? = null) : DslAdapterItem() {
    /**
     * Read at bind time, so after changing it the item has to be rebound before the fields'
     * enabled state and the save button update.
     */
    var edit = false

    init {
        itemLayoutId = R.layout.item_company_information
        // mapNotNull drops any view the layout lacks, but the save click destructures exactly
        // three texts in the order introduce, phone, address. All three views therefore have to
        // exist, in that order.
        itemBindOverride = { h, _, _, _ ->
            val info = model?.company_info
            val fields = listOf(R.id.et_introduce to info?.introduce, R.id.et_phone to info?.phone, R.id.et_address to info?.address)
                .mapNotNull { (id, text) -> h.et(id)?.apply { setText(text); isEnabled = edit } }
            h.view(R.id.tv_save)?.run {
                visibleOrGone(edit)
                setOnClickListener {
                    // The texts are read and trimmed when save is clicked, not when the item is
                    // bound, so they include the user's edits.
                    val (introduce, phone, address) = fields.map { it.text.toString().trim() }
                    // Nothing is sent when the model or its co_id is missing.
                    info?.co_id?.let { (h.context as CompanyNewDetailsActivity).mViewModel.portalInfoEdit(it, introduce, phone, address) }
                }
            }
        }
    }
}

class InteractListItem : DslAdapterItem() {
    init {
        itemTag = "InteractListItem"
        itemLayoutId = R.layout.item_interact
        itemBindOverride = { h, _, _, _ ->
            h.view(R.id.tv_send)?.setOnClickListener {
                val activity = h.context as CompanyNewDetailsActivity
                val input = h.et(R.id.et_content)
                val content = input?.text?.toString()?.trim().orEmpty()
                when {
                    // Login is checked before the content, so a logged-out user gets the dialog
                    // even when the input is empty.
                    !AuthController.Instance().checkLogin() -> NotLoggedInDialog().show(activity.supportFragmentManager, "NotLoggedInDialog")
                    content.isEmpty() -> "请输入互动内容".toast()
                    else -> {
                        // The co_id comes from the activity's intent, defaulting to 0. The input
                        // is cleared right away, before the server has answered.
                        activity.mViewModel.portalInteractionAdd(activity.intent.getIntExtra("co_id", 0), content)
                        input?.setText("")
                    }
                }
            }
        }
    }
}

class MessageBoardCompanyItem(model: CompanyInteractModel) : DslAdapterItem() {
    init {
        // Every comment row shares this one tag, unlike the single input item.
        itemTag = "MessageBoardCompanyItem"
        itemLayoutId = R.layout.item_job_text_message
        itemBindOverride = { h, _, _, _ ->
            h.tv(R.id.tv_title)?.text = "${model.nickname.dash()}  ${model.create_time.orEmpty()}"
            h.tv(R.id.tv_message)?.text = model.content
        }
    }
}
