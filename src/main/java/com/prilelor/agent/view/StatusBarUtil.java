/*
 * Makes the status bar a translucent black overlay with the content drawn beneath it.
 */
package com.prilelor.agent.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * 半透明状态栏，内容延伸到状态栏下
     *
     * @param alpha 状态栏遮罩的透明度 0-255
     */
    public static void setTranslucent(Activity activity, View needOffsetView, int alpha) {
        // Only from Lollipop on; an alpha of 128, for example, gives a half-transparent black bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.argb(alpha, 0, 0, 0));
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // On every version, the given view's padding is reset to zero on all four sides.
        if (needOffsetView != null) {
            needOffsetView.setPadding(0, 0, 0, 0);
        }
    }
}
