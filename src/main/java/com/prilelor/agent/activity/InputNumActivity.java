/*
 * Lets a logged-in user type a device code, looks it up on the server and opens the matching
 * detail screen. Both onCreate and the sure button send the user to LoginActivity when
 * Constants.currentUser is null. A lookup whose result code contains "1000" opens blower details
 * for type 3 and device details otherwise, then closes this screen. Any other result shows a
 * failure dialog that only its button can dismiss.
 */
package com.prilelor.agent.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.prilelor.agent.Constants;
import com.prilelor.agent.R;
import com.prilelor.agent.dto.LaundryBean;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.utils.Preferences;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.track.Tracker;
import org.tormevel.track.annotation.TrackClick;

/** 输入设备编码界面 */
@Layout(R.layout.activity_input) public class InputNumActivity extends AppActivity {

	private static final String TITLE = "输入设备编码";

	@ViewIn(R.id.number) private EditText mEdit;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomTitle(R.string.input_devicecode);

		// This screen stays open underneath the login screen, which is why onSure repeats the same
		// check.
		if (Constants.currentUser == null)
			startActivity(new Intent(this, LoginActivity.class));
	}

	@TrackClick(eventName = "查询设备编码", location = "输入设备编码",
			value = R.id.sure) private void onSure(View v) {
		if (Constants.currentUser == null) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			// The code is sent exactly as typed; an empty field still triggers a request.
			String code = mEdit.getText( ).toString( );
			requestHttp(HttpApiService.class, "getDeviceImei", new Class[] { String.class, String.class },
					new Object[] { code, Preferences.getInstance().getUserId( )})
					.subscribe(new HttpResultCall<HttpResult<LaundryBean>>(mProgressDialog) {
						@Override protected void onCompleted(HttpResult<LaundryBean> result) {
							// A contains match is used, so the success test passes for any result
							// code text that includes "1000".
							if (result != null && result.code.contains("1000")) {
								Tracker.getInstance(getApplicationContext()).
										trackMethodInvoke("扫一扫", "洗衣详情页");

                                // Type 3 selects BlowerDetailsActivity; every other type value
                                // goes to DeviceDetailsActivity.
                                Intent intent = new Intent(getApplicationContext(),
                                        3 ==result.data.type ?  BlowerDetailsActivity.class:
                                                DeviceDetailsActivity.class);
                                intent.putExtra("code", code);
								intent.putExtra("id",result.data.id);
								startActivity(intent);
								// Finishing here means Back from the detail screen skips this
								// input screen.
								finish();
							}else{
								showDialogs();
							}
						}
					});
		}
	}

	private void showDialogs(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false);
		builder.setMessage("查询失败 ! ");
		builder.setPositiveButton(R.string.sure, (d, w) -> d.cancel()).setCancelable(false);
		builder.create().show();
	}

}
