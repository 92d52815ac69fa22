/*
 * Binds each RecruitModel into an item_job_wanted row. convert fills the text views through
 * chained BaseViewHolder setters, loads the picture with Glide, and then builds the address line.
 * The certificate field falls back to "-". The description view is hidden when dlcIsEmpty reports
 * overview empty.
 */
package com.example.dangerouscargodriver.adapter

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drake.spannable.addSpan
import com.drake.spannable.setSpan
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

class JobWantedAdapter :
    BaseQuickAdapter<RecruitModel, BaseViewHolder>(R.layout.item_job_wanted) {
    override fun convert(holder: BaseViewHolder, item: RecruitModel) {
        // Only the appended " · " and job name get the highlight colour; the contact text stays
        // plain, and a null contact leaves the whole title null.
        holder.setText(R.id.tv_professional, item.contact?.addSpan(
            (" · " + item.job_name).setSpan(
                HighlightSpan(
                    ContextCompat.getColor(
                        context, R.color.color_FF7F2F
                    )
                )
            )
        ))
            .setText(
                R.id.tv_corporation,
                if (item.have_cert.dlcIsNotEmpty()) item.have_cert else "-"
            ).setText(R.id.tv_description, item.overview)
            .setGone(R.id.tv_description, item.overview.dlcIsEmpty())
            .setText(R.id.tv_contact_name, "${item.phone}")

        val imageView = holder.getView<ImageView>(R.id.iv_pic)
        // DiskCacheStrategy.ALL keeps the image on disk, so a recycled row that binds the same
        // image can load it from the cache.
        Glide.with(context)
            .load(item.image)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(imageView)

        val builder = StringBuilder()

        // Town comes first and is shown as city-town, so city "X" and town "Y" give "X-Y". Without
        // a town, the city alone is used, then the province, then "-" when all are empty.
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
