/*
 * Lets the user type a reason for refusing a refund and submits it for the order id passed as the
 * "orderId" extra. On success it closes and sets the "isLoading" preference, which
 * RefundListActivity checks in onResume to reload its list.
 */
package com.prilelor.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.prilelor.agent.R;
import com.prilelor.agent.dto.RefuseDto;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.utils.Preferences;
import com.prilelor.agent.utils.ToastUtils;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.track.annotation.TrackClick;

/**
 * 拒绝理由
 */
@Layout(R.layout.activity_refund)
public class RefundActivity extends AppActivity {

    private static final String TITLE = "拒绝理由";
    @ViewIn(R.id.content)
    private EditText mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle(TITLE);

    }

    @TrackClick(eventName = "提交退款原因", location = "拒绝理由", value = R.id.tab_subimt_tv)
    private void submitReason(View view) {
        RefuseDto dto = new RefuseDto();
        dto.id = getIntent().getStringExtra("orderId");
        // The text is sent as typed, even when it is empty.
        dto.refundReason = mContent.getText().toString();
        requestHttp(HttpApiService.class, "agentRefund$refuse", new Class[]{RefuseDto.class}, new Object[]{dto})
                .subscribe(new HttpResultCall<HttpResult>(mProgressDialog) {
                    @Override
                    protected void onCompleted(HttpResult result) {
                        if ("1000".equals(result.code)) {
                            // Replacing the message makes the toast below read "操作成功" on success.
                            // On any other code the server message is shown and the screen stays
                            // open.
                            result.message = "操作成功";
                            finish();
                            // The flag is written inside this callback on the main thread, so it
                            // is in place before the previous screen's onResume runs.
                            Preferences.getInstance().putBoolean("isLoading", true);
                        }
                        ToastUtils.showToast(result.message);
                    }
                });
    }
}
