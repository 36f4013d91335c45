/*
 * Singleton uncaught-exception handler. init installs it as the JVM default and remembers the
 * handler it replaced. On a crash, the stack is printed in debug mode, then the callback runs if
 * one is set, otherwise the remembered handler.
 */
package org.tormevel.base.exception;

import android.content.Context;

/**
 * 全局异常捕获：未捕获的异常交给回调，没有回调时交回系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public interface Callback {
        void onCrash(Throwable e);
    }

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;
    private Callback mCallback;
    private boolean mDebug;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when already installed keeps a second init from saving this handler as its own
        // fallback and calling itself.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        if (mDebug) {
            e.printStackTrace();
        }
        // A set callback replaces the fallback entirely; with neither, the exception goes no
        // further.
        if (mCallback != null) {
            mCallback.onCrash(e);
        } else if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, e);
        }
    }
}
