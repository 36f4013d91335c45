/*
 * Shows one day's bill from the "dto" extra. A signed total appears at the top and the
 * transactions are listed in pages below it. A second request fills fee, refund and income amounts
 * for two pay channels. Both requests send the user id, the billing date and deviceType, and they
 * run independently, so either may finish first.
 */
package com.prilelor.agent.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.adapter.DetailsAdapter;
import com.prilelor.agent.dto.IncomeDetail;
import com.prilelor.agent.dto.IncomeDto;
import com.prilelor.agent.dto.PayDetail;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.http.HttpUtilsHolder;
import com.prilelor.agent.utils.PhoneUtil;
import com.prilelor.agent.utils.Preferences;
import com.prilelor.agent.widget.PullCallbackImpl;

import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

import rx.Observable;

@Layout(R.layout.activity_income_detail)
public class IncomeDetailActivity extends AppActivity {

    @ViewIn(R.id.sun_income)
    private TextView mSumIncome;
    @ViewIn(R.id.wx_fei)
    private TextView mWxFei;
    @ViewIn(R.id.wx_income)
    private TextView mWxIncome;
    @ViewIn(R.id.wx_refund)
    private TextView mWxRefund;
    @ViewIn(R.id.ali_fei)
    private TextView mAliFei;
    @ViewIn(R.id.ali_income)
    private TextView mAliIncome;
    @ViewIn(R.id.ali_refund)
    private TextView mAliRefund;
    @ViewIn(R.id.pull)
    private PullToLoadView pullToLoadView;

    /**
     * Overwritten by the "deviceType" extra in onCreate and sent unchanged to both requests.
     */
    private String deviceType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("账单详情");
        deviceType = getIntent().getStringExtra("deviceType");
        // The "dto" extra is required, and factAmount must parse as an integer; otherwise
        // Integer.valueOf throws.
        IncomeDto dto = (IncomeDto) getIntent().getSerializableExtra("dto");
        String symbol = "+";
        // Only a negative amount gets "-" and the dark gray color. Zero or a positive amount gets
        // "+" and red, so "0" displays with "+".
        if(Integer.valueOf(dto.factAmount).intValue() < 0){
            symbol = "-";
        }
        mSumIncome.setTextColor(Color.parseColor(symbol.equals("+") ? "#cb0e0e" : "#333333"));
        mSumIncome.setText(symbol + PhoneUtil.formatCompactAmount(dto.factAmount));

        pullToLoadView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Draws a px_1 separator below each attached row.
                if (parent.indexOfChild(view) != -1)
                    outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.px_1);
            }
        });
        pullToLoadView.setPullCallback(new PullCallbackImpl(pullToLoadView){
            @Override
            protected void requestData(int page, boolean isRefresh) {
				// The arguments are sent in this order: user id, billing date, device type, and
				// the page number as a string.
				Observable observable = requestHttp(HttpApiService.class, "agentCount$dayDetails", new Class<?>[]{String.class, String.class, String.class, String.class}, new Object[]{Preferences.getInstance().getUserId(), dto.billingDate, deviceType,""+page});
                observable.subscribe(new HttpResultCall<HttpResult<List<PayDetail>>>(mProgressDialog) {
                    @Override
                    protected void onCompleted(HttpResult<List<PayDetail>> result) {
                        // The result code is not checked here; result.data goes to handleData
                        // directly.
                        handleData(page, result.data, DetailsAdapter.class, isRefresh);
                    }
                });
            }
        });
        // Starts the first page of transactions, then requests the channel breakdown separately.
        pullToLoadView.initLoad();
        getDetail(dto.billingDate);
    }

    private void getDetail(String date){
        // No progress dialog is passed, so this request runs without one.
        Observable observable = (Observable) HttpUtilsHolder.getHttpUtils().executeService(HttpApiService.class, "billingDetails", new Class<?>[]{String.class, String.class, String.class}, new Object[]{Preferences.getInstance().getUserId(), date, deviceType});
        observable.subscribe(new HttpResultCall<HttpResult<List<IncomeDetail>>>(null) {
            @Override
            protected void onCompleted(HttpResult<List<IncomeDetail>> result) {
                // On any code other than "1000", the channel fields keep their layout text.
                if(result.code.equals("1000")){
                    // Each entry fills the fields of its channel, so a later entry for the same
                    // channel overwrites an earlier one. Channels other than "wx" and "alipay" are
                    // ignored, and fees and refunds are shown with "-" while income is shown with
                    // "+".
                    for (IncomeDetail detail : result.data) {
                        if ("wx".equals(detail.payChannel)) {
                            mWxFei.setText("-" + PhoneUtil.formatCompactAmount(detail.feeRate));
                            mWxRefund.setText("-" + PhoneUtil.formatCompactAmount(detail.refundAmount));
                            mWxIncome.setText("+" + PhoneUtil.formatCompactAmount(detail.orderAmount));
                        } else if ("alipay".equals(detail.payChannel)) {
                            mAliFei.setText("-" + PhoneUtil.formatCompactAmount(detail.feeRate));
                            mAliRefund.setText("-" + PhoneUtil.formatCompactAmount(detail.refundAmount));
                            mAliIncome.setText("+" + PhoneUtil.formatCompactAmount(detail.orderAmount));
                        }
                    }
                }
            }
        });
    }
}
