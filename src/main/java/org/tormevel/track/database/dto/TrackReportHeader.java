/*
 * Package-private device and app description that forms the header of both report payloads.
 * TrackReportDto and TrackCrashDto overwrite all 22 fields from a TrackReportHeaderBean, and
 * toString renders one labelled line per field for logging.
 */
package org.tormevel.track.database.dto;

class TrackReportHeader {

    public String appkey = "";//AppKey
    public String appName;//应用名称
    public String packageName;//应用包名
    public String appVersion = "";//应用版本名称
    public String appVersionCode = "0";//应用版本号
    public String udid = "";//设备唯一标识号
    public String deviceId = "";//设备ID
    public String osName = "";//操作系统名称
    public String osVersion = ""; //系统固件版本号
    public String deviceManufacturer = "";//生产厂商
    public String deviceModel = "";//硬件型号
    public String screen = "";//屏幕分辨率
    public String simCardId = "";//SD卡ID
    public String mobile = "";//手机号
    public String sdkInt = "0";//SDK版本号
    /**
     * networkType, mac, appName, packageName and channelId start as null, so toString prints
     * "null" for them until they are set; the other fields default to empty or zero strings.
     */
    public String networkType;//网络状况
    public String lng = "";//经度
    public String lat = "";//纬度
    public String mac;//MAC地址
    public String uuid = "";//uuid
    public String channelId;//渠道id
    public String userId = "0";//用户id

    @Override
    public String toString() {
        String result = "";
        result += "AppKey：" + appkey + "\n";
        result += "应用名称：" + appName + "\n";
        result += "应用包名：" + packageName + "\n";
        result += "应用版本：" + appVersion + "\n";
        result += "应用版本号：" + appVersionCode + "\n";
        result += "UDID：" + udid + "\n";
        result += "设备ID：" + deviceId + "\n";
        result += "系统名称：" + osName + "\n";
        result += "固件版本：" + osVersion + "\n";
        result += "生产厂商：" + deviceManufacturer + "\n";
        result += "机型：" + deviceModel + "\n";
        result += "屏幕分辨率：" + screen + "\n";
        result += "SD卡ID：" + simCardId + "\n";
        result += "手机号：" + mobile + "\n";
        result += "SDK版本号：" + sdkInt + "\n";
        result += "网络类型：" + networkType + "\n";
        result += "经度：" + lng + "\n";
        result += "纬度：" + lat + "\n";
        result += "MAC地址：" + mac + "\n";
        result += "UUID：" + uuid + "\n";
        result += "渠道Id：" + channelId + "\n";
        result += "用户ID：" + userId;
        return result;
    }
}
