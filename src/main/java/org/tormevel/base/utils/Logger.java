/*
 * Static logging facade that tags each message with the caller's simple class name, method and
 * line number, plus an optional prefix. It sends the message either to a pluggable CustomLogger or
 * to android.util.Log. Each public method checks its level flag before walking the stack. Error
 * and info are the only levels with methods here, so the debug, warn, verbose and wtf flags are
 * not read in this class.
 */
package org.tormevel.base.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class Logger {

    private Logger() {
    }

    public static CustomLogger customLogger;
    /**
     * 自定义TAG前缀
     */
    public static String tagPrefix = "";
    /**
     * 是否显示调试日志
     */
    public static boolean enableDebug = true;
    /**
     * 是否显示错误日志
     */
    public static boolean enableError = true;
    /**
     * 是否显示提示日志
     */
    public static boolean enableInfo = true;
    /**
     * 是否显示警告日志
     */
    public static boolean enableWarn = true;
    /**
     * 是否显示详细日志
     */
    public static boolean enableVerbose = true;
    /**
     * 是否显示What a Terrible Failure
     */
    public static boolean enableWtf = true;

    private static String buildTag(StackTraceElement stackTraceElement) {
        String fileName = stackTraceElement.getClassName();
        // Keeps the text after the last dot, so a.b.Main becomes Main; a name with no dot stays
        // whole because lastIndexOf returns -1 and the substring starts at 0.
        fileName = fileName.substring(fileName.lastIndexOf(".") + 1);
        String tag = String.format(Locale.getDefault(), "%s.%s(L:%d)", fileName, stackTraceElement.getMethodName(), stackTraceElement.getLineNumber());
        if (!TextUtils.isEmpty(tagPrefix)) {
            tag = tagPrefix + ":" + tag;
        }
        return tag;
    }

    public static void error(String msg) {
        if (enableError) {
            // The fixed index 4 picks a frame by its position in the stack, so the tag depends on
            // how many frames lie between getStackTrace and the real caller. Wrapping these
            // methods in another helper shifts which frame is used.
            String tag = buildTag(Thread.currentThread().getStackTrace()[4]);
            // When customLogger is set it receives all output, and Log is used only while it is
            // null.
            if (customLogger != null) {
                customLogger.error(tag, msg);
            } else {
                Log.e(tag, msg);
            }
        }
    }

    public static void error(String msg, Throwable throwable) {
        if (!enableError) {
            return;
        }
        String tag = buildTag(Thread.currentThread().getStackTrace()[4]);
        if (customLogger != null) {
            customLogger.error(tag, msg, throwable);
        } else {
            Log.e(tag, msg, throwable);
        }
    }

    public static void info(String msg) {
        if (!enableInfo) {
            return;
        }

        String tag = buildTag(Thread.currentThread().getStackTrace()[4]);
        if (customLogger != null) {
            customLogger.info(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    /**
     * Replacement sink that receives the tag already built, prefix included.
     */
    public interface CustomLogger {
        void error(String tag, String msg);
        void error(String tag, String msg, Throwable throwable);
        void info(String tag, String msg);
    }
}
