/*
 * Shows a paged list of refund orders under the title "退款管理", with a header icon that opens
 * RefundListActivity. initView wires the list's spacing and a pull callback that requests
 * "agentRefund" pages of 10 for the stored user with type 1, handing each page to handleData.
 * setData starts the first load. onResume reloads the list once each time the "isLoading"
 * preference flag is found set.
 */
package com.prilelor.agent.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.activity.RefundListActivity;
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
import org.tormevel.track.fragment.TrackFragment;
import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

import rx.Observable;

@Layout(R.layout.activity_list)
public class RefundFragment extends TrackFragment {
    @ViewIn(R.id.list)
    PullToLoadView list;
    @ViewIn(R.id.no_data)
    protected TextView noData;
    @ViewIn(R.id.title)
    protected TextView title;
    @ViewIn(R.id.comment_img)
    protected ImageView commentImg;

    @Override
    protected void setData(Bundle savedInstanceState) {
        // Starts the first page through the pull callback that initView installs.
        list.initLoad();
    }

    @Override
    protected void initView() {
        title.setText("退款管理");
        commentImg.setImageResource(R.mipmap.order_record);
        commentImg.setVisibility(View.VISIBLE);
        commentImg.setOnClickListener(v -> startActivity(new Intent(getActivity(), RefundListActivity.class)));

        // The no-data text is hidden here and not shown again anywhere in this class.
        noData.setVisibility(View.GONE);
        list.setLoadingColor(R.color.color_blue);
        list.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each attached child gets px_10 of bottom spacing; views not in the parent keep
                // the default offsets.
                if (parent.indexOfChild(view) != -1) {
                    outRect.bottom = getResources().getDimensionPixelSize(R.dimen.px_10);
                }
            }
        });
        list.setPullCallback(new PullCallbackImpl(list) {
            @Override
            protected void requestData(int page, boolean isRefresh) {

                HashMap<String, String> params = new HashMap<>();
                params.put("userId", Preferences.getInstance().getUserId());
                // The type filter is fixed at 1 and pages hold 10 orders.
                params.put("type", String.valueOf(1));
                params.put("page", String.valueOf(page));
                params.put("size", String.valueOf(10));
                ((Observable) HttpUtilsHolder.getHttpUtils().executeService(HttpApiService.class, "agentRefund", new Class[]{HashMap.class},
                        new Object[]{params}))
                        .subscribe(
                                new HttpResultCall<HttpResult<List<OrderDto>>>(null) {
                                    @Override
                                    protected void onCompleted(HttpResult<List<OrderDto>> dtoHttpResult) {
                                        handleResult(dtoHttpResult);
                                    }

                                    protected void handleResult(HttpResult<List<OrderDto>> result) {
                                        // A "-1000" result shows the server message, but its data
                                        // is still passed on to handleData. A null result counts as
                                        // no data.
                                        if (result != null && result.code.equals("-1000"))
                                            ToastUtils.showToast(result.message);

                                        // handleData gets the page, the list (null when the result
                                        // itself is null), the adapter class and the refresh flag.
                                        // Its return value is cast to OrderRefundAdapter and may
                                        // be null, hence the check before setType(0), which is
                                        // applied after every page.
                                        OrderRefundAdapter adapter = (OrderRefundAdapter) handleData(page, result == null ? null : result.data, OrderRefundAdapter.class, isRefresh);
                                        if (adapter != null) {
                                            adapter.setType(0);
                                        }

                                    }
                                }
                        );
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is reset to false before the reload, so one set flag causes exactly one reload
        // on the next resume.
        if (Preferences.getInstance().getBoolean("isLoading", false)) {
            Preferences.getInstance().putBoolean("isLoading", false);
            list.initLoad();
        }
    }

}
