/*
 * Finishes registration: the user types a password, and next posts it as JSON together with the
 * mobile and code extras passed in by Regist2Activity. On code "1000" it closes all tracked
 * activities through AppApplication and opens the login screen.
 */
package com.prilelor.agent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilelor.agent.AppApplication;
import com.prilelor.agent.R;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.utils.ToastUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.tormevel.base.annotation.Click;
import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.base.utils.Logger;
import org.json.JSONObject;

@Layout(R.layout.activity_set_password)
public class SetPasswordActivity extends AppActivity {
	@ViewIn(R.id.password)
	private EditText editText;
	@ViewIn(R.id.layout1)
	private View mLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = (TextView) findViewById(R.id.cancel_text);
		textView.setText("取消");
		mToolBar.setNavigationIcon(null);
		textView.setVisibility(View.VISIBLE);
		textView.setOnClickListener((view) -> finish());
		setCustomTitle("设置密码");
		GradientDrawable myGrad = new GradientDrawable();
		myGrad.setCornerRadius(getApplicationContext().getResources().getDimensionPixelSize(R.dimen.px_55));
		myGrad.setStroke(2, Color.rgb(0x99,0x99,0x99));
		myGrad.mutate();
		mLayout.setBackgroundDrawable(myGrad);
	}

	@Click(R.id.next)
	private void next(View v) {
		Snackbar.make(v,"待开发",Snackbar.LENGTH_SHORT).show();
		final String password = editText.getText().toString();
		// The keys accountName, password and authCode make up the JSON body sent to regist. If
		// building the body throws, the tap does nothing more.
		JSONObject jsonObject = new JSONObject();
		try {
			// A missing extra comes back as null, and JSONObject.put with a null value removes the
			// key instead of adding it.
			jsonObject.put("accountName",getIntent().getStringExtra("mobile"));
			jsonObject.put("password",password);
			jsonObject.put("authCode",getIntent().getStringExtra("code"));
		} catch (Exception e) {
			return;
		}
		// The JSON text is sent as a raw request body with a UTF-8 JSON media type.
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
		requestHttp(HttpApiService.class,"regist",new Class[]{RequestBody.class},new Object[]{body})
				.subscribe(new HttpResultCall<HttpResult>(mProgressDialog) {
					@Override
					protected void onCompleted(HttpResult result) {
						Logger.error(result.message);
						ToastUtils.showToast(result.message);
						if(result.code.equals("1000")){
							((AppApplication)getApplication()).finishAllActivity();
							startActivity(new Intent(getApplicationContext(),LoginActivity.class));
							SetPasswordActivity.this.finish();
						}
					}


				});
	}
}
