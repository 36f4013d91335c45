/*
 * Shows the user's notices in a paged pull-to-refresh list rendered by TraceListAdapter. Each page
 * request sends the user id, a fixed "1", the page number, a page size of "20" and a fixed "23".
 * initLoad starts the first page. An empty first page replaces the list with a no-data view, while
 * an empty later page only shows a toast.
 */
package com.prilelor.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.adapter.TraceListAdapter;
import com.prilelor.agent.dto.MessageBean;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.utils.Preferences;
import com.prilelor.agent.utils.ToastUtils;
import com.prilelor.agent.widget.PullCallbackImpl;

import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

/**
 * 消息盒子
 */
@Layout(R.layout.activity_list) public class MessageListActivity extends AppActivity {

    private static final String TITLE = "消息盒子";

    @ViewIn(R.id.list) private PullToLoadView mList;
    @ViewIn(R.id.no_data) private TextView mNoData;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle(TITLE);
        // The loading indicator is given the color_blue resource.
        mList.setLoadingColor(R.color.color_blue);

        mList.setPullCallback(new PullCallbackImpl(mList) {
            @Override protected void requestData(int page, boolean isRefresh) {
                requestHttp(HttpApiService.class, "userGetNotice", new Class[] { String.class,String.class,String.class,String.class,String.class },
                        new Object[] { Preferences.getInstance().getUserId( ),"1","" + page,"20","23" }).subscribe(
                        new HttpResultCall<HttpResult<List<MessageBean>>>(mProgressDialog) {
                            @Override protected void onCompleted(HttpResult<List<MessageBean>> result) {
                                // loadOK runs first, so the indicator stops whatever the result
                                // code is.
                                loadOK( );
                                if (result.code.equals("1000")) {
                                    // handleData is called only with a non-empty page, so the
                                    // adapter never receives an empty or null list.
                                    if (result.data != null && !result.data.isEmpty())
                                        handleData(page, result.data, TraceListAdapter.class, isRefresh);
                                    else {
                                        // An empty page 1 means there are no notices at all, so
                                        // the list is hidden. An empty later page means the end
                                        // has been reached.
                                        if (page == 1) {
                                            mList.setVisibility(View.GONE);
                                            mNoData.setVisibility(View.VISIBLE);
                                        } else
                                            ToastUtils.showToast("暂无数据");
                                    }
                                }
                            }
                        } );
            }
        } );

        // initLoad triggers requestData for the first page once the callback is in place.
        mList.initLoad( );
    }
}
