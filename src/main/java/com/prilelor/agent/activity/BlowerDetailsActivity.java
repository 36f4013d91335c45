/*
 * Shows one device's details. The activity reads a device code from its launching intent and
 * fetches the device record. With the record's id it then fetches a per-period summary table and
 * per-day graph series. The record is kept in mCurrentBean for the click handlers that open the
 * record, edit and package screens, and an ok result from an edit screen reloads everything by the
 * returned code. The graph data is kept in mGraphsData; the radio group picks which metric
 * doOrderData draws, setData splits rows into three month series, checkData pads each one to days
 * 1 to 31, and createDataSet styles them.
 */
package com.prilelor.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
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
import com.prilelor.agent.R;
import com.prilelor.agent.dao.TabLeDao;
import com.prilelor.agent.dto.DeviceGraphsDto;
import com.prilelor.agent.dto.DeviceGraphsListDto;
import com.prilelor.agent.dto.Incom;
import com.prilelor.agent.dto.LaundryBean;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.http.HttpUtilsHolder;
import com.prilelor.agent.utils.PhoneUtil;
import com.prilelor.agent.widget.TableTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;
import org.tormevel.track.annotation.TrackClick;

import rx.Observable;

@Layout(R.layout.activity_blower_details)
public class BlowerDetailsActivity extends AppActivity {
    @ViewIn(R.id.device_code)
    private TextView mDeviceCodeTv;
    @ViewIn(R.id.device_name)
    private TextView mDeviceNameTv;
    @ViewIn(R.id.device_packagename)
    private TextView mDevicePackageTv;
    @ViewIn(R.id.device_clean_time)
    private TextView mDevicePwdTv;
    @ViewIn(R.id.device_time)
    private TextView mDeviceTimeTv;
    @ViewIn(R.id.showname)
    private TextView mShowNameTv;
    @ViewIn(R.id.chart)
    private LineChart mChart;
    @ViewIn(R.id.tabLayout)
    private TableLayout mTabLayout;
    @ViewIn(R.id.orderGroup)
    private RadioGroup mOrderGroup;
    @ViewIn(R.id.inTou)
    private TextView inTou;

    /**
     * Record from the last successful detail request. It is null until that request returns, and
     * the three click handlers do nothing while it is null.
     */
    LaundryBean mCurrentBean;

