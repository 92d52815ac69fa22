/*
 * Lets a user publish a post of one of two kinds, chosen by the "type" intent extra: a recruitment
 * post ("招聘", the default) or a job-wanted post. The activity shows a single form item in a
 * DslAdapter list and asks the view model for the position list. When a recruit id is passed, it
 * also loads that post's details. LiveData results are pushed into whichever item matches the
 * type. On the push button it validates that item's fields and sends them through saveRecruit; a
 * successful save closes the screen and raises a refresh event. Job-wanted posts can also attach
 * an uploaded photo.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.itemViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityJobSearchAndRecruitmentBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.coNameVerification
import com.example.dangerouscargodriver.ext.idCardVerification
import com.example.dangerouscargodriver.ext.nameVerification
import com.example.dangerouscargodriver.ext.phoneCallVerification
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.recruitment.item.JobWantedItem
import com.example.dangerouscargodriver.ui.activity.recruitment.item.RecruitItem
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.ImgVideoPickerUtils
import com.example.dangerouscargodriver.utils.img.RegexUtils
import com.example.dangerouscargodriver.view.ActionSheet
import com.example.dangerouscargodriver.viewmodel.JobSearchAndRecruitmentViewModel
import com.luck.picture.lib.PictureSelector

class JobSearchAndRecruitmentActivity :
    BaseAmazingActivity<ActivityJobSearchAndRecruitmentBinding, JobSearchAndRecruitmentViewModel>(
        ActivityJobSearchAndRecruitmentBinding::inflate
    ) {

    /**
     * Null when the extra is absent; initData skips the detail request for a null or empty id.
     */
    private val recruitId by lazy {
        intent.getStringExtra("recruit_id")
    }
    /**
     * Only the exact value "招聘" selects the recruitment form; any other value, including an
     * unrecognised one, follows the job-wanted path in every branch below.
     */
    private val type by lazy {
        intent.getStringExtra("type") ?: "招聘"
    }

    private val dslAdapter = DslAdapter()
    /**
     * Both items are lazy, so only the item that the type branches touch is ever built, apart from
     * the upload observer, which always touches mJobWantedItem.
     */
    private val mRecruitItem by lazy {
        RecruitItem(
            supportFragmentManager
        )
    }
    private val mJobWantedItem by lazy {
        JobWantedItem(
            supportFragmentManager
        )
    }


    override fun initView(savedInstanceState: Bundle?) {
        // The title is "发布" followed by the type string, for example "发布招聘".
        vb.title.headTitle.text = "发布$type"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvList.layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )
        vb.rvList.adapter = dslAdapter
        dslAdapter.render {
            if (type == "招聘") {
                addLastItem(mRecruitItem)
            } else {
                // The image click handler is attached before the item is added, and only for
                // job-wanted posts.
                mJobWantedItem.updateImage = View.OnClickListener {
                    // The sheet reports the chosen option as an int code; any code other than 100
                    // or 200 does nothing.
                    ActionSheet.showSheet(this@JobSearchAndRecruitmentActivity, { i: Int ->
                        when (i) {
                            100 -> {
                                // 相册
                                ImgVideoPickerUtils.openSinglePhotoList(
                                    this@JobSearchAndRecruitmentActivity, 1, 10000
                                )
                                ImgVideoPickerUtils.openSinglePhoto(
                                    this@JobSearchAndRecruitmentActivity
                                )
                            }
                            // Request code 10001 is one of the two codes that onActivityResult
                            // accepts for uploading.
                            200 -> {
                                // 相机
                                ImgVideoPickerUtils.openBaseCamera(
                                    this@JobSearchAndRecruitmentActivity, 10001
                                )
                            }
                        }
                    }, null)
                }
                addLastItem(mJobWantedItem)
            }
        }
    }

    /**
     * The detail request depends on the id; the position list is requested in every case.
     */
    override fun initData() {
        if (recruitId.dlcIsNotEmpty()) {
            mViewModel.recruitDetail(recruitId)
        }
        mViewModel.attrList()
    }


    override fun createObserver() {
        //详情
        mViewModel.recruitDetailLiveData.observe(this) {
            if (type == "招聘") {
                mRecruitItem.editRecruitModel = it
                mRecruitItem.updateAdapterItem("update_edit")
            } else {
                mJobWantedItem.editRecruitModel = it
                mJobWantedItem.updateAdapterItem("update_edit")
            }
        }

        //岗位列表
        mViewModel.recruitPositionLiveData.observe(this) {
            // Stores the positions without refreshing the item, so they take effect the next time
            // the item reads them.
            if (type == "招聘") {
                mRecruitItem.recruitPosition = it
            } else {
                mJobWantedItem.recruitPosition = it
            }
        }

        //发布成功
        mViewModel.saveRecruitLiveData.observe(this) {
            // Setting refreshData to an empty string acts only as a signal to observers of the
            // shared event view model.
            finish()
            eventViewModel.refreshData.value = ""
        }

        mViewModel.uploadImageLiveData.observe(this) {
            // The stored path is later sent as the photo argument of saveRecruit.
            mJobWantedItem.imageUrl = it.path
            mJobWantedItem.updateAdapterItem("update_image")
        }
    }


    override fun initListener() {
        // Routes taps on tv_push to onClick below.
        setOnClick(vb.tvPush)
    }

    /**
     * Checks run in order and stop at the first failure. Company name is optional and is verified
     * only when filled in. The phone is only checked for being non-empty, unlike the stricter
     * phone check in checkJobWantedForm.
     */
    fun checkRecruitForm(): Boolean {
        if (mRecruitItem.itemViewHolder()?.et(R.id.et_co_name)?.text.dlcIsNotEmpty()) {
            if (!mRecruitItem.itemViewHolder()?.et(R.id.et_co_name)?.text.toString().coNameVerification()) {
                return false
            }
        }
        // A selected position is required before anything that reads class_name or class_id.
        if (mRecruitItem.jobSgClass == null) {
            "请选择招聘岗位".toast()
            return false
        }
        // Choosing the "其他" position requires a typed position name in et_job.
        if (mRecruitItem.jobSgClass?.class_name == "其他" &&
            mRecruitItem.itemViewHolder()?.et(R.id.et_job)?.text.dlcIsEmpty()
        ) {
            "请输入岗位名称".toast()
            return false
        }
        // The contact name has no toast here; a failure just returns false.
        if (!mRecruitItem.itemViewHolder()?.et(R.id.et_contact)?.text.nameVerification()) {
            return false
        }
        if (mRecruitItem.itemViewHolder()?.et(R.id.et_phone)?.text.dlcIsEmpty()) {
            "请输入电话".toast()
            return false
        }

        if (mRecruitItem.itemViewHolder()?.et(R.id.et_require)?.text.dlcIsEmpty()) {
            "请输入岗位要求".toast()
            return false
        }
        return true
    }

    /**
     * If the view holder or text is null, toString() yields the string "null", and that string is
     * what isName tests.
     */
    fun checkJobWantedForm(): Boolean {
        if (!RegexUtils.isName(mJobWantedItem.itemViewHolder()?.et(R.id.et_name)?.text.toString())) {
            "姓名有误".toast()
            return false
        }

        // Same position rule as the recruitment form, including the "其他" requirement below.
        if (mJobWantedItem.jobSgClass == null) {
            "请选择招聘岗位".toast()
            return false
        }
        if (mJobWantedItem.jobSgClass?.class_name == "其他" &&
            mJobWantedItem.itemViewHolder()?.et(R.id.et_job)?.text.dlcIsEmpty()
        ) {
            "请输入岗位名称".toast()
            return false
        }
        // ID card and phone go through the verification extensions, and a failure returns false
        // with no toast from this method.
        if (!mJobWantedItem.itemViewHolder()?.et(R.id.et_id_card)?.text.idCardVerification()) {
            return false
        }
        if (!mJobWantedItem.itemViewHolder()?.et(R.id.et_phone)?.text.phoneCallVerification()) {
            return false
        }
        // Certificate status and résumé text must both be non-empty; the photo is not checked, so
        // imageUrl may still be unset.
        if (mJobWantedItem.itemViewHolder()?.et(R.id.et_certificate)?.text.dlcIsEmpty()) {
            "请输入持证情况".toast()
            return false
        }
        if (mJobWantedItem.itemViewHolder()?.et(R.id.et_require)?.text.dlcIsEmpty()) {
            "请输入工作简历".toast()
            return false
        }
        return true
    }

    override fun onClick(v: View?) {
        // Only the push button is handled; other views reaching this listener are ignored.
        if (v?.id == R.id.tv_push) {
            if (type == "招聘") {
                if (checkRecruitForm()) {
                    // checkRecruitForm() has already rejected a null jobSgClass, so the class_id assertion
                    // cannot fail here. The first argument is 60 in this branch and 61 in the
                    // job-wanted branch.
                    mViewModel.saveRecruit(
                        60,
                        mRecruitItem.jobSgClass?.class_id!!,
                        if (mRecruitItem.jobSgClass?.class_name != "其他") {
                            // The position name sent is the selected class name, or the typed
                            // et_job text when "其他" was chosen.
                            mRecruitItem.jobSgClass?.class_name
                        } else {
                            mRecruitItem.itemViewHolder()?.et(R.id.et_job)?.text.toString()
                        },
                        mRecruitItem.itemViewHolder()?.et(R.id.et_contact)?.text.toString(),
                        mRecruitItem.itemViewHolder()?.et(R.id.et_phone)?.text.toString(),
                        mRecruitItem.itemViewHolder()?.et(R.id.et_require)?.text.toString(),
                        mRecruitItem.area_id,
                        null,
                        null,
                        null,
                        mRecruitItem.itemViewHolder()?.et(R.id.et_number)?.text.toString(),
                        mRecruitItem.itemViewHolder()?.et(R.id.et_co_name)?.text.toString()
                    )
                }
            } else {
                if (checkJobWantedForm()) {
                    // checkJobWantedForm() has already rejected a null jobSgClass, so the class_id assertion
                    // holds. Photo, ID card and certificate go only in this branch, where the
                    // recruit branch passes null.
                    mViewModel.saveRecruit(
                        61,
                        mJobWantedItem.jobSgClass?.class_id!!,
                        if (mJobWantedItem.jobSgClass?.class_name != "其他") {
                            // Same name choice as the recruitment branch, using the job-wanted
                            // item's fields.
                            mJobWantedItem.jobSgClass?.class_name
                        } else {
                            mJobWantedItem.itemViewHolder()?.et(R.id.et_job)?.text.toString()
                        },
                        mJobWantedItem.itemViewHolder()?.et(R.id.et_name)?.text.toString(),
                        mJobWantedItem.itemViewHolder()?.et(R.id.et_phone)?.text.toString(),
                        mJobWantedItem.itemViewHolder()?.et(R.id.et_require)?.text.toString(),
                        mJobWantedItem.area_id,
                        mJobWantedItem.imageUrl,
                        mJobWantedItem.itemViewHolder()?.et(R.id.et_id_card)?.text.toString(),
                        mJobWantedItem.itemViewHolder()?.et(R.id.et_certificate)?.text.toString(),
                        null,
                        null
                    )
                }
            }
        }
    }

    /**
     * Both picker request codes share one path: the first picked result's compressed file is
     * uploaded, and uploadImageLiveData then stores its path in the job-wanted item.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10000: album, 10001: camera
        if (PictureSelector.obtainMultipleResult(data).size > 0) {
            if (requestCode == 10000 || requestCode == 10001) {
                mViewModel.uploadImage(
                    PictureSelector.obtainMultipleResult(data)[0].compressPath
                )
            }
        }
    }
}
