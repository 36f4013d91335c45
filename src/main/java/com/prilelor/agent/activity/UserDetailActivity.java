/*
 * Displays the logged-in user's avatar, phone, nickname and address from Constants.currentUser.
 * The values are read once in onCreate, so later changes to the shared user appear only when the
 * screen is created again.
 */
package com.prilelor.agent.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilelor.agent.Constants;
import com.prilelor.agent.R;
import com.squareup.picasso.Picasso;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;

/**
 * 个人信息
 */
@Layout(R.layout.activity_user_detail)
public class UserDetailActivity extends AppActivity {

  @ViewIn(R.id.user_icon_little)
  private ImageView mHeaderView;

  @ViewIn(R.id.user_phone)
  private TextView mMobile;

  @ViewIn(R.id.user_nickname)
  private TextView mNickName;

  /**
   * Bound to the user_sex view, but onCreate fills it with the address.
   */
  @ViewIn(R.id.user_sex)
  private TextView mAddress;

  private static final String TITLE = "个人信息";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCustomTitle(TITLE);
    // An empty portrait string becomes null, which Picasso treats as no request and shows the
    // placeholder instead.
    Picasso.with(getApplicationContext())
        .load("".equals(Constants.currentUser.portrait) ? null : Constants.currentUser.portrait)
        .placeholder(R.mipmap.icon_background)
        .error(R.mipmap.icon_background)
        .into(mHeaderView);

    mMobile.setText(Constants.currentUser.mobile);
    mNickName.setText(Constants.currentUser.nickName);
    mAddress.setText(Constants.currentUser.address);
  }

}
