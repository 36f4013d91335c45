/*
 * Lets the user edit one device passed in the intent (its code, display name, online flag and
 * building) and sends the changes to the server. onCreate fills the form from the bean and starts
 * a chain of requests. getDevicePlace looks up the school of the current building, getSchools
 * fills the school spinner and picks that school, and getSchoolBuildList fills the building
 * spinner. The field mBaseId is shared by all of these: it starts as the bean's building id, is
 * overwritten by each building response or spinner choice, and is what the confirm button sends as
 * baseId.
 */
package com.prilelor.agent.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.prilelor.agent.R;
import com.prilelor.agent.dto.DevicePlace;
import com.prilelor.agent.dto.LaundryBean;
import com.prilelor.agent.dto.SchoolBuilDto;
import com.prilelor.agent.dto.SchoolDto;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.utils.Preferences;
import com.prilelor.agent.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.base.utils.CommonUtil;
import org.tormevel.base.utils.Logger;
import org.tormevel.track.annotation.TrackClick;
import org.json.JSONException;
import org.json.JSONObject;

@Layout(R.layout.activity_device_edit)
public class DeviceEditActivity extends AppActivity {

    @ViewIn(R.id.layout1)
    private View mLayout1;

    @ViewIn(R.id.layout2)
    private View mLayout2;

    @ViewIn(R.id.device_school)
    private Spinner mDeviceSchool;

    @ViewIn(R.id.device_location)
    private Spinner mDeviceLocation;

    @ViewIn(R.id.device_code)
    private EditText mDeviceCode;

    @ViewIn(R.id.device_pwd)
    private TextView mDevicePwd;


    @ViewIn(R.id.device_sign)
    private EditText mDeviceName;

    @ViewIn(R.id.group)
    private RadioGroup group;

    @ViewIn(R.id.online)
    private RadioButton online;

    @ViewIn(R.id.offline)
    private RadioButton offline;

    private LaundryBean mCurrentBean;

    String deviceType = "1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomTitle("设备编辑");
        deviceType = getIntent().getStringExtra("deviceType");

        // The intent must carry the bean under "dto"; its id, deviceCode, sign, online, imei and
        // baseId are read directly below to fill the form and the request.
        mCurrentBean = (LaundryBean) getIntent().getSerializableExtra("dto");
        // A device type of "1" shows the second layout and "3" shows the first; "3" also leads to
        // the blower details screen after a save. Any other value, including null, leaves both
        // layouts as the layout file sets them.
        if ("1".equals(deviceType)) {
            mLayout1.setVisibility(View.GONE);
            mLayout2.setVisibility(View.VISIBLE);
        } else if ("3".equals(deviceType)) {
            mLayout2.setVisibility(View.GONE);
            mLayout1.setVisibility(View.VISIBLE);
        }

