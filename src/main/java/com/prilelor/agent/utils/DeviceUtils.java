/*
 * Static helpers that check phone-number and email text by regular expression and pass time and
 * screen queries on to other classes.
 */
package com.prilelor.agent.utils;

import java.util.regex.Pattern;

import org.tormevel.base.BaseApplication;

/**
 * 设备与格式相关工具
 */
public class DeviceUtils {

    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more; null or any other length
     * fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Needs one @, a local part of word characters, dots, plus or hyphen, and a domain with at
     * least one dot.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * 是否为11位手机号
     */
    public static boolean isMobileNumber(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isValidMobile(String mobile) {
        return isMobileNumber(mobile);
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static String formatTime(long time) {
        return PhoneUtil.formatDateTime(time);
    }

    /**
     * 屏幕宽高，[0] 为宽，[1] 为高
     */
    public static int[] getScreenWH() {
        return new int[]{BaseApplication.getScreenWidth(), BaseApplication.getScreenHeight()};
    }
}
