/*
 * Serializable password-reset request. Both constructors set type to "2", and the three-argument
 * constructor also fills mobile, password and authCode.
 */
package com.prilelor.agent.dto;

import java.io.Serializable;

public class UserResetBean extends Dto implements Serializable {
    public String type;
    public String mobile;
    public String password;
    public String authCode;

    public UserResetBean() {
        type = "2";
    }

    public UserResetBean(String mobile, String password, String authCode) {
        this.type = "2";
        this.mobile = mobile;
        this.password = password;
        this.authCode = authCode;
    }
}
