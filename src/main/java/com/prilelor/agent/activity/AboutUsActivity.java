/*
 * Shows the about screen, giving the installed version name read from the package manager.
 */
package com.prilelor.agent.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.prilelor.agent.R;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;

/**
 * 关于我们
 */
@Layout(R.layout.activity_about_us)
public class AboutUsActivity extends AppActivity {

    @ViewIn(R.id.version)
    private TextView mVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle(R.string.about_title);
        try {
            // Flag 0 asks for basic package info only. If the package is not found, the error is
            // only printed and the version text keeps its layout value.
            PackageInfo pi = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            mVersion.setText("v:" + pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
}
