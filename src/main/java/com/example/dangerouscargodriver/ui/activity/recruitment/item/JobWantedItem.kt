/*
 * Binds a job-seeking form as one DslAdapter list item. The job field opens a single-choice
 * SelectDialog over recruitPosition, and the address field opens AddressSelectorDialog; each
 * writes its choice into jobSgClass or area_id and updates the label. Taps on fl_up go to the
 * updateImage listener supplied by the owner. The bind payload decides what else is drawn:
 * "update_image" loads imageUrl with Glide and hides the placeholder, while "update_edit" fills
 * every field from editRecruitModel and resets jobSgClass, area_id and imageUrl from that record.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment.item

import android.view.View
import androidx.fragment.app.FragmentManager
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dlc.dlctreeselector.DialogStyle
import com.dlc.dlctreeselector.SelectDialog
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.addressselector.AddressSelectorDialog

/**
 * 找工作
 */
class JobWantedItem(var fm: FragmentManager) : DslAdapterItem() {
    //职业分类
    var recruitPosition: ArrayList<SgClass>? = null
    /**
     * Click handler supplied by the owner for fl_up; it is attached on every bind, so replacing it
     * takes effect at the next bind.
     */
    var updateImage: View.OnClickListener? = null
    /**
     * Comma-joined ids of the chosen province, city and town, written by the address dialog or by
     * an "update_edit" bind, e.g. "11,1101,110101".
     */
    var area_id: String? = null
    /**
     * Image address that both payload branches load with Glide; an "update_edit" bind overwrites
     * it with editRecruitModel.image.
     */
    var imageUrl: String? = null
    /**
     * Saved record that an "update_edit" bind copies into the form; while it is null that bind
     * changes nothing.
     */
    var editRecruitModel: RecruitModel? = null
    /**
     * Job currently chosen, either from the dialog or rebuilt from editRecruitModel; the dialog
     * sets it to null when it returns an empty list.
     */
    var jobSgClass: SgClass? = null

    init {
        itemLayoutId = R.layout.item_job_wanted_form
        itemTag = "JobWantedItem"
    }

    /**
     * Listeners are attached again on every bind, and then at most one payload branch runs;
     * "update_image" is checked first, so a bind carrying both payloads only reloads the image.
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
                // Allows one choice from a flat list, so the callback's list holds at most one
                // class.
                dialog.maximum = 1
                dialog.setTreeArray(false)
                dialog.setGetTitle { it.class_name ?: "" }
                dialog.setBackchickList { list ->
                    //选中的职业，118 为“其他”，需手动填写
                    jobSgClass = list.firstOrNull()
                    // An empty result sets jobSgClass to null, clears the label and hides et_job,
                    // since null never equals 118.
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
            // The callback passes province, city and town, each possibly null; only the non-null
            // ones are joined, e.g. ids 11 and 1101 with no town give "11,1101", and the names are
            // joined by spaces.
            AddressSelectorDialog.show(
                fm,
                { it.name }, { province, city, town ->
                    area_id = listOfNotNull(province?.id, city?.id, town?.id).joinToString(",")
                    itemHolder.tv(R.id.tv_address)?.text =
                        listOfNotNull(province?.name, city?.name, town?.name).joinToString(" ")
                }
            )
        }
        //点击更新图片
        itemHolder.view(R.id.fl_up)?.setOnClickListener(updateImage)
        // A bind with neither payload leaves the image and text fields as the views already show
        // them.
        if (payloads.containsPayload("update_image")) {
            //更新图片
            val iv_image = itemHolder.img(R.id.iv_image)
            //图片
            if (iv_image != null) {
                // Caches both the source and the transformed image on disk; the placeholder is
                // hidden even when iv_image is missing.
                Glide.with(itemHolder.context)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv_image)
            }
            //图片占位
            itemHolder.view(R.id.fl_placeholder)?.gone()

        } else if (payloads.containsPayload("update_edit")) {
            //详情
            val recruitBean = editRecruitModel
            if (recruitBean != null) {
                //姓名
                itemHolder.et(R.id.et_name)?.setText(recruitBean.contact)
                //职业方向
                val sgClass = SgClass()
                sgClass.class_name = recruitBean.job_name
                sgClass.class_id = recruitBean.job_id
                // jobSgClass is replaced before any label is set, so later reads see the saved job
                // rather than an earlier dialog pick.
                jobSgClass = sgClass
                // For id 118 the saved job_name goes into the free-text field et_job, and tv_job
                // shows the fixed label instead; the class is named 其他, as one picked from the list.
                if (sgClass.class_id == 118) {
                    itemHolder.et(R.id.et_job)?.apply {
                        visible()
                        // Reads class_name before the rename below, so et_job receives the saved
                        // job_name text, not the fixed label.
                        setText(jobSgClass?.class_name)
                    }
                    sgClass.class_name = "其他"
                    itemHolder.tv(R.id.tv_job)?.setText("其他")
                } else {
                    itemHolder.tv(R.id.tv_job)?.setText(jobSgClass?.class_name)
                    itemHolder.et(R.id.et_job)?.gone()
                }
                // When recruit_count fails the dlcIsNotEmpty check, et_number keeps its current
                // text.
                if (recruitBean.recruit_count.dlcIsNotEmpty()) {
                    //招聘人数
                    itemHolder.tv(R.id.et_number)?.setText(recruitBean.recruit_count.toString())
                }
                //地址id
                val listAreaId = arrayListOf<String>()
                // Ids are added in province, city, town order, and the !! relies on the
                // dlcIsNotEmpty check just above.
                if (recruitBean.province_id.dlcIsNotEmpty()) {
                    listAreaId.add(recruitBean.province_id!!.toString())
                }
                if (recruitBean.city_id.dlcIsNotEmpty()) {
                    listAreaId.add(recruitBean.city_id!!.toString())
                }
                if (recruitBean.town_id.dlcIsNotEmpty()) {
                    listAreaId.add(recruitBean.town_id!!.toString())
                }
                // With no ids, area_id keeps any earlier value instead of being cleared.
                if (listAreaId.size > 0) {
                    area_id = listAreaId.joinToString(",")
                }
                //地址详情
                itemHolder.tv(R.id.tv_address)?.apply {
                    // Unlike the dialog path, missing names become empty strings, so a null city
                    // leaves two spaces between the province and town names.
                    text = listOf(
                        recruitBean.province_name ?: "",
                        recruitBean.city_name ?: "",
                        recruitBean.town_name ?: ""
                    ).joinToString(" ")
                }
                itemHolder.et(R.id.et_id_card)?.setText(recruitBean.idcard)
                itemHolder.et(R.id.et_phone)?.setText(recruitBean.phone)
                itemHolder.et(R.id.et_certificate)?.setText(recruitBean.have_cert)
                itemHolder.et(R.id.et_require)?.setText(recruitBean.overview)
                //图片
                imageUrl = recruitBean.image
                val iv_image = itemHolder.img(R.id.iv_image)
                //图片
                if (iv_image != null) {
                    Glide.with(itemHolder.context)
                        .load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv_image)

                }
                //图片占位
                itemHolder.view(R.id.fl_placeholder)?.gone()

            }

        }

    }


}
