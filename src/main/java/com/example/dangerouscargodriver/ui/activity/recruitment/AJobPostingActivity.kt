/*
 * Shows the user's own recruitment posts or job-seeking posts in a paged list that supports
 * pull-to-refresh and load-more. The "type" extra picks the mode: 1 means recruitment, and any
 * other value means job-seeking. The mode sets the screen's titles, the code 60 or 61 sent to the
 * view model, and the label passed to JobSearchAndRecruitmentActivity. Results come back through
 * the recruitList LiveData, and its loadType decides whether rows are replaced or appended. A
 * delete or a shared refresh event reloads the list from the start.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.ActivityJobPostingBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.view.TipPopupTitleNewWindow
import com.example.dangerouscargodriver.viewmodel.AJobPostingViewModel
import com.example.dangerouscargodriver.eventViewModel

/**
 * 我的招聘界面
 * */
class AJobPostingActivity : BaseAmazingActivity<ActivityJobPostingBinding,AJobPostingViewModel>(ActivityJobPostingBinding::inflate) {
    /**
     * 分类 招聘：1，其余为求职
     * */
    private val type: Int by lazy { intent.getIntExtra("type",1) }
    /**
     * Created in initView and read from the click and observer callbacks, so those callbacks use
     * safe calls.
     */
    var adapter: AJobPostingAdapter?=null
    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = if (type==1) "我的招聘" else "我的求职"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.tvRelease.text = if (type==1) "发布招聘" else "发布求职"
        // Refresh passes true as the second argument and load-more leaves it out. For example,
        // type 2 sends code 61 in both cases.
        vb.smrList.init(this, onRefresh = {
            mViewModel.getRecruitment(if (type==1) 60 else 61,true)
        }, onLoadMore = {
            mViewModel.getRecruitment(if (type==1) 60 else 61)
        })
        adapter= AJobPostingAdapter(type)
        vb.rvDsl.layoutManager=LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
        vb.rvDsl.adapter=adapter
        adapter?.setEmptyView(R.layout.view_custom_empty)
        // Tapping a row opens the detail screen with the mode label and the tapped row's
        // recruit_id, read at tap time.
        adapter?.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this,JobSearchAndRecruitmentActivity::class.java).apply {
                putExtra("type", if (this@AJobPostingActivity.type==1) "招聘" else "求职"  )
                putExtra("recruit_id",adapter?.data?.get(position)?.recruit_id)
            })
        }
        // The child click listener below fires only for these two registered view ids.
        adapter?.addChildClickViewIds(R.id.tv_contact_name,R.id.tv_delete)
        adapter?.setOnItemChildClickListener { _, view, position ->
            if(view.id==R.id.tv_contact_name){
                val intent = Intent(Intent.ACTION_DIAL)
                // If the phone is null, the dialer opens with "tel:" and no number.
                intent.data = Uri.parse("tel:" + (adapter?.data?.get(position)?.phone ?: ""))
                startActivity(intent)
            }else if (view.id==R.id.tv_delete){
               // The lambda looks up the row at the given position only when it runs, then passes
               // that row's recruit_id to delRecruit.
               TipPopupTitleNewWindow(
                    this,"确认删除","删除操作不能撤回",{
                        mViewModel.delRecruit(adapter?.data?.get(position)?.recruit_id)
                   },"确定","取消"
                ).showPopupWindow()
            }
        }
    }

    override fun initData() {
        // Starts the first load through the onRefresh callback set up in initView.
        vb.smrList.autoRefresh()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun createObserver() {
        mViewModel.recruitList.observe(this){
            // SUCCESS replaces the whole list and ends both indicators. FAIL ends only the
            // refresh. LOADSUCCESS appends the next page. NODATA marks that there are no more
            // pages. Any other loadType is ignored.
            when (it.loadType) {
                RefreshData.SUCCESS -> {
                    adapter?.setList(it.getData<BasePagination<RecruitModel>>()?.list)
                    vb.smrList.finishRefresh(true)
                    vb.smrList.finishLoadMore(true)
                }
                RefreshData.FAIL -> vb.smrList.finishRefresh(false)
                RefreshData.LOADSUCCESS -> {
                    it.getData<BasePagination<RecruitModel>>()?.list?.run { adapter?.addData(this) }
                    vb.smrList.finishLoadMore(true)
                }
                RefreshData.LOADFAIL -> vb.smrList.finishLoadMore(false)
                RefreshData.NODATA -> vb.smrList.finishLoadMoreWithNoMoreData()
                else -> {
                }
            }
        }
        // After a delete succeeds, the list reloads from the first page so the removed row
        // disappears.
        mViewModel.delRecruitLiveData.observe(this){
            "删除成功".toast()
            vb.smrList.autoRefresh()
        }
        // A shared event, which other screens can post, also triggers a reload.
        eventViewModel.refreshData.observe(this){
            vb.smrList.autoRefresh()
        }
    }

    override fun initListener() {
        setOnClick(vb.tvRelease)
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.tv_release ->{
                // The release button opens the same screen as a row tap but sends no recruit_id.
                startActivity(Intent(this,JobSearchAndRecruitmentActivity::class.java).apply {
                    putExtra("type", if (this@AJobPostingActivity.type==1) "招聘" else "求职"  )
                })
            }
        }
    }


}
