/*
 * Builds a home screen with one paged list per device category fetched from the server. setData
 * requests the categories for the stored user id, and the response handler creates one
 * PullToLoadView per category, tags it with the category's deviceType and wires its paging through
 * setupTabAdapter. The views go into a NoScrollViewPager linked to a TabLayout. A list loads only
 * when its tab is selected, except tab 0, which is loaded straight after setup. When no usable
 * categories arrive, the tab area is hidden and a banner and empty-state panel are shown instead.
 * tabViews is shared by the handler, loadTab and openDeviceSurvey, and its indices match tab
 * positions.
 */
package com.prilelor.agent.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilelor.agent.R;
import com.prilelor.agent.activity.CreateQuyuActivity;
import com.prilelor.agent.activity.DeviceSeachActivity;
import com.prilelor.agent.activity.DeviceSurveyActivity;
import com.prilelor.agent.activity.PointListActivity;
import com.prilelor.agent.activity.WebActivity;
import com.prilelor.agent.activity.ZxingActivity;
import com.prilelor.agent.adapter.IndexBAdapter;
import com.prilelor.agent.adapter.IndexSAdapter;
import com.prilelor.agent.adapter.StaticPagerAdapter;
import com.prilelor.agent.dto.SchoolDto;
import com.prilelor.agent.dto.TabDto;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.http.HttpUtilsHolder;
import com.prilelor.agent.utils.DeviceUtils;
import com.prilelor.agent.utils.Preferences;
import com.prilelor.agent.widget.NoScrollViewPager;
import com.prilelor.agent.widget.PullCallbackImpl;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.base.utils.CommonUtil;
import org.tormevel.track.annotation.TrackClick;
import org.tormevel.track.fragment.TrackFragment;
import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

import rx.Observable;

import xyz.zpayh.adapter.BaseAdapter;

@Layout(R.layout.fragment_index)
public class IndexFragment extends TrackFragment {
    @ViewIn(R.id.tablayout)
    private TabLayout tabLayout;
    /**
     * layoutTab, noData and banner are switched as a group: tabs visible with the other two gone,
     * or the reverse when there are no categories.
     */
    @ViewIn(R.id.layoutTab)
    private View layoutTab;
    @ViewIn(R.id.Nodata)
    private View noData;
    @ViewIn(R.id.banneer)
    private ImageView banner;
    @ViewIn(R.id.task_page)
    private NoScrollViewPager taskPager;
    /**
     * Pager pages in tab order, each tagged with its deviceType as an Integer. Null until the
     * first category response arrives; after that it is cleared and refilled on each response.
     */
    private List<View> tabViews;

    @Override
    protected void initView() {

    }

    @Override
    protected void setData(Bundle savedInstanceState) {
        // Only starts the category request; all tab views are built later in the response
        // callback.
        getTabText();
    }

    /**
     * 获取tab名称列表
     */
    private void getTabText() {
        ((Observable) HttpUtilsHolder.getHttpUtils().executeService(HttpApiService.class, "category",
                new Class[]{String.class},
                new Object[]{Preferences.getInstance().getUserId()}))
                .subscribe(
                        new HttpResultCall<HttpResult<List<TabDto>>>(null) {

                            @Override
                            protected void onCompleted(HttpResult<List<TabDto>> tabDtoHttpResult) {
                                handleResult(tabDtoHttpResult);
                            }

                            protected void handleResult(HttpResult<List<TabDto>> result) {

                                // Clearing rather than replacing keeps the same list object, so a
                                // later response starts from empty instead of appending to old
                                // pages.
                                if (tabViews != null) {
                                    tabViews.clear();
                                } else {
                                    tabViews = new ArrayList<>(1);
                                }

                                // Tabs are built only for code "1000" with non-null data. Any
                                // other result skips this block with tabViews empty, which leads
                                // to the empty state below.
                                if (result != null && result.code.equals("1000") && result.data != null) {

                                    for (TabDto dto : result.data) {
                                        PullToLoadView view = new PullToLoadView(getActivity());
                                        view.setTag(dto.deviceType);
                                        tabViews.add(view);

                                        // The tag is read back as an Integer, so deviceType must
                                        // box to Integer or this cast fails.
                                        int type = ((Integer) view.getTag()).intValue();
                                        Class adapterClass;
                                        // Types 1, 2, 6 and 8 use IndexSAdapter and every other
                                        // type uses IndexBAdapter. For example, type 3 gets
                                        // IndexBAdapter and type 6 gets IndexSAdapter. Only the
                                        // class is passed on; the instance is created on the first
                                        // page response.
                                        if (type != 1 && type != 2 && type != 8 && type != 6) {
                                            adapterClass = IndexBAdapter.class;
                                        } else {
                                            adapterClass = IndexSAdapter.class;
                                        }
                                        // Only installs the item spacing and pull callback; no
                                        // request is made until initLoad runs for this view.
                                        setupTabAdapter(view, adapterClass);

                                    }
                                    taskPager.setAdapter(new StaticPagerAdapter(tabViews));
                                    // setupWithViewPager makes one tab per pager page, so tab
                                    // positions match tabViews indices. The title loop, loadTab
                                    // and openDeviceSurvey all rely on that.
                                    tabLayout.setupWithViewPager(taskPager);
                                    // setNoScroll(false) leaves swipe paging enabled, so swipes
                                    // change the selected tab just as tab taps do.
                                    taskPager.setNoScroll(false);
                                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                                    // Unselected tab text uses color_text1; the selected tab's
                                    // text and indicator use color_blue.
                                    tabLayout.setTabTextColors(getResources().getColor(R.color.color_text1), getResources().getColor(R.color.color_blue));
                                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_blue));

                                    // Runs after setupWithViewPager so the tabs exist. The tab at
                                    // each dto's list position gets that dto's deviceName.
                                    for (TabDto dto : result.data) {
                                        tabLayout.getTabAt(result.data.indexOf(dto)).setText(dto.deviceName);
                                    }

                                    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                        @Override
                                        public void onTabSelected(TabLayout.Tab tab) {
                                            int location = tab.getPosition();
                                            // Every selection calls initLoad on that tab's list,
                                            // including a return to a tab loaded before.
                                            // Reselecting the current tab does nothing.
                                            loadTab(location);
                                        }

                                        @Override
                                        public void onTabUnselected(TabLayout.Tab tab) {

                                        }

                                        @Override
                                        public void onTabReselected(TabLayout.Tab tab) {

                                        }
                                    });

                                    // Tab 0 was selected before the listener existed, so its list
                                    // is loaded explicitly here. An empty list has no tab 0.
                                    if (!tabViews.isEmpty())
                                        loadTab(0);

                                }

