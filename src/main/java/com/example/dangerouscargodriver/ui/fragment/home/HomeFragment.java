/*
 * Builds the home screen and fills it with server-provided shortcut links. The view holds a
 * two-page ViewPager2 of SgListHomeFragment instances linked to a TabLayout. A floating button
 * changes its label and icon with the page. When the app bar collapses, the tabs give way to a
 * horizontal strip of shortcuts. quickLink fetches the links and stores them in toBeans, which
 * backs both the four-column grid and the strip. Both click handlers index toBeans by position and
 * dispatch on the item's jump type and id, with a login check first.
 */
package com.example.dangerouscargodriver.ui.fragment.home;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.dangerouscargodriver.BaseApplication;
import com.example.dangerouscargodriver.R;
import com.example.dangerouscargodriver.adapter.HomeItemAdapter;
import com.example.dangerouscargodriver.base.httputils.HttpClient;
import com.example.dangerouscargodriver.bean.QuickLinkHomeBean;
import com.example.dangerouscargodriver.entry.controller.AuthController;
import com.example.dangerouscargodriver.net.Api;
import com.example.dangerouscargodriver.net.MyCallBack;
import com.example.dangerouscargodriver.ui.activity.log_in.LogInActivity;
import com.example.dangerouscargodriver.ui.activity.msds.CheckChemicalsActivity;
import com.example.dangerouscargodriver.ui.activity.options.AddOptionsActivity;
import com.example.dangerouscargodriver.ui.activity.recruitment.RecruitmentActivity;
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.PublishResourceStepOneNewActivity;
import com.example.dangerouscargodriver.ui.activity.union.UnionMembersActivity;
import com.example.dangerouscargodriver.ui.dialog.NotLoggedInDialog;
import com.example.dangerouscargodriver.ui.fragment.HttpRequestFragment;
import com.example.dangerouscargodriver.ui.html.InvoiceActivity;
import com.example.dangerouscargodriver.utils.SPUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialogx.dialogs.PopNotification;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * @Description: 首页
 */
public class HomeFragment extends HttpRequestFragment {
    /**
     * Tab strip kept in step with vpHome by TabLayoutMediator; hidden whenever the app bar reports
     * the collapsed state.
     */
    TabLayout tabHome;//tab
    ViewPager2 vpHome;//viewpage
    AppBarLayout mAppBarLayout;//滑动折叠
    RecyclerView rvlist;//item列表位置
    /**
     * Action string that onCreate adds to an IntentFilter.
     */
    public static String ADDACTION = "com.example.dangerouscargodriver.home";//广播过滤器
    /**
     * Adapter for the collapsed-state strip; gets the same toBeans list as the grid each time
     * quickLink succeeds.
     */
    HomeItemMiniAdapter mHomeItemMiniAdapter;
    RecyclerView rvMini;
    /**
     * Null until the first successful quickLink response, then replaced by a new list on every
     * success; positions in both adapters index into it.
     */
    private List<QuickLinkHomeBean.ListDTO> toBeans;
    private View mRootView;
    /**
     * Its text also serves as state: onPageSelected sets the label, and its click listener
     * compares that label to choose which screen to open.
     */
    TextView tvHoverButton;

    /**
     * Assigned only by openNotification.
     */
    private PopupWindow mPopWindow;

    /**
     * Left empty, so responses routed through the base class's HTTP component are ignored here;
     * quick links come back through HttpClient and MyCallBack instead.
     */
    @Override
    protected void onHttpResponse(int requestCode, String response) {

    }

