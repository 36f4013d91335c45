/*
 * Looks up a device by a code that is typed or picked from recent searches, and opens its details
 * screen. Recent searches live in Preferences under "saveSearChBeans" as a JSON array of at most
 * six strings, newest first. onCreate loads them into the grid, and saveSearchBean rewrites them
 * before each lookup. Both the keyboard search key and a tap on a history entry lead to onSure,
 * which needs a logged-in user.
 */
package com.prilelor.agent.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilelor.agent.Constants;
import com.prilelor.agent.R;
import com.prilelor.agent.adapter.SeachAdapter;
import com.prilelor.agent.dto.LaundryBean;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.track.Tracker;
import org.tormevel.track.annotation.TrackClick;
import org.json.JSONArray;

@Layout(R.layout.activity_device_seach)
public class DeviceSeachActivity extends AppActivity {

    @ViewIn(R.id.doSeach)
    EditText editText;

    @ViewIn(R.id.hostList)
    GridView hostList;
    /**
     * Header of the history grid. It is visible only while the history has entries, and INVISIBLE
     * otherwise so that it keeps its space.
     */
    @ViewIn(R.id.tabLayout)
    View tabLayout;

    SeachAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the keyboard's search action triggers a lookup; returning true consumes it, and
        // other actions fall through.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 点击键盘上的搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    onSure();
                    return true;
                }
                return false;
            }
        });

        adapter = new SeachAdapter(this);
        hostList.setAdapter(adapter);

        // The default "[]" gives an empty list when nothing has been saved yet.
        String str = Preferences.getInstance().getString("saveSearChBeans", "[]");
        List<String> stringList = new Gson().fromJson(str, new TypeToken<List<String>>() {
        }.getType());
        adapter.setData(stringList);
        tabLayout.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.INVISIBLE);

        hostList.setOnItemClickListener((parent, view, position, id) -> {
            // Tapping a history entry puts it in the field and searches it at once.
            editText.setText(adapter.getItem(position));
            onSure();
        });

    }

    @TrackClick(location = "首页", eventName = "跳转搜索设备界面", value = R.id.cancel)
    private void cancel(View v) {
        finish();
    }


    private void onSure() {
        // Without a current user, the login screen opens and no search or history change happens.
        if (Constants.currentUser == null) {
            startActivity(new Intent(DeviceSeachActivity.this, LoginActivity.class));
            return;
        }
        String finalCode = editText.getText().toString();
        // The code is saved to history before the request is sent, so failed lookups are also
        // remembered.
        saveSearchBean(finalCode);
        requestHttp(HttpApiService.class, "getDeviceImei", new Class[]{String.class, String.class}, new Object[]{finalCode, Preferences.getInstance().getUserId()})
                .subscribe(new HttpResultCall<HttpResult<LaundryBean>>(mProgressDialog) {
                    @Override
                    protected void onCompleted(HttpResult<LaundryBean> result) {
                        if (result != null && "1000".equals(result.code)) {
                            Tracker.getInstance(getApplicationContext()).trackMethodInvoke("扫一扫", "洗衣详情页");
                            // Success opens the blower details screen when the returned type is 3
                            // and the general details screen otherwise, then closes the search
                            // screen.
                            Intent intent = new Intent(getApplicationContext(), 3 == result.data.type ? BlowerDetailsActivity.class : DeviceDetailsActivity.class);
                            intent.putExtra("code", finalCode);
                            intent.putExtra("id", result.data.id);
                            startActivity(intent);
                            finish();
                        } else {
                            // Any response other than "1000" shows a failure dialog and leaves the
                            // screen open.
                            showDialogs();
                        }
                    }
                });
    }

    private void showDialogs() {
        // The dialog cannot be dismissed with back or an outside tap; its only button closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false);
        builder.setMessage("查询失败 ! ");
        builder.setPositiveButton(R.string.sure, (dialog, which) -> {
            dialog.cancel();
        }).setCancelable(false);
        builder.create().show();
    }

    private void saveSearchBean(String code) {
        String str = Preferences.getInstance().getString("saveSearChBeans", "[]");
        List<String> stringList = new Gson().fromJson(str, new TypeToken<List<String>>() {
        }.getType());
        // A null parse result is replaced with an empty list so the steps below can add to it.
        if (stringList == null) {
            stringList = new ArrayList<>(6);
        }
        // Moves a repeated code to the front instead of storing it twice, then trims the list to
        // six. Example: [a,b,c,d,e,f] searched with "c" becomes [c,a,b,d,e,f]; searched with a new
        // "g" it becomes [g,a,b,c,d,e], dropping the oldest entry.
        int index = stringList.indexOf(code);
        if (stringList != null && index != -1) {
            stringList.remove(index);
        }
        stringList.add(0, code);
        if (stringList.size() > 6) {
            stringList = stringList.subList(0, 6);
        }
        // The trimmed list is stored as a JSON array and shown in the grid at once.
        String string = new JSONArray(stringList).toString();
        Preferences.getInstance().putString("saveSearChBeans", string);
        adapter.setData(stringList);
        tabLayout.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
