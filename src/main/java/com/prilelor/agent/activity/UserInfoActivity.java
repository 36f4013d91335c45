/*
 * Lets the operator edit nickname and sex, and check or bind a payout account. Each edit calls
 * doUpdate, which posts id, nickname and sex as JSON to "perfect". On "1000" it copies the values
 * into Constants.currentUser, and then setViews redraws from that shared user in every case. Each
 * resume calls getAccountBindInfo, which resets the account controls to editable and locks them
 * when the server reports a bound account.
 */
package com.prilelor.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prilelor.agent.Constants;
import com.prilelor.agent.R;
import com.prilelor.agent.dto.AccountBind;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.utils.DeviceUtils;
import com.prilelor.agent.utils.Preferences;
import com.prilelor.agent.utils.ToastUtils;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.track.annotation.TrackClick;
import org.tormevel.ui.widget.menu.BottomPopupMenu;
import org.json.JSONException;
import org.json.JSONObject;

@Layout(R.layout.activity_user_info)
public class UserInfoActivity extends AppActivity {

  @ViewIn(R.id.user_sex)
  TextView mSex;

  @ViewIn(R.id.ageng_name)
  EditText nickName;

  @ViewIn(R.id.pay_account)
  EditText mPayEditText;

  @ViewIn(R.id.check)
  TextView check;

  @ViewIn(R.id.bindtip)
  TextView bindtip;//是否需要绑定

  @ViewIn(R.id.bind)
  Button bind;

  /**
   * The last menu shown; each item handler dismisses it through this field.
   */
  BottomPopupMenu popupMenu;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCustomTitle("运营商基本信息");

    // Returning false leaves the action unconsumed, so the editor's default handling still runs
    // after the save.
    nickName.setOnEditorActionListener((v, actionId, event) -> {
      doUpdate();
      return false;
    });
    setViews();
  }

  private void setViews() {
    // Sex 1 shows 男; any other value shows 女.
    mSex.setText(Constants.currentUser.sex == 1 ? "男" : "女");
    nickName.setText(Constants.currentUser.nickName);
  }

  /**
   * The two sex options set the label and save; the cancel option only dismisses the menu.
   */
  public void selectSex(View v) {
    // The label is set before doUpdate because doUpdate reads the sex from this label.
    BottomPopupMenu.TagAndEvent man = new BottomPopupMenu.TagAndEvent("男", view -> {
      if (popupMenu != null) {
        popupMenu.dismiss();
      }
      mSex.setText("男");
      doUpdate();
    });
    BottomPopupMenu.TagAndEvent woman = new BottomPopupMenu.TagAndEvent("女", view -> {
      if (popupMenu != null) {
        popupMenu.dismiss();
      }
      mSex.setText("女");
      doUpdate();
    });

    BottomPopupMenu.TagAndEvent cancel = new BottomPopupMenu.TagAndEvent("取消", view -> {
      if (popupMenu != null) {
        popupMenu.dismiss();
      }
    });

    ArrayList<BottomPopupMenu.TagAndEvent> list = new ArrayList<>();
    list.add(man);
    list.add(woman);
    list.add(cancel);

    // The menu is shown at the bottom of the content view, with the window resizing for the soft
    // keyboard.
    popupMenu = BottomPopupMenu.showMenu(this, mContentView, list);
    popupMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    popupMenu.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
  }

  private void doUpdate() {

    JSONObject body = new JSONObject();
    //创建json对象
    String sex = mSex.getText().toString().trim().equals("男") ? "1" : "2";
    try {
      // The id comes from Preferences, not from Constants.currentUser.
      body.put("id", Preferences.getInstance().getUserId());
      body.put("nickName", nickName.getText().toString());
      body.put("sex", sex);
    } catch (JSONException e) {
      // On an exception the body still goes out with whichever keys were put before it.
      e.printStackTrace();
    }
    // The JSON string is sent as UTF-8 text with a JSON media type.
    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());

    requestHttp(HttpApiService.class, "perfect", new Class[]{RequestBody.class}, new Object[]{requestBody})
        .subscribe(new HttpResultCall<HttpResult>(mProgressDialog) {
          @Override
          protected void onCompleted(HttpResult t) {
            // The server message is shown whatever the code.
            ToastUtils.showToast(t.message);
            if (t.code.equals("1000")) {
              Constants.currentUser.nickName = nickName.getText().toString();
              // sex is "1" or "2", so the stored value is 1 or 2, which setViews maps back to 男 or
              // 女.
              Constants.currentUser.sex = Integer.valueOf(sex);
            }
            // Runs on failure too, so a rejected edit reverts the fields to the unchanged shared
            // user.
            setViews();
          }
        });
  }

  @TrackClick(value = R.id.bind, location = "运营商基本信息", eventName = "去验证支付宝账号")
  private void bind(View v) {
    String account = mPayEditText.getText().toString();
    // Accepted only when DeviceUtils treats the text as a mobile number or an email.
    boolean hasAccount = DeviceUtils.isMobileNumber(account) || DeviceUtils.isEmail(account);
    if (hasAccount) {
      startActivity(new Intent(getApplicationContext(), CheckAccountActivity.class)
          .putExtra("account", account));
    } else {
      ToastUtils.showToast("账号格式错误");
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    //判断是否绑定了支付宝账号
    getAccountBindInfo();
  }


  private void getAccountBindInfo() {
    requestHttp(HttpApiService.class, "accountByAgentId", new Class[]{String.class},
        new Object[]{Preferences.getInstance().getUserId()})
        .subscribe(new HttpResultCall<HttpResult<AccountBind>>(mProgressDialog) {
          @Override
          protected void onCompleted(HttpResult<AccountBind> t) {
            // The controls are reset to the unbound state first, so each reply starts from an
            // editable account field.
            bind.setVisibility(View.VISIBLE);
            bindtip.setVisibility(View.VISIBLE);
            check.setText("");
            mPayEditText.setEnabled(true);
            if (t.code.equals("1000")) {
              bind.setVisibility(View.GONE);
              bindtip.setVisibility(View.GONE);
              check.setText("已绑定");
              mPayEditText.setText(t.data.getPayAccount());
              mPayEditText.setEnabled(false);
              // Disabling the field and setting TYPE_NULL together keep the bound account from
              // being edited.
              mPayEditText.setInputType(InputType.TYPE_NULL);
            }
          }
        });
  }


}
