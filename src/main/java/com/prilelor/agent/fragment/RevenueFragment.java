/*
 * Shows revenue as one tab per device category fetched from the server, plus a header that picks a
 * school and opens income details. The category reply builds one RevenueView per category into the
 * pager and tab strip. schoolId and deviceType are shared state: the first load, each tab
 * selection and each school pick push schoolId into a RevenueView and copy its type into
 * deviceType, which clicksumit then sends. deviceType stays empty until a load succeeds, so
 * details cannot open before then.
 */
package com.prilelor.agent.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.activity.AppActivity;
import com.prilelor.agent.activity.DeviceSeachActivity;
import com.prilelor.agent.activity.IncomeDetailsActivity;
import com.prilelor.agent.activity.SchoolListActivity;
import com.prilelor.agent.adapter.StaticPagerAdapter;
import com.prilelor.agent.dto.TabDto;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.utils.Preferences;
import com.prilelor.agent.utils.ToastUtils;
import com.prilelor.agent.view.RevenueView;
import com.prilelor.agent.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.track.annotation.TrackClick;
import org.tormevel.track.fragment.TrackFragment;

import rx.Observable;

/**
 * 营收
 * */

@Layout(R.layout.fragment_revenue)
public class RevenueFragment extends TrackFragment {


    @ViewIn(R.id.tablayout)
private TabLayout tabLayout;
    @ViewIn(R.id.task_page)
    private NoScrollViewPager taskPage;

    @ViewIn(R.id.cancel_text)
    protected TextView cancelText;
    @ViewIn(R.id.sumit)
    protected TextView sumitText;

    /**
     * Root views of the RevenueViews in reply order, so pager page i shows revenueViews entry i.
     */
    private List<View> pageViews;

    /**
     * School filter given to each RevenueView and the details screen; "0" is used whenever no
     * school id was picked.
     */
    String schoolId="0";
    /**
     * Type of the RevenueView in the selected tab; empty until categories load, and cleared again
     * when the category request fails.
     */
    String deviceType="";
    /**
     * Raw list of RevenueView, null until the first successful category reply; its indices match
     * the tab positions.
     */
    ArrayList revenueViews=null;
    @Override
    protected void setData(Bundle savedInstanceState) {
        getTabText();
    }


