/*
 * Binds home quick-link entries into a small item layout, setting each title and loading each icon
 * with Glide.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.QuickLinkHomeBean

class HomeItemMiniAdapter : BaseQuickAdapter<QuickLinkHomeBean.ListDTO, BaseViewHolder>(R.layout.item_home_link_mini) {
    override fun convert(holder: BaseViewHolder, item: QuickLinkHomeBean.ListDTO) {
        holder.setText(R.id.tv_title, item.title)
        // Glide is tied to the adapter's context, so each load follows that context's lifecycle.
        Glide.with(context).load(item.icon).into(holder.getView(R.id.iv_icon))
    }
}
