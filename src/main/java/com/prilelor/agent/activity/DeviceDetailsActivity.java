/*
 * Shows one device's details, loaded by the code passed in the launching Intent. The detail reply
 * fills mCurrentBean and the text views. It then starts two further requests, both reporting to
 * the shared progress dialog: one builds the income table and one stores mGraphsData for the
 * chart. The radio group redraws the chart from mGraphsData as one of four series, and setData
 * splits it by monthType into three lines padded to 31 days. Click handlers read mCurrentBean and
 * do nothing until it has loaded. Edits made on other screens come back through onActivityResult,
 * which reloads the device.
 */
package com.prilelor.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.prilelor.agent.Constants;
import com.prilelor.agent.R;
import com.prilelor.agent.dao.TabLeDao;
import com.prilelor.agent.dto.DeviceGraphsDto;
import com.prilelor.agent.dto.DeviceGraphsListDto;
import com.prilelor.agent.dto.DevicePackage;
import com.prilelor.agent.dto.Incom;
import com.prilelor.agent.dto.LaundryBean;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.http.HttpUtilsHolder;
import com.prilelor.agent.utils.PhoneUtil;
import com.prilelor.agent.utils.ToastUtils;
import com.prilelor.agent.widget.TableTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.tormevel.base.annotation.Click;
import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.track.annotation.TrackClick;
import org.tormevel.ui.widget.menu.BottomPopupMenu;
import org.json.JSONObject;

import rx.Observable;

@Layout(R.layout.activity_device_details)
public class DeviceDetailsActivity extends AppActivity {

    @ViewIn(R.id.device_code)
    private TextView mDeviceCodeTv;

    @ViewIn(R.id.device_name)
    private TextView mDeviceNameTv;

    @ViewIn(R.id.device_clean_time)
    private TextView mDeviceCleanTimeTv;

    @ViewIn(R.id.device_status)
    private TextView mDeviceStatusTv;

    @ViewIn(R.id.device_time)
    private TextView mDeviceTimeTv;

    @ViewIn(R.id.showname)
    private TextView mShowNameTv;

    /**
     * Its label is set in setViews from the device type, and tapping it runs onRemoteStart.
     */
    @ViewIn(R.id.device_start)
    private TextView device_start;

    /**
     * Hidden for type 6 devices and shown for all others.
     */
    @ViewIn(R.id.clean_Layout)
    private View clean_Layout;

    @ViewIn(R.id.device_packagename)
    private TextView mDevicePackageTv;

    /**
     * Underlined in onCreate; tapping it runs startTouDetail.
     */
    @ViewIn(R.id.inTou)
    private TextView inTou;

    @ViewIn(R.id.device_type)
    private TextView mDeviceTypeTv;

    @ViewIn(R.id.tabLayout)
    private TableLayout mTabLayout;

    /**
     * Touch and pinch zoom are turned off in onCreate, so the chart is display only.
     */
    @ViewIn(R.id.chart)
    private LineChart mChart;
    /**
     * Radio buttons r1 to r4 select chart types 1 to 4 in doOrderData.
     */
    @ViewIn(R.id.orderGroup)
    private RadioGroup mOrderGroup;

    /**
     * Null until the first detail reply arrives; each click handler checks it before using it.
     */
    LaundryBean mCurrentBean;
    /**
     * Stays null until a graph reply with code "1000" arrives, so doOrderData draws nothing before
     * then.
     */
    DeviceGraphsListDto mGraphsData;
    /**
     * Holds the package menu while it is shown; the handler of each item, cancel included,
     * dismisses it and sets it back to null.
     */
    BottomPopupMenu popupMenu = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the toolbar action text; its click is handled by onSubmit through the showSumit id.
        setShowSumit("编辑");
        inTou.setText(Html.fromHtml("<u>投币收入</u>"));
        mDevicePackageTv.setText(Html.fromHtml("<u>编辑</u>"));
        mDevicePackageTv.setTextColor(getResources().getColor(R.color.color_blue));
        mSumit.setTextColor(getResources().getColor(R.color.color_blue));
        setCustomTitle("设备详情");

