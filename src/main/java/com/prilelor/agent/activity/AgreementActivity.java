package com.prilelor.agent.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prilelor.agent.R;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;

/**
 * 使用协议
 */
@Layout(R.layout.activity_agreement)
public class AgreementActivity extends AppActivity {

    @ViewIn(R.id.fullWebView)
    WebView agreement;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("使用协议");
        agreement.loadUrl("file:///android_asset/agressment.mht");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is torn down here. Loading stops first, the view is removed from its parent,
        // then scripts, history and child views are cleared and the WebView is destroyed.
        if (agreement != null) {
            agreement.stopLoading();
            ViewGroup parent = (ViewGroup) agreement.getParent();
            if (parent != null) {
                parent.removeView(agreement);
            }
            agreement.getSettings().setJavaScriptEnabled(false);
            agreement.getSettings().setLoadWithOverviewMode(false);
            agreement.getSettings().setUseWideViewPort(false);
            agreement.clearHistory();
            agreement.clearView();
            agreement.removeAllViews();
            agreement.destroy();
        }

    }

}
