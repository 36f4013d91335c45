/*
 * Sets up the app at start: tracking, crash collection and push. It also feeds the tracking base
 * class its channel, location, server host, user id and app key.
 */
package com.prilelor.agent;

import cn.jpush.android.api.JPushInterface;

import com.meituan.android.walle.WalleChannelReader;
import com.prilelor.agent.http.HttpUtilsHolder;
import com.prilelor.agent.utils.CrashHandler;
import com.prilelor.agent.utils.LocationUtils;
import com.prilelor.agent.utils.Preferences;

import org.tormevel.track.TrackApplication;

public class AppApplication extends TrackApplication {


    @Override
    public void onCreate() {
        debugMode(true);
        super.onCreate();
        //初始化错误收集类
        CrashHandler.getInstance().init(getApplicationContext());
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }



    @Override
    public String channelId() {
        // Walle reads the channel written into the installed APK and falls back to "dev" when none
        // is found.
        return WalleChannelReader.getChannel(getApplicationContext(),"dev");
    }

    @Override
    public double getLatitude() {
        // The coordinates array holds longitude at index 0 and latitude at index 1.
        return LocationUtils.getLocationCoordinates(getApplicationContext())[1];
    }

    @Override
    public double getLongitude() {
        return LocationUtils.getLocationCoordinates(getApplicationContext())[0];
    }

    @Override
    public String getBaseHostURl() {
        return HttpUtilsHolder.getBaseUrl();
    }

    @Override
    public String getCurrentUserId() {
        return Preferences.getInstance().getUserId();
    }

    public String getAppkey() {
        return appKey();
    }
}