    @Override
    protected void onHttpErrorResponse(int requestCode, String message) {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands this class to the base fragment's HTTP setup before any view is created.
        super.initHttpComponent(HomeFragment.class);
        // Builds a filter that matches ADDACTION.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ADDACTION);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_home, container, false);
        rvlist = mRootView.findViewById(R.id.rvlist);
        tabHome = mRootView.findViewById(R.id.tab_home);
        vpHome = mRootView.findViewById(R.id.vp_home);
        mAppBarLayout = mRootView.findViewById(R.id.appBarLayout);
        rvMini = mRootView.findViewById(R.id.rv_mini);
        tvHoverButton = mRootView.findViewById(R.id.tv_hover_button);
        // Clears the stored "id" entry each time the view is rebuilt.
        SPUtil.remove("id");
        // Titles are read by index in the mediator below, so their order must match the fragment
        // list: index 0 is the cargo list and index 1 the vehicle list.
        List<String> title = new ArrayList<>();
        title.add("货源大厅");
        title.add("车源大厅");

        List<Fragment> list = new ArrayList<>();
        // newInstance is called on a throwaway instance; arguments 1 and 2 pick the list type for
        // page 0 and page 1.
        list.add(new SgListHomeFragment().newInstance(1));
        list.add(new SgListHomeFragment().newInstance(2));
        HomeTabAdapter homeTabAdapter = new HomeTabAdapter(list, title, HomeFragment.this);
        vpHome.setAdapter(homeTabAdapter);
        // Fires on every page switch, including the initial selection of page 0.
        vpHome.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Publishes the page index as a string, so selecting page 1 posts "1" to the
                // shared screening event.
                BaseApplication.eventViewModelInstance.getScreeningEvent().postValue(position + "");
                // Page 0 sets the "发货" label and shipment icon; any other page sets "发车" and the
                // vehicle icon. The hover button's click handler tests for the exact "发货" text, so
                // these strings must stay in sync with it.
                if (position == 0) {
                    tvHoverButton.setText("发货");
                    tvHoverButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(requireContext(), R.mipmap.ic_shipments), null, null);
                } else {
                    tvHoverButton.setText("发车");
                    tvHoverButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(requireContext(), R.mipmap.ic_vehicle_mobilization), null, null);
                }
                //跳转后默认查询
                BaseApplication.eventViewModelInstance.getRefreshData().postValue("SgListHomeFragment");

            }
        });

        // Creates one tab per ViewPager2 page; only tab 0 gets a bold span at creation because
        // page 0 is selected first. Tabs exist only after attach() runs.
        new TabLayoutMediator(tabHome, vpHome,
                (tab, position) -> {
                    // Styling each tab here
                    if (position == 0) {
                        SpannableString sp = new SpannableString(title.get(position));
                        sp.setSpan(new StyleSpan(Typeface.BOLD), 0, title.get(position).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tab.setText(sp);
                    } else {
                        tab.setText(title.get(position));
                    }

                }).attach();

        // Moves the bold style as the selection changes by rebuilding each tab's text as a new
        // span over the plain string, which drops any earlier span.
        tabHome.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab with no text is skipped, since toString on null text would throw.
                if (tab != null && tab.getText() != null) {
                    SpannableString sp = new SpannableString(tab.getText().toString());
                    sp.setSpan(new StyleSpan(Typeface.BOLD), 0, tab.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tab.setText(sp);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getText() != null) {
                    SpannableString sp = new SpannableString(tab.getText().toString());
                    // A NORMAL StyleSpan replaces the bold one on the tab being left.
                    sp.setSpan(new StyleSpan(Typeface.NORMAL), 0, tab.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tab.setText(sp);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // Only the COLLAPSED state shows the mini strip; every other state, expanded or partly
        // scrolled, brings the tabs back.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Logger.d("滑动状态" + state + "++++++++aaaa");
                if (state == State.COLLAPSED) {
                    rvMini.setVisibility(View.VISIBLE);
                    tabHome.setVisibility(View.GONE);
                } else {
                    rvMini.setVisibility(View.GONE);
                    tabHome.setVisibility(View.VISIBLE);
                }
            }
        });


        // The strip scrolls horizontally left to right, in contrast with the grid in rvlist.
        rvMini.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        mHomeItemMiniAdapter = new HomeItemMiniAdapter();
        rvMini.setAdapter(mHomeItemMiniAdapter);
        // Same dispatch as the grid's Click callback in quickLink, applied to strip positions.
        mHomeItemMiniAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Logged-out users get the login dialog and nothing else, whatever the item.
                if (!AuthController.Instance().checkLogin()) {
                    //这里要判断是否有登录信息
                    NotLoggedInDialog notLoggedInDialog = new NotLoggedInDialog();
                    notLoggedInDialog.show(getChildFragmentManager(), "NotLoggedInDialog");
                    return;
                }
                // The NullPointerException catch covers a tap before toBeans is loaded and beans
                // with a null jumpType, mustLogin or id; in those cases the tap only prints a
                // stack trace.
                try {
                    // Jump type "2" opens the bean's URL in InvoiceActivity with its title;
                    // mustLogin "1" decides whether the token is added.
                    if (toBeans.get(position).getJumpType().equals("2")) {
                        //链接类型 - 外链
                        if (toBeans.get(position).getMustLogin().equals("1")) {
                            //判断是否登录
                            if (AuthController.Instance().checkLogin()) {

                                Intent i = new Intent(getActivity(), InvoiceActivity.class);

                                // The URL extra is the jump URL followed by "?token=" and the
                                // current login token.
                                i.putExtra("url", toBeans.get(position).getJumpUrl() + "?token=" + AuthController.Instance().getToken());

                                i.putExtra("title", toBeans.get(position).getTitle());
                                startActivity(i);

                            } else {

                                Intent i = new Intent(getActivity(), LogInActivity.class);
                                startActivity(i);

                            }

                        } else {
                            Intent i = new Intent(getActivity(), InvoiceActivity.class);

                            i.putExtra("url", toBeans.get(position).getJumpUrl());
                            i.putExtra("title", toBeans.get(position).getTitle());

                            startActivity(i);
                        }

                    } else if (toBeans.get(position).getJumpType().equals("1")) {


                        //链接类型 - 内链
                        switch (toBeans.get(position).getId()) {

                            case "2":
                                //招聘大厅
                                Intent recruitment = new Intent(HomeFragment.this.getContext(), RecruitmentActivity.class);
                                startActivity(recruitment);

                                break;
                            case "3":
                                //工会入会
                                if (!XXPermissions.isGranted(requireContext(),
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                    // The notice's click listener dismisses it and returns true;
                                    // autoDismiss is also given 10000 ms.
                                    PopNotification.build()
                                            .noAutoDismiss()
                                            .setMessage("为了实现物流园功能，需要访问您的位置权限，您如果拒绝将无法完整使用上述功能")
                                            .setOnPopNotificationClickListener(new OnDialogButtonClickListener<PopNotification>() {
                                                @Override
                                                public boolean onClick(PopNotification dialog, View v) {

                                                    dialog.dismiss();

                                                    return true;
                                                }
                                            })
                                            .autoDismiss(10000)
                                            .show();
                                }
                                Intent union = new Intent(HomeFragment.this.getContext(), UnionMembersActivity.class);
                                startActivity(union);
                                break;
                            case "5":
                                Intent chemicals_list = new Intent(HomeFragment.this.getContext(), CheckChemicalsActivity.class);
                                startActivity(chemicals_list);
                                break;
                            default:
                                break;
                        }

                    } else if (toBeans.get(position).getJumpType().equals("3")) {
                        //链接类型 - 快捷工具
                    }

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        // Login is required; when logged in, the label set by onPageSelected decides the target
        // screen.
        tvHoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthController.Instance().checkLogin()) {
                    // "发货", set for page 0, opens the first step of cargo publishing; any other
                    // label opens AddOptionsActivity.
                    if (tvHoverButton.getText().toString().equals("发货")) {
                        Intent intentResource = new Intent(requireContext(), PublishResourceStepOneNewActivity.class);
                        startActivity(intentResource);
                    } else {
                        Intent intentVehic = new Intent(requireContext(), AddOptionsActivity.class);
                        startActivity(intentVehic);
                    }
                } else {
                    //这里要判断是否有登录信息
                    NotLoggedInDialog notLoggedInDialog = new NotLoggedInDialog();
                    // Shown in the child fragment manager so the dialog is tied to this fragment's
                    // lifecycle.
                    notLoggedInDialog.show(getChildFragmentManager(), "NotLoggedInDialog");
                }
            }
        });
        // Loaded each time the view is built, since its success callback fills this view's rvlist
        // and mHomeItemMiniAdapter.
        quickLink();
        return mRootView;
    }

    /**
     * Sends {"position":"1"} as a JSON body to getQuickLink and fills the grid and the strip on
     * success; when data is null, the previous list and adapters stay as they were.
     */
    public void quickLink() {
        HashMap<String, String> param = new HashMap<>();
        param.put("position", "1");

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String stringParam = GsonUtils.toJson(param);
        RequestBody body = RequestBody.create(mediaType, stringParam);

        // requireContext throws if the fragment is detached; here it is called from onCreateView,
        // while the fragment is attached.
        HttpClient.request(Api.getApiService().getQuickLink(body), new MyCallBack<QuickLinkHomeBean>(requireContext()) {
            @Override
            public void onSuccess(QuickLinkHomeBean data) {
                if (data != null) {
                    // A fresh list on every success, so the click handlers always read the latest
                    // response through the toBeans field.
                    toBeans = new ArrayList<>();

                    toBeans.addAll(data.getList());
                    // Four columns, so six links, for example, lay out as a row of four and a row
                    // of two.
                    rvlist.setLayoutManager(new GridLayoutManager(getActivity(), 4));
                    // Builds the grid adapter over toBeans; its callback receives the tapped view
                    // and position p and repeats the strip's dispatch.
                    HomeItemAdapter adapter = new HomeItemAdapter(getActivity(), null, toBeans, new HomeItemAdapter.Click() {
                        @Override
                        public void onClick(View v, int p) {
                            if (!AuthController.Instance().checkLogin()) {
                                //这里要判断是否有登录信息
                                NotLoggedInDialog notLoggedInDialog = new NotLoggedInDialog();
                                notLoggedInDialog.show(getChildFragmentManager(), "NotLoggedInDialog");
                                return;
                            }
                            try {
                                // Same jump-type branches as the strip: "2" external, "1" internal
                                // by id, "3" no action.
                                if (toBeans.get(p).getJumpType().equals("2")) {
                                    //链接类型 - 外链
                                    if (toBeans.get(p).getMustLogin().equals("1")) {
                                        //判断是否登录
                                        if (AuthController.Instance().checkLogin()) {

                                            Intent i = new Intent(getActivity(), InvoiceActivity.class);

                                            // Same token suffix as the strip: jump URL plus
                                            // "?token=" plus the current token.
                                            i.putExtra("url", toBeans.get(p).getJumpUrl() + "?token=" + AuthController.Instance().getToken());

                                            i.putExtra("title", toBeans.get(p).getTitle());
                                            startActivity(i);

                                        } else {

                                            Intent i = new Intent(getActivity(), LogInActivity.class);
                                            startActivity(i);

                                        }

                                    } else {
                                        Intent i = new Intent(getActivity(), InvoiceActivity.class);

                                        i.putExtra("url", toBeans.get(p).getJumpUrl());
                                        i.putExtra("title", toBeans.get(p).getTitle());

                                        startActivity(i);
                                    }

                                } else if (toBeans.get(p).getJumpType().equals("1")) {


                                    //链接类型 - 内链
                                    switch (toBeans.get(p).getId()) {

                                        case "2":
                                        //招聘大厅
                                        Intent recruitment = new Intent(HomeFragment.this.getContext(), RecruitmentActivity.class);
                                        startActivity(recruitment);

                                        break;
                                        // Location notice without blocking, then
                                        // UnionMembersActivity opens regardless of permission
                                        // state.
                                        case "3":
                                            //工会入会
                                            if (!XXPermissions.isGranted(requireContext(),
                                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                                PopNotification.build()
                                                        .noAutoDismiss()
                                                        .setMessage("为了实现物流园功能，需要访问您的位置权限，您如果拒绝将无法完整使用上述功能")
                                                        .setOnPopNotificationClickListener(new OnDialogButtonClickListener<PopNotification>() {
                                                            @Override
                                                            public boolean onClick(PopNotification dialog, View v) {

                                                                dialog.dismiss();

                                                                return true;
                                                            }
                                                        })
                                                        .autoDismiss(10000)

                                                        .show();
                                            }
                                            Intent union = new Intent(HomeFragment.this.getContext(), UnionMembersActivity.class);
                                            startActivity(union);
                                            break;
                                        case "5":
                                            Intent chemicals_list = new Intent(HomeFragment.this.getContext(), CheckChemicalsActivity.class);
                                            startActivity(chemicals_list);
                                        break;
                                        default:
                                            break;
                                    }

                                } else if (toBeans.get(p).getJumpType().equals("3")) {
                                    //链接类型 - 快捷工具
                                }

                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The new adapter replaces any earlier one, so a repeated call rebuilds the
                    // grid.
                    rvlist.setAdapter(adapter);

                    // The strip shares the same list instance as the grid, so positions in both
                    // adapters match.
                    mHomeItemMiniAdapter.setList(toBeans);
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows a full-width, wrap-height popup from item_location_pop at the top of the screen.
     */
    void openNotification() {
        //获取PopupWindow实例
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.item_location_pop, null);


        // Inflating with a null parent discards the layout's root params, so the size comes from
        // the PopupWindow constructor instead.
        mPopWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clipping off lets the popup extend past the screen edges, for example under the status
        // bar at the top.
        mPopWindow.setClippingEnabled(false);
        //点击外部可关闭PopupWindow
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        // Gravity.TOP with zero offsets pins the popup to the top edge, and MATCH_PARENT makes it
        // span the full width.
        mPopWindow.showAtLocation(view, Gravity.TOP, 0, 0);
    }


}
