/*
 * Binds each RecruitModel into an item_recruitment row in the same way as the job-wanted row. Here
 * the title is the job name with a highlighted head-count suffix, the company name or "-" is
 * shown, contact and phone share one view, and no image is loaded.
 */
package com.example.dangerouscargodriver.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drake.spannable.addSpan
import com.drake.spannable.setSpan
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class RecruitmentAdapter :
    BaseQuickAdapter<RecruitModel, BaseViewHolder>(R.layout.item_recruitment) {
    override fun convert(holder: BaseViewHolder, item: RecruitModel) {
        // A recruit_count of 0 selects the fixed wording with no number. Any other value, such as
        // 3, is placed between the two literal parts, giving "招聘3人".
        holder.setText(R.id.tv_professional, item.job_name?.addSpan(
            (" · " + if (item.recruit_count == 0) {
                "招聘若干人"
            } else {
                "招聘" + item.recruit_count + "人"
            }).setSpan(
                HighlightSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.color_FF7F2F
                    )
                )
            )
        ))
            .setText(
                R.id.tv_corporation,
                if (item.co_name.dlcIsNotEmpty()) item.co_name else "-"
            ).setText(R.id.tv_description, item.overview)
            .setGone(R.id.tv_description, (item.overview?.isEmpty()) ?: true)
            .setText(
                R.id.tv_contact_name,
                "${item.contact} ${item.phone}"
            )

        val builder = StringBuilder()

        // Uses the same priority as JobWantedAdapter: city-town, then city, then province, then
        // "-".
        if (item.town_name.dlcIsNotEmpty()) {
            builder.append(item.city_name)
            builder.append("-")
            builder.append(item.town_name)
        } else if (item.city_name.dlcIsNotEmpty()) {
            builder.append(item.city_name)
        } else if (item.province_name.dlcIsNotEmpty()) {
            builder.append(item.province_name)
        } else {
            builder.append("-")
        }

        holder.setText(R.id.tv_address, builder)

    }
}
