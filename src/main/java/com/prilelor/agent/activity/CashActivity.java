/*
 * Runs the withdrawal screen. The screen shows the withdrawable balance taken from the intent
 * extra "waithdrawWallet", checks each typed amount against it and loads the agent's payout
 * channel from "payChannel". After the user confirms, it posts the amount in cents to
 * "payChannelWithdraws". The field channel keeps "-1" until the channel response arrives with code
 * "1000" and setViews accepts it, so the withdrawal body carries whatever value channel holds when
 * confirm is pressed.
 */
package com.prilelor.agent.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilelor.agent.Constants;
import com.prilelor.agent.R;
import com.prilelor.agent.dto.ToralChannel;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.utils.PhoneUtil;
import com.prilelor.agent.utils.ToastUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.track.annotation.TrackClick;
import org.json.JSONObject;

import rx.Observable;

@Layout(R.layout.activity_cash)
public class CashActivity extends AppActivity {

    @ViewIn(R.id.edit_money)
    EditText mEditMoney;
    @ViewIn(R.id.ke_money)
    TextView mMoney;
    @ViewIn(R.id.sure)
    Button mSure;
    @ViewIn(R.id.blank_name)
    TextView mBankName;
    @ViewIn(R.id.blank_number)
    TextView mBankNumber;
    @ViewIn(R.id.blank_icon)
    ImageView mBankIcon;
    @ViewIn(R.id.error_tip)
    TextView mErrorTip;
    @ViewIn(R.id.layout)
    LinearLayout mLayout;
    @ViewIn(R.id.line)
    View mLine;

    /**
     * Balance as yuan text; the watcher parses it with Float.valueOf on every edit, so it must
     * stay a plain number string.
     */
    String allMoney = "0.00";
    String channel = "-1";    //1.微信,2支付宝,3银行

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomTitle("提现");
        // The balance passes through PhoneUtil.formatCents once, and its result feeds the error
        // tip, the balance label and every later comparison.
        allMoney = PhoneUtil.formatCents(getIntent().getStringExtra("waithdrawWallet"));
        mErrorTip.setVisibility(View.GONE);
        mLayout.setVisibility(View.VISIBLE);

