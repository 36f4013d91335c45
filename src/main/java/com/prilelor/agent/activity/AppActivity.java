/*
 * Base activity that the screens extend. onCreate injects the annotated layout and views, sets a
 * toolbar whose black back arrow finishes the screen, registers the activity with the application
 * and wires tracking. onDestroy unregisters it, and onStart/onStop report to the tracker. It also
 * provides title and top-right status helpers, one reusable progress dialog, an update check, and
 * requestHttp, which keeps that dialog visible while a service call runs.
 */
package com.prilelor.agent.activity;

import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilelor.agent.AppApplication;
import com.prilelor.agent.R;
import com.prilelor.agent.http.HttpUtilsHolder;
import com.prilelor.agent.utils.UpdateUtils;

import org.tormevel.base.BaseApplication;
import org.tormevel.base.annotation.InjectManager;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.utils.CommonUtil;
import org.tormevel.track.Tracker;
import org.tormevel.track.annotation.TrackInjectManager;
import org.tormevel.track.database.bean.UpgradeSendBean;

import rx.Observable;

public class AppActivity extends AppCompatActivity {

    public View mContentView;
    /**
     * toolbar
     */
    @ViewIn(R.id.toolbar)
    protected Toolbar mToolBar;
    /**
     * 标题
     */
    @ViewIn(R.id.title)
    protected TextView mTitle;
    /**
     * 右上角状态文字
     */
    @ViewIn(R.id.sumit)
    protected TextView mSumit;
    /**
     * 右上角状态图片
     */
    @ViewIn(R.id.comment_img)
    protected ImageView mSumitImg;
    public ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns the view built from the @Layout annotation. When it is null, setContentView is
        // skipped here.
        mContentView = InjectManager.inject(this, this);
        if (mContentView != null){
            setContentView(mContentView);
        }
        if (mToolBar!=null) {
            // The toolbar's own title is blanked so that only the mTitle text view shows a title.
            mToolBar.setTitle("");
            setSupportActionBar(mToolBar);
            Drawable drawable = getResources().getDrawable(R.mipmap.btn_back);
            // mutate gives this drawable its own state, so the black tint does not change other
            // users of the same back icon.
            drawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.BLACK));
            mToolBar.setNavigationIcon(drawable);
            mToolBar.setNavigationOnClickListener(v -> finish());
        }
        // The cast requires the application object to be a BaseApplication; otherwise it throws
        // ClassCastException.
        BaseApplication application = (BaseApplication) getApplication();
        application.addActivity(this);
        TrackInjectManager.injectTrack(this, mContentView);
    }
    public void setCustomTitle(String title) {
        if (mTitle!=null) {
            mTitle.setText(title);
        }
    }

    public void setCustomTitle(@StringRes int title) {
        if (mTitle!=null) {
            mTitle.setText(title);
        }
    }

    /**
     * 右上角状态提示
     */
    public void setShowSumit(String sumit) {
        if (mSumit == null) return;
        if (!"".equals(sumit)) {
            mSumit.setVisibility(View.VISIBLE);
            mSumitImg.setVisibility(View.GONE);
            mSumit.setText(sumit);
        } else {
            mSumit.setVisibility(View.GONE);
        }
    }
    public void setShowSumitImg(Drawable drawable) {
        if (mSumitImg == null) return;
        // A null drawable hides only the image; the text view is left unchanged.
        if (drawable!=null){
            mSumitImg.setVisibility(View.VISIBLE);
            mSumitImg.setImageDrawable(drawable);
        }else {
            mSumitImg.setVisibility(View.GONE);
        }
    }


    public void checkUpdate(boolean isShowNoNew){
        // The request carries the app key, the version code and SDK level as strings, and the
        // package name. isShowNoNew is passed to UpdateUtils unchanged.
        int versionCode = CommonUtil.getVersionCode(this);
        UpgradeSendBean upgradeSendBean = new UpgradeSendBean();
        upgradeSendBean.appkey = ((AppApplication)AppApplication.getApplication()).getAppkey();
        upgradeSendBean.versionCode = versionCode + "";
        upgradeSendBean.packageName = getPackageName();
        upgradeSendBean.osVersion = "" + Build.VERSION.SDK_INT;
        new UpdateUtils(this).checkUpdate(isShowNoNew, upgradeSendBean);
    }
    @Override
    public void finish() {
        // The keyboard is hidden and the dialog dismissed before closing, so neither is left
        // attached to a finishing window.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mContentView.getWindowToken(), 0);
        dismissProgress();
        super.finish();


    }

    public void showProgress() {
        // ProgressDialog.show creates and displays the dialog once. Later calls reuse it and show
        // it only if it is hidden.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, "", "加载中……");
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * 发起请求，请求期间显示加载框
     */
    public Observable requestHttp(Class clazz,String url,Class[] partTypes, Object... partValues) {

        // The dialog is shown at once and again on subscribe, where the second call does nothing
        // if it is already showing. It is dismissed on completion or error, so an unsubscribe
        // before either leaves it open until finish().
        showProgress();
        return ((Observable) HttpUtilsHolder.getHttpUtils().executeService(clazz, url, partTypes, partValues))
                .doOnSubscribe(() -> {
                    showProgress();
                }).doOnCompleted(() -> {
                    dismissProgress();
                }).doOnError(throwable -> {
                    dismissProgress();
                });
    }

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in onCreate, so the application's list holds only live
        // activities.
        super.onDestroy();
        BaseApplication application = (BaseApplication) getApplication();
        application.removeActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the onStop call below, so the tracker sees each visible period of the
        // screen.
        Tracker.getInstance(this).onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Tracker.getInstance(this).onStop();
    }
}
