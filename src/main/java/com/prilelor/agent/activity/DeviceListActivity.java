/*
 * Shows the devices of one floor passed in the intent, with its free, working, offline and fault
 * counts in a header, and loads them page by page into a pull-to-refresh list. Each page request
 * goes through PullCallbackImpl, whose handleData builds or extends the adapter. Tapping an item
 * opens the details screen for that device's code and id. Device type "3" hides the header, uses
 * the blower adapter and opens the blower details screen; other types use the general device
 * adapter and screen.
 */
package com.prilelor.agent.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.adapter.BlowerAdapter;
import com.prilelor.agent.adapter.DevicesAdapter;
import com.prilelor.agent.dto.FloorDto;
import com.prilelor.agent.dto.LaundryBean;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.utils.Preferences;
import com.prilelor.agent.widget.PullCallbackImpl;

import java.util.HashMap;
import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.ui.widget.adapter.HolderAdapter;
import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

@Layout(R.layout.activity_device_list)
public class DeviceListActivity extends AppActivity {

    private static final String TITLE = "设备列表";

    @ViewIn(R.id.header)
    private LinearLayout header;

    @ViewIn(R.id.kong_count)
    private TextView mKongCount;

    @ViewIn(R.id.ing_count)
    private TextView mIngCount;

    @ViewIn(R.id.noline_count)
    private TextView mOfflineCount;

    @ViewIn(R.id.error_count)
    private TextView mErrorCount;

    @ViewIn(R.id.list)
    private PullToLoadView pullToLoadView;

    FloorDto floorDto;

    private String deviceType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle(TITLE);

        deviceType = getIntent().getStringExtra("deviceType");
        // Only type "3" hides the header; null or any other type keeps it.
        if (!TextUtils.isEmpty(deviceType) && "3".equals(deviceType)) {
            header.setVisibility(View.GONE);
        }

        // The intent must carry the floor under "dto"; its counts and id are read directly.
        floorDto = (FloorDto) getIntent().getSerializableExtra("dto");
        mKongCount.setText("空闲：" + floorDto.freeNumber);
        mIngCount.setText("工作中：" + floorDto.workNumber);
        mOfflineCount.setText("离线：" + floorDto.offlineNumber);
        mErrorCount.setText("故障：" + floorDto.faultNumber);

        pullToLoadView.setLoadingColor(R.color.color_blue);
        pullToLoadView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Gives every attached item a top gap of px_10, including the first.
                if(parent.indexOfChild(view)!=-1){
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.px_10);
                }
            }
        });
        pullToLoadView.setPullCallback(new PullCallbackImpl(pullToLoadView) {

            @Override
            protected void requestData(int page, boolean isRefresh) {
                // Page size is fixed at 10 and the page number comes from the callback. deviceType
                // is added only when present, so without it the request carries no type.
                HashMap<String, String> params = new HashMap<>();
                params.put("userId", Preferences.getInstance().getUserId());
                params.put("parentId", floorDto.id);
                params.put("page", page + "");
                params.put("size", 10 + "");
                if (!TextUtils.isEmpty(deviceType)) {
                    params.put("deviceType", deviceType);
                }
                requestHttp(HttpApiService.class, "agentPoduct$listByFloorCard", new Class[]{HashMap.class}, new Object[]{params}).subscribe(new HttpResultCall<HttpResult<List<LaundryBean>>>(mProgressDialog) {
                    @Override
                    protected void onCompleted(HttpResult<List<LaundryBean>> result) {
                        // handleData may return null, in which case no click listener is attached.
                        HolderAdapter<LaundryBean> adapter = handleData(page, result.data, "3".equals(deviceType) ? BlowerAdapter.class : DevicesAdapter.class, isRefresh);
                        if (adapter != null) {
                            adapter.setOnItemClickListener((itemView, itemData, position) -> {
                                Intent intent = new Intent(getApplicationContext(), "3".equals(deviceType) ? BlowerDetailsActivity.class : DeviceDetailsActivity.class);
                                intent.putExtra("code", itemData.deviceCode);
                                intent.putExtra("id", itemData.id);
                                startActivity(intent);
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume rather than only in onCreate reloads the list after returning
        // from a details or edit screen.
        pullToLoadView.initLoad();
    }
}
