/*
 * Lets a user set a new password by phone. getCode sends a text code request and runs the same
 * 60-second countdown as the registration screen. It swaps the button background between an
 * outline shape and a solid shape to show the button as off or on. resetPwd checks the two
 * password fields, sends the number, new password and code in a UserResetBean to userResetPwd, and
 * closes the screen on code "1000". The running countdown is kept in mCountdown and stopped in
 * onDestroy.
 */
package com.prilelor.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.dto.UserRegistBean;
import com.prilelor.agent.dto.UserResetBean;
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

@Layout(R.layout.activity_regist)
public class RegistActivity extends AppActivity {

    @ViewIn(R.id.phone_num)
    private EditText mPhoneNum;

    @ViewIn(R.id.phone_code)
    private EditText mPhoneCode;

    @ViewIn(R.id.get_code)
    private TextView mGetCode;
    @ViewIn(R.id.pwd)
    private EditText mUserPwd;
    @ViewIn(R.id.pwd2)
    private EditText mUserPwdConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("忘记密码");
        TextView textView = (TextView) findViewById(R.id.cancel_text);
        textView.setText("取消");
        mToolBar.setNavigationIcon(null);
        textView.setVisibility(View.VISIBLE);


        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The header text is set on tv_alert, the @ViewIn field declared further down the class.
        tv_alert.setText("手机号找回密码");

    }
    @ViewIn(R.id.tv_alert)
    public TextView tv_alert;
    @TrackClick(value = R.id.get_code, location = "找回密码", eventName = "获取手机验证码")
    private void getCode(View v) {
        String phoneText = mPhoneNum.getText().toString().trim();
        if ("".equals(phoneText)) {
            ToastUtils.showToast("请输入手机号");
            return;
        } else if (!DeviceUtils.isMobileNumber(phoneText)) {
            ToastUtils.showToast("请输入正确手机号");
            return;
        }
        // The button is disabled and switched to the outline background before the request, so it
        // looks and acts inactive while the request is pending.
        mGetCode.setEnabled(false);
        mGetCode.setBackgroundResource(R.drawable.shape_angle_rectangle);
        // "3" is the type sent for this screen's code request; the registration screen sends "1"
        // to the same call.
        requestHttp(HttpApiService.class, "getUserCode", new Class[]{String.class,String.class}, new Object[]{phoneText,"3"})
                .subscribe(new HttpResultCall<UserRegistBean>(mProgressDialog) {
                    @Override
                    protected void onCompleted(UserRegistBean result) {
                        Logger.error(result.message);
                        ToastUtils.showToast(result.message);
                        if (result.code.equals("1000")) {
                            // 60-second countdown before the code can be requested again
                            mCountdown = Observable.interval(0, 1, TimeUnit.SECONDS).take(61).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> {
                                // interval(0, 1s).take(61) emits 0 to 60. Tick 60, the last value,
                                // restores the label, the enabled state and the solid background
                                // together. Ticks 0 to 59 show 60 down to 1 seconds.
                                if (tick == 60) {
                                    mGetCode.setText("获取验证码");
                                    mGetCode.setEnabled(true);
                                    mGetCode.setBackgroundResource(R.drawable.shape_angle_rectangle_solid);
                                } else {
                                    mGetCode.setText((60 - tick) + "秒后获取");
                                }
                            }, Throwable::printStackTrace);
                        } else {
                            // A rejected request restores the button right away, including its
                            // solid background.
                            mGetCode.setEnabled(true);
                            mGetCode.setBackgroundResource(R.drawable.shape_angle_rectangle_solid);
                        }
                    }


                });

    }

    @TrackClick(value = R.id.login_btn, location = "登录界面", eventName = "找回密码")
    private void clickReset(View v) {
        resetPwd();
    }

    /**
     * The two fields must match first and then be exactly 6 characters long. For example, "12345"
     * twice passes the match but gets the length message, and "123456" with "123457" gets the
     * mismatch message. The fields are not trimmed, so spaces count.
     */
    private void resetPwd() {
        String confirmPassword = mUserPwdConfirm.getText().toString();
        String password = mUserPwd.getText().toString();
        if(!password.equals(confirmPassword)){
            ToastUtils.showToast("密码不一致");
        }else{
            if(password.length() == 6&&confirmPassword.length() == 6){
                // The bean takes the number, the password and the code in that order, read
                // straight from the fields.
                UserResetBean bean = new UserResetBean(mPhoneNum.getText().toString(),mUserPwd.getText().toString(),mPhoneCode.getText().toString());
                requestHttp(HttpApiService.class,"userResetPwd",new Class[]{UserResetBean.class},new Object[]{bean}).subscribe(new HttpResultCall<HttpResult>(mProgressDialog) {
                    @Override
                    protected void onCompleted(HttpResult result) {
                        ToastUtils.showToast(result.message);
                        // Comparing from the literal side keeps a null code from throwing. Only
                        // "1000" closes the screen.
                        if("1000".equals(result.code)){
                            finish();
                        }
                    }
                });
            }else{
                ToastUtils.showToast("密码长度为6位");
            }
        }
    }

    /** The running code countdown, ended with the screen. */
    private Subscription mCountdown;

    /**
     * Stops the countdown so that no more ticks update the button after the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountdown != null) {
            mCountdown.unsubscribe();
        }
    }
}
