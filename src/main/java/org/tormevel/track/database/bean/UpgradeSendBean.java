/*
 * Plain field holder for an upgrade query; here versionCode is a string, not an int.
 */
package org.tormevel.track.database.bean;

public class UpgradeSendBean {
    public String appkey;
    public String packageName;
    public String versionCode;
    public String osVersion;
    public String channel;
}
