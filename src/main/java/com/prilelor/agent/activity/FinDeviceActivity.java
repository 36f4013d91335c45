/*
 * Shows a device passed in the "bean" extra and, when "isBind" is true, lets the user bind it. In
 * that case the last two rows of the layout are removed and the submit button sends a JSON bind
 * request. On a success code this opens DeviceEditActivity; the screen closes after any response.
 * Otherwise the device is shown as bound and the button is grayed, and that branch registers no
 * click listener.
 */
package com.prilelor.agent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.dto.LaundryBean;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.utils.Preferences;
import com.prilelor.agent.utils.ToastUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

@Layout(R.layout.activity_fin_device)
public class FinDeviceActivity extends AppActivity {

    @ViewIn(R.id.deviceCode)
    TextView deviceCode;
    @ViewIn(R.id.submint)
    TextView submitView;
    @ViewIn(R.id.deviceUser)
    TextView deviceUser;
    @ViewIn(R.id.device_name)
    TextView deviceName;
    @ViewIn(R.id.deviceStatus)
    TextView deviceStatus;
    @ViewIn(R.id.deviceImg)
    ImageView deviceImg;
    @ViewIn(R.id.layout_b)
    LinearLayout mLayout;

    /**
     * Set from the "bean" extra in setView and null when that extra is missing. bindDevice reads
     * it.
     */
    LaundryBean mCurrentBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("发现一台新设备");
        if(getIntent().getBooleanExtra("isBind", false)){
            // Each call removes whatever is last at that moment, so the pair drops the last two
            // children. The layout must have at least two children.
            mLayout.removeView(mLayout.getChildAt(mLayout.getChildCount()-1));
            mLayout.removeView(mLayout.getChildAt(mLayout.getChildCount()-1));
            deviceStatus.setText("未绑定");
            deviceStatus.setTextColor(Color.BLACK);
            deviceStatus.setTextColor(getResources().getColor(R.color.color_blue));
            submitView.setText("绑定设备");
            // mCurrentBean is filled by setView after this listener is registered. By the time of
            // a click it holds the "bean" extra or null.
            mSumit.setOnClickListener(v -> {
                if(mCurrentBean != null) {
                    // The bind request starts here. On success, bindDevice opens DeviceEditActivity
                    // with oopType "1".
                    bindDevice();
                }
            });
        } else {
            // This branch only changes text and color; it registers no click listener.
            submitView.setText("已绑定");
            deviceStatus.setText("已绑定");
            submitView.setBackgroundColor(getResources().getColor(R.color.color_dark_gray));
        }
        setView();
    }

    private void setView(){
        mCurrentBean = (LaundryBean) getIntent().getSerializableExtra("bean");
        if(mCurrentBean != null) {
            deviceName.setText(mCurrentBean.deviceName);
            deviceCode.setText(mCurrentBean.deviceCode);
            // Types 1 and 2 share one image, while 3 and 4 each have their own. Any other type
            // keeps the image set in the layout.
            if(mCurrentBean.type == 1 || mCurrentBean.type == 2){
                deviceImg.setImageResource(R.mipmap.xiyiji);
            } else if(mCurrentBean.type == 3){
                deviceImg.setImageResource(R.mipmap.cuifengji);
            } else if(mCurrentBean.type == 4){
                deviceImg.setImageResource(R.mipmap.fengganji);
            }
        }
    }

    private void bindDevice() {
        // The body carries the device id, its code, and the current user id as vendorId.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", mCurrentBean.id);
            jsonObject.put("deviceCode", mCurrentBean.deviceCode);
            jsonObject.put("vendorId", Preferences.getInstance().getUserId());
            // Sent as a JSON body with a UTF-8 charset.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            Observable observable = requestHttp(HttpApiService.class, "agentPoduct$modify", new Class<?>[]{RequestBody.class}, new Object[]{requestBody});
            observable.subscribe(new HttpResultCall<HttpResult>(mProgressDialog) {
                @Override
                protected void onCompleted(HttpResult result) {
                    try {
                        ToastUtils.showToast(result.message);
                        // The server message is shown either way. Only code "1000" opens the edit
                        // screen, passing the bean, its type as a string and oopType "1".
                        if("1000".equals(result.code) && mCurrentBean != null) {
                            startActivity(new Intent(getApplicationContext(), DeviceEditActivity.class).putExtra("dto", mCurrentBean).putExtra("deviceType", mCurrentBean.type + "").putExtra("oopType","1"));
                        }
                        // Runs for failure codes too, so after a failed bind the user returns to
                        // the previous screen once the toast appears.
                        finish();
                    } catch (Exception e) {
                        // Any exception while handling the response shows a generic toast instead
                        // of the server message, and finish is skipped.
                        ToastUtils.showToast("请求异常");
                    }
                }
            });
        } catch (JSONException e) {
            // A JSONException from put stops before the request is sent, so nothing happens on
            // screen.
            e.printStackTrace();
        }
    }
}
