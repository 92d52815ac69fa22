/*
 * Hosts two paged lists on one RecyclerView and switches between them by swapping the adapter, not
 * the view. Each list keeps its own PageLoader, so its paging state survives tab switches. The
 * mine button, the publish button and the item click all read the current tab at the moment they
 * are tapped.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.adapter.JobWantedAdapter
import com.example.dangerouscargodriver.adapter.RecruitmentAdapter
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.net.Api
import com.example.dangerouscargodriver.ui.fragment.home.PageLoader

/** 招聘大厅: tab 0 = 招聘 (class 60), tab 1 = 求职 (class 61). */
class RecruitmentActivity : AppCompatActivity() {
    private lateinit var rv: RecyclerView
    private lateinit var views: List<TextView>
    /**
     * The index equals the tab index because addList runs for class 60 and then 61. show and the
     * refresh observer both index this list by tab.
     */
    private val lists = ArrayList<Pair<BaseQuickAdapter<RecruitModel, *>, PageLoader<RecruitModel>>>()
    private var tab = 0
    private val type get() = if (tab == 0) "招聘" else "求职"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recruitment)
        findViewById<TextView>(R.id.head_title).text = "招聘大厅"
        findViewById<View>(R.id.ib_back).setOnClickListener { finish() }
        rv = findViewById(R.id.rv_list)
        rv.layoutManager = LinearLayoutManager(this)
        addList(RecruitmentAdapter(), 60)
        addList(JobWantedAdapter(), 61)
        views = listOf(R.id.tv_recruit, R.id.tv_wanted, R.id.tv_mine, R.id.tv_publish).map { findViewById(it) }
        views[0].setOnClickListener { show(0) }
        views[1].setOnClickListener { show(1) }
        // The mine screen gets tab + 1, so 1 for the first tab and 2 for the second. The publish
        // screen gets the type text instead.
        views[2].setOnClickListener { startActivity(Intent(this, AJobPostingActivity::class.java).putExtra("type", tab + 1)) }
        views[3].setOnClickListener { startActivity(Intent(this, JobSearchAndRecruitmentActivity::class.java).putExtra("type", type)) }
        // Must come after both addList calls and the views lookup, because show indexes both
        // lists.
        show(0)
        // Any refreshData value reloads page one of the current tab. The other tab reloads when it
        // is next shown.
        eventViewModel.refreshData.observe(this) { lists[tab].second.load() }
    }

    private fun addList(adapter: BaseQuickAdapter<RecruitModel, *>, classId: Int) {
        adapter.setEmptyView(layoutInflater.inflate(R.layout.view_custom_empty, rv, false))
        adapter.setOnItemClickListener { _, _, p ->
            startActivity(Intent(this, JobWantedActivity::class.java).putExtra("id", adapter.data[p].recruit_id).putExtra("type", type))
        }
        // Both loaders listen on the same rv, and each checks that its own adapter is attached, so
        // only the visible list pages.
        lists += adapter to PageLoader(rv, adapter) {
            Api.getApiService().recruitList(mapOf("recruit_class_id" to classId, "page" to it, "mine" to 0))
        }
    }

    private fun show(index: Int) {
        tab = index
        for (i in 0..1) views[i].setTextColor(ContextCompat.getColor(this, if (i == index) R.color.color_FF7F2F else R.color.color_333333))
        views[2].text = "我的$type"
        views[3].text = "发布$type"
        rv.adapter = lists[index].first
        lists[index].second.load()
    }
}
