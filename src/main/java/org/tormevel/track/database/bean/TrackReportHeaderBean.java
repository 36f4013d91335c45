/*
 * Stores one tracking report header as text: app, device, system, network, location and user
 * fields, each a private String with a getter and setter. Because it extends BaseBean,
 * DatabaseUtils can save it, and when reading, query fills its String fields from columns of the
 * same name. toString lists every field on its own line.
 */
package org.tormevel.track.database.bean;

import org.tormevel.base.database.BaseBean;

/**
 * 跟踪数据的报文头，字段与 TrackReportHeader 一一对应
 */
public class TrackReportHeaderBean extends BaseBean {

    /**
     * App key, version name and version code, all held as text.
     */
    private String appkey;
    private String appVersion;
    private String appVersionCode;
    /**
     * Device identifiers are kept as plain text with no check that they agree.
     */
    private String udid;
    private String uuid;
    private String deviceId;
    /**
     * Operating system name and version as text.
     */
    private String osName;
    private String osVersion;
    private String deviceManufacturer;
    private String deviceModel;
    /**
     * Screen text; its format is set by whoever fills the bean.
     */
    private String screen;
    private String simCardId;
    private String mobile;
    /**
     * Held as a String, so DatabaseUtils reads it as text even when the column holds a number.
     */
    private String sdkInt;
    private String networkType;
    /**
     * Longitude and latitude are kept as strings, so no precision or range check happens here.
     */
    private String lng;
    private String lat;
    private String mac;
    /**
     * User, app name, package and channel, as given by the caller.
     */
    private String userId;
    private String appName;
    private String packageName;
    private String channelId;

    /**
     * The accessors read and write the fields directly with no validation or trimming; a null
     * stays null.
     */
    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getSimCardId() {
        return simCardId;
    }

    public void setSimCardId(String simCardId) {
        this.simCardId = simCardId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSdkInt() {
        return sdkInt;
    }

    public void setSdkInt(String sdkInt) {
        this.sdkInt = sdkInt;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Produces one "name：value" line per field in declaration order, using a full-width colon.
     */
    @Override
    public String toString() {
        // Built by string concatenation, so a null field prints as the word null.
        String result = "";
        result += "appkey：" + appkey + "\n";
        result += "appVersion：" + appVersion + "\n";
        result += "appVersionCode：" + appVersionCode + "\n";
        result += "udid：" + udid + "\n";
        result += "uuid：" + uuid + "\n";
        result += "deviceId：" + deviceId + "\n";
        result += "osName：" + osName + "\n";
        result += "osVersion：" + osVersion + "\n";
        result += "deviceManufacturer：" + deviceManufacturer + "\n";
        result += "deviceModel：" + deviceModel + "\n";
        result += "screen：" + screen + "\n";
        result += "simCardId：" + simCardId + "\n";
        result += "mobile：" + mobile + "\n";
        result += "sdkInt：" + sdkInt + "\n";
        result += "networkType：" + networkType + "\n";
        result += "lng：" + lng + "\n";
        result += "lat：" + lat + "\n";
        result += "mac：" + mac + "\n";
        result += "userId：" + userId + "\n";
        result += "appName：" + appName + "\n";
        result += "packageName：" + packageName + "\n";
        // The last line has no trailing newline, unlike the others.
        result += "channelId：" + channelId;
        return result;
    }
}
