/*
 * Shows a paged, pull-to-refresh list of daily income records for one device type, fetched 20 rows
 * per page and rendered through IncomeAdapter. onCreate reads the device type from the launching
 * intent, adds a one-pixel gap under each row and installs a PullCallbackImpl whose requestData
 * runs once per page. The closing initLoad call starts the first request. Tapping a row reuses
 * this screen's own intent to open the detail screen for that record with the same device type.
 */
package com.prilelor.agent.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prilelor.agent.R;
import com.prilelor.agent.adapter.IncomeAdapter;
import com.prilelor.agent.dto.IncomeDto;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.utils.Preferences;
import com.prilelor.agent.widget.PullCallbackImpl;

import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

@Layout(R.layout.activity_list)
public class IncomeDetailsActivity extends AppActivity {

	@ViewIn(R.id.list)PullToLoadView pullToLoadView;

	/**
	 * The "1" default is replaced in onCreate by the intent's "deviceType" extra before any
	 * request is sent.
	 */
	private String deviceType = "1";

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCustomTitle("每日收益数据");
		deviceType = getIntent().getStringExtra("deviceType");

		pullToLoadView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				// Only views that are current children of the list get the offset, which gives
				// each row a px_1 bottom gap that acts as a divider.
				if (parent.indexOfChild(view) != -1)
					outRect.bottom = getResources().getDimensionPixelSize(R.dimen.px_1);
			}
		});

		pullToLoadView.setPullCallback(new PullCallbackImpl(pullToLoadView) {
			@Override protected void requestData(int page, final boolean isRefresh) {

				// Arguments in order are the user id, the device type, the page number as text and
				// a fixed page size of "20".
				requestHttp(HttpApiService.class, "agentCount$incomeAndRefundEveDay",
						new Class[] { String.class, String.class, String.class, String.class },
						new Object[] { Preferences.getInstance().getUserId( ), deviceType, "" + page, "20" } )
						.subscribe(new HttpResultCall<HttpResult<List<IncomeDto>>>(mProgressDialog) {
							@Override protected void onCompleted(HttpResult<List<IncomeDto>> result) {
								// loadOK runs before the code check, so the loading indicator
								// stops even when the server answers with a code other than
								// "1000".
								loadOK();
								if ("1000".equals(result.code)) {
									// The listener is attached only when handleData returns an
									// adapter, and it is set again on every successful page.
									IncomeAdapter adapter = (IncomeAdapter) handleData(page, result.data, IncomeAdapter.class, isRefresh);
									if (adapter != null)
										adapter.setOnItemClickListener((view,dto,pos)->{
											// Reusing getIntent carries this screen's extras
											// along; setClass only changes the target to
											// IncomeDetailActivity.
											Intent intent = getIntent( );
											intent.setClass(getApplicationContext(),IncomeDetailActivity.class);
											intent.putExtra("dto",dto);
											intent.putExtra("deviceType",deviceType);
											startActivity(intent);
										});
								}
							}
						} );
			}
		} );


		pullToLoadView.initLoad( );
	}
}
