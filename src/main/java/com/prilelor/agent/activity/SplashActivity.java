/*
 * Shows a full-screen splash image and then opens either the main screen or the login screen. With
 * a stored user id other than "0", it checks the saved token. A "1000" reply loads the user
 * through UpdataUserInfo, whose callback opens MainActivity; any other reply, or an error, opens
 * LoginActivity. A timer started in onResume routes after 3 seconds, whatever the check has done
 * by then. Every path leaves the screen through startMain.
 */
package com.prilelor.agent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.prilelor.agent.Constants;
import com.prilelor.agent.R;
import com.prilelor.agent.dto.UserBean;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpUtilsHolder;
import com.prilelor.agent.utils.DeviceUtils;
import com.prilelor.agent.utils.Preferences;
import com.prilelor.agent.utils.UpdataUserInfo;
import com.squareup.picasso.Picasso;

import java.util.concurrent.TimeUnit;

import org.tormevel.base.http.HttpResult;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SplashActivity extends AppCompatActivity {
    /**
     * Holds the token check so that the timer can cancel it. It stays null when no check is
     * started.
     */
    Subscription subscription;
    /**
     * Its call method opens MainActivity once the user info has been passed back.
     */
    UpdataUserInfo updataUserInfo = new UpdataUserInfo() {
        @Override
        public void call(UserBean bean) {
            startMain(MainActivity.class);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        ImageView imageView = (ImageView) findViewById(R.id.image);

        // The image is scaled to the screen size, taking the width from index 0 and the height
        // from index 1 of getScreenWH.
        Picasso.with(this).load(R.drawable.sp).resize(DeviceUtils.getScreenWH()[0], DeviceUtils.getScreenWH()[1]).into(imageView);
        String uid = Preferences.getInstance().getUserId();
        String token = Preferences.getInstance().getToken();
        // A user id of "0" skips the token check, which leaves the routing to the timer.
        if(!"0".equals(uid)){
            // No observeOn is applied, so these callbacks may run off the main thread. startMain
            // posts its work to the UI thread for that reason.
            subscription = ((Observable) HttpUtilsHolder.getHttpUtils().executeService(HttpApiService.class, "userCheckToken", new Class[]{String.class}, new Object[]{token})).subscribe((Action1<HttpResult>) result -> {
                if(result.code.equals("1000")){
                    updataUserInfo.getUserInfo(this);
                }else{
                    startMain(LoginActivity.class);
                }
            }, (Action1<Throwable>) throwable -> {
                throwable.printStackTrace();
                startMain(LoginActivity.class);
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume. After 3 seconds it cancels any pending token check and, unless
        // the check already routed, routes by whether Constants.currentUser is set.
        Observable.timer(3, TimeUnit.SECONDS).subscribeOn(Schedulers.io())//定时
                .observeOn(AndroidSchedulers.mainThread())//ui线程
                .subscribe(tick -> {
                    if (subscription != null) {
                        subscription.unsubscribe();
                    }
                    startMain(Constants.currentUser == null ? LoginActivity.class : MainActivity.class);
                });
    }

    private void startMain(Class<? extends Activity> target) {
        // Posting to the UI thread keeps startActivity and finish on the main thread whichever
        // path calls this. The first route wins: once the splash is finishing, later ones do
        // nothing.
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            // The launch intent is reused with a new target class, so any extras it carried go on
            // to the next screen.
            Intent intent = getIntent();
            intent.setClass(getApplicationContext(), target);
            startActivity(intent);
            finish();//杀掉当前activity
        });
    }
}
