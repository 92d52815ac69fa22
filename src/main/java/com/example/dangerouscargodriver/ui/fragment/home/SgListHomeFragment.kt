/*
 * Shows one paged server list, chosen by the type argument, and reloads it on a matching refresh
 * event. PageLoader keeps page, more and busy between calls. A first load resets to page one and
 * replaces the data, while next-page loads append to it.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.httputils.HttpClient
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.net.Api
import com.example.dangerouscargodriver.net.BasePagination
import com.example.dangerouscargodriver.net.BaseResponse
import com.example.dangerouscargodriver.net.MyCallBack
import retrofit2.Call

/** 货源大厅 (type 1) / 车源大厅 (type 2) page. */
open class SgListHomeFragment : Fragment() {
    fun newInstance(type: Int) = SgListHomeFragment().apply { arguments = Bundle().apply { putInt("type", type) } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without an argument the type defaults to 1.
        val type = requireArguments().getInt("type", 1)
        val adapter = SgListHomeAdapter()
        (view as RecyclerView).adapter = adapter
        adapter.setEmptyView(R.layout.view_custom_empty)
        val pages = PageLoader(view, adapter) { Api.getApiService().sgList(mapOf("type" to type, "page" to it)) }
        pages.load()
        // Tied to viewLifecycleOwner, so the observer is removed with the view. Only the value
        // SgListHomeFragment triggers a reload.
        eventViewModel.refreshData.observe(viewLifecycleOwner) { if (it == "SgListHomeFragment") pages.load() }
    }
}

/** Pages a server list: load() reads page 1; scrolling to the end reads the next. */
class PageLoader<T>(
    private val rv: RecyclerView,
    private val adapter: BaseQuickAdapter<T, *>,
    private val call: (Int) -> Call<BaseResponse<BasePagination<T>>>
) {
    private var page = 0
    private var more = true
    private var busy = false

    init {
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(v: RecyclerView, dx: Int, dy: Int) {
                // dy > 0 limits this to downward scrolls. The identity check matters when several
                // loaders share one RecyclerView.
                if (dy > 0 && v.adapter === adapter && !v.canScrollVertically(1)) load(false)
            }
        })
    }

    fun load(first: Boolean = true) {
        // A first load skips the busy and more checks, so a refresh always fires, even while a
        // next-page request is pending.
        if (!first && (busy || !more)) return
        val p = if (first) 1 else page + 1
        busy = true
        HttpClient.request(call(p), object : MyCallBack<BasePagination<T>>(rv.context) {
            override fun onSuccess(data: BasePagination<T>?) {
                busy = false
                page = p
                val list = data?.list.orEmpty()
                if (p == 1) adapter.setList(list) else adapter.addData(list)
                // Paging stops on an empty page or once the adapter holds total items. For
                // example, with total 25 and 10 per page, the adapter holds 25 after page 3, so
                // more becomes false. A null total counts as 0.
                more = list.isNotEmpty() && adapter.data.size < (data?.total ?: 0)
            }

            override fun onFailure(msg: String?) {
                busy = false
                super.onFailure(msg)
            }
        })
    }
}
