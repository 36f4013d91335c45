/*
 * User profile that LoginUserDto mostly copies. id starts as an empty string rather than null.
 */
package com.prilelor.agent.dto;

public class UserBean extends Dto {
    public String appkey;
    public String uuid;
    public String udid;
    public String accountName;
    public String mobile;
    public String email;
    public String type;
    public String portrait;
    public String status;
    public String nickName;// 用户昵称
    public String qrCode;// 用户二维码
    public long registTime;
    public String id = "";
    public String school;
    public String grade;
    public String birthday;
    public String address;
    public String background;// 背景图
    public int sex;
    public String score;
    public String wallet;
}