        // With no code, the dialog cannot be cancelled and finishes the activity. The return also
        // skips the chart setup and the radio listener, which would have no data to show.
        String code = getIntent().getStringExtra("code");
        if (TextUtils.isEmpty(code)) {
            AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false)
                    .setMessage("设备devicecode为空！！").setPositiveButton("确定", new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    DeviceDetailsActivity.this.finish();
                                }
                            }).create();
            dialog.show();
            return;
        }
        // The request is asynchronous, so the chart setup below runs before the reply arrives.
        getDevicesDetail(code);

        mChart.setTouchEnabled(false);
        mChart.setPinchZoom(false);

        mChart.getDescription().setEnabled(false);

        // Checked ids other than r1 to r4 fall through the switch and change nothing.
        mOrderGroup.setOnCheckedChangeListener((group, checkedId) ->
        {
            switch (checkedId) {

                case R.id.r1:
                    doOrderData(1);
                    break;
                case R.id.r2:
                    doOrderData(2);
                    break;
                case R.id.r3:
                    doOrderData(3);
                    break;
                case R.id.r4:
                    doOrderData(4);
                    break;
            }
        });
    }

    /**
     * type selects the series: 1 use count, 2 income, 3 refund, 4 refund ratio. Nothing is drawn
     * until mGraphsData has loaded, and a null series leaves the chart as it is.
     */
    private void doOrderData(int type) {
        // clear runs before any check, so the previous series is removed even when no new one is
        // drawn.
        mChart.clear();
        if (mGraphsData == null) {
            return;
        }
        if (type == 1) {
            if (mGraphsData.useCount != null) {
                setData(mGraphsData.useCount, type);
            }
        } else if (type == 2)
        {
            if (mGraphsData.income != null) {
                setData(mGraphsData.income, type);
            }
        } else if (type == 3)
        {
            if (mGraphsData.refund != null) {
                setData(mGraphsData.refund, type);
            }
        } else if (type == 4)
        {
            // Type 4 needs both series but passes only the refund list; setData reads both
            // deviceRefund and deviceIncome from each of its entries.
            if (mGraphsData.refund != null) {
                if (mGraphsData.income != null) {
                    setData(mGraphsData.refund, type);
                }
            }
        }
    }

    /**
     * The reply replaces mCurrentBean and refreshes every view, including the income table and the
     * chart. A null reply leaves the screen unchanged.
     */
    private void getDevicesDetail(String deviceImei) {
        // The service method is named as a string together with its parameter types and arguments,
        // and the three must agree.
        requestHttp(HttpApiService.class, "getDeviceImei2", new Class[]{String.class},
                new Object[]{deviceImei}).subscribe(new HttpResultCall<HttpResult<LaundryBean>>
                (mProgressDialog) {
            @Override
            protected void onCompleted(HttpResult<LaundryBean> data) {
                // A reply whose data is null still sets mCurrentBean to null, after which the
                // click handlers do nothing; setViews ignores the null.
                if (data != null) {
                    mCurrentBean = data.data;
                    setViews(data.data);
                }
            }
        });
    }

    /**
     * showProgress comes before the income and graph requests, which both report to
     * mProgressDialog. mCurrentBean is set by the caller before this runs, so the click handlers
     * have data once the views are filled.
     */
    private void setViews(LaundryBean data) {
        if (data != null) {
            showProgress();
            getIncomes(data.id);
            getDeviceGraphsData(data.id);
            mDeviceCodeTv.setText(data.deviceCode);
            mDeviceNameTv.setText(data.sign);
            mShowNameTv.setText(data.sign);
            mDeviceCleanTimeTv.setText(PhoneUtil.formatDateTime(data.lastCleanTime));
            mDeviceTimeTv.setText(PhoneUtil.formatDateTime(data.createTime));
            mDeviceStatusTv.setText(data.getStatus());
            // Type 6 devices have no clean-time row, and the start button gets a different label;
            // showStartDialog also fixes their wash mode.
            if (data.type == 6) {
                clean_Layout.setVisibility(View.GONE);
                device_start.setText("远程投放");
            } else {
                clean_Layout.setVisibility(View.VISIBLE);
                device_start.setText("远程启动");
            }
        }
    }

    /**
     * Builds the four-row income table. leftStr labels the rows, and leftTopStr labels the header,
     * whose first cell is the blank corner. The cells come from the server reply.
     */
    private void getIncomes(String deviceId) {
        final String[] leftTopStr = {"", "使用次数", "收入", "退款", "退款占比"};
        final String[] leftStr = {"今日", "昨日", "本月", "上月"};
        // Base cell style for the header; topDaos holds copies of it with the column set to 1 to
        // 4, one per header cell.
        final TabLeDao dao = new TabLeDao(Color.BLACK, Color.parseColor("#CCCCCC"), 0, 0, false);
        final TabLeDao[] topDaos = {dao, TabLeDao.create(dao).setColumn(1), TabLeDao.create(dao).setColumn(2),
                TabLeDao.create(dao).setColumn(3), TabLeDao.create(dao).setColumn(4)};

        ((Observable) HttpUtilsHolder.getHttpUtils().executeService(HttpApiService.class, "agentCount$device",
                new Class[]{String.class}, new Object[]{deviceId})).subscribe(new
                HttpResultCall<HttpResult<List<Incom>>>(mProgressDialog) {
                    @Override
                    protected void onCompleted(HttpResult<List<Incom>> data) {
                        // Rows match leftStr and columns match leftTopStr. Cells that are never
                        // filled stay null, as when the request fails or a dayType is missing from
                        // the reply.
                        String[][] strings = new String[leftStr.length][leftTopStr.length];
                        // On a failed or non-"1000" reply the table is still built, just with
                        // empty cells.
                        if (data != null && "1000".equals(data.code))
                        {
                            List<Incom> incomes = data.data;
                            for (Incom income : incomes)
                            {
                                // dayType 1 to 4 maps to rows 0 to 3; other values are skipped,
                                // and a repeated dayType overwrites the earlier row.
                                if (income.dayType == 1) {
                                    strings = setDatas(income, 0, strings);
                                } else if (income.dayType == 2) {
                                    strings = setDatas(income, 1, strings);
                                } else if (income.dayType == 3) {
                                    strings = setDatas(income, 2, strings);
                                } else if (income.dayType == 4) {
                                    strings = setDatas(income, 3, strings);
                                }
                            }
                        }
                        // Runs in every case, so the header and row labels appear even without
                        // data.
                        TableTools.buildTable(DeviceDetailsActivity.this, mTabLayout, leftTopStr, leftStr, strings, topDaos);
                    }
                });
    }

    /**
     * Fills the given row of the income table. The columns are use count, income, refund and
     * refund ratio, matching leftTopStr without its blank corner cell. The same array is returned
     * after being changed in place.
     */
    private String[][] setDatas(Incom income, int row, String[][] strings) {
        // The empty-string concatenation turns each number into text before it is formatted.
        strings[row][0] = income.deviceUseCount + "";
        strings[row][1] = PhoneUtil.formatCompactAmount(income.deviceIncome + "");
        strings[row][2] = PhoneUtil.formatCompactAmount(income.deviceRefund + "");
        // Amounts are scaled by 100 and truncated to int before the ratio. Example: income 50.00
        // gives incomeCents = 5000 and refund 5.00 gives refundCents = 500, so refundShare =
        // 500 / (5000 / 100) = 10, shown as "10%". Any income under 0.01 truncates to
        // incomeCents = 0 and shows "0%".
        int incomeCents = (int) (Float.valueOf(income.deviceIncome.floatValue()) * 100);
        int refundCents = (int) (Float.valueOf(income.deviceRefund.floatValue()) * 100);
        strings[row][3] = "0%";
        if (incomeCents != 0) {
            float refundShare = refundCents / (incomeCents / 100f);
            strings[row][3] = PhoneUtil.formatDecimal(refundShare + "") + "%";
        }
        return strings;
    }

    @TrackClick(value = R.id.lookRecond, eventName = "查看设备使用记录", location = "设备详情页")
    private void onRecord(View click) {
        if (mCurrentBean != null) {
            startActivity(new Intent(getApplicationContext(), DevicesRecordActivity.class)
                    .putExtra("id", mCurrentBean.id)
                    .putExtra("type", mCurrentBean.type));
        }


    }

    @TrackClick(value = R.id.update_Time, eventName = "手动更新消毒时间", location = "设备详情页")
    private void onUpdateCleanTime(View click) {
        if (mCurrentBean != null) {
            android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).setCancelable(false)
                    .setTitle("是否手动更新清洁时间").setMessage("如果当前硬件设备没有自动清洁按钮，请手动更新")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // lastCleanTime is in epoch milliseconds and the window is 120000 ms.
                            // Example: a clean 90 seconds ago gives 90000, which is no more than
                            // 120000, so the update is refused with a dialog.
                            if (System.currentTimeMillis() - mCurrentBean.lastCleanTime <= 60 * 2 * 1000) {
                                android.app.AlertDialog dialog2 = new android.app.AlertDialog.Builder(DeviceDetailsActivity
                                        .this).setCancelable(false).setMessage("两分钟内不能重复更新").setPositiveButton("确定",
                                        (dialog1, which1) -> {
                                            dialog1.dismiss();
                                        }).create();
                                dialog2.show();
                                return;
                            }
                            // The body is an empty JSON object, "{}"; the device is identified
                            // only by the id argument.
                            JSONObject json = new JSONObject();
                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
                            requestHttp(HttpApiService.class, "updateDeviceCleanTime", new Class[]{String.class, RequestBody.class}, new Object[]{mCurrentBean.id, body}).subscribe(new HttpResultCall<HttpResult>(mProgressDialog) {
                                @Override
                                protected void onCompleted(HttpResult result) {
                                    if (result != null && "1000".equals(result.code))
                                    {
                                        ToastUtils.showToast("操作成功");
                                        // result.data holds the new time as text. It is shown as
                                        // is and parsed back into lastCleanTime, so the two-minute
                                        // check measures from the new time.
                                        mDeviceCleanTimeTv.setText(result.data.toString());
                                        mCurrentBean.lastCleanTime = PhoneUtil.parseDateTime(result.data.toString());
                                    } else
                                    {
                                        ToastUtils.showToast("操作失败");
                                    }
                                }
                            });
                        }
                    }).setNeutralButton("否", (dialog1, which) -> {
                        dialog1.dismiss();
                    }).create();
            dialog.show();
        }
    }

    //编辑
    @TrackClick(value = R.id.showSumit, eventName = "编辑", location = "设备详情页")
    private void onSubmit(View click) {
        if (mCurrentBean != null) {
            // 1875 is also the request code for the package editor, so onActivityResult handles
            // both screens the same way.
            startActivityForResult(new Intent(getApplicationContext(), DeviceEditActivity.class)
                    .putExtra("dto", mCurrentBean)
                    .putExtra("deviceType", "" + mCurrentBean.type), 1875);
        }

    }

    //套餐信息编辑
    @TrackClick(value = R.id.tcEdit, eventName = "编辑", location = "设备套餐信息")
    private void onPackage(View click) {
        if (mCurrentBean != null) {
            startActivityForResult(new Intent(getApplicationContext(), PackEditActivity.class)
                    .putExtra("id", mCurrentBean.id)
                    .putExtra("deviceType", "" + mCurrentBean.type), 1875);
        }

    }

    // 状态 2 和 5 时不能启动
    @TrackClick(value = R.id.device_start, eventName = "远程启动", location = "设备详情页")
    private void onRemoteStart(View click) {
        if (mCurrentBean != null) {
            if (mCurrentBean.status == 2 || mCurrentBean.status == 5)
            {
                AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false)
                        .setTitle("提示")
                        .setMessage("设备当前状态为'" + mCurrentBean.getStatus() + "',无法启动").setPositiveButton
                                ("确定", (dialog1, which) -> {
                                    dialog1.dismiss();
                                }).create();
                dialog.show();
                return;
            }
            // Starting a device needs a package choice first, so this fetches the device's
            // packages and hands them to showPackages.
            requestHttp(HttpApiService.class, "agentPoductProductPackage", new Class[]{String.class}, new Object[]{mCurrentBean.id}).subscribe(new HttpResultCall<HttpResult<List<DevicePackage>>>(mProgressDialog) {
                @Override
                protected void onCompleted(HttpResult<List<DevicePackage>> data) {
                    if (data != null && data.code.equals("1000"))
                    {
                        showPackages(data.data);
                    } else
                    {
                        // Shows the server message when there is a reply, and a fixed message when
                        // the reply is null.
                        ToastUtils.showToast(data != null ? data.message : "访问异常");
                    }
                }
            });
        }
    }


    /**
     * Confirms the start and then sends the device id, the wash mode and the current user's id.
     * The wash mode is taken from the chosen package except for type 6 devices.
     */
    private void showStartDialog(String washType) {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage("确定启动设备吗?")
                .setNegativeButton("是", (dialog1, which) -> {
                    dialog1.dismiss();
                    // 类型 6 的设备固定使用模式 "21"
                    String washMode = mCurrentBean.type == 6 ? "21" : washType;

                    requestHttp(HttpApiService.class, "agentPoductStartover", new Class[]{String.class, String.class, String.class}, new Object[]{mCurrentBean.id, washMode, Constants.currentUser.id}).subscribe(new HttpResultCall<HttpResult>(mProgressDialog) {
                        @Override
                        protected void onCompleted(HttpResult result) {

                            // "-1000" shows the server's own message, "1000" counts as success,
                            // and any other code shows a generic failure.
                            if ("-1000".equals(result.code))
                            {
                                ToastUtils.showToast(result.message);
                            } else if (result.code.equals("1000"))
                            {
                                ToastUtils.showToast("启动成功");
                            } else
                            {
                                ToastUtils.showToast("启动失败");
                            }
                        }
                    });
                }).setPositiveButton("否", (dialog1, which) -> {
                    dialog1.dismiss();
                }).create();
        dialog.show();
    }

    /**
     * Builds one menu item per package, in list order, plus a final cancel item, which is why the
     * capacity is size + 1.
     */
    private void showPackages(List<DevicePackage> packages) {
        if (packages == null) return;

        List<BottomPopupMenu.TagAndEvent> events = new ArrayList<>(packages.size() + 1);

        for (DevicePackage dp : packages)
        {
            // Each item keeps its own dp, so tapping it passes that package's washType. The menu
            // is dismissed before the confirm dialog opens.
            events.add(new BottomPopupMenu.TagAndEvent(dp.name, v ->
            {
                if (popupMenu != null && popupMenu.isShowing())
                {
                    popupMenu.dismiss();
                    popupMenu = null;
                }
                showStartDialog(dp.washType);
            }));
        }
        events.add(new BottomPopupMenu.TagAndEvent("取消", v ->
        {
            if (popupMenu != null && popupMenu.isShowing())
            {
                popupMenu.dismiss();
                popupMenu = null;
            }
        }));
        // popupMenu is assigned before any item can be tapped, so the item handlers can dismiss
        // it.
        popupMenu = BottomPopupMenu.showMenu(this, mContentView, events);
        popupMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupMenu.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the child screen closes without setting a result Intent, and then
        // nothing is reloaded.
        if (data == null) return;
        if (requestCode == 1875 && "ok".equals(data.getStringExtra("result")))
        {//编辑完成
            // The reload uses the code extra returned by the child screen, not the code this
            // screen was opened with.
            getDevicesDetail(data.getStringExtra("code"));
        }
    }

    /**
     * Loads the chart data for the device id; failed or non-"1000" replies leave mGraphsData and
     * the chart unchanged.
     */
    private void getDeviceGraphsData(String deviceId) {

        ((Observable) HttpUtilsHolder.getHttpUtils().executeService(HttpApiService.class, "device$graphs",
                new Class[]{String.class}, new Object[]{deviceId})).subscribe(new
                HttpResultCall<HttpResult<DeviceGraphsListDto>>(mProgressDialog) {
                    @Override
                    protected void onCompleted(HttpResult<DeviceGraphsListDto> data) {
                        if (data != null && "1000".equals(data.code)) {
                            // r1 is checked before mGraphsData is assigned. On the first load the
                            // listener then calls doOrderData(1) while the data is still null,
                            // so it returns early. RadioGroup.check does not fire the listener
                            // when r1 is already checked, as on a reload after editing. So the
                            // explicit doOrderData(1) below is what always draws the chart.
                            mOrderGroup.check(R.id.r1);
                            mGraphsData = data.data;
                            doOrderData(1);

                        }
                    }
                });
    }

    /**
     * monthType 1, 2 and 3 go to yVals1, yVals2 and yVals3: this month, the previous month and the
     * month before it. The x value is the day from formatDay parsed as a float. Amounts are
     * divided by 100, so deviceIncome "1250" plots as 12.5; an empty string counts as 0.
     */
    private void setData(List<DeviceGraphsDto> monthsDatas, int type) {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<Entry> yVals2 = new ArrayList<Entry>();
        ArrayList<Entry> yVals3 = new ArrayList<Entry>();
        for (DeviceGraphsDto d : monthsDatas) {

            if (d.monthType == 1) {
                if (type == 1) {
                    yVals1.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)), d.deviceUseCount * 1.0f));
                }
                if (type == 2) {
                    yVals1.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)), (Float.valueOf(TextUtils.isEmpty(d.deviceIncome) ? "0" : d.deviceIncome)) / 100f));
                }
                if (type == 3) {
                    yVals1.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)), Float.valueOf(TextUtils.isEmpty(d.deviceRefund) ? "0" : d.deviceRefund) / 100f));
                }
                // Type 4 plots refund divided by income, and 0 when income is 0. Example: refund
                // "300" and income "1200" give 0.25. In the monthType 2 branch both amounts are
                // divided by 100 first, which cancels out.
                if (type == 4) {


                    float refund = Float.valueOf(TextUtils.isEmpty(d.deviceRefund) ? "0" : d.deviceRefund);
                    float income = Float.valueOf(TextUtils.isEmpty(d.deviceIncome) ? "0" : d.deviceIncome);
                    yVals1.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)), income == 0 ? 0 : refund / income));
                }
            } else if (d.monthType == 2) {
                if (type == 1) {
                    yVals2.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)), d.deviceUseCount * 1f));
                }
                if (type == 2) {
                    yVals2.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)), (Float.valueOf(TextUtils.isEmpty(d.deviceIncome) ? "0" : d.deviceIncome) / 100f)));
                }
                if (type == 3) {
                    yVals2.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)), Float.valueOf(TextUtils.isEmpty(d.deviceRefund) ? "0" : d.deviceRefund) / 100f));
                }
                if (type == 4) {

                    float refund = Float.valueOf(TextUtils.isEmpty(d.deviceRefund) ? "0" : d.deviceRefund) / 100f;
                    float income = Float.valueOf(TextUtils.isEmpty(d.deviceIncome) ? "0" : d.deviceIncome) / 100f;
                    yVals2.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)), income == 0 ? 0 : refund / income));
                }
            } else if (d.monthType == 3) {
                if (type == 1) {
                    yVals3.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)), d.deviceUseCount * 1f));
                }
                if (type == 2) {
                    yVals3.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)), (Float.valueOf(TextUtils.isEmpty(d.deviceIncome) ? "0" : d.deviceIncome) / 100f)));
                }
                if (type == 3) {
                    yVals3.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)), Float.valueOf(TextUtils.isEmpty(d.deviceRefund) ? "0" : d.deviceRefund) / 100f));
                }
                if (type == 4) {

                    float refund = Float.valueOf(TextUtils.isEmpty(d.deviceRefund) ? "0" : d.deviceRefund);
                    float income = Float.valueOf(TextUtils.isEmpty(d.deviceIncome) ? "0" : d.deviceIncome);
                    yVals3.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)), income == 0 ? 0 : refund / income));
                }
            }
        }
        // Pads each series to days 1 to 31 so the three lines share the same x positions.
        yVals1 = checkData(yVals1);
        yVals2 = checkData(yVals2);
        yVals3 = checkData(yVals3);

        LineDataSet set1;
        LineDataSet set2;
        LineDataSet set3;
        set1 = createDataSet(yVals1, "本月", Color.RED);
        // Legend labels for the older lines are the month names one and two months before the
        // current time.
        set2 = createDataSet(yVals2, PhoneUtil.formatMonth(PhoneUtil.getPreviousMonth(System.currentTimeMillis())), Color.BLUE);
        set3 = createDataSet(yVals3, PhoneUtil.formatMonth(PhoneUtil.getPreviousMonth(PhoneUtil.getPreviousMonth(System.currentTimeMillis()))), Color.GREEN);

        LineData data = new LineData(set1, set2, set3);
        // A transparent value color hides the per-point number labels while keeping the points.
        data.setValueTextColor(Color.TRANSPARENT);
        data.setValueTextSize(9f);

        // Animates the lines along x over 2500 ms each time a series is set.
        mChart.animateX(2500);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        // Forces exactly 11 x-axis labels spread evenly across the range.
        xAxis.setLabelCount(11, true);

        mChart.getAxisRight().setEnabled(false);
        // create a legend object and set the orientation
        Legend legend = mChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextColor(Color.BLACK);
        mChart.setData(data);
    }


    // 补齐 1 到 31 日中缺少的点，值为 0，并按日排序
    private ArrayList<Entry> checkData(ArrayList<Entry> yVals) {
        // Entries are compared by their x value cast to int. Example: a series with only days 3
        // and 10 gets 29 zero entries added, and the second sort returns 31 entries ordered from
        // day 1 to day 31. Days that appear twice are kept.
        Collections.sort(yVals, new Sort());
        for (int i = 1; i <= 31; i++) {
            Boolean found = false;
            for (int j = 0; j < yVals.size(); j++) {
                if (found = ((int) yVals.get(j).getX() == i)) break;
            }
            if (!found) {
                yVals.add(new Entry(i, 0f));
            }
        }
        Collections.sort(yVals, new Sort());
        return yVals;
    }

    /**
     * Orders entries by x, the day, ascending; equal x values compare as 1.
     */
    static class Sort implements Comparator<Entry> {

        @Override
        public int compare(Entry o1, Entry o2) {
            return o1.getX() < o2.getX() ? -1 : 1;
        }
    }

    /**
     * Each line is a smoothed horizontal bezier, filled below in its own color at alpha 65 of 255,
     * with small grey solid circles at the points.
     */
    private LineDataSet createDataSet(ArrayList<Entry> yVals, String label, int color) {
        LineDataSet set;

        set = new LineDataSet(yVals, label);
        set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set.setDrawCircles(true);
        set.setColor(color);
        set.setCircleColor(Color.parseColor("#999999"));
        set.setLineWidth(1.5f);
        set.setCircleRadius(1.5f);
        set.setFillAlpha(65);
        set.setFillColor(color);
        set.setDrawCircleHole(false);
        set.setDrawFilled(true);
        set.setHighLightColor(Color.rgb(244, 117, 117));
        return set;
    }


    /**
     * Opens the coin income screen, passing mCurrentBean.id under the key "deviceCode" together
     * with type 1.
     */
    @Click(R.id.inTou)
    public void startTouDetail(View view) {
        if (mCurrentBean != null) {
            startActivity(new Intent(getApplicationContext(), CoinActivity.class)
                    .putExtra("deviceCode", mCurrentBean.id)
                    .putExtra("type", 1));
        }
    }
}
