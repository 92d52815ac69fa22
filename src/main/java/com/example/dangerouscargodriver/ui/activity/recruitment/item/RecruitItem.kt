/*
 * Binds a recruitment form as one DslAdapter list item. The job and address fields open
 * SelectDialog and AddressSelectorDialog and keep the choice in jobSgClass and area_id. A
 * subtract/add stepper edits the head count in et_number. A bind carrying "update_edit" fills
 * company, job, count, address, contact, phone and requirements from editRecruitModel. All
 * listeners and the count filter are attached again on every bind.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment.item

import android.content.Context
import android.text.InputFilter
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentManager
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.dlc.dlctreeselector.DialogStyle
import com.dlc.dlctreeselector.SelectDialog
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.edit.InputFilterMinMax
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.addressselector.AddressSelectorDialog

/**
 * 招聘
 */
class RecruitItem(var fm: FragmentManager) : DslAdapterItem() {
    //招聘职位
    var recruitPosition: ArrayList<SgClass>? = null
    /**
     * Comma-joined ids of the chosen province, city and town, set by the address dialog or an
     * "update_edit" bind, e.g. "44,4403".
     */
    var area_id: String? = null
    /**
     * Saved record copied into the form on an "update_edit" bind; while it is null that bind
     * changes nothing.
     */
    var editRecruitModel: RecruitModel? = null
    /**
     * Job currently chosen; it is null after the dialog returns an empty list.
     */
    var jobSgClass: SgClass? = null

    init {
        itemLayoutId = R.layout.item_recruit_form
        itemTag = "RecruitItem"
    }

