/*
 * Login request body made of an account name and a password, with type set to "2" by default.
 */
package com.prilelor.agent.dto;

public class LoginBean extends Dto {
    public String accountName;
    public String password;
    public String type = "2";
}
