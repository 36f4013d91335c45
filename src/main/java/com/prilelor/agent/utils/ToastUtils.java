/*
 * Shows toasts through one shared Toast built on the application context. Later calls only replace
 * its text, so the duration given on the first call stays in force, and a new message replaces the
 * one on screen.
 */
package com.prilelor.agent.utils;

import android.widget.Toast;

import org.tormevel.base.BaseApplication;

public class ToastUtils {
	private ToastUtils() {
		throw new UnsupportedOperationException("不能被实例化");
	}
	private static Toast toast;
	private static boolean enabled = true;

	public static void showToast(CharSequence charSequence) {
		showToast(charSequence, Toast.LENGTH_SHORT);
	}

	public static void showToastResId(int resId) {
		ToastUtils.showToast(BaseApplication.getApplication().getString(resId),Toast.LENGTH_SHORT);
	}

	public static void showToast(CharSequence charSequence, int duration) {
		if (!enabled) {
			return;
		}
		if (null == toast) {
			toast = Toast.makeText(BaseApplication.getApplication(), charSequence, duration);
		} else {
			toast.setText(charSequence);
		}
		toast.show();
	}
}