    private void getTabText() {
        // Requests the category endpoint through the hosting AppActivity, naming the method with
        // one String parameter, the stored user id. The cast fails if the host is not an
        // AppActivity.
        Observable observable = ((AppActivity) getActivity()).requestHttp(HttpApiService.class, "category", new Class[]{String.class}, new Object[]{Preferences.getInstance().getUserId()});
        observable.subscribe(new HttpResultCall(((AppActivity) getActivity()).mProgressDialog) {

            @Override
            protected void onCompleted(Object result) {
                // Failures arrive here too: HttpResultCall.onError passes an HttpResult with code
                // "-1000" and a message, which takes the else branch and is toasted.
                handleResult((HttpResult<List<TabDto>>) result);
            }

            protected void handleResult(HttpResult<List<TabDto>> dataResult) {
                // A reply that comes after the screen was left has nothing to build into.
                if (!isAdded())
                    return;
                // Only code "1000" with a data list counts as success.
                if (dataResult != null && dataResult.code.equals("1000") && dataResult.data != null) {
                            pageViews = new ArrayList(dataResult.data.size());
                            revenueViews = new ArrayList();
                        for(TabDto item: dataResult.data){
                            RevenueView revenueView=new RevenueView(((AppActivity) getActivity()),String.valueOf(item.deviceType));
                            revenueViews.add(revenueView);
                            pageViews.add(revenueView.getRootView());
                        }
                        taskPage.setAdapter(new StaticPagerAdapter(pageViews));
                        // setupWithViewPager creates one tab per adapter page, so the tabs can
                        // only be labeled after this call.
                        tabLayout.setupWithViewPager(taskPage);
                        taskPage.setNoScroll(false);
                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        //设置标题正常和选中的颜色
                        tabLayout.setTabTextColors(Color.BLACK, getResources().getColor(R.color.color_blue));
                        //设置选中指示条的颜色
                        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_blue));
                        for (TabDto tab : dataResult.data) {
                            int index=dataResult.data.indexOf(tab);
                            tabLayout.getTabAt(index).setText(tab.deviceName);
                        }
                        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                // Tab position equals the index in revenueViews because both
                                // follow the reply order.
                                int index=tab.getPosition();
                                RevenueView revenueView=((RevenueView)revenueViews.get(index));
                                revenueView.setSchoolId(schoolId);
                                deviceType= revenueView.getType();
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {

                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }
                        });
                        sumitText.setVisibility(revenueViews.size()>0?View.VISIBLE:View.GONE);
                        // The listener was added after setup, so it does not fire for the tab
                        // already shown. The first view therefore gets the school filter here.
                        // With an empty list, the details button is hidden and deviceType keeps
                        // its earlier value.
                        if (revenueViews.size() > 0) {
                            RevenueView revenueView=((RevenueView)revenueViews.get(0));
                            deviceType= revenueView.getType();
                            revenueView.setSchoolId(schoolId);
                        }
                } else {
                    deviceType="";
                    ToastUtils.showToast(dataResult == null ? "数据异常" : dataResult.message);
                }
            }

        });
    }


    @Override
    protected void initView() {

        sumitText.setText("收益明细");
        cancelText.setText("全部学校");
        cancelText.setTextColor(Color.parseColor("#333333"));
        cancelText.setTextSize(18);
        cancelText.setVisibility(View.VISIBLE);
        // The picker's answer comes back in onActivityResult with request code 0.
        cancelText.setOnClickListener(view->{
            openSchoolList();
        });
        sumitText.setTextColor(getResources().getColor(R.color.color_blue));
        Drawable drawable= getResources().getDrawable(R.mipmap.ope);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        cancelText.setCompoundDrawables(null,null, drawable,null);
        cancelText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.px_5));

        // A non-empty name stored under SchoolName replaces the default 全部学校 label.
        String name= Preferences.getInstance().getString("SchoolName","");
        if(!TextUtils.isEmpty(name))
            cancelText.setText(name);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // schoolId is reset first, so a result with no id, or an empty one, falls back to "0".
            if (requestCode == 0)  {
                schoolId="0";
                if(data.hasExtra("name")){
                    cancelText.setText(data.getStringExtra("name"));
                }

                if(data.hasExtra("id")){
                    schoolId=data.getStringExtra("id");
                }

                if(TextUtils.isEmpty(schoolId))
                    schoolId="0";
                // Only the selected tab's view gets the new school now; other tabs get it from the
                // tab listener when they are selected.
                if(revenueViews!=null&&revenueViews.size()>0){
                    RevenueView revenueView=((RevenueView)revenueViews.get(tabLayout.getSelectedTabPosition()));
                    deviceType= revenueView.getType();
                    revenueView.setSchoolId(schoolId);
                }
            }

        }

    }

    public void openSchoolList(){
        Intent intent = new Intent(getActivity(), SchoolListActivity.class);
        startActivityForResult(intent, 0);

    }

    @TrackClick(eventName = "收入明细", location = "营收", value = R.id.sumit)
    private void clicksumit(View v) {
        // Before a successful category load, or after a failed one, deviceType is empty and this
        // tap does nothing.
        if(!TextUtils.isEmpty(deviceType))
        startActivity(new Intent(getActivity(), IncomeDetailsActivity.class).putExtra("schoolId",schoolId).putExtra("deviceType",deviceType));
    }
    @TrackClick(eventName = "跳转搜索设备界面", location = "营收", value = R.id.btn_into)
    private void doSearch(View v) {
        startActivity(new Intent(getActivity(), DeviceSeachActivity.class));
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tabLayout.clearOnTabSelectedListeners();
    }
}
