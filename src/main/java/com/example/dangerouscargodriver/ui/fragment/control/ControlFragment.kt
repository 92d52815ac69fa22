/*
 * Shows a control page as a single RecyclerView driven by a DslAdapter, with a banner item and a
 * management-tools item. The banner data comes from the bannerList request after render, so the
 * banner item is kept in a local and refreshed in place when data arrives. The tools item asks for
 * camera and fine location permissions when its internal control entry is tapped.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.httputils.HttpClient
import com.example.dangerouscargodriver.bean.BannerModel
import com.example.dangerouscargodriver.net.Api
import com.example.dangerouscargodriver.net.MyCallBack
import com.hjq.permissions.XXPermissions

class ControlFragment : Fragment() {
    /**
     * Created with the fragment, so the items rendered in onCreate outlive view recreation.
     * onCreateView only attaches the adapter to a new RecyclerView.
     */
    private val dslAdapter = DslAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val banner = ItemWorkBanner(requireContext())
        dslAdapter.render {
            banner()
            ItemManagementTools(requireActivity())()
        }
        HttpClient.request(Api.getApiService().bannerList(), object : MyCallBack<ArrayList<BannerModel>>(requireContext()) {
            override fun onSuccess(data: ArrayList<BannerModel>?) {
                banner.bannerData = data
                // Refreshes only this item with a payload string, instead of re-rendering the
                // whole list.
                banner.updateAdapterItem("update_banner")
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = dslAdapter
        }
}

class ItemManagementTools(activity: FragmentActivity) : DslAdapterItem() {
    init {
        itemLayoutId = R.layout.item_management_tools
        itemBindOverride = { h, _, _, _ ->
            h.view(R.id.tv_internal_control)?.setOnClickListener {
                XXPermissions.with(activity)
                    .permission(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
                    .request(ItemManagementToolsPermissionCallback(h))
            }
        }
    }
}
