/*
 * Shows the usage records of one device in pages of 20, using the product id passed in the "id"
 * extra. onCreate only sets up the list; loading starts in onResume and restarts from the first
 * page each time the screen returns. Later pages add records through handleData, which also passes
 * the "type" extra on to the adapter.
 */
package com.prilelor.agent.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.adapter.DeviceUseRecordAdapter;
import com.prilelor.agent.dto.DeviceRecord;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;

import java.util.HashMap;
import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.ui.widget.pulltorefresh.PullCallbackImpl;
import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

import rx.Observable;

@Layout(R.layout.activity_list)
public class DevicesRecordActivity extends AppActivity {

    @ViewIn(R.id.list)
    private PullToLoadView mList;
    @ViewIn(R.id.no_data)
    private TextView mNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("使用记录");
        mList.setLoadingColor(R.color.color_blue);
        mList.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Puts a px_8 gap below each attached row.
                if (parent.indexOfChild(view) != -1)
                    outRect.bottom = getResources().getDimensionPixelSize(R.dimen.px_8);
            }
        });
        mList.setPullCallback(new PullCallbackImpl(mList) {
            @Override
            protected void requestData(int page, boolean isRefresh) {
                HashMap<String, String> params = new HashMap<>();
                // The id is read from the intent on every request, so each page queries the same
                // device.
                params.put("productId", getIntent().getStringExtra("id"));
                params.put("page", "" + page);
                params.put("size", "20");
                // Uses the shared progress dialog while the request runs.
                Observable observable = requestHttp(HttpApiService.class, "agentPoductOrderByDevice", new Class<?>[]{HashMap.class}, new Object[]{params});
                observable.subscribe(new HttpResultCall<HttpResult<List<DeviceRecord>>>(mProgressDialog) {
                    @Override
                    protected void onCompleted(HttpResult<List<DeviceRecord>> result) {
                        // The loading state ends before the branch, so it stops even when the
                        // first page comes back empty.
                        loadOK();
                        // An empty first page shows the no-data view and skips handleData, so no
                        // adapter is created for it. A page with records hides it again.
                        if(page == 1 && (result.data == null || result.data.size() <= 0)){
                            mNoData.setVisibility(View.VISIBLE);
                        } else {
                            // The cast expects handleData to return a DeviceUseRecordAdapter. The
                            // "type" extra defaults to 1 when absent and is applied on every page.
                            mNoData.setVisibility(View.GONE);
                            ((DeviceUseRecordAdapter) handleData(page, result.data, DeviceUseRecordAdapter.class, isRefresh)).setDeviceType(getIntent().getIntExtra("type", 1));
                        }
                    }
                });
            }
        });
    }

	@Override
	protected void onResume() {
		super.onResume();
		// This is also the first load, because onCreate does not start one.
		mList.initLoad();
	}
}
