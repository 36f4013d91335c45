/*
 * Logs in with a phone number and password and remembers accounts locally, with the password
 * encrypted by AndroidDes3Util. On start, the first account returned by LoginUsersDao.findSort
 * fills the form, and a true "loginType" extra logs in at once. clickLogin validates the input and
 * posts a LoginBean. On code "1000" it stores the token and user id in Preferences and starts
 * updataUserInfo.getUserInfo. The callback saves the account and opens MainActivity. saveLogins
 * reads mLoginBean, which clickLogin assigns only after calling getUserInfo.
 */
package com.prilelor.agent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.prilelor.agent.R;
import com.prilelor.agent.dao.LoginUsersDao;
import com.prilelor.agent.dto.LoginBean;
import com.prilelor.agent.dto.LoginUserDto;
import com.prilelor.agent.dto.UserBean;
import com.prilelor.agent.dto.UserLoginBean;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.utils.AndroidDes3Util;
import com.prilelor.agent.utils.DeviceUtils;
import com.prilelor.agent.utils.Preferences;
import com.prilelor.agent.utils.ToastUtils;
import com.prilelor.agent.utils.UpdataUserInfo;
import com.prilelor.agent.view.StatusBarUtil;

import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.track.TrackApplication;
import org.tormevel.track.annotation.TrackClick;

/**
 * 登录界面
 */
@Layout(R.layout.activity_login)
public class LoginActivity extends AppActivity {

    private static final String TITLE = "登录";
    /**
     * Holds the credentials of the last successful login; it stays null until a response with code
     * "1000" arrives.
     */
    LoginBean mLoginBean;
    @ViewIn(R.id.layout1)
    private View mLayout;
    @ViewIn(R.id.phone_num)
    private EditText mPhoneNum;
    @ViewIn(R.id.pwd)
    private EditText mPwd;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A single drawable with px_55 rounded corners and a 2 px grey stroke is set as the
        // background of both the password field and the layout.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(getApplicationContext().getResources().getDimensionPixelSize(R.dimen.px_55));
        drawable.setStroke(2, Color.rgb(153, 153, 153));//边框颜色
        drawable.mutate();
        mPwd.setBackgroundDrawable(drawable);
        mLayout.setBackgroundDrawable(drawable);

        StatusBarUtil.setTranslucent(this, null, 100);

        LoginUsersDao dao = new LoginUsersDao();
        List<LoginUserDto> accounts = dao.findSort();
        // Only the first entry of findSort is used to prefill the form.
        if (accounts != null && accounts.size() > 0) {
            LoginUserDto dto = accounts.get(0);
            setEdittext(dto);
        }

        Intent intent = getIntent();
        // An automatic login uses whatever the prefill put in the fields. When nothing was saved,
        // validation stops it with a toast.
        if (intent != null && intent.getBooleanExtra("loginType", false)) {
            clickLogin(null);
        }
    }

    private void setEdittext(LoginUserDto dto) {
        mPhoneNum.setText(dto.mobile);

        AndroidDes3Util des3 = AndroidDes3Util.getInstance();
        try {
            // The key is mobile + channelId + appKey, the same formula saveLogins uses. The saved
            // password decrypts only if the stored mobile matches the one used when it was
            // encrypted.
            des3.setSecretKey(dto.mobile + TrackApplication.INSTANCE.channelId() + TrackApplication.INSTANCE.appKey());
            //==========解密
            dto.password = des3.decrypt(dto.password);

            mPwd.setText(dto.password);
        } catch (Exception e) {
            // If decryption fails, the password field stays empty and dto.password keeps its
            // encrypted value.
            e.printStackTrace();
        }

    }

    @TrackClick(eventName = "账号信息", location = "登录界面", value = R.id.accountName)
    private void more(View v) {
        Intent intent = new Intent(getApplicationContext(), AccountMangeActivity.class);
        startActivity(intent);
        // The login screen closes when account management opens.
        finish();
    }

    @TrackClick(eventName = "登录", location = "登录界面", value = R.id.loginBtn)
    private void clickLogin(View view) {
        final Preferences preferences = Preferences.getInstance();
        String mobile = mPhoneNum.getText().toString();
        String pwd = mPwd.getText().toString();
        // The phone number is checked before the password; each failure shows its own toast and
        // sends no request.
        if (!DeviceUtils.isMobileNumber(mobile)) {
            ToastUtils.showToastResId(R.string.input_mobile_sure);
            return;
        }
        if (pwd.isEmpty()) {
            ToastUtils.showToastResId(R.string.input_password_null);
            return;
        }

        LoginBean loginBean = new LoginBean();
        loginBean.accountName = mobile;
        loginBean.password = pwd;

        requestHttp(HttpApiService.class, "userLogin", new Class[]{LoginBean.class},
                new Object[]{loginBean})
                .subscribe(new HttpResultCall<UserLoginBean>(mProgressDialog) {
                    @Override
                    protected void onCompleted(UserLoginBean t) {
                        if (t == null)
                            return;

                        // The server message is shown for every non-null response, success or not.
                        ToastUtils.showToast(t.message);
                        if (t.code.equals("1000")) {
                            String token = t.token;
                            preferences.putString("token", token);
                            preferences.putString("login_user", t.userId);
                            // The user info result comes back through updataUserInfo.call, which
                            // saves the account and leaves this screen.
                            updataUserInfo.getUserInfo(null);

                            mLoginBean = loginBean;
                        }
                    }
                });
    }

    /**
     * 通过服务器返回结果，保存当前登录用户
     **/
    UpdataUserInfo updataUserInfo = new UpdataUserInfo() {
        // Order matters here: the account is saved before MainActivity starts and this screen
        // finishes.
        @Override
        public void call(UserBean bean) {
            saveLogins(bean);
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

    private void saveLogins(UserBean mCurrentUser) {
        LoginUsersDao userDao = new LoginUsersDao();
        // Earlier rows for the same typed number are deleted first, so each mobile keeps a single
        // saved row.
        List<LoginUserDto> saveList = userDao.findByWhere("mobile = " + mLoginBean.accountName);
        if (saveList != null) {
            userDao.deleteAll(saveList);
        }

        AndroidDes3Util des3 = AndroidDes3Util.getInstance();
        try {
            // The key uses the mobile returned by the server, not the typed one; setEdittext
            // rebuilds it from the stored dto.mobile.
            des3.setSecretKey(mCurrentUser.mobile + TrackApplication.INSTANCE.channelId() + TrackApplication.INSTANCE.appKey());
            //==========加密
            String output = des3.encrypt(mLoginBean.password);

            // The save time is stored with the row alongside the encrypted password.
            LoginUserDto userDto = new LoginUserDto(mCurrentUser, output, System.currentTimeMillis());
            userDao.save(userDto);
        } catch (Exception e) {
            // If encryption or saving throws, the old rows are already deleted and no new row is
            // written.
            e.printStackTrace();
        }

    }

    @TrackClick(eventName = "忘记密码", location = "登录界面", value = R.id.forgotPassword)
    private void clickLosePwd(View v) {
        // Type 1 is the mode the forgot-password button passes to RegistActivity.
        startActivity(new Intent(this, RegistActivity.class).putExtra("type", 1));
    }

    @TrackClick(eventName = "用户注册", location = "登录界面", value = R.id.regist)
    private void regist(View view) {
        startActivity(new Intent(this, Regist2Activity.class));
    }


}
