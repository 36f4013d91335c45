/*
 * Runs the first registration step: the user ticks the agreement box, enters a mobile number, asks
 * for a text code and types it in. getCode checks the number and sends the code request, and on
 * code "1000" it runs a one-second countdown that keeps the button disabled. next checks all
 * inputs again and asks the server to check the number and the code together. Only a "1000" reply
 * moves on, passing the code and mobile to SetPasswordActivity as extras. The countdown's
 * Subscription is kept in mCountdown so that onDestroy can stop it.
 */
package com.prilelor.agent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.dto.UserRegistBean;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.utils.DeviceUtils;
import com.prilelor.agent.utils.ToastUtils;

import java.util.concurrent.TimeUnit;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.base.utils.Logger;
import org.tormevel.track.annotation.TrackClick;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

@Layout(R.layout.activity_regist2)
public class Regist2Activity extends AppActivity {


    @ViewIn(R.id.layout1)
    private View mLayout;

    @ViewIn(R.id.layout2)
    private View mLayout2;

    @ViewIn(R.id.get_code)
    private TextView mGetCode;

    @ViewIn(R.id.phone_num)
    private EditText mPhoneNum;

    @ViewIn(R.id.phone_code)
    private EditText mPhoneCode;

    @ViewIn(R.id.box)
    private CheckBox mBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = (TextView) findViewById(R.id.cancel_text);
        textView.setText("取消");
        setCustomTitle("注册");
        // The toolbar's back icon is removed, and the Cancel label takes its place as the way to
        // close the screen.
        mToolBar.setNavigationIcon(null);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener((view) -> finish());

        // One GradientDrawable is set as the background of both input rows: a rounded outline with
        // a 2-pixel grey stroke and a radius from px_55. Both views share the same instance, so
        // any later change to it shows on both.
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setCornerRadius(getApplicationContext().getResources().getDimensionPixelSize(R.dimen.px_55));
        myGrad.setStroke(2, Color.rgb(0x99,0x99,0x99));
        myGrad.mutate();
        mLayout.setBackgroundDrawable(myGrad);
        mLayout2.setBackgroundDrawable(myGrad);
    }

    @TrackClick(value = R.id.next, location = "注册", eventName = "下一步")
    private void next(View v) {
        // Checks run in a fixed order and stop at the first failure, each with its own toast:
        // agreement box, empty number, number format, then empty code.
        if(!mBox.isChecked()){
            ToastUtils.showToastResId(R.string.box_gou);
            return;
        }
        final String phone = mPhoneNum.getText().toString().trim();
        if("".equals(phone)){
            ToastUtils.showToastResId(R.string.input_mobile);
            return;
        }else if(!DeviceUtils.isMobileNumber(phone)){
            ToastUtils.showToastResId(R.string.input_mobile_ok);
            return;
        }
        final String code = mPhoneCode.getText().toString().trim();
        if(TextUtils.isEmpty(code)){
            ToastUtils.showToastResId(R.string.input_code);
            return;
        }
        // The service method is found by the name "checkout" with two String parameters. The name
        // and the argument order, phone then code, must match HttpApiService.
        requestHttp(HttpApiService.class,"checkout",new Class[]{String.class,String.class},new Object[]{phone,code})
                .subscribe(new HttpResultCall<HttpResult>(mProgressDialog) {
                    @Override
                    protected void onCompleted(HttpResult result) {
                        Logger.error(result.message);
                        ToastUtils.showToast(result.message);
                        // Any other code only shows the server message, and the user stays on this
                        // screen to correct the input.
                        if(result.code.equals("1000")){
                            final Intent intent = new Intent(getApplicationContext(), SetPasswordActivity.class);
                            // The extra keys "code" and "mobile" are the ones SetPasswordActivity
                            // reads to build its registration request.
                            intent.putExtra("code",code);
                            intent.putExtra("mobile",phone);
                            startActivity(intent);
                        }
                    }


                });
    }

    @TrackClick(value = R.id.nextP, location = "注册", eventName = "查看用户使用协议")
    private void openAgreement(View v) {
        startActivity(new Intent(getApplicationContext(),AgreementActivity.class));
    }

    @TrackClick(value = R.id.get_code, location = "注册", eventName = "获取手机验证码")
    private void getCode(View v) {
        // These are the same number checks as in next, but the agreement box is not needed just to
        // request a code.
        String phoneText = mPhoneNum.getText().toString().trim();
        if ("".equals(phoneText)) {
            ToastUtils.showToastResId(R.string.input_mobile);
            return;
        } else if (!DeviceUtils.isMobileNumber(phoneText)) {
            ToastUtils.showToastResId(R.string.input_mobile_ok);
            return;
        }
        // The button is disabled before the request, so repeated taps cannot send a second code
        // request while this one is pending. The branches below decide when it is enabled again.
        mGetCode.setEnabled(false);
        // The second argument "1" is passed as-is to getUserCode; RegistActivity sends "3" to the
        // same call.
        requestHttp(HttpApiService.class, "getUserCode", new Class[]{String.class,String.class}, new Object[]{phoneText,"1"})
                .subscribe(new HttpResultCall<UserRegistBean>(mProgressDialog) {
                    @Override
                    protected void onCompleted(UserRegistBean result) {
                        Logger.error(result.message);
                        ToastUtils.showToast(result.message);
                        if (result.code.equals("1000")) {
                            // 60-second countdown before the code can be requested again
                            mCountdown = Observable.interval(0, 1, TimeUnit.SECONDS).take(61).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> {
                                // interval(0, 1s).take(61) emits 0 to 60, starting at once. Values
                                // 0 to 59 show 60 down to 1, for example tick 59 shows "1秒后获取".
                                // Value 60 restores the label and re-enables the button.
                                if (tick == 60) {
                                    mGetCode.setText("获取验证码");
                                    mGetCode.setEnabled(true);
                                } else {
                                    mGetCode.setText((60 - tick) + "秒后获取");
                                }
                            }, Throwable::printStackTrace);

                        }else{
                            // When the request is rejected, the button is enabled at once so the
                            // user can try again without waiting.
                            mGetCode.setEnabled(true);
                        }
                    }


                });

    }

    /** The running code countdown, ended with the screen. */
    private Subscription mCountdown;

    /**
     * Unsubscribing stops further ticks, so the countdown no longer sets text on this screen's
     * button after the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountdown != null) {
            mCountdown.unsubscribe();
        }
    }
}
