/*
 * Settings screen that shows the cache size and the notification preference, clears the caches,
 * opens About, and logs out. upCache refreshes both the cache label and the checkbox, after
 * creation and after each clearing. Logout goes through a dialog whose confirm button sends the
 * stored token to "userLogout". Only a "1000" reply removes the stored user and token, clears
 * Constants.currentUser, finishes all activities and opens the login screen.
 */
package com.prilelor.agent.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prilelor.agent.AppApplication;
import com.prilelor.agent.Constants;
import com.prilelor.agent.R;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.http.HttpUtilsHolder;
import com.prilelor.agent.utils.DataCacheManager;
import com.prilelor.agent.utils.DeviceUtils;
import com.prilelor.agent.utils.FileUtils;
import com.prilelor.agent.utils.Preferences;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.track.Tracker;
import org.tormevel.track.annotation.TrackClick;

import rx.Observable;

/**
 * 系统设置
 *
 */
@Layout(R.layout.activity_user_setting)
public class UserSettingActivity extends AppActivity {
  @ViewIn(R.id.notification_box)
  private CheckBox mNotifyBox;

  @ViewIn(R.id.clean_cache)
  private TextView mCleanCache;

  @ViewIn(R.id.btn_logout)
  private TextView mLogout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCustomTitle(R.string.set_title);
    upCache();
    // The logout button appears only while a user is loaded.
    mLogout.setVisibility(Constants.currentUser != null ? View.VISIBLE : View.GONE);
  }


  @TrackClick(R.id.notification_box)
  private void clickNotification(View v) {
    // Stored under "Jpush"; upCache reads it with a default of true, so the box starts checked
    // until the user first changes it.
    Preferences.getInstance().putBoolean("Jpush", mNotifyBox.isChecked());
  }

  @TrackClick(R.id.btn_logout)
  private void clickLogout(View v) {
    Tracker.getInstance(getApplicationContext()).trackMethodInvoke("设置界面", "弹出退出登录界面");
    showLogout();
  }

  @TrackClick(R.id.clean_cache)
  private void clickCleanCache(View v) {
    Tracker.getInstance(getApplicationContext()).trackMethodInvoke("设置界面", "清楚缓存");
    // Internal and external caches are both cleared before upCache recomputes the label, so it
    // shows what is left.
    DataCacheManager.clearCache(getApplicationContext());
    DataCacheManager.clearExternalCache(getApplicationContext());
    upCache();
  }

  @TrackClick(R.id.rl_about_us)
  private void clickAboutUs(View v) {
    Tracker.getInstance(getApplicationContext()).trackMethodInvoke("设置界面", "调整关于我们界面");
    startActivity(new Intent(this, AboutUsActivity.class));
  }


  private void upCache() {
    // The label shows the sum of the internal and external cache sizes, as formatted by FileUtils.
    long cacheSize = DataCacheManager.getCacheSize(getApplicationContext()) +
        DataCacheManager.getExternalCacheSize(getApplicationContext());
    mCleanCache.setText(FileUtils.formatFileSize(cacheSize));
    // upCache also resets the checkbox from the stored preference.
    mNotifyBox.setChecked(Preferences.getInstance().getBoolean("Jpush", true));
  }


  private void showLogout() {
    final Dialog dialog = new Dialog(UserSettingActivity.this);
    View content = getLayoutInflater().inflate(R.layout.layout_logout_popupwindow, null);
    TextView confirm = (TextView) content.findViewById(R.id.confirm);
    TextView cancel = (TextView) content.findViewById(R.id.cancel);
    //去掉dialog的标题样式
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(content);
    confirm.setOnClickListener(v -> {
      // Logout is sent with the stored token through executeService, and the result is cast to
      // Observable. Its HttpResultCall receives this dialog instead of mProgressDialog.
      Tracker.getInstance(getApplicationContext()).trackMethodInvoke("设置界面", "退出登录");
      ((Observable) HttpUtilsHolder.getHttpUtils().executeService(HttpApiService.class, "userLogout",
          new Class[]{String.class}, new Object[]{Preferences.getInstance().getToken()}))
          .subscribe(new HttpResultCall<HttpResult>(dialog) {
            @Override
            protected void onCompleted(HttpResult t) {
              if (t.code.equals("1000")) {
                // Local login state is cleared only after the server confirms the logout.
                Preferences.getInstance().remove("login_user");
                Preferences.getInstance().remove("token");
                Constants.currentUser = null;
                ((AppApplication) getApplication()).finishAllActivity();
                // The activity stack is closed before the login screen opens; finish also closes
                // this screen.
                startActivity(new Intent(UserSettingActivity.this, LoginActivity.class));
                finish();
              }
            }
          });
    });

    cancel.setOnClickListener(v -> dialog.dismiss());
    //获得窗体对象
    Window window = dialog.getWindow();

    //设置dialog对齐方式
    WindowManager.LayoutParams lp = window.getAttributes();
    window.setGravity(Gravity.BOTTOM);//设置dialog对齐屏幕的底部
    // The dialog is as wide as the screen, taken from getScreenWH()[0].
    lp.width = DeviceUtils.getScreenWH()[0];
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置dialog的高度为包裹内容

    window.setAttributes(lp);
    // This call runs after the BOTTOM gravity, so the dialog ends up centered.
    dialog.getWindow().setGravity(Gravity.CENTER);
    // Touching outside does not close the dialog; the cancel button dismisses it.
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

}
