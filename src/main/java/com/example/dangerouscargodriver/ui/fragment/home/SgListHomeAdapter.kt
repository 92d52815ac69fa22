/*
 * Binds each SgListBean into a home-list row: route cities, publish and loading times, a class
 * icon, a price text and up to four tag chips in a FlowLayout. The price and tags come from the
 * nested address_info, base_info and payment_info objects, many of them nullable strings parsed on
 * the fly. The row at layout position 0 gets a different background drawable from the rest.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.SgListBean
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.view.FlowLayout

/**
 * 首页 数据适配器
 * */
class SgListHomeAdapter : BaseQuickAdapter<SgListBean, BaseViewHolder>(R.layout.item_sg_list_home) {
	override fun convert(holder: BaseViewHolder, item: SgListBean) {
		// DlcTextUtils reformats the loading time from yyyy-MM-dd HH:mm into MM月dd日 HH:mm.
		holder.setText(R.id.tv_start_address, item.address_info?.from_city)
			.setText(R.id.tv_end_address, item.address_info?.to_city)
			.setText(R.id.tv_time, "${item.base_info?.create_time}发布")
			.setText(R.id.tv_up_time, "装货时间  ${DlcTextUtils().timeToString(item.base_info?.load_start_time,"yyyy-MM-dd HH:mm","MM月dd日 HH:mm")}")
			.setBackgroundResource(R.id.cl_main, if(holder.layoutPosition == 0) R.drawable.bg_log_rounded_white_button_10 else R.drawable.bg_log_rounded_white_10)

		//运输类型 图标
		Glide.with(context).load(item.base_info?.sg_class_icon)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(holder.getView<ImageView>(R.id.iv_icon))

		//货款
		if (item.payment_info?.payment_form == 1 && item.base_info?.is_self() == 1) {

			// A positive expected_freight_ton wins and is shown per ton. For example, 120 gives
			// 120元/吨, while 0 or text that does not parse falls back to freight plus 元. This
			// branch is for payment_form 1 with is_self() equal to 1.
			holder.setText(R.id.tv_money, "${if ((item.payment_info?.expected_freight_ton?.toDoubleOrNull() ?: 0.0) > 0) { item.payment_info?.expected_freight_ton + "元/吨" } else { item.payment_info?.freight + "元" } }")
		}else if (item.payment_info?.payment_form == 1) {

			// Uses the same per-ton rule for the other payment_form 1 rows, but the flat price
			// comes from freight_netting instead of freight.
			holder.setText(R.id.tv_money, "${if ((item.payment_info?.expected_freight_ton?.toDoubleOrNull() ?: 0.0) > 0) { item.payment_info?.expected_freight_ton + "元/吨" } else { item.payment_info?.freight_netting + "元" } }")
		}else {//电议

			// For any other payment form, a price appears only if freight parses above zero.
			// Otherwise the row reads 电议.
			if ((item.payment_info?.freight?.toDoubleOrNull() ?: 0.0) > 0) {
				holder.setText(R.id.tv_money, "${if ((item.payment_info?.expected_freight_ton?.toDoubleOrNull() ?: 0.0) > 0) { item.payment_info?.expected_freight_ton + "元/吨" } else { item.payment_info?.freight + "元" } }")
			} else {
				holder.setText(R.id.tv_money, "电议")
			}
		}

		//标签
		val llTags = holder.getView<FlowLayout>(R.id.ll_tags)
		// Rows are recycled, so earlier chips are cleared before this item's chips are added.
		llTags.removeAllViews()

		// The index fixes the chip order: name, class, weight, truck type. A chip is skipped when
		// its value is empty.
		for (i in 0 until 4) {
			when (i) {
				0 -> {
					//托运品名
					if (DlcTextUtils().isNotEmpty(item.base_info?.sg_name)) {

						val mTextViewContent =
							LayoutInflater.from(context).inflate(R.layout.item_tag_text, llTags, false) as TextView
						mTextViewContent.text = item.base_info?.sg_name
						llTags.addView(mTextViewContent)
					}
				}
				1 -> {
					//危货类型
					if (DlcTextUtils().isNotEmpty(item.base_info?.sg_class_name)) {

						val mTextViewContent =
							LayoutInflater.from(context).inflate(R.layout.item_tag_text, llTags, false) as TextView
						mTextViewContent.text = item.base_info?.sg_class_name
						llTags.addView(mTextViewContent)
					}
				}
				2 -> {
					//托运数量
					if (DlcTextUtils().isNotEmpty(item.base_info?.sg_weight?.toDoubleOrNull()) && item.base_info?.sg_weight?.toDouble()!! > 0) {

						val mTextViewContent =
							LayoutInflater.from(context).inflate(R.layout.item_tag_text, llTags, false) as TextView
						mTextViewContent.text = "${item.base_info?.sg_weight}吨"
						llTags.addView(mTextViewContent)
					}
				}
				3 -> {
					//车型
					if (DlcTextUtils().isNotEmpty(item.base_info?.truck_class_name)) {

						val tag =
							item.base_info?.truck_class_name?.split(",")

						if (!tag.isNullOrEmpty()) {
							val mTextViewContent =
								LayoutInflater.from(context).inflate(R.layout.item_tag_text, llTags, false) as TextView
							// Only the first comma-separated truck class is shown, so "A,B" gives
							// a single chip reading A.
							mTextViewContent.text = tag[0]
							llTags.addView(mTextViewContent)
						}
					}
				}
			}
		}
	}
}
