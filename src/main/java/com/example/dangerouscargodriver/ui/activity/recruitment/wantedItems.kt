/*
 * Builds bind lambdas for job-seeker detail rows, each filling a title and message row from one
 * RecruitModel field.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment

import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

fun wantedCertificateItem(model: RecruitModel, activity: JobWantedActivity) = textItem("持证情况", model.have_cert, activity)

fun wantedResumeItem(model: RecruitModel, activity: JobWantedActivity) = textItem("工作简历", model.overview, activity)

/**
 * A null or empty message shows as a dash. Every row gets a 12 dp white bottom decoration, and the
 * last row draws it too.
 */
private fun textItem(title: String, message: String?, activity: JobWantedActivity): (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit =
    { itemHolder, _, item, _ ->
        itemHolder.tv(R.id.tv_title)?.text = title
        itemHolder.tv(R.id.tv_message)?.text = if (message.dlcIsNotEmpty()) message else "-"
        item.itemBottomInsert = SizeUtils.dp2px(12f)
        item.itemDecorationColor = ContextCompat.getColor(activity, R.color.white)
        item.noDrawLastItemDecoration = false
    }
