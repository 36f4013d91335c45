/*
 * Shows a fixed HTML page from the app assets under a custom title; the page loads only after
 * super.onCreate, since webView is not assigned in this class.
 */
package com.prilelor.agent.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.prilelor.agent.R;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;

/**
 * 首页横幅打开的网页
 */
@Layout(R.layout.activity_agreement)
public class WebActivity extends AppActivity {

    @ViewIn(R.id.fullWebView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("校园洗衣");
        webView.loadUrl("file:///android_asset/banner.html");
    }
}
