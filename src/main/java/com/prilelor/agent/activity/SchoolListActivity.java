/*
 * Shows a pageable list of schools for the user to pick from, and returns the choice to the caller
 * through setResult and finish. A header row built from the item layout stands for all schools and
 * returns id "0". Each page request sends userId, page, a size of 20 and, when set, deviceType.
 * The loaded list goes to handleData, which binds a SchoolAdapter with the header in front.
 * Tapping a row returns that school's id and name.
 */
package com.prilelor.agent.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.adapter.SchoolAdapter;
import com.prilelor.agent.dto.SchoolDto;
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
import org.tormevel.base.http.HttpResult;
import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

import rx.Observable;

@Layout(R.layout.activity_list)
public class SchoolListActivity  extends AppActivity{
    private static final String TITLE = "学校信息";
    @ViewIn(R.id.list)
    private PullToLoadView pullToLoadView;
    @InflateView(R.layout.adapter_school)
    private View mHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle(TITLE);
        // getStringExtra returns null when the extra is absent. The field's "1" default is
        // therefore always replaced here, and a null deviceType is left out of the request.
        deviceType = getIntent().getStringExtra("deviceType");
        TextView textView = (TextView) mHeaderView.findViewById(R.id.schoolname);
        mHeaderView.setOnClickListener((view) -> {
            // The header row returns id "0" with the name 全部学校 rather than a real school.
            setResult(RESULT_OK, new Intent().putExtra("id", "0").putExtra("name", "全部学校"));
            finish();
        });
        textView.setText("全部学校");
        pullToLoadView.setLoadingColor(R.color.color_blue);
        pullToLoadView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every attached child gets a px_2 top offset, which leaves a small gap above each
                // row, including the header.
                if (parent.indexOfChild(view) != -1)
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.px_2);

            }
        });
        pullToLoadView.setPullCallback(new PullCallbackImpl(pullToLoadView) {

            @Override
            protected void requestData(int page, boolean isRefresh) {
                HashMap<String, String> params = new HashMap<>();
                params.put("userId", Preferences.getInstance().getUserId());
                params.put("page", String.valueOf(page));
                params.put("size", "20");
                if(!TextUtils.isEmpty(deviceType))
                params.put("deviceType", deviceType);
                ((Observable) HttpUtilsHolder.getHttpUtils().executeService(HttpApiService.class,
                        "agentPoduct$school", new Class[]{HashMap.class}, new Object[]{params}))
                        .subscribe(new HttpResultCall<HttpResult<List<SchoolDto>>>(null) {
                            @Override
                            protected void onCompleted(HttpResult<List<SchoolDto>> result) {
                                // The loading state ends before the data is bound, and it does so
                                // for empty pages too.
                                loadOK();
                                SchoolAdapter adapter = (SchoolAdapter) handleData(page, result.data, SchoolAdapter.class, isRefresh,mHeaderView);
                                // The click listener is attached only when handleData returns an
                                // adapter, and it is set again after each loaded page.
                                if (adapter != null)
                                    adapter.setOnItemClickListener((parent, data, position) -> {
                                        setResult(RESULT_OK, new Intent().putExtra("id", data.id).putExtra("name", data.name));
                                        finish();

                                    });
                            }
                        });
            }


        });
        // Starts the first load through the pull callback set above.
        pullToLoadView.initLoad();
    }
  String deviceType = "1";
}
