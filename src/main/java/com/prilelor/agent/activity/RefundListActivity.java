/*
 * Shows the user's refund history as a paged pull-to-refresh list of OrderRefundAdapter rows,
 * requested 10 per page with type 2. When another screen has set the "isLoading" preference, such
 * as RefundActivity after a refusal, onResume restarts loading and then clears the flag, so each
 * flag causes one reload.
 */
package com.prilelor.agent.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.adapter.OrderRefundAdapter;
import com.prilelor.agent.dto.OrderDto;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.http.HttpUtilsHolder;
import com.prilelor.agent.utils.Preferences;
import com.prilelor.agent.utils.ToastUtils;
import com.prilelor.agent.widget.PullCallbackImpl;

import java.util.HashMap;
import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

import rx.Observable;

/**
 * 退款历史
 */
@Layout(R.layout.activity_list)
public class RefundListActivity extends AppActivity {

    @ViewIn(R.id.list)
    PullToLoadView pullToLoadView;
    @ViewIn(R.id.no_data)
    protected TextView mNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("退款历史");

        pullToLoadView.setLoadingColor(R.color.color_blue);
        pullToLoadView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Puts a px_10 gap below each item, where PointListActivity's decoration puts it
                // above.
                if (parent.indexOfChild(view) != -1)
                    outRect.bottom = getResources().getDimensionPixelSize(R.dimen.px_10);
            }
        });
        pullToLoadView.setPullCallback(new PullCallbackImpl(pullToLoadView) {
            @Override
            protected void requestData(int page, boolean isRefresh) {
                HashMap<String, String> params = new HashMap<>();
                params.put("userId", Preferences.getInstance().getUserId());
                params.put("type", String.valueOf(2));
                params.put("page", String.valueOf(page));
                params.put("size", String.valueOf(10));
                ((Observable) HttpUtilsHolder.getHttpUtils().executeService(HttpApiService.class, "agentRefund", new Class[]{HashMap.class}, new Object[]{params}))
                        .subscribe(new HttpResultCall<HttpResult<List<OrderDto>>>(null) {
                            @Override
                            protected void onCompleted(HttpResult<List<OrderDto>> result) {
                                // A "-1000" code shows the message but still hands result.data to
                                // handleData, so the page is processed either way.
                                if (result.code.equals("-1000"))
                                    ToastUtils.showToast(result.message);
                                OrderRefundAdapter adapter = (OrderRefundAdapter) handleData(page, result.data, OrderRefundAdapter.class, isRefresh);
                                if (adapter != null) {
                                    // setType(1) is applied to the adapter after every page load.
                                    adapter.setType(1);
                                }

                            }
                        });
            }
        });
        pullToLoadView.initLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Preferences.getInstance().getBoolean("isLoading", false)) {
            pullToLoadView.initLoad();
            Preferences.getInstance().putBoolean("isLoading", false);
        }
    }
}
