/*
 * Lists the floors of one school as a paged pull-to-refresh list and opens DeviceListActivity for
 * a tapped floor. The title, school id and device type all come from the launching intent. Each
 * page request sends the school id, the page number, a fixed size of 10 and the device type when
 * present. The device type also picks the adapter, PointBAdapter for "3" and PointAdapter
 * otherwise, and is passed on with the tapped floor.
 */
package com.prilelor.agent.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.prilelor.agent.R;
import com.prilelor.agent.adapter.PointAdapter;
import com.prilelor.agent.adapter.PointBAdapter;
import com.prilelor.agent.dto.FloorDto;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.http.HttpUtilsHolder;
import com.prilelor.agent.utils.ToastUtils;
import com.prilelor.agent.widget.PullCallbackImpl;

import java.util.HashMap;
import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

import rx.Observable;

@Layout(R.layout.activity_list)
public class PointListActivity extends AppActivity {

    private static final String TITLE = "宿舍列表";
    @ViewIn(R.id.list)
    private PullToLoadView pullToLoadView;

    private String mSchoolId;
    /**
     * The default "1" is overwritten in onCreate by the intent extra. When the extra is missing it
     * becomes null, and then no deviceType parameter is sent.
     */
    private String deviceType = "1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle(getIntent().getStringExtra("title"));
        deviceType = getIntent().getStringExtra("deviceType");
        mSchoolId = getIntent().getStringExtra("mSchoolId");
        pullToLoadView.setLoadingColor(R.color.color_blue);
        pullToLoadView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a px_10 gap above each item view the RecyclerView holds, including the
                // first.
                if (parent.indexOfChild(view) != -1)
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.px_10);
            }
        });
        pullToLoadView.setPullCallback(new PullCallbackImpl(pullToLoadView) {
            @Override
            protected void requestData(int page, boolean isRefresh) {
                HashMap<String, String> params = new HashMap<>();
                params.put("schoolId", mSchoolId);
                params.put("page", String.valueOf(page));
                params.put("size", String.valueOf(10));
                if (!TextUtils.isEmpty(deviceType)) {
                    params.put("deviceType", deviceType);
                }

                ((Observable) HttpUtilsHolder.getHttpUtils().executeService(HttpApiService.class, "agentPoduct$floorCard", new Class[]{HashMap.class}, new Object[]{params})).subscribe(new HttpResultCall<HttpResult<List<FloorDto>>>(mProgressDialog) {
                    @Override
                    protected void onCompleted(HttpResult<List<FloorDto>> result) {
                        // A "-1000" code only shows the message; the page is not passed to
                        // handleData, so the list keeps its previous content.
                        if ("-1000".equals(result.code)) {
                            ToastUtils.showToast(result.message);
                        } else {
                            RecyclerView.Adapter adapter = handleData(page, result.data, deviceType != null && "3".equals(deviceType) ? PointBAdapter.class : PointAdapter.class, isRefresh);
                            // The click listener is attached again on each page load. Both
                            // adapters get the same action, but each needs its own cast because
                            // they are separate types.
                            if (adapter != null)
                                if (adapter instanceof PointBAdapter) {
                                    ((PointBAdapter) adapter).setOnItemClickListener((view, floor, position) -> {
                                        startActivity(new Intent(getApplicationContext(), DeviceListActivity.class)
                                                .putExtra("dto", floor)
                                                .putExtra("deviceType", deviceType));
                                    });

                                } else {
                                    ((PointAdapter) adapter).setOnItemClickListener((view, floor, position) -> {
                                        startActivity(new Intent(getApplicationContext(), DeviceListActivity.class)
                                                .putExtra("dto", floor)
                                                .putExtra("deviceType", deviceType));
                                    });
                                }
                        }

                    }
                });
            }

        });
        // Starts the first load; the requests themselves are built in requestData above.
        pullToLoadView.initLoad();
    }
}