    /**
     * Listeners and the count filter are set first on every bind; the form data is written only
     * when the payloads include "update_edit".
     */
    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
        itemHolder.tv(R.id.tv_job)?.setOnClickListener {
            // When the dlcIsNotEmpty check on recruitPosition fails, the tap opens nothing.
            if (recruitPosition.dlcIsNotEmpty()) {
                val dialog = SelectDialog<SgClass>()
                dialog.setData(recruitPosition)
                dialog.setDialogStyle(DialogStyle.BOTTOM)
                // One choice from a flat list, so the callback's list has at most one class.
                dialog.setMaximum(1)
                dialog.setTreeArray(false)
                dialog.setGetTitle { it.class_name ?: "" }
                dialog.setBackchickList { list ->
                    //选中的职位，118 为“其他”，需手动填写
                    jobSgClass = list.firstOrNull()
                    // An empty pick sets jobSgClass to null, clears the label and hides et_job,
                    // since null is not 118.
                    itemHolder.tv(R.id.tv_job)?.text = jobSgClass?.class_name
                    if (jobSgClass?.class_id == 118) {
                        itemHolder.et(R.id.et_job)?.visible()
                    } else {
                        itemHolder.et(R.id.et_job)?.gone()
                    }
                }
                dialog.show(fm, "Job")
            }

        }
        itemHolder.tv(R.id.tv_address)?.setOnClickListener {
            // Any of province, city or town may be null; only the non-null ids and names are
            // joined, e.g. ids 44 and 4403 give "44,4403".
            AddressSelectorDialog.show(
                fm,
                { it.name }, { province, city, town ->
                    area_id = listOfNotNull(province?.id, city?.id, town?.id).joinToString(",")
                    itemHolder.tv(R.id.tv_address)?.text =
                        listOfNotNull(province?.name, city?.name, town?.name).joinToString(" ")
                }
            )
        }
        //招聘人数
        val et_number = itemHolder.et(R.id.et_number)
        if (et_number != null) {
            // Filters et_number with InputFilterMinMax built from 1 and Int.MAX_VALUE, the same
            // lower bound the stepper buttons keep.
            et_number.setFilters(arrayOf<InputFilter>(InputFilterMinMax(1,Int.MAX_VALUE)))
            // Losing focus hides the soft keyboard; both stepper buttons clear focus first, so the
            // keyboard closes before the number changes.
            et_number.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    val imm =
                        itemHolder.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(et_number.windowToken, 0)
                }
            }
        }
        itemHolder.tv(R.id.tv_subtract)?.setOnClickListener {
            itemHolder.et(R.id.et_number)?.clearFocus()
            // This only acts when the text parses to an Int from 2 up, so the count stays at least 1.
            // Empty or non-numeric text, or a missing et_number, turns into a null parse and does nothing.
            if ((2..Int.MAX_VALUE).contains(itemHolder.et(R.id.et_number)?.text.toString().toIntOrNull())
            ) {
                // The range check above already parsed this text as at least 2, so toInt succeeds;
                // e.g. "5" becomes "4".
                itemHolder.et(R.id.et_number)?.setText((itemHolder.et(R.id.et_number)?.text.toString().toInt() - 1).toString())
            }

        }
        itemHolder.tv(R.id.tv_add)?.setOnClickListener {
            //加
            itemHolder.et(R.id.et_number)?.clearFocus()
            // Steps up only from a parsed value of 1 or more, e.g. "3" becomes "4"; "0", empty or
            // non-numeric text is left unchanged.
            if ((1..Int.MAX_VALUE).contains(itemHolder.et(R.id.et_number)?.text.toString().toIntOrNull())
            ) {
                itemHolder.et(R.id.et_number)?.setText((itemHolder.et(R.id.et_number)?.text.toString().toInt() + 1).toString())
            }


        }
        // Binds without "update_edit" leave the form fields as the views already show them.
        if (payloads.containsPayload("update_edit")) {
            //详情
            val recruitBean = editRecruitModel
            if (recruitBean != null) {
                //公司名称
                itemHolder.et(R.id.et_co_name)?.setText(recruitBean.co_name)
                //职业方向
                val sgClass = SgClass()
                sgClass.class_name = recruitBean.job_name
                sgClass.class_id = recruitBean.job_id
                // jobSgClass is replaced before any label is written, so it reflects the saved job
                // instead of an earlier dialog pick.
                jobSgClass = sgClass
                // For id 118 the saved job_name goes into the free-text field et_job, and tv_job
                // shows the fixed label; the class is named 其他, as one picked from the list.
                if (sgClass.class_id == 118) {
                    itemHolder.et(R.id.et_job)?.apply {
                        visible()
                        // Reads class_name before the rename below, so et_job shows the saved
                        // job_name.
                        setText(jobSgClass?.class_name)
                    }
                    sgClass.class_name = "其他"
                    itemHolder.tv(R.id.tv_job)?.setText("其他")
                } else {
                    itemHolder.tv(R.id.tv_job)?.setText(jobSgClass?.class_name)
                    itemHolder.et(R.id.et_job)?.gone()
                }
                // When recruit_count fails the dlcIsNotEmpty check, et_number keeps whatever it
                // already shows.
                if (recruitBean.recruit_count.dlcIsNotEmpty()) {
                    //招聘人数
                    itemHolder.tv(R.id.et_number)?.setText(recruitBean.recruit_count.toString())
                }
                //地址id
                val listAreaId = arrayListOf<String>()
                // Ids are appended in province, city, town order; each !! follows its own
                // dlcIsNotEmpty check.
                if (recruitBean.province_id.dlcIsNotEmpty()) {
                    listAreaId.add(recruitBean.province_id!!.toString())
                }
                if (recruitBean.city_id.dlcIsNotEmpty()) {
                    listAreaId.add(recruitBean.city_id!!.toString())
                }
                if (recruitBean.town_id.dlcIsNotEmpty()) {
                    listAreaId.add(recruitBean.town_id!!.toString())
                }
                // With no ids, area_id keeps its previous value rather than being cleared.
                if (listAreaId.size > 0) {
                    area_id = listAreaId.joinToString(",")
                }
                //地址详情
                itemHolder.tv(R.id.tv_address)?.apply {
                    // Missing names become empty strings, so a null town leaves a trailing space,
                    // unlike the dialog path, which drops nulls.
                    text = listOf(
                        recruitBean.province_name ?: "",
                        recruitBean.city_name ?: "",
                        recruitBean.town_name ?: ""
                    ).joinToString(" ")
                }
                //联系人
                itemHolder.et(R.id.et_contact)?.setText(recruitBean.contact)
                //电话
                itemHolder.et(R.id.et_phone)?.setText(recruitBean.phone)
                //岗位要求
                itemHolder.et(R.id.et_require)?.setText(recruitBean.overview)

            }

        }
    }

}