                                // Reached both for an unusable response and for a successful
                                // response with zero categories.
                                if (tabViews.isEmpty()) {

                                    noData.setVisibility(View.VISIBLE);
                                    banner.setVisibility(View.VISIBLE);
                                    layoutTab.setVisibility(View.GONE);
                                    LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(banner.getLayoutParams());
                                    int screenWidth = DeviceUtils.getScreenWH()[0];
                                    // The banner height is one third of the first getScreenWH
                                    // value. For example, a width of 1080 px gives 360 px.
                                    bannerParams.height = screenWidth / 3;
                                    // An 11 dp bottom margin, converted to pixels for the current
                                    // display density.
                                    bannerParams.bottomMargin = CommonUtil.dip2px(getActivity().getApplicationContext(), 11);
                                    banner.setLayoutParams(bannerParams);
                                    // Tapping the banner opens WebActivity with no extras.
                                    banner.setOnClickListener(v -> startActivity(new Intent(getActivity(), WebActivity.class)));
                                    Picasso.with(getActivity())
                                            .load(R.mipmap.banner)
                                            .config(Bitmap.Config.ARGB_4444)
                                            .into(banner);
                                    // Each tap on isv flips vLayout between GONE and VISIBLE.
                                    noData.findViewById(R.id.isv).setOnClickListener(v -> {
                                        noData.findViewById(R.id.vLayout).setVisibility(noData.findViewById(R.id.vLayout).getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                                    });
                                    noData.findViewById(R.id.toCreate).setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), CreateQuyuActivity.class)));
                                    // Returns early so the lines below, which hide the empty
                                    // state, run only when there are tabs.
                                    return;
                                }
                                // With at least one tab, the banner and empty panel are hidden and
                                // the tab area is shown.
                                banner.setVisibility(View.GONE);
                                noData.setVisibility(View.GONE);
                                layoutTab.setVisibility(View.VISIBLE);
                            }
                        }
                );
    }

    /**
     * Precondition: index is within tabViews. Only PullToLoadView pages are loaded; any other view
     * type is ignored.
     */
    private void loadTab(int index) {

        View v = tabViews.get(index);

        if (v instanceof PullToLoadView) {
            PullToLoadView view = (PullToLoadView) v;
            view.initLoad();
        }
    }


    /**
     * 配置singleAdapter的获取数据，和加载数据
     */

    private void setupTabAdapter(final PullToLoadView view, final Class<? extends BaseAdapter> singleClass) {

        // The deviceType is captured once from the tag. It is reused for the request parameters,
        // adapter setup, header choice and click intents.
        final int deviceType = (int) view.getTag();

        view.setLoadingColor(R.color.color_blue);
        view.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each child currently attached gets px_10 of bottom spacing. A view not found in
                // the parent (index -1) keeps its default offsets.
                if (parent.indexOfChild(view) != -1) {
                    outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.px_10);
                }
            }
        });

        // The callback's requestData receives the page number and the refresh flag. The response
        // path reports back through loadOK, mCurrentPage and onPageLoaded.
        view.setPullCallback(new PullCallbackImpl(view) {

            @Override
            protected void requestData(int page, boolean isRefresh) {

                HashMap<String, String> params = new HashMap<>();

                params.put("userId", Preferences.getInstance().getUserId());
                params.put("page", String.valueOf(page));
                // Pages hold 20 schools each.
                params.put("size", "20");

                params.put("deviceType", String.valueOf(deviceType));

                // SchoolName and SchoolId are removed from preferences both when a page is
                // requested and again when its response arrives.
                Preferences.getInstance().remove("SchoolName");
                Preferences.getInstance().remove("SchoolId");

                ((Observable) HttpUtilsHolder.getHttpUtils().executeService(HttpApiService.class,
                        "agentPoduct$school",
                        new Class[]{HashMap.class},
                        new Object[]{params}))
                        .subscribe(
                                new HttpResultCall<HttpResult<List<SchoolDto>>>(null) {

                                    @Override
                                    protected void onCompleted(HttpResult<List<SchoolDto>> listHttpResult) {

                                        handleResult(listHttpResult);
                                    }

                                    protected void handleResult(HttpResult<List<SchoolDto>> result) {
                                        Preferences.getInstance().remove("SchoolName");
                                        Preferences.getInstance().remove("SchoolId");
                                        // loadOK runs before any adapter work, so the loading
                                        // indicator ends even if adapter creation throws below.
                                        loadOK();
                                        try {
                                            BaseAdapter adapter = (BaseAdapter) view.getRecyclerView().getAdapter();
                                            // The adapter is created only on the first response,
                                            // through the class's no-arg constructor. Later pages
                                            // reuse it. If creation fails, the catch blocks print
                                            // the stack trace and skip the rest, including
                                            // onPageLoaded.
                                            if (null == adapter) {

                                                adapter = singleClass.newInstance();
                                                view.getRecyclerView().setAdapter(adapter);

                                                if (adapter instanceof IndexBAdapter) {
                                                    ((IndexBAdapter) adapter).setDeviceType(deviceType);
                                                    ((IndexBAdapter) adapter).setFragment(IndexFragment.this);
                                                }
                                                if (adapter instanceof IndexSAdapter) {
                                                    ((IndexSAdapter) adapter).setDeviceType(deviceType);
                                                    ((IndexSAdapter) adapter).setFragment(IndexFragment.this);
                                                }
                                                // Types 2 and 8 get layout_header3, types 1 and 6
                                                // get layout_header, and all others get
                                                // layout_header2. Only type 1 also gets an
                                                // always-visible footer. For example, type 6 gets
                                                // layout_header and no footer.
                                                if (deviceType == 2 || deviceType == 8) {
                                                    adapter.addHeadLayout(R.layout.layout_header3, true);
                                                } else {
                                                    adapter.addHeadLayout(deviceType == 1 || deviceType == 6 ? R.layout.layout_header : R.layout.layout_header2, true);
                                                }

                                                if (deviceType == 1) {
                                                    adapter.addFootLayout(R.layout.layout_index_foot, true);
                                                    adapter.setAlwaysShowFoot(true);
                                                }
                                            }

                                            // Page 1 replaces the list through setData. Every
                                            // other page is passed to addData instead.
                                            if (page == 1) {
                                                adapter.setData(result.data);
                                            } else {
                                                adapter.addData(result.data);
                                            }
                                            final BaseAdapter finalAdapter = adapter;
                                            // The listener is set again on every page. The lambda
                                            // uses finalAdapter because the adapter variable is
                                            // reassigned above and cannot be captured. A tap opens
                                            // PointListActivity with the school's id, its name and
                                            // deviceType as a string; a null item is ignored.
                                            adapter.setOnItemClickListener((v, position) -> {
                                                SchoolDto school = (SchoolDto) finalAdapter.getData(position);
                                                if (school != null) {
                                                    startActivity(new Intent(getActivity(), PointListActivity.class)
                                                            .putExtra("mSchoolId", school.id)
                                                            .putExtra("title", school.name)
                                                            .putExtra("deviceType", deviceType + ""));
                                                }

                                            });

                                            // Records the page just applied, only after its data
                                            // reached the adapter.
                                            mCurrentPage = page;

                                            // Passes the raw page list on, for the callback's own
                                            // paging handling.
                                            onPageLoaded(result.data);

                                        } catch (java.lang.InstantiationException e) {
                                            e.printStackTrace();
                                        } catch (IllegalAccessException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                        );

            }
        });
    }


    /**
     * 跳转开启状态设备界面
     */
    public void openDeviceSurvey(String status) {
        // Uses the selected tab position as an index into tabViews to read that page's deviceType,
        // which is sent as a string extra. For example, selected tab 2 with tag 8 sends "8".
        int type = (int) tabViews.get(tabLayout.getSelectedTabPosition()).getTag();
        startActivity(new Intent(getActivity(), DeviceSurveyActivity.class)
                .putExtra("status", status)
                .putExtra("deviceType", String.valueOf(type))
        );
    }


    //扫码
    @TrackClick(location = "首页", eventName = "跳转扫码界面", value = R.id.comment_img)
    private void clickZxing(View v) {
        startActivity(new Intent(getActivity(), ZxingActivity.class));
    }

    //搜索
    @TrackClick(location = "首页", eventName = "跳转搜索设备界面", value = R.id.search)
    private void doSearch(View v) {
        startActivity(new Intent(getActivity(), DeviceSeachActivity.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the tab listeners when the fragment is destroyed, so later tab selections no
        // longer call loadTab.
        tabLayout.clearOnTabSelectedListeners();
    }
}
