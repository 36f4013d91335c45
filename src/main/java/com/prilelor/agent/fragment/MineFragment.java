/*
 * Shows the user's profile screen: an avatar, the bound payment account and entries that open
 * other screens. initView sizes the user header area and hides the account text. Each onResume
 * reloads the avatar from Constants.currentUser and, when a user is set, requests the bound
 * account, whose handler shows or clears the account text. Messages, user detail and basic info
 * send a logged-out user to LoginActivity; FAQ, permissions, package, settings and payment methods
 * open directly.
 */
package com.prilelor.agent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilelor.agent.Constants;
import com.prilelor.agent.R;
import com.prilelor.agent.activity.FAQActivity;
import com.prilelor.agent.activity.LoginActivity;
import com.prilelor.agent.activity.MessageListActivity;
import com.prilelor.agent.activity.PackageActivity;
import com.prilelor.agent.activity.PayTypeListActivity;
import com.prilelor.agent.activity.PermissionActivity;
import com.prilelor.agent.activity.UserDetailActivity;
import com.prilelor.agent.activity.UserInfoActivity;
import com.prilelor.agent.activity.UserSettingActivity;
import com.prilelor.agent.dto.AccountBind;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.http.HttpUtilsHolder;
import com.prilelor.agent.utils.DeviceUtils;
import com.prilelor.agent.utils.Preferences;
import com.squareup.picasso.Picasso;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.track.annotation.TrackClick;
import org.tormevel.track.fragment.TrackFragment;

import rx.Observable;

@Layout(R.layout.fragment_mine)
public class MineFragment extends TrackFragment {

    @ViewIn(R.id.header_img)
    ImageView headerImg;
    @ViewIn(R.id.account)
    TextView accountText;
    @ViewIn(R.id.user_layout)
    View userLayout;

    @Override
    protected void setData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        // INVISIBLE rather than GONE keeps the text's space reserved until a bound account is
        // confirmed.
        accountText.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams ls = new LinearLayout.LayoutParams(userLayout.getLayoutParams());
        // The header height is screen width × 326 / 540, multiplied first so integer division
        // keeps the ratio. For example, 1080 px wide gives 1080 × 326 / 540 = 652 px.
        ls.height = DeviceUtils.getScreenWH()[0] * 326 / 540;
        userLayout.setLayoutParams(ls);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the avatar and account reflect a login or logout made on
        // another screen.
        if (Constants.currentUser != null) {
            // An empty portrait string is turned into a null path, which makes Picasso show the
            // placeholder photo without making a request.
            Picasso.with(getActivity())
                    .load("".equals(Constants.currentUser.portrait) ? null : Constants.currentUser.portrait)
                    .placeholder(R.mipmap.photo)
                    .error(R.mipmap.photo).into(headerImg);
            getAccountBindInfo();
        } else {
            // With no user, the photo drawable serves as both placeholder and error image.
            Picasso.with(getActivity())
                    .load("error")
                    .placeholder(R.mipmap.photo)
                    .error(R.mipmap.photo).into(headerImg);
        }
    }

    @TrackClick(location = "我的", eventName = "系统消息", value = R.id.userMessage)
    private void clickUserMessage(View v) {
        // Without a current user, this entry leads to LoginActivity instead of the message list.
        if (Constants.currentUser == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            startActivity(new Intent(getActivity(), MessageListActivity.class));
        }
    }

    @TrackClick(location = "我的", eventName = "常见问题", value = R.id.faq)
    private void clickUserFaq(View v) {
        startActivity(new Intent(getActivity(), FAQActivity.class));
    }


    @TrackClick(location = "我的", eventName = "设备权限管理", value = R.id.device_manager)
    private void clickDevicePermission(View v) {
        startActivity(new Intent(getActivity(), PermissionActivity.class));
    }

    @TrackClick(location = "我的", eventName = "我的资料", value = R.id.userDetail)
    private void clickUserDetail(View v) {
        if (Constants.currentUser == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            startActivity(new Intent(getActivity(), UserDetailActivity.class));
        }

    }


    @TrackClick(location = "我的", eventName = "套餐信息", value = R.id.tao)
    private void clickTao(View v) {
        startActivity(new Intent(getActivity(), PackageActivity.class));
    }

    @TrackClick(location = "我的", eventName = "基本信息", value = R.id.ziliao)
    private void clickUserInfo(View v) {
        if (Constants.currentUser == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            startActivity(new Intent(getActivity(), UserInfoActivity.class));
        }

    }


    @TrackClick(location = "我的", eventName = "设置", value = R.id.set)
    private void clickSet(View v) {

        startActivity(new Intent(getActivity(), UserSettingActivity.class));
    }


    /**
     * Requests the account bound to the stored user id; only the response handler below updates
     * accountText.
     */
    private void getAccountBindInfo() {

        ((Observable) HttpUtilsHolder.getHttpUtils()
                .executeService(HttpApiService.class, "accountByAgentId",
                        new Class[]{String.class},
                        new Object[]{Preferences.getInstance().getUserId()}))
                .subscribe(
                        new HttpResultCall<HttpResult<AccountBind>>(null) {

                            @Override
                            protected void onCompleted(HttpResult<AccountBind> accountBindHttpResult) {

                                handleResult(accountBindHttpResult);
                            }

                            protected void handleResult(HttpResult<AccountBind> result) {
                                // Hidden again first, so an account from an earlier resume is not
                                // left showing while the new result is handled.
                                accountText.setVisibility(View.INVISIBLE);

                                // Only code "1000" shows the pay account; a null result or any
                                // other code leaves the text empty and invisible. On success,
                                // result.data is dereferenced without a null check.
                                if (result != null && result.code.equals("1000")) {
                                    accountText.setVisibility(View.VISIBLE);
                                    accountText.setText(result.data.getPayAccount());
                                } else {
                                    accountText.setText("");
                                }

                            }

                        }
                );


    }

    @TrackClick(location = "我的", eventName = "收款方式", value = R.id.pay_type)
    private void clickPayType(View v) {
        startActivity(new Intent(getActivity(), PayTypeListActivity.class));
    }

}
