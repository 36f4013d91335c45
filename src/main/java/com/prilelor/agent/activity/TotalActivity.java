/*
 * Shows the current user's wallet figures and opens the withdrawal, income-detail and
 * withdrawal-record screens. Each time the screen resumes it requests the wallet for
 * Constants.currentUser.id. On a "1000" reply it keeps the returned WalletDto and fills the three
 * amount labels. The withdraw click reads the kept wallet, while the other two clicks retarget the
 * launching intent, so its extras are forwarded.
 */
package com.prilelor.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilelor.agent.Constants;
import com.prilelor.agent.R;
import com.prilelor.agent.dto.WalletDto;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.utils.PhoneUtil;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.track.annotation.TrackClick;

/**
 * 总收入(提现界面)
 */
@Layout(R.layout.activity_total)
public class TotalActivity extends AppActivity {
    @ViewIn(R.id.read_money)
    private TextView mWithdrawnMoney;

    @ViewIn(R.id.sum_money)
    private TextView mSumMoney;

    @ViewIn(R.id.money)
    private TextView mMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomTitle("提现");
        setShowSumit("提现记录");
        // mSumit is the title-bar action that setShowSumit just labelled; it is tinted blue here.
        mSumit.setTextColor(getResources().getColor(R.color.color_blue));
    }


    /**
     * Written only by the onResume callback; clickWithdraw reads its available balance.
     */
    WalletDto walletDto;

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting in onResume rather than onCreate refreshes the figures whenever the user
        // comes back to this screen. The service method is named by string, together with its
        // parameter types and arguments.
        requestHttp(HttpApiService.class, "payChannelallet", new Class[]{String.class},
                new Object[]{Constants.currentUser.id})
                .subscribe(new HttpResultCall<HttpResult<WalletDto>>(mProgressDialog) {
                    @Override
                    protected void onCompleted(HttpResult<WalletDto> t) {
                        // Any other code leaves the labels as they were.
                        if ("1000".equals(t.code)) {
                            walletDto = t.data;
                            mMoney.setText(PhoneUtil.formatCompactAmount(t.data.waithdrawWallet));
                            mWithdrawnMoney.setText("已提现：" + PhoneUtil.formatCompactAmount(t.data.waithdrawed));
                            mSumMoney.setText("累计收益：" + PhoneUtil.formatCompactAmount(t.data.totalWaithdraw));
                        }
                        // After a failed first load, clickWithdraw passes the default
                        // waithdrawWallet of an empty WalletDto.
                        if (walletDto == null) {
                            walletDto = new WalletDto();
                        }
                    }
                });
    }


    @TrackClick(value = R.id.money, location = "提现", eventName = "跳转收益明细界面")
    private void clickIncomeDetails(View v) {
        // setClass changes and returns the intent that started this screen, so every extra it
        // carried goes to the new screen.
        startActivity(getIntent().setClass(getApplicationContext(), IncomeDetailsActivity.class));
    }

    @TrackClick(value = R.id.data_record, location = "提现", eventName = "跳转提现记录界面")
    private void clickRecord(View v) {
        startActivity(getIntent().setClass(getApplicationContext(), RecordcashActivity.class));
    }

    /**
     * The available balance is passed under the key "waithdrawWallet".
     */
    @TrackClick(value = R.id.tixianbtn, location = "提现", eventName = "跳转提现操作界面")
    private void clickWithdraw(View v) {
        //可提现金额
        startActivity(getIntent()
                .setClass(getApplicationContext(), CashActivity.class)
                .putExtra("waithdrawWallet", walletDto.waithdrawWallet));
    }
}
