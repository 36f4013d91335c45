/*
 * Passes APK installation straight to CommonUtil.installApk, which opens the system installer.
 */
package com.prilelor.agent.utils.app;

import android.content.Context;

import java.io.File;

import org.tormevel.base.utils.CommonUtil;

public class AppUtils {

    /**
     * 安装 apk，由 CommonUtil.installApk 完成
     */
    public static void installApk(File apk, Context context) {
        CommonUtil.installApk(apk, context);
    }
}
