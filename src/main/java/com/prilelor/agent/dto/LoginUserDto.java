/*
 * Locally stored login record that extends BaseBean. It is filled from a UserBean plus the
 * password and a sort value, and LoginUsersDao orders records by that sort value, largest first.
 */
package com.prilelor.agent.dto;

import org.tormevel.base.database.BaseBean;

/**
 * @des 登陆用户信息
 */

public class LoginUserDto extends BaseBean {

    /**
     * Userid starts as an empty string and receives UserBean.id in the copying constructor.
     */
    public String Userid = "";
    public String appkey;
    public String uuid;
    public String udid;
    public String accountName;
    public String password;

    public String school;
    public String grade;
    public String mobile;
    public String email;
    public String type = "2";
    public int sex;
    public String birthday;
    public String portrait;
    public String status;
    public String nickName;// 用户昵称
    public String qrCode;// 用户二维码
    public String address;
    public long sort = 0;


    public LoginUserDto() {

    }

    /**
     * Copies profile fields from userInfo. type is not copied, so it keeps its default of "2".
     * registTime, background, score and wallet are dropped. A null userInfo throws
     * NullPointerException.
     */
    public LoginUserDto(UserBean userInfo, String password, long sort) {
        this.password = password;
        this.sort = sort;

        appkey = userInfo.appkey;
        uuid = userInfo.uuid;
        udid = userInfo.udid;
        accountName = userInfo.accountName;
        mobile = userInfo.mobile;
        status = userInfo.status;
        email = userInfo.email;
        nickName = userInfo.nickName;
        portrait = userInfo.portrait;
        sex = userInfo.sex;
        Userid = userInfo.id;
        birthday = userInfo.birthday;
        school = userInfo.school;
        grade = userInfo.grade;
        qrCode = userInfo.qrCode;
        address = userInfo.address;
    }

}
