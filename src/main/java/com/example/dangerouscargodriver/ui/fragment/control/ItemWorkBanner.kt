/*
 * Shows an auto-scrolling operations banner inside a DslAdapter list. Each bind builds a new
 * BaseBannerAdapter whose pages load BannerModel.pic through Glide and route taps by jump_type. It
 * then configures the BannerViewPager, attaches that adapter and calls create(). bannerData is the
 * shared state: the host fills it and then notifies with the update_banner payload. That payload
 * is the only path that pushes the data into the pager.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.bean.BannerModel
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ui.activity.company.CompanyNewDetailsActivity
import com.example.dangerouscargodriver.ui.html.InvoiceActivity
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

/**
 * 运营 Banner
 * */
class ItemWorkBanner(var context: Context): DslAdapterItem(){
    /**
     * Stays null until the host assigns it. refreshData runs only inside onItemBind when the
     * update_banner payload is present, so assigning this field alone changes nothing on screen.
     */
    var bannerData: ArrayList<BannerModel>? = null

    init {
        itemTag = "ItemWorkBanner"
        itemLayoutId = R.layout.item_work_banner
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        //运营 Banner
        val mBannerAdapter = object : BaseBannerAdapter<BannerModel>() {
            /**
             * 此方法用于初始化BannerItem的布局 View
             */
            override fun getLayoutId(viewType: Int): Int {
                return R.layout.item_banner_operating
            }

            /**
             * 绑定数据
             */
            override fun bindData(holder: BaseViewHolder<BannerModel>?, data: BannerModel?, position: Int, pageSize: Int) {

                //图片
                val imageView = holder?.findViewById<ImageView>(R.id.image)
                if (imageView != null) {
                    Glide.with(context).load(data?.pic)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView)
                }

                imageView?.setOnClickListener {

                    // Only jump types 1 and 2 do anything. Any other value, or a null data, makes
                    // the tap a no-op.
                    when(data?.jump_type) {
                        1 ->{//跳转到 网页
                            // The banner id, platform, version and current login token are
                            // appended as query values to data.url before InvoiceActivity opens
                            // it.
                            if (DlcTextUtils().isNotEmpty(data.url)) {
                                val intent = Intent(context, InvoiceActivity::class.java)
                                intent.putExtra("url", data.url + "?banner_id=${data.banner_id}&appType=Android&version=4.6.0&token=${AuthController.Instance().token}")
                                context.startActivity(intent)
                            }
                        }
                        2 ->{//跳转到 公司详情
                            // For a company jump, the browse count is reported right after the
                            // details page is started, and only when co_id is present.
                            if (data.co_id != null) {
                                context.startActivity(Intent(context, CompanyNewDetailsActivity::class.java).putExtra("co_id", data.co_id))
                                appViewModel.setBrowseCount(data.banner_id)
                            }
                        }
                    }
                }
            }
        }

        (itemHolder.v<View>(R.id.banner_operating) as BannerViewPager<BannerModel>).apply{
            // Hands this item's lifecycle to the pager, so its auto-play follows that lifecycle.
            setLifecycleRegistry(lifecycle)
            // Pages advance every 6000 ms, and each slide animates over 1000 ms.
            this.setInterval(6000)
            this.setScrollDuration(1000)
            //设置指示器滑块颜色
            this.setIndicatorSliderColor(ContextCompat.getColor(context,R.color.color_4DA3A3A3),ContextCompat.getColor(context,R.color.color_4D000000))
            this.setIndicatorStyle(4)
            this.setIndicatorSliderRadius(SizeUtils.dp2px(6f))
            this.setIndicatorSliderGap(SizeUtils.dp2px(5f))
            // The first width is for unselected sliders (6 dp) and the second for the current page
            // (10 dp).
            this.setIndicatorSliderWidth(SizeUtils.dp2px(6f),SizeUtils.dp2px(10f))
            setAdapter(mBannerAdapter)
            // create() comes after setAdapter and all the indicator settings so the pager is built
            // with them.
            create()

            // Sized once laid out, when the width is known; the own params keep their margins.
            post {
                // The height is the laid-out width divided by 3.833, so a 1080 px wide pager
                // becomes 281 px tall after toInt truncation.
                layoutParams.height = (width / 3.833).toInt()
                setLayoutParams(layoutParams)
            }

            //刷新数据
            if (payloads.containsPayload("update_banner")) refreshData(bannerData)
        }
    }
}
