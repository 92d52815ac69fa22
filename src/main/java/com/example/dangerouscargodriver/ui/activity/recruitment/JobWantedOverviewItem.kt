/*
 * Binds the "岗位需求" text card for postings that are not "求职". JobWantedActivity sets an instance as
 * the item's itemBindOverride. The model and the owning item are captured when it is built, so
 * each bind reuses them and also sets the owning item's spacing and decoration.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment

import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/*
* 岗位描述
* */
class JobWantedOverviewItem(private val model: RecruitModel, private val item: DslAdapterItem, private val activity: JobWantedActivity): (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit{
    /**
     * An empty overview shows "-". Each bind sets a 12dp bottom inset, a white divider, and
     * drawing of the last item's decoration.
     */
    override fun invoke(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        itemHolder.tv(R.id.tv_title)?.text = "岗位需求"
        itemHolder.tv(R.id.tv_message)?.text = if (model.overview.dlcIsNotEmpty()) model.overview else "-"
        item.itemBottomInsert = SizeUtils.dp2px(12f)
        item.itemDecorationColor = ContextCompat.getColor(activity, R.color.white)
        item.noDrawLastItemDecoration = false
    }
}
