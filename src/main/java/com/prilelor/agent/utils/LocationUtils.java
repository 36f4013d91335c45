/*
 * Returns the last known position from the best enabled provider and reduces it to a latitude and
 * longitude pair. getLocationCoordinates builds on getBestLocation and turns a missing result into
 * zeros, so its callers get an array instead of null.
 */
package com.prilelor.agent.utils;

import android.Manifest;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

import org.tormevel.base.utils.Logger;

public class LocationUtils {
    public static Location getBestLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        Criteria c = new Criteria();//Criteria类是设置定位的标准信息（系统会根据你的要求，匹配最适合你的定位供应商），一个定位的辅助信息的类
        c.setAccuracy(Criteria.ACCURACY_FINE);  //设置定位精度
        c.setAltitudeRequired(true);//设置需要海拔
        c.setBearingRequired(true);//设置需要方位
        c.setCostAllowed(true);//设置是否产生费用
        c.setPowerRequirement(Criteria.POWER_LOW);//设置低耗电
        // The true flag limits the choice to enabled providers; if none matches, the result is
        // null and this method returns null.
        String provider = locationManager.getBestProvider(c, true);//得到最佳的定位方式

        ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

        if (provider == null) {
            return null;
        }
        // Gives a cached fix rather than requesting a new one, and can be null when the provider
        // has none.
        return locationManager.getLastKnownLocation(provider);//根据provider获取最后一次定位信息
    }

    public static double[] getLocationCoordinates(Context context) {
        Location location = getBestLocation(context);
        double ln = 0, lg = 0;
        if (location != null) {
            ln = location.getLatitude();//维度
            lg = location.getLongitude();//经度
        }
        Logger.error("ln = " + ln);
        Logger.error("lg = " + lg);
        if (location == null) {
            // Index 0 holds latitude and index 1 longitude; {0, 0} stands for no location and
            // cannot be told apart from a real fix at that point.
            return new double[]{0, 0};
        }
        return new double[]{ln, lg};
    }
}
