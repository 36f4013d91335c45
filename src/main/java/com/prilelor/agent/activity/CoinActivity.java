/*
 * Shows paged coin income records. The int extra "type" (default 1) picks device records through
 * "productDeviceCoin", keyed by the "deviceCode" extra. Type 2 picks school records through
 * "productCoin", keyed by "schoolId", and also loads a total through "productTotalCoins".
 * PullToLoadView calls requestData for each page, and each result is passed to handleData with
 * BiAdapter to fill the list. For any other type no page request is built.
 */
package com.prilelor.agent.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilelor.agent.Constants;
import com.prilelor.agent.R;
import com.prilelor.agent.adapter.BiAdapter;
import com.prilelor.agent.dto.BiDto;
import com.prilelor.agent.dto.TotalCoin;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.http.HttpUtilsHolder;
import com.prilelor.agent.utils.Preferences;
import com.prilelor.agent.widget.PullCallbackImpl;

import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

import rx.Observable;

@Layout(R.layout.activity_coin)
public class CoinActivity extends AppActivity {
    @ViewIn(R.id.pullToLoadView)
    private PullToLoadView pullToLoadView;
    @ViewIn(R.id.income_count)
    TextView mCount;
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 1);
        // Gives every attached child a 1-px gap below it; indexOfChild returns -1 for views not
        // currently children, and those get no offset.
        pullToLoadView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.indexOfChild(view);
                if (position != -1) {
                    outRect.bottom = getResources().getDimensionPixelSize(R.dimen.px_1);
                }
            }
        });
        // Type 2 switches to the school method and fetches the total at once; for any other type
        // the default method stays, though requestData sends nothing.
        String method = "productDeviceCoin";
        if (type == 1) {
            setCustomTitle("投币收益明细");
            method = "productDeviceCoin";
        } else if (type == 2) {
            setCustomTitle("投币收益明细");
            method = "productCoin";
            getCoins();
        }
        // The anonymous callback can capture only effectively final locals, and method is
        // reassigned above, so it is copied here.
        String finalMethod = method;
        pullToLoadView.setPullCallback(new PullCallbackImpl(pullToLoadView) {

            @Override
            protected void requestData(int page, boolean isRefresh) {
                Observable observable = null;
                // Inside this branch type is 1, so the ternaries always pick the device code and
                // page. The type 2 branch sends school id, current user id and page.
                if (type == 1) {
                    observable = requestHttp(HttpApiService.class, finalMethod,
                            new Class[]{String.class, String.class}, new Object[]{getIntent().getStringExtra(type == 2 ? "schoolId" : "deviceCode"),
                                    type == 2 ? Constants.currentUser.id : page + ""});
                } else if (type == 2) { // 学校投币
                    // The school request sends three strings: school id, current user id, and
                    // page.
                    observable = requestHttp(HttpApiService.class, finalMethod,
                            new Class[]{String.class, String.class,String.class}, new Object[]{getIntent().getStringExtra(type == 2 ? "schoolId" : "deviceCode"),
                                    type == 2 ? Constants.currentUser.id : page + "",page + ""});
                }
                // observable stays null when type is neither 1 nor 2, so nothing is loaded.
                if (observable != null)
                    observable.subscribe(new HttpResultCall<HttpResult<List<BiDto>>>(mProgressDialog) {
                        @Override
                        protected void onCompleted(HttpResult<List<BiDto>> result) {
                            // page is the page being loaded and isRefresh is passed through
                            // unchanged to handleData.
                            loadOK();
                            handleData(page, result.data, BiAdapter.class, isRefresh);
                        }
                    });
            }
        });
        // Starts the first page load through the callback above.
        pullToLoadView.initLoad();
    }

    /**
     * Calls HttpUtilsHolder directly and casts the result to Observable. The count view is made
     * visible before the reply, and its text is replaced only when the result is non-null with
     * code "1000".
     */
    private void getCoins() {
        mCount.setVisibility(View.VISIBLE);
        ((Observable) HttpUtilsHolder.getHttpUtils().executeService(HttpApiService.class, "productTotalCoins", new Class[]{String.class, String.class},
                new Object[]{getIntent().getStringExtra("schoolId"), Preferences.getInstance().getUserId()})).subscribe(new HttpResultCall<HttpResult<TotalCoin>>(mProgressDialog) {
            @Override
            protected void onCompleted(HttpResult<TotalCoin> result) {
                if (result != null && "1000".equals(result.code)) {
                    mCount.setText("合计：" + result.data.totalCoin);
                }
            }
        });
    }
}