        mContentView.findViewById(R.id.sure).setOnClickListener(v -> {
            CommonUtil.hideSoftInput(v.getContext(), mDeviceName);
            JSONObject jsonObject = new JSONObject();
            // Both code and name must be non-empty; otherwise a toast is shown and nothing is
            // sent.
            if (TextUtils.isEmpty(mDeviceCode.getText().toString()) || TextUtils.isEmpty(mDeviceName.getText().toString())) {
                ToastUtils.showToast("不能为空");
                return;
            }

            try {
                jsonObject.put("id", mCurrentBean.id);
                // The name field is sent as both sign and name. baseId is whatever mBaseId holds
                // at the moment of the tap, which is still the bean's own value if the building
                // requests have not answered yet.
                jsonObject.put("sign", mDeviceName.getText().toString());
                jsonObject.put("name", mDeviceName.getText().toString());
                jsonObject.put("deviceCode", mDeviceCode.getText().toString());
                jsonObject.put("baseId", mBaseId);
                // Sends online as the string "1" when the online button is checked and "0" for any
                // other state.
                jsonObject.put("online", group.getCheckedRadioButtonId() == R.id.online ? "1" : "0");
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

                // The JSON goes out as the raw request body of the named service method, and the
                // progress dialog is handed to the callback.
                requestHttp(HttpApiService.class, "agentPoduct$modify", new Class[]{RequestBody.class}, new Object[]{body})
                        .subscribe(new HttpResultCall<HttpResult>(mProgressDialog) {

                            @Override
                            protected void onCompleted(HttpResult result) {
                                try {
                                    ToastUtils.showToast(result.message);
                                    // Only code "1000" counts as success; the server message is
                                    // toasted for every outcome.
                                    if ("1000".equals(result.code)) {
                                        // With extra oopType "1", the edit screen is replaced by
                                        // the details screen for the edited code. Otherwise
                                        // RESULT_OK is set with result "ok" and the new code for
                                        // the caller.
                                        if (getIntent().hasExtra("oopType") && "1".equals(getIntent().getStringExtra("oopType"))) {
                                            Intent intent = new Intent(getApplicationContext(), "3".equals(deviceType) ? BlowerDetailsActivity.class : DeviceDetailsActivity.class);
                                            intent.putExtra("code", mDeviceCode.getText().toString());
                                            intent.putExtra("id", mCurrentBean.id);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            setResult(Activity.RESULT_OK, new Intent().putExtra("result", "ok").putExtra("code", mDeviceCode.getText().toString()));
                                        }

                                    }
                                } catch (Exception e) {
                                    // Any exception thrown while handling the response becomes a
                                    // generic toast.
                                    ToastUtils.showToast("请求异常");
                                }

                            }
                        });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        mDeviceCode.setText(mCurrentBean.deviceCode);
        mDeviceName.setText(mCurrentBean.sign);

        // The listener is attached before group.check below, so the initial check already paints
        // the chosen button blue and the other grey.
        group.setOnCheckedChangeListener((group, checkedId) -> {
            online.setBackgroundColor(checkedId == R.id.online ? getResources().getColor(R.color.color_blue) : Color.parseColor("#CCCCCC"));
            offline.setBackgroundColor(checkedId == R.id.offline ? getResources().getColor(R.color.color_blue) : Color.parseColor("#CCCCCC"));
        });

        // An online value of 1 selects the online button; any other value selects offline.
        group.check(mCurrentBean.online == 1 ? R.id.online : R.id.offline);

        // The password button is active only when the bean's imei equals "0". Otherwise the imei
        // itself is shown in the read-only password field.
        findViewById(R.id.make_pwd).setBackgroundColor(getResources().getColor("0".equals(mCurrentBean.imei) ? R.color.color_blue : R.color.color_dark_gray));
        findViewById(R.id.make_pwd).setEnabled("0".equals(mCurrentBean.imei));
        mDevicePwd.setEnabled(false);
        if (!"0".equals(mCurrentBean.imei)) {
            mDevicePwd.setText(mCurrentBean.imei);
        }
        // Seeds the shared building id that getDevicePlace sends, so it must run before that call.
        mBaseId = mCurrentBean.baseId;

        getDevicePlace();

    }

    /**
     * 获取所有院校信息
     */
    private void getSchools(final String schoolId, String baseId) {
        // Requests page 1 with size 10000 so that all schools come back in one response. The
        // school whose id equals schoolId is selected and its buildings are loaded with baseId, so
        // the current building can be preselected. With no match (for example schoolId ""), the
        // first school's buildings are loaded with baseId "", which selects the first building.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", Preferences.getInstance().getUserId());
        params.put("page", String.valueOf(1));
        params.put("size", "10000");
        requestHttp(HttpApiService.class, "agentPoduct$school", new Class[]{HashMap.class}, new Object[]{params}).subscribe(new HttpResultCall<HttpResult<List<SchoolDto>>>(mProgressDialog) {
            @Override
            protected void onCompleted(HttpResult<List<SchoolDto>> result) {
                if (result != null && "1000".equals(result.code)) {
                    if (result.data != null && !result.data.isEmpty()) {
                        int selection = -1;
                        List<String> stringList = new ArrayList<>(result.data.size());
                        for (SchoolDto schoolDto : result.data) {
                            // Example: schools with ids "5" and "7" and schoolId "7" give
                            // selection 1 and a building request for "7".
                            if (schoolId.equals(schoolDto.id)) {
                                selection = result.data.indexOf(schoolDto);
                                getSchoolBuildList(schoolId, baseId);
                            }
                            stringList.add(schoolDto.name);
                        }
                        if (selection == -1) {
                            getSchoolBuildList(result.data.get(0).id, "");
                        }
                        mDeviceSchool.setAdapter(new ArrayAdapter<String>(DeviceEditActivity.this, android.R.layout.simple_spinner_dropdown_item, stringList));
                        mDeviceSchool.setSelection(selection, true);

                        // Choosing another school reloads buildings with no preferred building, so
                        // mBaseId moves to that school's first building.
                        mDeviceSchool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                Logger.error("onItemSelected" + result.data.get(position).id);
                                getSchoolBuildList(result.data.get(position).id, "");
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * 获取所有楼栋信息
     */
    private void getSchoolBuildList(String schoolId, String baseId) {

        // Loads the buildings of the given school and shows their showName values. mBaseId is set
        // to the first building by default, and to the building whose id equals baseId when one
        // matches.
        requestHttp(HttpApiService.class, "selectBuilding", new Class[]{String.class}, new Object[]{schoolId}).subscribe(new HttpResultCall<HttpResult<List<SchoolBuilDto>>>(mProgressDialog) {
            @Override
            protected void onCompleted(HttpResult<List<SchoolBuilDto>> result) {
                if (result != null && "1000".equals(result.code) && result.data != null && !result.data.isEmpty()) {
                    int selection = 0;
                    // Building ids are strings parsed into the int mBaseId. Example: ids "11" and
                    // "12" with baseId "12" give selection 1 and mBaseId 12.
                    mBaseId = Integer.valueOf(result.data.get(0).id);
                    List<String> stringList = new ArrayList<>(result.data.size());
                    for (SchoolBuilDto building : result.data) {
                        if (baseId.equals(building.id)) {
                            selection = result.data.indexOf(building);
                            mBaseId = Integer.valueOf(result.data.get(selection).id);
                        }
                        stringList.add(building.showName);
                    }
                    mDeviceLocation.setAdapter(new ArrayAdapter<String>(DeviceEditActivity.this, android.R.layout.simple_spinner_dropdown_item, stringList));
                    mDeviceLocation.setSelection(selection, true);
                    mDeviceLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            Logger.error("getSchoolBuildList - onItemSelected" + result.data.get(position).id);
                            // Picking a building updates mBaseId, which the next confirm sends.
                            mBaseId = Integer.valueOf(result.data.get(position).id);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });


                } else {
                    // On failure or an empty list, mBaseId falls back to the bean's own building.
                    mBaseId = mCurrentBean.baseId;
                }

            }
        });
    }

    /**
     * Asks the server to generate a dynamic password for this device id. Code "1000" shows a fixed
     * success toast, and every other code shows the server message. The button is enabled only
     * when imei is "0", as set in onCreate.
     */
    @TrackClick(location = "设备编辑", eventName = "吹风机生成动态密码", value = R.id.make_pwd)
    private void makePwd(View v) {
        requestHttp(HttpApiService.class, "agentPoductBuildPassword", new Class[]{String.class}, new Object[]{mCurrentBean.id}).subscribe(new HttpResultCall<HttpResult>(mProgressDialog) {
            @Override
            protected void onCompleted(HttpResult result) {
                if ("-1000".equals(result.code)) {
                    ToastUtils.showToast(result.message);
                } else if ("1000".equals(result.code)) {
                    ToastUtils.showToast("生成动态密码成功");
                } else {
                    ToastUtils.showToast(result.message);
                }
            }
        });
    }

    private void getDevicePlace() {
        // Sends the current mBaseId as a string to find its place. On success the place's schoolId
        // drives school selection; otherwise "" is passed, so no school matches and the first one
        // is used.
        requestHttp(HttpApiService.class, "DevicePlace", new Class[]{String.class}, new Object[]{mBaseId + ""}).subscribe(new HttpResultCall<HttpResult<DevicePlace>>(mProgressDialog) {
            @Override
            protected void onCompleted(HttpResult<DevicePlace> result) {
                if (result != null && "1000".equals(result.code)) {
                    getSchools(result.data.schoolId, mBaseId + "");
                } else {
                    // 获取不到的就获取全部
                    getSchools("", mBaseId + "");
                }
            }
        });
    }

    /**
     * Building id shared by the requests above and the confirm button; it is first set in onCreate
     * from the bean.
     */
    int mBaseId;
}
