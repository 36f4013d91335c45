/*
 * Keeps a process-wide reference to the running application, the screen size read at startup, and
 * a list of open activities that BaseActivity adds to on create and removes from on destroy.
 * exitApp finishes every activity still listed, and it also runs when the system reports low
 * memory or terminates the process. getApplication and the screen getters only return useful
 * values after onCreate has run. debugMode switches all logger levels, database debug output and
 * crash handler debugging together from one flag.
 */
package org.tormevel.base;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

import org.tormevel.base.database.DatabaseUtils;
import org.tormevel.base.exception.CrashHandler;
import org.tormevel.base.utils.Logger;

/**
 * Application基类，便于管理activity、退出应用等操作
 */
public abstract class BaseApplication extends Application {

    /** 
    * 单例
    */
    private static BaseApplication INSTANCE;

    /** 
     * Crash
     */
    protected CrashHandler mCrashHandler;

    /** 
     * 屏幕宽高
     */
    private static int screenWidth, screenHeight;

    /** activity列表 */
    private ArrayList<Activity> mActivities;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set here, so getApplication returns null until the framework has called onCreate.
        INSTANCE = this;

        // Pixel sizes are read once and stored in static fields; nothing else in this class
        // assigns them.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        mActivities = new ArrayList<>();

        // debugMode uses the same null guard, so whichever runs first creates and initialises the
        // crash handler and the other reuses it.
        if (mCrashHandler == null) {
            mCrashHandler = CrashHandler.getInstance();
            mCrashHandler.init(this.getApplicationContext());
        }

        Logger.info("进入应用");
    }

    /**
     * 获取当前实例
     */
    public static BaseApplication getApplication() {
        return INSTANCE;
    }

    /**
     * 往Activity清单中添加一条activity
     */
    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    /**
     * 从Activity清单中移去一条activity
     */
    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 关闭所有的activity
     */
    public void finishAllActivity() {
        // Calls finish on each non-null entry. The list is not cleared here; entries leave it only
        // through removeActivity.
        for (int i = 0; i < mActivities.size(); i++) {
            if (null != mActivities.get(i)) {
                mActivities.get(i).finish();
            }
        }
    }

    /** 
    *  退出应用
    */
    public void exitApp() {
        finishAllActivity();
    }

    /**
     * One flag drives every Logger level, DatabaseUtils debugging and the crash handler's debug
     * mode. If onCreate has not created the handler yet, it is created here first.
     */
    protected void debugMode(boolean enabled) {
        Logger.enableInfo = enabled;
        Logger.enableDebug = enabled;
        Logger.enableError = enabled;
        Logger.enableVerbose = enabled;
        Logger.enableWarn = enabled;

        DatabaseUtils.enableDebug = enabled;

        if (mCrashHandler == null) {
            mCrashHandler = CrashHandler.getInstance();
            mCrashHandler.init(this.getApplicationContext());
        }
        mCrashHandler.setDebug(enabled);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        exitApp();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        exitApp();
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

}
