/*
 * Loads the current user's refund-permission settings, shows them as checkboxes and time labels,
 * and posts the edited settings back. getData fetches the record, and setListener runs only after
 * setViews has applied it, so the programmatic setChecked calls there open no pickers and untick
 * no boxes. The start and finish limits exclude each other. showTimePicker writes the chosen limit
 * into startTimes or finishTimes, both in minutes. onSubmit asks for confirmation when neither
 * limit is on, then saveRefundPower sends every box state plus those two limits.
 */
package com.prilelor.agent.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.dto.RefundPower;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.utils.Preferences;
import com.prilelor.agent.utils.ToastUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.track.annotation.TrackClick;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款权限设置
 */
@Layout(R.layout.activity_permission)
public class PermissionActivity extends AppActivity {

    /**
     * Row holding the finish-limit label; tapping it reopens the hour picker, and it is visible
     * only while the finish limit is on.
     */
    @ViewIn(R.id.finish_layout)
    private View mFinishLayout;
    @ViewIn(R.id.start_layout)
    private View mStartLayout;

    @ViewIn(R.id.yuyue_time)
    private TextView mYuyueTime;
    @ViewIn(R.id.start_time)
    private TextView mStartTime;
    @ViewIn(R.id.finish_time)
    private TextView mFinishTime;

    @ViewIn(R.id.yuyue_box)
    private CheckBox mYuyueBox;
    @ViewIn(R.id.start_box)
    private CheckBox mStartBox;
    @ViewIn(R.id.finish_box)
    private CheckBox mFinishBox;

    @ViewIn(R.id.lianxi_mobile)
    private CheckBox lianximobile;

    @ViewIn(R.id.boxYuyue)
    private CheckBox boxYuyue;

    /**
     * Id of the loaded record; it stays null until a record with status 1 arrives, and
     * saveRefundPower adds an "id" key only when it is non-empty.
     */
    private String id;

    /**
     * Limits in minutes, sent as workTime and finishTime; 0 means no limit chosen. When set by the
     * picker, finishTimes is a multiple of 60, e.g. 180 for 3 hours.
     */
    private int startTimes = 0;
    private int finishTimes = 0;
    RefundPower mPower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("退款权限设置");

        // Type 1 selects the hour list for the finish limit, type 2 the minute list for the start
        // limit.
        mFinishLayout.setOnClickListener(v -> showTimePicker(mFinishTime, 1));
        mStartLayout.setOnClickListener(v -> showTimePicker(mStartTime, 2));

