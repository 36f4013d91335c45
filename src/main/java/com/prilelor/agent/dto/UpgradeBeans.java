/*
 * App update descriptor: package name, version code and name, level, description, download URL and
 * file size.
 */
package com.prilelor.agent.dto;

public class UpgradeBeans extends Dto {
    public int id;
    public String appkey;
    public String packageName;
    public int versionCode;
    public String versionName;
    public int level;
    public String description; //升级描述信息
    public String fileUrl; //apk下载路径
    public int fileSize;
    public String createTime;
}
