/*
 * Shows a company's portal page as a RecyclerView list built with DslAdapter: an enterprise
 * information item, an information item, an interaction list item, and then message-board items
 * added after them. initData first gets a one-shot AMap location. It then asks the view model for
 * portal info, passing co_id from the intent and the position as "longitude,latitude". Observers
 * in createObserver rebuild the items from each response, add interaction messages to the end of
 * the list, and share generated posters. The `edit` flag is set only by a floating button. Each
 * render copies it into InformationItem, so it must be set before initData starts the next fetch.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Display
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.TextureMapView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.findItemByTag
import com.angcyo.dsladapter.itemViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityCompanyNewDetailsBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.company.item.EnterpriseInformationItem
import com.example.dangerouscargodriver.ui.activity.company.item.InformationItem
import com.example.dangerouscargodriver.ui.activity.company.item.InteractListItem
import com.example.dangerouscargodriver.ui.activity.company.item.MessageBoardCompanyItem
import com.example.dangerouscargodriver.ui.activity.guide.GuideActivity
import com.example.dangerouscargodriver.ui.dialog.ShareCustomDialog
import com.example.dangerouscargodriver.utils.SPUtil
import com.example.dangerouscargodriver.utils.ShareUtils
import com.example.dangerouscargodriver.viewmodel.CompanyNewDetailsViewModel
import com.petterp.floatingx.assist.helper.FxScopeHelper
import com.petterp.floatingx.listener.control.IFxScopeControl

class CompanyNewDetailsActivity :
    BaseAmazingActivity<ActivityCompanyNewDetailsBinding, CompanyNewDetailsViewModel>(ActivityCompanyNewDetailsBinding::inflate) {

    /**
     * The single adapter for the whole page. Items are found later by their itemTag strings, so
     * tags set in render blocks must match the strings used in findItemByTag and in the filters.
     */
    val dslAdapter: DslAdapter by lazy { DslAdapter() }
    var mShareCustomDialog: ShareCustomDialog? = null
    /**
     * Starts false. Only the floating button's click sets it to true, and nothing here resets it,
     * so every later refresh renders InformationItem in edit mode.
     */
    private var edit = false
    /**
     * Replaced by a new instance on every portal-info response.
     */
    private var mInformationItem: InformationItem? = null
    private var mEnterpriseInformationItem: EnterpriseInformationItem? = null
    /**
     * Stays null unless both the role check and the company check in initView pass.
     */
    var scopeFx: IFxScopeControl? = null

    override fun initView(savedInstanceState: Bundle?) {
        vb.rvDsl.layoutManager = LinearLayoutManager(this)
        vb.rvDsl.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        // Renders items with no data, so the list has its layout before the location fix and the
        // network response arrive.
        dslAdapter.render {
            EnterpriseInformationItem()() {
                itemTag = "EnterpriseInformationItem"
            }
            InformationItem()() {
                itemTag = "InformationItem"
            }
            InteractListItem()()
        }

        // The contact button is visible only when the intent has no "type" extra or an empty one.
        vb.tvContact.visibleOrGone(intent.getStringExtra("type").isNullOrEmpty())

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // Users whose role id is none of the four listed return early, so the floating edit button
        // is never created for them.
        if (!(appViewModel.mUserInfo.value?.roleInfo?.roleId == "31" ||
                    appViewModel.mUserInfo.value?.roleInfo?.roleId == "32" ||
                    appViewModel.mUserInfo.value?.roleInfo?.roleId == "138" ||
                appViewModel.mUserInfo.value?.roleInfo?.roleId == "40")){
            return
        }
        // 当前用户为本企业成员时显示编辑浮窗
        if (intent.getIntExtra("co_id",0).toString()==appViewModel.mUserInfo.value?.roleInfo?.company?.coId){
            // co_id defaults to 0 and is compared as a string with the user's company coId. For
            // example, an extra of 105 matches coId "105".
            scopeFx = FxScopeHelper.builder().apply {
                // 浮窗Layout
                setLayout(R.layout.item_floating)
                // Clears every adapter item before refetching, so the next response renders fresh
                // items with edit=true. Hiding the button prevents a second trigger.
                setOnClickListener {
                    edit=true
                    dslAdapter.removeItemFromAll(dslAdapter.adapterItems)
                    initData()
                    scopeFx?.hide()
                }
                // The position uses the display size: x is the full width and y is half the
                // height. On a 1080x2340 display that gives (1080, 1170).
                val wm: WindowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display: Display = wm.defaultDisplay
                val size = Point()
                display.getSize(size)
                setXY(size.x, size.y / 2)
            }.build().toControl(this@CompanyNewDetailsActivity).apply {
                // The button is shown right after it is built. The control is kept in scopeFx so
                // the click handler can hide it.
                show()
            }
        }
    }

    override fun onBackPressed() {
        // When SPUtil.isFirst() is true, the user always goes to GuideActivity. Otherwise the
        // normal back action runs only if activityInTask() is true, and MainActivity is started in
        // its place if not.
        if (!SPUtil.isFirst()) {
            if (activityInTask()) {
                super.onBackPressed()
            } else {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        } else {
            startActivity(Intent(this, GuideActivity::class.java))
            finish()
        }
    }

    /**
     * Only delegates to the default dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        return super.dispatchTouchEvent(event)
    }

    override fun initData() {
        // The request runs inside the location callback, so no portal data loads until a fix
        // arrives. The position string puts longitude first, for example "116.40,39.90".
        getGaoDeLocation {
            mViewModel.companyPortalInfo(
                intent.getIntExtra("co_id", 0),
                "${it.longitude},${it.latitude}"
            )
        }
    }

    override fun createObserver() {
        //公司详情
        mViewModel.mCompanyPortalInfoLiveData.observe(this) {
            // Each response rebuilds both data items from scratch and copies the current edit flag
            // into the new InformationItem.
            vb.tvCompanyName.text = it.company_info?.co_name
            mEnterpriseInformationItem = EnterpriseInformationItem(it.company_info)
            mInformationItem = InformationItem(it)
            mInformationItem?.edit = edit
            dslAdapter.render {
                mEnterpriseInformationItem?.invoke(this) {
                    itemTag = "EnterpriseInformationItem"
                }
                mInformationItem?.invoke(this) {
                    itemTag = "InformationItem"
                }
                InteractListItem()()
            }
        }

        // On a refresh event, every item is removed and the data is reloaded, starting with a new
        // location fix.
        eventViewModel.refreshData.observe(this) {
            dslAdapter.removeItemFromAll(dslAdapter.adapterItems)
            initData()
        }

        // After an interaction is added, the old message-board items and the
        // "view_empty_interaction" item are removed. The interaction list is then fetched again,
        // and the interactListLiveData observer adds the new result.
        mViewModel.portalInteractionAddLiveData.observe(this) {
            dslAdapter.removeItem(
                dslAdapter.adapterItems.filter {
                    it.itemTag == "MessageBoardCompanyItem"
                }
            )
            dslAdapter.findItemByTag("view_empty_interaction")?.let {
                dslAdapter.removeItem(it)
            }
            mViewModel.companyPortalInteractionInfo(intent.getIntExtra("co_id", 0))
        }

        mViewModel.interactListLiveData.observe(this) {
            // Each item stores its list index as itemData. Item clicks go to this activity's
            // onClick, which acts only on the three ids it checks.
            val list = it.mapIndexed { index, companyInteractModel ->
                MessageBoardCompanyItem(companyInteractModel).apply {
                    this.itemData = index
                    this.itemClick = { view -> this@CompanyNewDetailsActivity.onClick(view) }
                }
            }
            dslAdapter.render {
                // addLastItem appends after the existing items, so messages follow the
                // InteractListItem.
                addLastItem(list)
            }
        }
        // The generated poster is passed straight to the WeChat Moments share.
        mViewModel.generatePortalPosterLiveData.observe(this) {
            ShareUtils.shareWechatMomentsToImage(it)
        }
        mViewModel.generatePortalPosterActivityLiveData.observe(this) {
            // Glide preloads the image into its cache with DiskCacheStrategy.ALL. Both callbacks
            // dismiss the loading indicator started from the share dialog. Sharing happens only
            // once the resource is ready, and returning false keeps Glide's default handling.
            if (null != it) {
                Glide.with(this).load(it).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean
                        ): Boolean {
                            dismissLoading()
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            dismissLoading()
                            ShareUtils.shareWechatMomentsToImage(it)
                            return false
                        }
                    }).preload()
            }
        }
    }

    //需要触发的点击事件
    override fun initListener() {
        // These three views send their clicks to onClick below.
        setOnClick(vb.tvContact, vb.tvShare, vb.icBack)
    }

    //所有的点击事件处理
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_contact -> { //联系企业
                // Forwards the same co_id, which defaults to 0 when absent.
                startActivity(
                    Intent(
                        this,
                        ContactEnterpriseActivity::class.java
                    ).apply { putExtra("co_id", intent.getIntExtra("co_id", 0)) })
            }
            R.id.tv_share -> { //点击分享
                // The dialog is created once and reused. Its lambdas read the LiveData value only
                // when they run, so they use the latest portal info, which is null until the first
                // response.
                if (mShareCustomDialog == null) {
                    mShareCustomDialog = ShareCustomDialog(
                        {
                            //分享公司页面
                            ShareUtils.shareOneKeyShareTitleLinkImageUrl(
                                mViewModel.mCompanyPortalInfoLiveData.value?.company_info?.co_name,
                                "/enterpriseConfig/enterprisePortal/enterprisePortalDetail/enterprisePortalDetail?co_id=${mViewModel.mCompanyPortalInfoLiveData.value?.company_info?.co_id}",
                                "https://images.example/share/logo.png"
                            )
                        },
                        null,
                        {
                            //生成公司海报
                            mViewModel.generatePortalPoster(mViewModel.mCompanyPortalInfoLiveData.value?.company_info?.co_id)
                        },
                        {
                            //生成海报并预加载
                            mViewModel.generatePortalPosterActivity(mViewModel.mCompanyPortalInfoLiveData.value?.company_info?.co_id)
                            // The loading indicator stays up until a Glide callback in the
                            // generatePortalPosterActivityLiveData observer dismisses it.
                            showLoading()
                        }
                    )
                }
                mShareCustomDialog?.show(supportFragmentManager, "mShareCustomDialog")
            }
            R.id.ic_back -> { //点击返回
                // Same routing as onBackPressed, but without the SPUtil.isFirst() check.
                if (activityInTask()) {
                    finish()
                } else {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Passes the lifecycle on to the map view inside the item tagged
        // "SurroundingFacilityItem". The safe-call chain makes this do nothing when no such item,
        // view holder or view exists.
        dslAdapter.findItemByTag("SurroundingFacilityItem")?.itemViewHolder()?.v<TextureMapView>(R.id.aMap)?.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the same map view as in onResume, with the same null handling.
        dslAdapter.findItemByTag("SurroundingFacilityItem")?.itemViewHolder()?.v<TextureMapView>(R.id.aMap)?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the map view after the activity's own teardown, with the same null handling.
        dslAdapter.findItemByTag("SurroundingFacilityItem")?.itemViewHolder()?.v<TextureMapView>(R.id.aMap)?.onDestroy()
    }

    /**
     * A new client is built on every call, so each initData gets its own fix. One-shot mode
     * delivers a single result to the listener per call.
     */
    private fun getGaoDeLocation(mAMapLocationListener: AMapLocationListener?) {
        //        声明AMapLocationClient类对象
        val mLocationClient = AMapLocationClient(BaseApplication.getAppContext())
        //        设置定位回调监听
        mLocationClient.setLocationListener(mAMapLocationListener)
        //        初始化AMapLocationClientOption对象
        val mLocationOption = AMapLocationClientOption()
        /**
         * 设置定位场景，目前支持三种场景（签到、出行、运动，默认无场景）
         */
        mLocationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        /**
         * 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
         */
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置是否只定位一次,默认为false
        mLocationOption.isOnceLocation = true
        /**
         * 定位时优先返回最近3s内精度最高的一次定位结果。
         */
        mLocationOption.isOnceLocationLatest = true
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient.startLocation()
    }
}
