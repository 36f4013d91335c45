/*
 * Shows the current user's withdrawal records as a paged pull-to-refresh list. Each page is
 * requested with Constants.currentUser.id and the page number as strings. Results go through
 * handleData into a RecordAdapter, and the no-data label tracks whether that adapter holds any
 * rows.
 */
package com.prilelor.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilelor.agent.Constants;
import com.prilelor.agent.R;
import com.prilelor.agent.adapter.RecordAdapter;
import com.prilelor.agent.dto.Withdraws;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.widget.ItemDecoration;
import com.prilelor.agent.widget.PullCallbackImpl;

import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

/**
 * 提现记录
 */
@Layout(R.layout.activity_list)
public class RecordcashActivity extends AppActivity {

    @ViewIn(R.id.list)
    private PullToLoadView mPullToLoadView;
    @ViewIn(R.id.no_data)
    private TextView mNodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("提现记录");
        mPullToLoadView.getRecyclerView().addItemDecoration(new ItemDecoration(R.dimen.px_3));
        mPullToLoadView.setPullCallback(new PullCallbackImpl(mPullToLoadView) {
            @Override
            protected void requestData(int page, boolean isRefresh) {
                // Only the user id and the page are sent; there is no size parameter, unlike the
                // other list screens.
                requestHttp(HttpApiService.class, "payChannelWithdrawsList", new Class[]{String.class, String.class}, new Object[]{Constants.currentUser.id, page + ""})
                        .subscribe(new HttpResultCall<HttpResult<List<Withdraws>>>(mProgressDialog) {
                            @Override
                            protected void onCompleted(HttpResult<List<Withdraws>> result) {
                                RecordAdapter adapter = (RecordAdapter) handleData(page, result.data, RecordAdapter.class,isRefresh);
                                // The empty label shows when handleData returns no adapter or one
                                // with zero items, e.g. an empty first page. It hides again once
                                // any page adds rows.
                                mNodata.setVisibility(adapter != null && adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                            }
                        });
            }

        });
        mPullToLoadView.initLoad();
    }
}