        mErrorTip.setText("余额不足，可提现余额 "+allMoney+"元");
        mMoney.setText(allMoney + "元");
        // Confirm stays disabled until the watcher sees an amount no greater than the balance.
        mSure.setEnabled(false);
        mEditMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each setText below re-enters this watcher, so each branch returns early and lets
                // the next pass check the corrected text.
                String money = s.toString();
                if (TextUtils.isEmpty(money)) {
                    mSure.setEnabled(false);
                    mErrorTip.setVisibility(View.GONE);
                    mLayout.setVisibility(View.VISIBLE);
                    return;
                }
                int dot = money.indexOf(".");
                // A leading dot clears the field; the re-entered watcher then takes the empty
                // branch and disables confirm.
                if(dot == 0){
                    mEditMoney.setText("");
                    return;
                }
                // keep at most two decimal places
                if(dot != -1 && ( ((money.length() - dot) > 3) )){
                    // For example "12.345" has dot 2 and length 6, and 6 - 2 = 4 > 3, so it is cut
                    // to "12.34". The cursor is then moved to the end.
                    mEditMoney.setText(s.subSequence(0,dot+3));
                    mEditMoney.setSelection(mEditMoney.getText().toString().length());
                    return;
                }
                Float floatMoney = Float.valueOf(money);
                Float floatAllMoney = Float.valueOf(allMoney);
                // With a balance of 50.00, typing 60 disables confirm, shows the tip, recolours
                // the line and hides mLayout; typing 50 does the reverse.
                mSure.setEnabled(floatMoney<=floatAllMoney);
                mErrorTip.setVisibility(floatMoney>floatAllMoney?View.VISIBLE:View.GONE);
                mLine.setBackgroundColor(floatMoney>floatAllMoney?getResources().getColor(R.color.color_text_time):getResources().getColor(R.color.color_text3));
                mLayout.setVisibility(floatMoney>floatAllMoney?View.GONE:View.VISIBLE);
            }
        });

        // Fetches the current user's payout channel; only code "1000" reaches setViews, and other
        // codes leave the "-1" channel and default views.
        Observable<HttpResult<ToralChannel>> observable = requestHttp(HttpApiService.class,"payChannel",
                new Class[]{String.class}, new Object[]{Constants.currentUser.id});
        observable.subscribe(new HttpResultCall<HttpResult<ToralChannel>>(mProgressDialog) {
            @Override
            protected void onCompleted(HttpResult<ToralChannel> result) {
                if ("1000".equals(result.code)) {
                    setViews(result.data);
                }
            }
        });
    }


    /**
     * Shows a dialog that cannot be cancelled and echoes the typed amount; only the positive
     * button goes on to send the request.
     */
    @TrackClick(R.id.sure)
    private void sure(View view) {
        new AlertDialog.Builder(this).setCancelable(false)
                .setMessage("确定要提现金额为"+mEditMoney.getText().toString()+"元,确认提现操作吗？")
                .setPositiveButton("确定", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            payChannelWithdraws();
        }).setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss()).create().show();
    }

    private void payChannelWithdraws() {
        // Converts yuan to whole cents, rounded, e.g. "12.5" gives 1250 and "2.10" gives 210. Zero
        // or less stops here with a toast.
        int cents = Math.round(Float.valueOf(mEditMoney.getText().toString().trim()) * 100);
        if (cents <= 0) {
            ToastUtils.showToast("提现金额不能为");
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("payChannelId", channel);
            obj.put("agentId", Constants.currentUser.id+"");
            obj.put("amount", String.valueOf(cents));
        } catch (Exception e) {
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());

        Observable<HttpResult> observable = requestHttp(HttpApiService.class, "payChannelWithdraws",
                new Class[]{RequestBody.class}, new Object[]{body});
        observable.subscribe(new HttpResultCall<HttpResult>(mProgressDialog) {
            @Override
            protected void onCompleted(HttpResult result) {
                // Success toasts the server message and closes the screen; a null result or any
                // other code shows a generic failure toast.
                if (result != null && "1000".equals(result.code)) {
                    ToastUtils.showToast(result.message);
                    finish();
                } else ToastUtils.showToast("操作失败");
            }
        });
    }

    /**
     * A status other than 1 shows a dialog that cannot be cancelled, whose button closes the
     * activity, and channel is left as it was. Otherwise the type is stored as text for the
     * withdrawal body and types 1, 2 and 3 pick a label and icon. Any other type leaves name and
     * icon untouched but still sets the account number.
     */
    public void setViews(ToralChannel channel){
        if(channel.status != 1){
            new AlertDialog.Builder(this).setCancelable(false).setMessage("账户状态异常")
                    .setNegativeButton("确定", (dialogInterface, i) -> {
                dialogInterface.dismiss();
                finish();
            }).create().show();
            return;
        }
        this.channel = "" + channel.payChannelType;
        if(channel.payChannelType==1){
            mBankName.setText("微信");
            mBankIcon.setImageResource(R.mipmap.appwx_logo);
        }
        else if(channel.payChannelType==2){
            mBankName.setText("支付宝");
            mBankIcon.setImageResource(R.mipmap.appal_logo);
        }
        else if(channel.payChannelType==3){
            mBankName.setText("银行");
            mBankIcon.setImageResource(R.mipmap.icon_blank);
        }
        mBankNumber.setText(channel.payAccount);

    }

    @TrackClick(R.id.allWaithdraw)
    private void allCash(View view) {
        // Setting the text runs the watcher, so confirm and the tip update as if the balance had
        // been typed.
        mEditMoney.setText(allMoney);
    }

}
