/*
 * Fetches the logged-in user's profile and hands it to a subclass through call. The request uses
 * the stored user id. A result code of "1000" stores the profile in Constants.currentUser and
 * passes it on, while any other code or an error passes null and leaves Constants.currentUser
 * unchanged.
 */
package com.prilelor.agent.utils;

import android.content.Context;

import com.prilelor.agent.Constants;
import com.prilelor.agent.dto.UserBean;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpUtilsHolder;

import org.tormevel.base.http.HttpResult;

import rx.Observable;

public abstract class UpdataUserInfo {
    public void getUserInfo(final Context context) {
        ((Observable<HttpResult>)HttpUtilsHolder.getHttpUtils().executeService(HttpApiService.class,"getUserProfile",new Class[]{String.class},new Object[]{Preferences.getInstance().getUserId()}))
                .subscribe(httpResult -> {
                    if ("1000".equals(httpResult.code)) {
                        Constants.currentUser = (UserBean)httpResult.data;
                        this.call(Constants.currentUser);
                    } else {
                        call(null);
                    }
                },throwable -> {
                    call(null);
                });
    }

    //回调接口
    public abstract void call(UserBean userBean);
}