        mSumit.setTextColor(getResources().getColor(R.color.color_blue));
        setEnable(true);
        getData();
    }

    private void getData() {
        requestHttp(HttpApiService.class, "agentRefundPoweRefundPower", new Class[]{String.class}, new Object[]{Preferences.getInstance().getUserId()})
                .subscribe(new HttpResultCall<HttpResult<RefundPower>>(mProgressDialog) {
                    @Override
                    protected void onCompleted(HttpResult<RefundPower> refundPower) {
                        if (refundPower != null && refundPower.data != null) {
                            mPower = refundPower.data;
                            setViews();
                        } else {
                            // With an empty id, saveRefundPower sends no "id" key.
                            id = "";
                            ToastUtils.showToast(refundPower != null ? refundPower.message : "未知错误");
                        }
                        // Runs in both branches, so the boxes react to the user even when no saved
                        // record came back.
                        setListener();
                    }
                });
    }

    private void setViews() {
        // Only a record with status 1 is applied; any other status leaves the boxes unticked, both
        // limits at 0 and id at its previous value.
        if (mPower != null && mPower.status == 1) {
            id = mPower.id;
            mYuyueBox.setChecked(mPower.appointment == 1);
            mStartBox.setChecked(mPower.work == 1);
            mFinishBox.setChecked(mPower.finish == 1);
            boxYuyue.setChecked(mPower.appointmentStatus == 1);
            lianximobile.setChecked(mPower.showMobile == 1);
            finishTimes = Integer.valueOf(mPower.finishTime);
            startTimes = Integer.valueOf(mPower.workTime);
            mYuyueTime.setText(mPower.appointmentTime + "分钟后不可退款");
            mStartTime.setText(startTimes + "分钟后不可退款");
            // The finish limit is stored in minutes but shown in hours with integer division, e.g.
            // 180 shows "3小时后不可退款" and 90 would show 1 hour.
            mFinishTime.setText(finishTimes / 60 + "小时后不可退款");
            mFinishLayout.setVisibility(mPower.finish == 1 ? View.VISIBLE : View.GONE);
            mStartLayout.setVisibility(mPower.work == 1 ? View.VISIBLE : View.GONE);
        }
    }

    private void setListener() {
        mStartBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                showTimePicker(mStartTime, 2);
                mStartLayout.setVisibility(View.VISIBLE);
                // Turning the start limit on unticks the finish box, whose listener then zeroes
                // finishTimes and hides its row; the finish branch does the same to the start
                // limit.
                mFinishBox.setChecked(false);
            } else {
                // Unchecking resets the limit to 0, which saveRefundPower then sends as "0".
                mStartTime.setText("");
                startTimes = 0;
                mStartLayout.setVisibility(View.GONE);
            }
        });
        mFinishBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                showTimePicker(mFinishTime, 1);
                mFinishLayout.setVisibility(View.VISIBLE);
                mStartBox.setChecked(false);
            } else {
                mFinishTime.setText("");
                finishTimes = 0;
                mFinishLayout.setVisibility(View.GONE);
            }
        });
    }

    private void setEnable(Boolean flag) {
        setShowSumit("保存");
        // showTimePicker checks whether mFinishBox is enabled, so this flag also turns the time
        // pickers on or off.
        mFinishBox.setEnabled(flag);
        mYuyueBox.setEnabled(flag);
        mStartBox.setEnabled(flag);
    }

    @TrackClick(eventName = "编辑退款权限", location = "退款权限设置", value = R.id.tab_subimt)
    private void onSubmit(View view) {
        // If either limit is on, the settings save at once. With neither, the dialog warns that
        // refunds would be allowed at any stage of the order, and saving happens only on "是".
        if (mFinishBox.isChecked() || mStartBox.isChecked()) {
            saveRefundPower();
        } else {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle("退款权限提醒")
                    .setMessage("如果不选择开启退款权限，用户将可以在订单的任何时期都可退款，请知晓")
                    .setPositiveButton("是", (dialog, which) -> {
                        dialog.dismiss();
                        saveRefundPower();
                    })
                    .setNegativeButton("否", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .create()
                    .show();
            return;
        }

    }

    //设置退款参数
    private void saveRefundPower() {
        JSONObject object = new JSONObject();
        try {
            if (!TextUtils.isEmpty(id))
                object.put("id", id);
            object.put("vendorId", Preferences.getInstance().getUserId());
            object.put("appointment", mYuyueBox.isChecked() ? 1 : 0);
            // appointmentTime is sent as "0" whatever the loaded record held.
            object.put("appointmentTime", "0");
            object.put("work", mStartBox.isChecked() ? 1 : 0);
            object.put("workTime", String.valueOf(startTimes));
            object.put("showMobile", lianximobile.isChecked() ? 1 : 0);
            object.put("appointmentStatus", boxYuyue.isChecked() ? 1 : 0);
            object.put("finish", mFinishBox.isChecked() ? 1 : 0);
            object.put("finishTime", String.valueOf(finishTimes));
            object.put("deviceType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestHttp(HttpApiService.class, "agentRefundPowerEdit", new Class[]{RequestBody.class}, new Object[]{RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString())})
                .subscribe(new HttpResultCall<HttpResult>(mProgressDialog) {
                    @Override
                    protected void onCompleted(HttpResult result) {
                        // Only code "1000" counts as success; otherwise the server message is
                        // shown, or a generic error when there is no result.
                        if (result != null && result.code.equals("1000"))
                            ToastUtils.showToast("操作成功");
                        else
                            ToastUtils.showToast(result != null ? result.message : "未知错误");
                    }
                });
    }

    private void showTimePicker(TextView tv, int type) {
        if (!mFinishBox.isEnabled()) return;
        // This is a one-element array so the item-click lambda can write it. It starts at 0, the
        // entry the list preselects, so confirming without a tap takes that entry.
        int[] selectedIndex = new int[]{0};
        // type 1: 1..24 hours, otherwise 10..40 minutes
        String[] items = new String[type == 1 ? 24 : 4];
        for (int i = 1; i <= items.length; i++) {
            // Entry i-1 holds step*i with its unit, so index 0 is the smallest value, e.g. "1小时"
            // or "10分钟".
            items[i - 1] = ((type == 1 ? 1 : 10) * i) + (type == 1 ? "小时" : "分钟");
        }
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setSingleChoiceItems(items, 0, (dialog, which) -> {
                    selectedIndex[0] = which;
                })
                .setPositiveButton("确定", (dialog, which) -> {
                    // Maps the index back to minutes: for type 1, index 2 ("3小时") gives
                    // finishTimes 180; otherwise index 1 ("20分钟") gives startTimes 20. Cancel
                    // leaves both the label and the limit as they were.
                    if (selectedIndex[0] != -1) {
                        tv.setText(items[selectedIndex[0]] + "后不可退款");
                        if (type == 1) {
                            finishTimes = 60 * (selectedIndex[0] + 1);
                        } else {
                            startTimes = 10 * (selectedIndex[0] + 1);
                        }
                    }
                    dialog.dismiss();
                })
                .setNeutralButton("取消", (dialog, which) -> dialog.dismiss())
                .create()
                .show();

    }
}
