/*
 * Verifies a payout account with a small test payment. check asks "sendAmount" to send money to
 * the account from the intent extra "account", passing the fixed "2" and the stored user id. bind
 * sends the amount the user received, in cents, to "checkAmount" with the same values and closes
 * the screen when the code is "1000". Both read the extra again on every call.
 */
package com.prilelor.agent.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.utils.Preferences;
import com.prilelor.agent.utils.ToastUtils;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.track.annotation.TrackClick;

import rx.Observable;

@Layout(R.layout.activity_check_account)
public class CheckAccountActivity extends AppActivity {

    @ViewIn(R.id.ccount)
    TextView mAccountName;
    @ViewIn(R.id.money)
    EditText mMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("收款账户验证");
        mAccountName.setText(getIntent().getStringExtra("account"));
    }

    @TrackClick(value = R.id.sendBt, location = "收款账户验证", eventName = "z验证打款")
    private void check(View view) {
        Observable<HttpResult> observable = requestHttp(HttpApiService.class,"sendAmount",
                new Class[]{String.class,String.class,String.class},
                new Object[]{getIntent().getStringExtra("account"),"2",Preferences.getInstance().getUserId()});
        observable.subscribe(new HttpResultCall<HttpResult>(mProgressDialog) {
            @Override
            protected void onCompleted(HttpResult result) {
                // The server message is toasted whatever the result code.
                ToastUtils.showToast(result.message);
            }
        });
    }

    @TrackClick(value = R.id.bindBt,location  = "收款账户验证", eventName = "创建操作")
    private void bind(View view) {
        String money = mMoney.getText().toString();
        Integer cents = 0;
        // Empty input is treated as "0", so it is sent as 0 cents rather than failing in
        // Float.valueOf.
        if(TextUtils.isEmpty(money)) {
            money = "0";
            cents = 0;
        }
        // Yuan to whole cents, rounded, e.g. "1.5" gives 150 and "0.29" gives 29.
        cents = Math.round(Float.valueOf(money) * 100);
        Observable<HttpResult> observable = requestHttp(HttpApiService.class,"checkAmount",
                new Class[]{String.class,String.class,String.class,String.class},
                new Object[]{getIntent().getStringExtra("account"),"2",String.valueOf(cents),Preferences.getInstance().getUserId()});
        observable.subscribe(new HttpResultCall<HttpResult>(mProgressDialog) {
            @Override
            protected void onCompleted(HttpResult result) {
                ToastUtils.showToast(result.message);
                // Only code "1000" closes the screen; other codes keep it open so the user can try
                // again.
                if ("1000".equals(result.code)) {
                    finish();
                }
            }
        });
    }
}
