/*
 * Shows the details of one posting in a single-column list, with a layout that depends on whether
 * the intent's "type" extra is "求职" or something else. initView sets up the list and shows a
 * loading status. initData asks the view model for the posting named by the "id" extra. Each value
 * the view model then emits rebuilds every list item and the contact line. Button clicks dial the
 * phone, open feedback or open a share dialog, all reading the model's last loaded value.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterStatusItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.drake.spannable.addSpan
import com.drake.spannable.setSpan
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityJobWantedBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.getEventViewModel
import com.example.dangerouscargodriver.ui.dialog.ShareCustomDialog
import com.example.dangerouscargodriver.utils.ShareUtils
import com.example.dangerouscargodriver.utils.WxUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.JobWantedViewModel

class JobWantedActivity : BaseAmazingActivity<ActivityJobWantedBinding, JobWantedViewModel>(ActivityJobWantedBinding::inflate) {

    /**
     * Created on first use in initView. Every render call after that goes through this single
     * instance.
     */
    private val dslAdapter: DslAdapter by lazy { DslAdapter() }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "详细信息"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvDsl.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        // The loading status stays until the observer's first render replaces it.
        dslAdapter.render {
            setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_LOADING)
        }
    }

    override fun initData() {
        // The result arrives through mRecruitDetailsModel, which createObserver observes. A null
        // "id" extra is passed on as it is.
        mViewModel.getRecruitDetails(intent.getStringExtra("id"))
    }

    override fun createObserver() {
        // Every emission removes all existing items before rendering, so a reload replaces the
        // content instead of appending a second copy.
        mViewModel.mRecruitDetailsModel.observe(this, { model ->
            dslAdapter.removeItemFromAll(dslAdapter.adapterItems)
            dslAdapter.render {
                dslItem(R.layout.item_personnel_information) {
                    itemBindOverride = { itemHolder, position, adapterItem, payloads ->
                        itemHolder.tv(R.id.tv_name)?.text = if (intent.getStringExtra("type") == "求职") {
                            // For example, contact "Li" and job_name "Driver" give "Li · Driver",
                            // with the job part highlighted. A null contact leaves the text null.
                            model.contact?.addSpan(" · ${model.job_name}".setSpan(HighlightSpan(ContextCompat.getColor(this@JobWantedActivity, R.color.color_FF7F2F))))
                        } else {
                            // For example, job_name "Driver" and recruit_count 3 give "Driver ·
                            // 招聘3人", with the suffix highlighted.
                            model.job_name?.addSpan(" · 招聘${model.recruit_count}人"
                                .setSpan(HighlightSpan(ContextCompat.getColor(this@JobWantedActivity, R.color.color_FF7F2F))))
                        }
                        if (intent.getStringExtra("type") == "招聘") {
                            // The company line and the picture are used only for the "招聘" type.
                            // The company shows "-" when co_name is empty.
                            itemHolder.tv(R.id.tv_company)?.run {
                                visible()
                                text = if (model.co_name.dlcIsNotEmpty()) model.co_name else "-"
                            }
                            itemHolder.img(R.id.iv_pic)?.run {
                                Glide.with(this@JobWantedActivity)
                                    .load(model.image)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(this)
                            }
                        } else {
                            // Every other type hides the company line and does not load the
                            // picture.
                            itemHolder.tv(R.id.tv_company)?.run {
                                gone()
                            }
                        }
                        itemHolder.tv(R.id.tv_address)?.run {
                            // Address fallback: a town gives "city-town" (city "Jinan" and town
                            // "Licheng" give "Jinan-Licheng"). Without a town it shows the city,
                            // then the province, and "-" when none is set.
                            val buffer = StringBuilder()
                            if (model.town_name.dlcIsNotEmpty()){
                                buffer.append(model.city_name)
                                buffer.append("-")
                                buffer.append(model.town_name)
                            }else if (model.city_name.dlcIsNotEmpty()){
                                buffer.append(model.city_name)
                            }else if (model.province_name.dlcIsNotEmpty()){
                                buffer.append(model.province_name)
                            }else{
                                buffer.append("-")
                            }
                            text = buffer
                        }
                        itemBottomInsert = SizeUtils.dp2px(20f)
                        itemDecorationColor = ContextCompat.getColor(this@JobWantedActivity, R.color.white)
                    }
                }
                // "求职" gets a certificate item and a resume item. Any other type gets the
                // job-description item.
                if (intent.getStringExtra("type") == "求职") {
                    dslItem(R.layout.item_job_text_message, wantedCertificateItem(model,this@JobWantedActivity))
                    dslItem(R.layout.item_job_text_message, wantedResumeItem(model,this@JobWantedActivity))
                } else {
                    dslItem(R.layout.item_job_text_message) {
                        // The item itself is passed in so the binder can set its own spacing and
                        // decoration colour.
                        itemBindOverride = JobWantedOverviewItem(model, this, this@JobWantedActivity)
                    }
                }
                // Clears the loading status once the items have been added.
                setAdapterStatus(DslAdapterStatusItem.ADAPTER_STATUS_NONE)
            }
            // Null parts are dropped. Contact "Li" and phone "123" give "Li 123", and both null
            // give an empty text.
            vb.tvCallPhone.text = listOfNotNull(model.contact, model.phone).joinToString(" ")
        })
        // A refresh event reloads the same "id" through initData, and the observer above then
        // rebuilds the list.
        getEventViewModel().refreshRecruitment.observe(this) {
            initData()
        }
    }

    override fun initListener() {
        // Registers the views so their clicks go to onClick, which handles them by view id.
        setOnClick(vb.tvCallPhone, vb.tvFeedback, vb.tvShare, vb.tvShelves, vb.tvOut, vb.tvDelete, vb.flCallPhone)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fl_call_phone, R.id.tv_call_phone -> {
                val intent = Intent(Intent.ACTION_DIAL)
                // ACTION_DIAL only opens the dialer with the number filled in. Before the model
                // has loaded, the number is empty.
                intent.data = Uri.parse("tel:${mViewModel.mRecruitDetailsModel.value?.phone ?: ""}") //拨打电话
                startActivity(intent)
            }
            R.id.tv_feedback -> {
                // Feedback is handed off to WxUtils with this activity as context.
                WxUtils.wx(this)
            }
            R.id.tv_share -> {
                // The dialog gets two callbacks. The first shares a title, a detail path with
                // recruit_id, and an image URL; for example, "[招聘信息]Driver Shandong Jinan" for a
                // non-"求职" type. The second opens a page built from recruit_id.
                ShareCustomDialog(
                    {
                        ShareUtils.shareOneKeyShareTitleLinkImageUrl(
                            "[${if (intent.getStringExtra("type") != "求职") "招聘" else "求职"}信息]${mViewModel.mRecruitDetailsModel.value?.job_name} ${mViewModel.mRecruitDetailsModel.value?.province_name} ${mViewModel.mRecruitDetailsModel.value?.city_name}",
                            "manageTools/jobAndRecruit/recruit/recruitDetail/recruitDetail&id=" + mViewModel.mRecruitDetailsModel.value?.recruit_id,
                            "https://cdn.example/image/Public/Images/upload/2339/2209/f732135ed2e5037460f57d3db33fd746.png"
                        )
                    },
                    { ShareUtils.openDangerousBlog(this, "pages/chat/chat?msg_type=4&id=${mViewModel.mRecruitDetailsModel.value?.recruit_id}") }).show(
                    supportFragmentManager,
                    "shareDialog"
                )
            }
        }
    }

}
