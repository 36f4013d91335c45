/*
 * Holds the signed-in user in one static, app-wide field, null until assigned.
 */
package com.prilelor.agent;

import com.prilelor.agent.dto.UserBean;

public class Constants {
    public static UserBean currentUser = null;
}
