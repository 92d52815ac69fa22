/*
 * Binds each RecruitModel to one item_job_posting row, and the type given at construction picks
 * which fields fill each view. In recruitment mode (type 1), a row shows the job name, headcount,
 * company, overview and contact with phone. In any other mode, it shows the contact, the job name,
 * the certificate, the overview and the phone. Both modes then build the same address line.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drake.spannable.addSpan
import com.drake.spannable.setSpan
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class AJobPostingAdapter(var type: Int) : BaseQuickAdapter<RecruitModel, BaseViewHolder>(
    R.layout.item_job_posting){
    override fun convert(holder: BaseViewHolder, item: RecruitModel) {
        if (type==1){
            // Appends a highlighted " · 招N人" after the job name, and a count of 0 becomes "招若干人".
            // For example, recruit_count 3 gives "<job_name> · 招3人". A null job_name skips addSpan
            // and sets null text.
            holder.setText(R.id.tv_professional, item.job_name?.addSpan(
                (" · " + if (item.recruit_count==0) "招若干人" else "招${item.recruit_count}人").setSpan(HighlightSpan(ContextCompat.getColor(context, R.color.color_FF7F2F)))
            )).setText(R.id.tv_corporation, if(item.co_name.dlcIsNotEmpty()) item.co_name else "-")
                .setText(R.id.tv_description,item.overview)
                .setGone(R.id.tv_description,item.overview.isNullOrEmpty())
                .setText(R.id.tv_contact_name,"${item.contact} ${item.phone}")
        }else{
            // In job-seeking mode the title is the contact followed by the highlighted job name,
            // and the corporation view shows have_cert, or "-" when that is empty.
            holder.setText(R.id.tv_professional, item.contact?.addSpan(
                (" · " + "${item.job_name}").setSpan(HighlightSpan(ContextCompat.getColor(context, R.color.color_FF7F2F)))
            )).setText(R.id.tv_corporation, if(item.have_cert.dlcIsNotEmpty()) item.have_cert else "-")
                .setText(R.id.tv_description,item.overview)
                .setGone(R.id.tv_description, item.overview.dlcIsEmpty())
                .setText(R.id.tv_contact_name,"${item.phone}")
        }

        //地址：有区县时显示 市-区县，否则显示市或省，都没有时显示 -
        val address = StringBuilder()
        // When a town is present the city is always written before it. For example, city "A" and
        // town "B" give "A-B".
        if (item.town_name.dlcIsNotEmpty()) { //市-区县
            address.append(item.city_name)
            address.append("-")
            address.append(item.town_name)

        } else if (item.city_name.dlcIsNotEmpty()) {  //仅市
            address.append(item.city_name)
        } else if (item.province_name.dlcIsNotEmpty()) { //仅省
            address.append(item.province_name)
        } else {
            address.append("-")
        }
        // The StringBuilder is passed as a CharSequence, so the row shows whichever address branch
        // was taken.
        holder.setText(R.id.tv_address, address)
    }

}
