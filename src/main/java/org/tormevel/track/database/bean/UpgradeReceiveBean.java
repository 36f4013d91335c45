/*
 * Plain field holder for an upgrade description: package, version, download URL, file size and
 * level.
 */
package org.tormevel.track.database.bean;

public class UpgradeReceiveBean {
    public String appkey;
    public String packageName;
    public int versionCode;
    public String versionName;
    public String description;
    public String fileUrl;
    public int fileSize;
    public int level;
}
