/*
 * Shows a paged list of devices filtered by a status code, with an optional school and device
 * type, and a count label above the list. onCreate reads the "deviceType" and "status" extras and
 * picks the label text. It then installs a pull callback that builds the query from the current
 * schoolId, status and deviceType fields each time a page is requested. Tapping the title opens
 * SchoolListActivity for a result, and a returned id is stored in schoolId before the list reloads
 * through getData. onResume also calls getData, so the list reloads from page one each time the
 * screen comes to the front.
 */
package com.prilelor.agent.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.adapter.BlowerAdapter;
import com.prilelor.agent.adapter.DevicesAdapter;
import com.prilelor.agent.dto.LaundryBean;
import com.prilelor.agent.dto.ResultDtos;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.http.HttpUtilsHolder;
import com.prilelor.agent.utils.Preferences;
import com.prilelor.agent.widget.PullCallbackImpl;

import java.util.HashMap;
import java.util.List;

import org.tormevel.base.annotation.InflateView;
import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.track.annotation.TrackClick;
import org.tormevel.ui.widget.adapter.HolderAdapter;
import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

import rx.Observable;

@Layout(R.layout.activity_device_survey)
public class DeviceSurveyActivity extends AppActivity {

    private static final String TITLE = "设备列表";

    /**
     * Inflated from its own layout rather than found in the activity layout. It shows the label
     * with 0 until the first page reports a total.
     */
    @InflateView(R.layout.layout_count)
    private TextView mCountTv;

    /**
     * Replaced by the "status" extra in onCreate. The switch below needs that extra to be present,
     * because switching on a null String throws NullPointerException.
     */
    private String status = "0";

    @ViewIn(R.id.list)
    PullToLoadView pullToLoadView;

    /**
     * Null until a school is saved in Preferences or picked on SchoolListActivity. When empty, the
     * request leaves out the schoolId parameter.
     */
    private String schoolId;
    /**
     * Overwritten by the "deviceType" extra in onCreate, so it can become null; a null or empty
     * value is left out of the request. The value "3" selects BlowerAdapter and
     * BlowerDetailsActivity instead of the device adapter and detail screen.
     */
    private String deviceType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("全部学校");
        deviceType = getIntent().getStringExtra("deviceType");
        // A saved school name scopes the list to the saved SchoolId and replaces the default
        // title. With no saved name, schoolId stays null and every school is queried.
        String schoolName = Preferences.getInstance().getString("SchoolName", "");
        if(!TextUtils.isEmpty(schoolName)){
            setCustomTitle(schoolName);
            schoolId = Preferences.getInstance().getString("SchoolId", "");
        }
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set first to
        // the drawable's minimum size; without them the arrow would not appear beside the title.
        Drawable drawable = getResources().getDrawable(R.mipmap.more_la);
        int w = drawable.getMinimumWidth();
        int h = drawable.getMinimumHeight();
        drawable.setBounds(0, 0, w, h);
        mTitle.setCompoundDrawables(null, null, drawable, null);
        int px=getResources().getDimensionPixelOffset(R.dimen.px_10);
        LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        countParams.topMargin = px;
        mCountTv.setLayoutParams(countParams);
        status = getIntent().getStringExtra("status");
        String label = "在线";
        // Maps the status code to its label, for example "2" to the offline label. An unknown code
        // keeps the initial label.
        switch (status){
            case "0":
                label = "设备总数";
                break;
            case "1":
                label = "在线";
                break;
            case "2":
                label = "离线";
                break;
            case "3":
                label = "空闲";
                break;
            case "4":
                label = "工作中";
                break;
            case "5":
                label = "故障";
                break;
        }
        mCountTv.setText(label + "：0");
        pullToLoadView.setLoadingColor(R.color.color_blue);
        // Adds a 4-pixel gap below every child currently attached to the RecyclerView.
        pullToLoadView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.indexOfChild(view) != -1)
                    outRect.bottom = 4;
            }
        });
        // label is reassigned in the switch, so it is not effectively final; this copy lets the
        // anonymous callback read it.
        String finalLabel = label;
        pullToLoadView.setPullCallback(new PullCallbackImpl(pullToLoadView){
            @Override
            protected void requestData(int page, final boolean isRefresh) {
                // The map is rebuilt on every request, so a schoolId changed by getData applies to
                // the next load. Pages hold 10 items.
                HashMap<String, String> params = new HashMap<>();
                params.put("userId", Preferences.getInstance().getUserId());
                if(!TextUtils.isEmpty(schoolId)) params.put("schoolId", schoolId);
                params.put("status", status);
                if(!TextUtils.isEmpty(deviceType)) params.put("deviceType", deviceType);
                params.put("page", String.valueOf(page));
                params.put("size", "10");
				Observable observable = (Observable) HttpUtilsHolder.getHttpUtils().executeService(HttpApiService.class, "agentPoduct$listByDeviceStatus", new Class<?>[]{HashMap.class}, new Object[]{params});
				// Passing null means no progress dialog is shown during this request.
				observable.subscribe(new HttpResultCall<ResultDtos<List<LaundryBean>>>(null) {
                    @Override
                    protected void onCompleted(ResultDtos<List<LaundryBean>> result) {
                        // A null result only ends the loading state; the list and the count are
                        // left as they were.
                        if(result == null){
                            loadOK();
                            return;
                        }
                        // Passes mCountTv along with the page data. The adapter class is chosen by
                        // deviceType, the same test used for the detail screen.
                        HolderAdapter devicesAdapter = handleData(page, result.data, "3".equals(deviceType) ? BlowerAdapter.class : DevicesAdapter.class, isRefresh, mCountTv);
                        // Only the first page sets the total, so later pages do not rewrite it.
                        // For example, status "2" with a total of 7 shows the offline label
                        // followed by 7.
                        if(page == 1){
                            mCountTv.setText(finalLabel+"："+result.total);
                        }
                        // The click listener is set again after each page. The null check covers a
                        // page where handleData returns no adapter.
                        if (devicesAdapter != null) {
                            devicesAdapter.setOnItemClickListener((HolderAdapter.OnItemClickListener<LaundryBean>) (view, data, position) -> {
                                // The detail screen receives the device code and id of the tapped
                                // row.
                                Intent details = new Intent(getApplicationContext(),"3".equals(deviceType) ? BlowerDetailsActivity.class : DeviceDetailsActivity.class);
                                details.putExtra("code", data.deviceCode);
                                details.putExtra("id", data.id);
                                startActivity(details);
                            });
                        }
                    }
                });
            }
        });
    }

    @TrackClick(eventName = "查询学校", location = TITLE, value = R.id.title)
    private void select(View v) {
        // Request code 0 is the one onActivityResult checks for. deviceType is forwarded so the
        // school list can use it.
        startActivityForResult(new Intent(getApplicationContext(), SchoolListActivity.class).putExtra("deviceType", deviceType), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results are ignored, leaving the title and the list
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == 0) {
            if (data.hasExtra("name")) {
                String name = data.getStringExtra("name");
                setCustomTitle(name);
            }
            if (data.hasExtra("id")) {
                // This local shadows the field; getData copies it into the field before reloading.
                String schoolId = data.getStringExtra("id");
                getData(schoolId);
            }
        }
    }

    /**
     * Stores the school and then restarts loading from the first page. That load calls
     * requestData, which reads the field, so the order of these two steps matters.
     */
    private void getData(String schoolId){
        this.schoolId = schoolId;
        pullToLoadView.initLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the current schoolId, so resuming reloads the list with the filter unchanged.
        getData(schoolId);
    }
}