    /**
     * Graph series from the last successful graphs request. doOrderData returns early while it is
     * null, so radio clicks before then only clear the chart.
     */
    DeviceGraphsListDto mGraphsData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowSumit("编辑");
        inTou.setText(Html.fromHtml("<u>使用记录</u>"));
        mDevicePackageTv.setText(Html.fromHtml("<u>编辑</u>"));
        mDevicePackageTv.setTextColor(getResources().getColor(R.color.color_blue));
        mSumit.setTextColor(getResources().getColor(R.color.color_blue));
        setCustomTitle("设备详情");
        // The intent must carry the code under the key "code". An empty or missing value shows a
        // non-cancelable dialog whose button finishes the activity, and the early return skips the
        // request, the chart setup and the radio listener.
        String devicecode = getIntent().getStringExtra("code");
        if (TextUtils.isEmpty(devicecode)) {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage("设备devicecode为空！！")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    }).create().show();
            return;
        }
        // The request is asynchronous, so the chart settings and listener below are applied before
        // its result arrives.
        getDevicesDetail(devicecode);
        mChart.setTouchEnabled(false);
        mChart.setPinchZoom(false);
        mChart.getDescription().setEnabled(false);

        // 设置按钮监听
        mOrderGroup.removeView(mOrderGroup.getChildAt(mOrderGroup.getChildCount() - 1));
        mOrderGroup.removeView(mOrderGroup.getChildAt(mOrderGroup.getChildCount() - 1));
        // Each checked id maps to a metric type: r1 is use count, r2 income, r3 refund, and r4
        // refund relative to income.
        mOrderGroup.setOnCheckedChangeListener((group, checkedId) -> {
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
     * The chart is cleared first, so a type whose list is null leaves it empty. Type 4 passes only
     * the refund list because setData reads both the income and refund fields from each of its
     * rows; the income list is checked only for null.
     */
    private void doOrderData(int type) {
        mChart.clear();
        if (mGraphsData == null) return;
        if (type == 1 && mGraphsData.useCount != null) {
            setData(mGraphsData.useCount, type);
        } else if (type == 2 && mGraphsData.income != null) {
            setData(mGraphsData.income, type);
        } else if (type == 3 && mGraphsData.refund != null) {
            setData(mGraphsData.refund, type);
        } else if (type == 4 && mGraphsData.refund != null && mGraphsData.income != null) {
            setData(mGraphsData.refund, type);
        }
    }

    /**
     * The callback stores res.data even when it is null; setViews then leaves the views untouched
     * and starts no further requests.
     */
    private void getDevicesDetail(String devicecode) {
        requestHttp(HttpApiService.class, "getDeviceImei2", new Class[]{String.class},
                new Object[]{devicecode})
                .subscribe(new HttpResultCall<HttpResult<LaundryBean>>(mProgressDialog) {
                    @Override
                    protected void onCompleted(HttpResult<LaundryBean> res) {
                        mCurrentBean = res.data;
                        setViews(res.data);
                    }
                });
    }


    /**
     * The table and graph requests are keyed by data.id, not by the device code, and start before
     * the text views are filled. The view bound to device_clean_time receives the imei.
     */
    private void setViews(LaundryBean data) {
        if (data != null) {
            getIncomes(data.id);
            getDeviceGraphsData(data.id);
            mDeviceCodeTv.setText(data.deviceCode);
            mDeviceNameTv.setText(data.sign);
            mShowNameTv.setText(data.sign);
            mDeviceTimeTv.setText(PhoneUtil.formatDateTime(data.createTime));
            mDevicePwdTv.setText(data.imei);
        }
    }


    /**
     * The grid has 4 rows, one per label in weeks, and 5 columns, one per header in title, with a
     * blank first header. setDatas fills only columns 0 to 3, so column 4 of every row stays null.
     */
    private void getIncomes(String id) {
        String title[] = {"", "使用次数", "收入", "退款", "退款占比"};
        String weeks[] = {"今日", "昨日", "本月", "上月"};
        // One base style is copied through create and setColumn, so the array holds five entries
        // whose indices 0 to 4 line up with the title columns.
        TabLeDao tabLeDao = new TabLeDao(Color.BLACK, Color.parseColor("#CCCCCC"),
                0, 0, false);
        TabLeDao tabLeDaos[] = {tabLeDao,
                TabLeDao.create(tabLeDao).setColumn(1),
                TabLeDao.create(tabLeDao).setColumn(2),
                TabLeDao.create(tabLeDao).setColumn(3),
                TabLeDao.create(tabLeDao).setColumn(4),
        };

        ((Observable) HttpUtilsHolder.getHttpUtils()
                .executeService(HttpApiService.class, "agentCount$device", new Class[]{String.class}, new Object[]{id}))
                .subscribe(new HttpResultCall<HttpResult<List<Incom>>>(null) {
                    @Override
                    protected void onCompleted(HttpResult<List<Incom>> res) {
                        // The table is built on every callback. On failure, or on a code other
                        // than "1000", every cell of incomes is still null when it is passed to
                        // buildTable.
                        String incomes[][] = new String[weeks.length][title.length];
                        if (res != null && "1000".equals(res.code)) {
                            // dayType values 1 to 4 map to rows 0 to 3 in the order of weeks, and
                            // any other value is skipped. If two items share a dayType, the later
                            // one overwrites the row.
                            for (Incom income : res.data) {
                                if (income.dayType == 1) {
                                    // 设备使用次数  收入   退款
                                    setDatas(income, 0, incomes);
                                } else if (income.dayType == 2) {
                                    setDatas(income, 1, incomes);
                                } else if (income.dayType == 3) {
                                    setDatas(income, 2, incomes);
                                } else if (income.dayType == 4) {
                                    setDatas(income, 3, incomes);
                                }
                            }
                        }
                        TableTools.buildTable(BlowerDetailsActivity.this, mTabLayout, title, weeks, incomes, tabLeDaos);
                    }
                });
    }

    /**
     * Fills only columns 0..3 of the given row, which are use count, income, refund and refund
     * share. The caller's array is both modified and returned.
     */
    private String[][] setDatas(Incom income, int row, String[][] strings) {
        strings[row][0] = income.deviceUseCount + "";
        strings[row][1] = PhoneUtil.formatCompactAmount(income.deviceIncome + "");
        strings[row][2] = PhoneUtil.formatCompactAmount(income.deviceRefund + "");
        // Both amounts are scaled by 100 and truncated to int before the ratio. For example,
        // income 20.00 and refund 5.00 give incomeCents = 2000 and refundCents = 500, so
        // 500 / (2000 / 100f) = 25.0, which becomes the refund share in percent.
        int incomeCents = (int) (Float.valueOf(income.deviceIncome.floatValue()) * 100);
        int refundCents = (int) (Float.valueOf(income.deviceRefund.floatValue()) * 100);
        strings[row][3] = "0%";
        // A zero income would make the float division yield Infinity or NaN, so the share then
        // stays "0%".
        if (incomeCents != 0) {
            strings[row][3] = PhoneUtil.formatDecimal((refundCents / (incomeCents / 100f)) + "") + "%";
        }
        return strings;
    }

    /**
     * Opens the usage record screen with the device id and type. Before the detail request
     * succeeds the click does nothing.
     */
    @TrackClick(eventName = "查看设备使用记录", location = "设备详情页", value = R.id.inTou)
    private void onRecord(View v) {
        if (mCurrentBean != null) {
            startActivity(new Intent(getApplicationContext(), DevicesRecordActivity.class).
                    putExtra("id", mCurrentBean.id).
                    putExtra("type", mCurrentBean.type));
        }
    }


    /**
     * The edit screen receives the whole record plus its type as a string. It uses the same
     * request code as onPackage, so onActivityResult handles both results the same way.
     */
    @TrackClick(eventName = "编辑", location = "设备详情页", value = R.id.mSumit)
    private void onSubmit(View v) {
        if (mCurrentBean != null) {
            startActivityForResult(new Intent(getApplicationContext(), DeviceEditActivity.class)
                            .putExtra("dto", mCurrentBean)
                            .putExtra("deviceType", mCurrentBean.type + ""),
                    1875);
        }
    }

    /**
     * The package edit screen receives only the id and the type as a string.
     */
    @TrackClick(eventName = "编辑", location = "设备套餐信息", value = R.id.device_packagename)
    private void onPackage(View v) {
        if (mCurrentBean != null) {
            startActivityForResult(new Intent(getApplicationContext(), PackEditActivity.class)
                            .putExtra("id", mCurrentBean.id)
                            .putExtra("deviceType", mCurrentBean.type + ""),
                    1875);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the returned intent carries "result" equal to "ok"; resultCode is not
        // checked. The code comes from the returned intent, not from mCurrentBean, and the reload
        // goes through setViews, so the table and graph requests run again.
        if (data != null && requestCode == 1875) {
            String ok = data.getStringExtra("result");
            if ("ok".equals(ok)) {
                String code = data.getStringExtra("code");
                getDevicesDetail(code);
            }
        }
    }

    /**
     * On failure mGraphsData and the chart keep their previous state, and only a "1000" code
     * replaces them.
     */
    private void getDeviceGraphsData(String id) {
        requestHttp(HttpApiService.class, "device$graphs", new Class[]{String.class},
                new Object[]{id})
                .subscribe(new HttpResultCall<HttpResult<DeviceGraphsListDto>>(mProgressDialog) {
                    @Override
                    protected void onCompleted(HttpResult<DeviceGraphsListDto> res) {
                        if (res != null && "1000".equals(res.code)) {
                            // Checking r1 fires the listener while mGraphsData still holds its
                            // previous value, which is null on first load, so nothing is drawn. If
                            // r1 was already checked, no event fires at all. The explicit
                            // doOrderData(1) after the assignment is what draws the chart.
                            mOrderGroup.check(R.id.r1);
                            mGraphsData = res.data;
                            doOrderData(1);
                        }
                    }
                });
    }

    /**
     * Rows are split by monthType: 1 goes to yVals, 2 to yVals1, 3 to yVals2, and other values are
     * dropped. The x value is the day that formatDay yields, parsed as a float. Types 2 and 3
     * divide the amount string by 100, so "1250" plots as 12.5. For type 4, months 1 and 3 divide
     * the raw values while month 2 divides both by 100 first, which cancels in the ratio: refund
     * "500" and income "2000" give 0.25 either way. Empty strings count as 0, and a zero income
     * plots 0.
     */
    private void setData(List<DeviceGraphsDto> res, int type) {
        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<Entry> yVals1 = new ArrayList<>();
        ArrayList<Entry> yVals2 = new ArrayList<>();
        for (DeviceGraphsDto d : res) {
            if (d.monthType == 1) {
                if (type == 1)
                    yVals.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)), d.deviceUseCount * 1.0F));
                if (type == 2)
                    yVals.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)),
                            Float.valueOf(TextUtils.isEmpty(d.deviceIncome) ? "0" : d.deviceIncome) / 100));
                if (type == 3)
                    yVals.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)),
                            Float.valueOf(TextUtils.isEmpty(d.deviceRefund) ? "0" : d.deviceRefund) / 100));
                if (type == 4) {
                    float refund = Float.valueOf(TextUtils.isEmpty(d.deviceRefund) ? "0" : d.deviceRefund);
                    float income = Float.valueOf(TextUtils.isEmpty(d.deviceIncome) ? "0" : d.deviceIncome);
                    yVals.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)), income == 0 ? 0 : refund / income));
                }
            } else if (d.monthType == 2) {
                if (type == 1)
                    yVals1.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)), d.deviceUseCount * 1.0F));
                if (type == 2)
                    yVals1.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)),
                            Float.valueOf(TextUtils.isEmpty(d.deviceIncome) ? "0" : d.deviceIncome) / 100));
                if (type == 3)
                    yVals1.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)),
                            Float.valueOf(TextUtils.isEmpty(d.deviceRefund) ? "0" : d.deviceRefund) / 100));
                if (type == 4) {
                    float refund = Float.valueOf(TextUtils.isEmpty(d.deviceRefund) ? "0" : d.deviceRefund) / 100;
                    float income = Float.valueOf(TextUtils.isEmpty(d.deviceIncome) ? "0" : d.deviceIncome) / 100;
                    yVals1.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)), income == 0 ? 0 : refund / income));
                }
            } else if (d.monthType == 3) {
                if (type == 1)
                    yVals2.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)), d.deviceUseCount * 1.0F));
                if (type == 2)
                    yVals2.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)),
                            Float.valueOf(TextUtils.isEmpty(d.deviceIncome) ? "0" : d.deviceIncome) / 100));
                if (type == 3)
                    yVals2.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)),
                            Float.valueOf(TextUtils.isEmpty(d.deviceRefund) ? "0" : d.deviceRefund) / 100));
                if (type == 4) {
                    float refund = Float.valueOf(TextUtils.isEmpty(d.deviceRefund) ? "0" : d.deviceRefund);
                    float income = Float.valueOf(TextUtils.isEmpty(d.deviceIncome) ? "0" : d.deviceIncome);
                    yVals2.add(new Entry(Float.valueOf(PhoneUtil.formatDay(d.reportDate)), income == 0 ? 0 : refund / income));
                }
            }
        }
        // Padding runs after collection, so every series ends up with a point for each day 1 to
        // 31, sorted by day.
        yVals = checkData(yVals);
        yVals1 = checkData(yVals1);
        yVals2 = checkData(yVals2);
        // The red series uses a fixed label. The blue and green series are labeled with the
        // formatted months one and two months before the current system time.
        LineDataSet set1 = createDataSet(yVals, "本月", Color.RED);
        LineDataSet set2 = createDataSet(yVals1, PhoneUtil.formatMonth(PhoneUtil.getPreviousMonth(System.currentTimeMillis())), Color.BLUE);
        LineDataSet set3 = createDataSet(yVals2, PhoneUtil.formatMonth(PhoneUtil.getPreviousMonth(PhoneUtil.getPreviousMonth(System.currentTimeMillis()))), Color.GREEN);

        // create a data object with the data sets
        LineData data = new LineData(set1, set2, set3);
        // Transparent value text hides the per-point numbers on the chart.
        data.setValueTextColor(Color.TRANSPARENT);
        data.setValueTextSize(9F);

        mChart.animateX(2500);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        // The second argument forces exactly 11 evenly spaced labels. With the padded x range of 1
        // to 31 they fall every 3 days: 1, 4, 7 and so on up to 31.
        xAxis.setLabelCount(11, true);

        YAxis rightAxis = mChart.getAxisRight();
        // Only the right axis is hidden here; the left axis and the x axis are still drawn.
        rightAxis.setEnabled(false);

        Legend legend = mChart.getLegend();
        //文字位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        //文字在右侧
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        //形状是线的形状
        legend.setForm(Legend.LegendForm.LINE);
        //设置文字颜色
        legend.setTextColor(Color.BLACK);

        // set data
        mChart.setData(data);
    }

    /**
     * Sorts, then for each day 1 to 31 scans the list for an entry whose x truncates to that day,
     * adding a zero entry when none is found. The second sort moves the added points into place.
     * For example, entries on days 3 and 5 yield 31 entries, 29 of them zero. Existing entries,
     * including duplicates or days outside 1 to 31, are kept.
     */
    private ArrayList<Entry> checkData(ArrayList<Entry> yVals) {
        Collections.sort(yVals, new Sort());
        // 补齐 1~31 日中缺少的点
        for (int i = 1; i <= 31; i++) {
            Boolean isHaveIt = false;
            for (int j = 0; j < yVals.size(); j++) {
                if ((int) yVals.get(j).getX() == i) {
                    isHaveIt = true;
                    break;
                }
            }
            if (!isHaveIt) {
                yVals.add(new Entry(i, 0));
            }
        }
        Collections.sort(yVals, new Sort());
        return yVals;
    }

    /**
     * Orders entries by ascending x value.
     */
    static class Sort implements Comparator<Entry> {
        @Override
        public int compare(Entry object1, Entry object2) {
            if (object1.getX() < object2.getX()) {
                return -1;
            } else {
                return 1;
            }
        }
    }


    /**
     * Draws a smooth horizontal-bezier line with small grey points without holes. The area under
     * the line is filled in the line color at alpha 65 of 255.
     */
    private LineDataSet createDataSet(ArrayList<Entry> yVals, String label, int color) {
        LineDataSet set = new LineDataSet(yVals, label);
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


}
