/*
 * Scans QR codes with a QRCodeFragment and resolves each one to a device. The fragment is added to
 * the content container in onCreate if camera access is present, or after the runtime request is
 * granted; its decode callback feeds handleDecode. Text that is all letters and digits, or a URL,
 * becomes a code (for a URL, its last path segment) and is looked up with "getDeviceImei2".
 * Devices owned by the current user open a details screen and other devices open
 * FinDeviceActivity. Unrecognized results show a dialog that closes the screen, and the title
 * action toggles the flashlight.
 */
package com.prilelor.agent.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.Result;
import com.prilelor.agent.Constants;
import com.prilelor.agent.R;
import com.prilelor.agent.dto.LaundryBean;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.http.HttpResult;
import org.tormevel.track.Tracker;
import org.tormevel.track.annotation.TrackClick;
import org.lqos.zxing.activity.QRCodeFragment;

/**
 * 扫一扫
 */
@Layout(R.layout.activity_zxing)
public class ZxingActivity extends AppActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title-bar action starts with the open-light label; onToggleLight relabels it.
        setShowSumit(getString(R.string.open_light));
        setCustomTitle(R.string.zxing_title);
        fragment = new QRCodeFragment();
        // The isFinal flag is ignored; every decode goes to handleDecode.
        fragment.setQRRLinster((r, content, isFinal) -> handleDecode(r, content));

        if (haveCameraPermission()) {
            getFragmentManager().beginTransaction()
                    .add(R.id.content, fragment, "QRCodeFragment").commit();
        } else {
            // Reached only on M and later, because haveCameraPermission returns true earlier;
            // request code 1 is matched in onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            }
        }
    }

    /**
     * Created in onCreate even when it is not yet added, so the permission callback can add this
     * same instance.
     */
    QRCodeFragment fragment;


    /**
     * 检查摄像头权限的方法
     */
    private boolean haveCameraPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The arrays are empty when the permission request is interrupted, and then nothing is
        // added.
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        // 1 is the request code passed to requestPermissions in onCreate. The scanner is added
        // only when the camera was granted.
        if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getFragmentManager().beginTransaction()
                    .add(R.id.content, fragment, "QRCodeFragment").commit();
        }
    }

    public void handleDecode(Result rawResult, String content) {
        // zxing's Result.toString returns the decoded text.
        String code = rawResult.toString();

        // Matches only letters and digits, e.g. "ABC123".
        Pattern codePattern = Pattern.compile("^[A-Za-z0-9]+$");
        Matcher codeMatcher = codePattern.matcher(code);


        // With matches(), the whole text must be a scheme, "://", and no whitespace after it.
        Pattern urlPattern = Pattern.compile("[a-zA-Z]+://[^\\s]*");
        Matcher urlMatcher = urlPattern.matcher(code);
        if (codeMatcher.matches() || urlMatcher.matches()) {


            if (!codeMatcher.matches()) {
                code = code.substring(code.lastIndexOf("/") + 1);
            }

            // code is reassigned above, so the callback captures this unchanging copy instead.
            String finalCode = code;
            requestHttp(HttpApiService.class, "getDeviceImei2", new Class[]{String.class}, new Object[]{code})
                    .subscribe(new HttpResultCall<HttpResult<LaundryBean>>(mProgressDialog) {
                        @Override
                        protected void onCompleted(HttpResult<LaundryBean> t) {
                            // Success is tested with contains("1000") here, not with equals.
                            if (t != null && t.code.contains("1000")) {
                                LaundryBean data = t.data;
                                // vendorId is turned into a string for comparison, e.g. vendorId
                                // 42 matches user id "42".
                                if (Constants.currentUser.id.equals(data.vendorId + "")) {
                                    Tracker.getInstance(getApplicationContext()).trackMethodInvoke("扫一扫", "洗衣详情页");
                                    // Type 3 opens BlowerDetailsActivity; every other type opens
                                    // DeviceDetailsActivity.
                                    Intent intent = new Intent(getApplicationContext(),
                                            3 == data.type ? BlowerDetailsActivity.class : DeviceDetailsActivity.class);
                                    intent.putExtra("code", finalCode);
                                    intent.putExtra("id", data.id);
                                    startActivity(intent);
                                } else {
                                    // isBind is true exactly when vendorId is 0.
                                    startActivity(new Intent(getApplicationContext(), FinDeviceActivity.class).putExtra("bean", t.data)
                                            .putExtra("isBind", data.vendorId == 0));
                                }
                                // The scanner closes after either navigation.
                                finish();
                            } else {
                                showDialogs(rawResult);
                            }
                        }
                    });
        } else {
            showDialogs(rawResult);
        }
    }

    //无法识别的二维码弹框
    private void showDialogs(Result rawResult) {
        // The dialog cannot be cancelled; its only button closes it and finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setCancelable(false);

        builder.setMessage("不识别此二维码 ： " + rawResult.getText());
        builder.setPositiveButton(R.string.sure, (dialog1, which) -> {
            dialog1.cancel();
            finish();
        }).setCancelable(false);
        builder.create().show();
    }

    @TrackClick(value = R.id.num_check, location = "扫一扫", eventName = "跳转输入编码界面")
    private void onInput(View v) {
        startActivity(new Intent(this, InputNumActivity.class));
    }


    @TrackClick(value = R.id.data_record, location = "手电筒操作", eventName = "跳转输入编码界面")
    private void onToggleLight(View v) {

        // Found by tag, so the result is null when the fragment was never added, for example when
        // camera permission was denied.
        QRCodeFragment fragment = (QRCodeFragment) getFragmentManager().findFragmentByTag("QRCodeFragment");

        if (fragment != null) {
            // 切换闪光灯,返回切换后是否开启
            boolean lightOn = fragment.toggleFlashlight();
            // When the light is now on, the label offers to close it, and otherwise to open it.
            mSumit.setText(lightOn ? R.string.close_light : R.string.open_light);
        }
    }
}
