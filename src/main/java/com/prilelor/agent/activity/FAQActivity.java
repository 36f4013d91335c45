/*
 * Shows a single list of frequently asked questions fetched with the app key and a fixed "2"
 * argument. Load-more is turned off and the list is loaded once at the end of onCreate. A pull to
 * refresh repeats the same request.
 */
package com.prilelor.agent.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prilelor.agent.AppApplication;
import com.prilelor.agent.R;
import com.prilelor.agent.adapter.FAQAdapter;
import com.prilelor.agent.dto.FAQBean;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.utils.ToastUtils;
import com.prilelor.agent.widget.PullCallbackImpl;

import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

import rx.Observable;

@Layout(R.layout.activity_list)
public class FAQActivity extends AppActivity {

    @ViewIn(R.id.list)
    private PullToLoadView mPullToLoadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomTitle("常见问题");
        mPullToLoadView.setLoadingColor(R.color.color_blue);
        mPullToLoadView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a px_16 gap above each attached item.
                if (parent.indexOfChild(view) != -1)
                    outRect.top = getResources().getDimensionPixelSize(R.dimen.px_16);
            }
        });
        mPullToLoadView.setPullCallback(new PullCallbackImpl(mPullToLoadView) {
            @Override
            protected void requestData(int page, boolean isRefresh) {
                // The page number is not sent; every request asks for the whole list with the app
                // key and "2".
                Observable observable = requestHttp(HttpApiService.class, "getAppQuestion", new Class<?>[]{String.class, String.class}, new Object[]{((AppApplication) AppApplication.getApplication()).getAppkey(), "2"});
                observable.subscribe(new HttpResultCall<HttpResult<List<FAQBean>>>(mProgressDialog) {
                    @Override
                    protected void onCompleted(HttpResult<List<FAQBean>> result) {
                        // The loading state ends whether or not the server reports success.
                        loadOK();
                        // "1000" is the success code. Any other code shows the server message in a
                        // toast and leaves the list as it was.
                        if ("1000".equals(result.code)) {
                            handleData(page, result.data, FAQAdapter.class, isRefresh);
                        } else {
                            ToastUtils.showToast(result.message);
                        }
                    }
                });
            }
        });
        // Load-more is turned off before the first load because one response holds every question.
        mPullToLoadView.isLoadMoreEnabled(false);
        mPullToLoadView.initLoad();
    }
}
