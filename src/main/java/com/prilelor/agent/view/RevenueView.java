/*
 * Shows an agent's revenue for one school and order type: headline figures, a three-month summary
 * table and a line chart of daily values over three months. setSchoolId stores the school and
 * calls getData, which starts three requests. getTableData fills the headline texts and the table,
 * getRevenueData stores the daily list and draws the chart, and a third request fills the device
 * use counts. The pull-to-refresh spinner turns off only after both the table and the revenue
 * replies have set their flags, and the use-count reply leaves it alone. The radio options redraw
 * the chart from the stored list with another chartType, without a new request.
 */
package com.prilelor.agent.view;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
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
import com.prilelor.agent.activity.AppActivity;
import com.prilelor.agent.activity.CoinActivity;
import com.prilelor.agent.dao.TabLeDao;
import com.prilelor.agent.dto.OrderFX;
import com.prilelor.agent.dto.UseCount;
import com.prilelor.agent.http.HttpApiService;
import com.prilelor.agent.http.HttpResultCall;
import com.prilelor.agent.http.HttpUtilsHolder;
import com.prilelor.agent.utils.PhoneUtil;
import com.prilelor.agent.utils.Preferences;
import com.prilelor.agent.utils.ToastUtils;
import com.prilelor.agent.widget.TableTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.tormevel.base.annotation.Click;
import org.tormevel.base.annotation.InjectManager;
import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.base.http.HttpResult;

import rx.Observable;

@Layout(R.layout.layout_revenue)
public class RevenueView {

    @ViewIn(R.id.tGroup)
    private RadioGroup typeGroup;

    @ViewIn(R.id.chart)
    private LineChart chart;

    @ViewIn(R.id.swipeRefreshLayout)
    private SwipeRefreshLayout swipeRefresh;

    @ViewIn(R.id.refund_layout)
    private View refundLayout;

    @ViewIn(R.id.money)
    private TextView incomeText;
    @ViewIn(R.id.money_z)
    private TextView incomeUnitText;
    @ViewIn(R.id.sum)
    private TextView payUserCountText;
    @ViewIn(R.id.sum_Z)
    private TextView payUserSuffixText;
    @ViewIn(R.id.tou)
    private TextView coinLabel;
    @ViewIn(R.id.sum_count)
    private TextView useCountText;
    @ViewIn(R.id.sum_count_Z)
    private TextView useCountSuffixText;
    @ViewIn(R.id.sum_word)
    private TextView refundAmountText;
    @ViewIn(R.id.sum_word_Z)
    private TextView refundAmountSuffixText;
    @ViewIn(R.id.tab_layout)
    private TableLayout tabLayout;

    private AppActivity activity;
    private View rootView;

    /**
     * tag must not be null, or the equals calls throw. Field initializers run before this body
     * even though they appear below, so type is first "0" and then replaced by tag. Any tag other
     * than "1" to "6" and "8", for example "7", puts the view in refund mode.
     */
    public RevenueView(AppActivity activity, String tag){
        this.type = tag;
        this.activity = activity;
        isRefund = !(type.equals("1") || type.equals("2") || type.equals("3") || type.equals("4") ||type.equals("5") ||type.equals("6")|| type.equals("8"));
        // initView inflates the layout here, so getRootView works right after construction, but no
        // data loads until setSchoolId is called.
        initView();
    }

    /**
     * Sent with every request, and it stays "0" until setSchoolId.
     */
    private String schoolId = "0";
    private String type = "0";
    private Boolean isRefund = false;

    public Boolean getIsRefund() {
        return isRefund;
    }

    public String getType() {
        return type;
    }
    /**
     * getData sets both flags to false, and the table and revenue handlers set them to true. The
     * spinner stops when both are true.
     */
    private Boolean tableLoaded = false;
    private Boolean revenueLoaded = false;
    public void initView(){
        rootView = InjectManager.inject(this, activity);
        // In refund mode the refund layout and coin label are hidden and the t2 option is removed,
        // so only chartType 1 and 3 can be picked there.
        refundLayout.setVisibility(View.VISIBLE);
        chart.invalidate();
        if (getIsRefund()) {
            coinLabel.setVisibility(View.GONE);
            refundLayout.setVisibility(View.GONE);
            typeGroup.removeView(typeGroup.findViewById(R.id.t2));
        }
        // The coin label ends up hidden in every mode.
        coinLabel.setVisibility(View.GONE);
        coinLabel.setText(Html.fromHtml("<u>投币收入</u>"));

        swipeRefresh.setColorSchemeResources(R.color.color_blue,R.color.result_view,
                R.color.viewfinder_mask, R.color.color_using);
        // A pull reloads all three requests for the current school and type.
        swipeRefresh.setOnRefreshListener(() -> {
            getData();
        });
        chart.getDescription().setEnabled(false);
        // The chart is display-only, with touch and pinch zoom turned off.
        chart.setTouchEnabled(false);
        chart.setPinchZoom(false);
        // Switching the option only redraws from revenueList and does not fetch again.
        typeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.t1:
                    updateChart(1);
                    break;
                case R.id.t2:
                    updateChart(2);
                    break;
                case R.id.t3:
                    updateChart(3);
                    break;
            }
        });
    }

    private void getTableData(){
        // Eight cell styles for TableTools: a class style and a head style, each also copied with
        // its column set to 1, 2 and 3.
        TabLeDao headStyle = new TabLeDao(Color.BLACK, Color.parseColor("#CCCCCC"), 0, 0, false);
        TabLeDao classStyle = new TabLeDao(activity.getApplicationContext().getResources().getColor(R.color.color_blue), Color.parseColor("#FFFFFF"), 1, 0, false);
        TabLeDao classStyle1 = TabLeDao.create(classStyle).setColumn(1);
        TabLeDao classStyle2 = TabLeDao.create(classStyle).setColumn(2);
        TabLeDao classStyle3 = TabLeDao.create(classStyle).setColumn(3);
        TabLeDao headStyle1 = TabLeDao.create(headStyle).setColumn(1);
        TabLeDao headStyle2 = TabLeDao.create(headStyle).setColumn(2);
        TabLeDao headStyle3 = TabLeDao.create(headStyle).setColumn(3);
        TabLeDao[] styles = new TabLeDao[]{
                classStyle, classStyle1, classStyle2, classStyle3, headStyle, headStyle1, headStyle2, headStyle3
        };

        // Sends the user id, school id and type, in that order.
        Observable observable = activity.requestHttp(HttpApiService.class, "agentCount$income", new Class[]{String.class,String.class,String.class}, new Object[]{Preferences.getInstance().getUserId(),schoolId,type});
        observable.subscribe(new HttpResultCall(activity.mProgressDialog) {
            @Override
            protected void onCompleted(Object httpResult) {
                handleResult((HttpResult<List<OrderFX>>) httpResult);
            }

            protected void handleResult(HttpResult<List<OrderFX>> result) {
                tableLoaded = true;
                // Whichever of the table and revenue replies comes second turns the spinner off.
                swipeRefresh.setRefreshing(!revenueLoaded || !tableLoaded);
                String[] columnTitles = new String[]{"周期", "收入", "用户"};
                if(getIsRefund()){
                    // Refund mode adds a refund column between income and user count.
                    columnTitles = new String[]{"周期", "收入", "退款", "用户"};
                }

                // One row per month. Cells that no entry fills stay null.
                String[][] strings = new String[3][columnTitles.length];
                // Row labels are "本月" (this month), then the two months before it, formatted by
                // PhoneUtil.
                String[] rowName = new String[]{"本月", PhoneUtil.formatMonth(PhoneUtil.getPreviousMonth(System.currentTimeMillis())), PhoneUtil.formatMonth(PhoneUtil.getPreviousMonth(PhoneUtil.getPreviousMonth(System.currentTimeMillis())))};
                if ("1000".equals(result.code)) {
                    if (result.data != null) {
                        for (OrderFX order : result.data) {
                            // monthType 1 fills the headline texts and monthType 2 their suffixes,
                            // the latter with a leading "/". Types 3, 4 and 5 fill table rows 0, 1
                            // and 2, and any other type is skipped. For example, a monthType 4
                            // entry in refund mode fills row 1 with income, refund and pay-user
                            // count.
                            int row = -1;
                            if (order.monthType == 1) {
                                incomeText.setText(PhoneUtil.formatCents(order.addIncome + ""));
                                payUserCountText.setText(order.payUser + "");
                                refundAmountText.setText(PhoneUtil.formatCents(order.refund + ""));
                            } else if (order.monthType == 2) {
                                incomeUnitText.setText("元/" + PhoneUtil.formatCents(order.addIncome + ""));
                                payUserSuffixText.setText("/" + order.payUser);
                                refundAmountSuffixText.setText("/" + PhoneUtil.formatCents(order.refund + ""));
                            }else if(order.monthType == 3){
                                row = 0;
                            }else if(order.monthType == 4){
                                row = 1;
                            }else if(order.monthType == 5){
                                row = 2;
                            }
                            if (row != -1) {
                                strings[row][0] = PhoneUtil.formatCents(order.addIncome + "");
                                if (!getIsRefund()) {
                                    strings[row][1] = order.payUser + "";
                                } else {
                                    strings[row][1] = PhoneUtil.formatCents(order.refund + "");
                                    strings[row][2] = order.payUser + "";
                                }
                            }
                        }
                    }
                }
                // The table is rebuilt even when the code isn't "1000", then with empty cells.
                TableTools.buildTable(activity, tabLayout, columnTitles, rowName, strings, styles);
            }
        });

    }

    @Click(R.id.tCoin)
    public void startTouDetail(View v){
        // Passes a fixed type 2, not this view's type.
        activity.startActivity(new Intent(activity, CoinActivity.class).putExtra("schoolId",schoolId).putExtra("type", 2));
    }

    /**
     * Daily entries for the chart, kept so the radio options can redraw without a request. It is
     * null until the first reply with data.
     */
    private List<OrderFX> revenueList;
    private void getRevenueData(){

        Observable observable = activity.requestHttp(HttpApiService.class, "agent$agentCount$income", new Class[]{String.class,String.class,String.class}, new Object[]{Preferences.getInstance().getUserId(), schoolId, type});
        observable.subscribe(new HttpResultCall(activity.mProgressDialog) {
            @Override
            protected void onCompleted(Object httpResult) {
                handleResult((HttpResult<List<OrderFX>>) httpResult);
            }

            protected void handleResult(HttpResult<List<OrderFX>> result) {
                revenueLoaded = true;
                swipeRefresh.setRefreshing(!revenueLoaded || !tableLoaded);
                // A reply without data keeps the previous list and chart.
                if(result.data != null){
                    revenueList = result.data;
                    // RadioGroup.check doesn't fire the listener when t1 is already checked, so
                    // the chart is drawn directly first. If another option was checked, the
                    // listener then draws chartType 1 once more.
                    updateChart(1);
                    typeGroup.check(R.id.t1);
                }
            }
        });
    }

    private void getData(){
        // Both flags are reset, so the spinner stays on until the new table and revenue replies
        // have arrived.
        swipeRefresh.setRefreshing(true);
        tableLoaded = false;
        revenueLoaded = false;
        getTableData();
        getRevenueData();
        // This request goes through HttpUtilsHolder with no progress dialog and never touches the
        // loading flags.
        Observable observable = (Observable) HttpUtilsHolder.getHttpUtils().executeService(HttpApiService.class, "agentPoduct$modify", new Class[]{String.class,String.class,String.class}, new Object[]{Preferences.getInstance().getUserId(), schoolId, type});
        observable.subscribe(new HttpResultCall(null) {
            @Override
            protected void onCompleted(Object httpResult) {
                handleResult((HttpResult<List<UseCount>>) httpResult);
            }

            protected void handleResult(HttpResult<List<UseCount>> result) {
                // Both counts default to "0". Only an entry with dayType 1 or 2 replaces them, and
                // the second one is written with a leading "/". A reply with no data keeps both.
                useCountText.setText("0");
                useCountSuffixText.setText("0");
                // A failing code keeps both counts at "0" and toasts the server's message.
                if("1000".equals(result.code)){
                    if(result.data != null) for(UseCount count:result.data){
                        if(count.dayType == 1){
                            useCountText.setText(count.deviceUseCount+"");
                        }
                        if(count.dayType == 2){
                            useCountSuffixText.setText("/"+count.deviceUseCount);
                        }
                    }
                }else{
                    ToastUtils.showToast(result.message);
                }
            }
        });
    }

    private void updateChart(int chartType){
        // Clearing first means a null list leaves an empty chart.
        chart.clear();
        if(revenueList == null){
            return;
        }
        ArrayList<Entry> monthData1 = new ArrayList<>();
        ArrayList<Entry> monthData2 = new ArrayList<>();
        ArrayList<Entry> monthData3 = new ArrayList<>();

        // Only chartType values 1 to 3 collect entries. Any other chartType gives three series of
        // zeros only.
        for(OrderFX order:revenueList){
            if(chartType == 1){
                collectEntries(chartType, order, monthData1, monthData2, monthData3);
            }else if(chartType == 2){
                collectEntries(chartType, order, monthData1, monthData2, monthData3);
            }else if(chartType == 3){
                collectEntries(chartType, order, monthData1, monthData2, monthData3);
            }
        }
        // Each series is padded to every day from 1 to 31 and sorted by day before it is drawn.
        monthData1 = fillMissingDays(monthData1);
        monthData2 = fillMissingDays(monthData2);
        monthData3 = fillMissingDays(monthData3);

        setChartData(chart,monthData1,monthData2,monthData3);
    }

    private LineDataSet createDataSet(ArrayList<Entry> monthData, String monthText, int color) {
        LineDataSet lineDataSet;
        lineDataSet = new LineDataSet(monthData, monthText);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        lineDataSet.setDrawCircles(true);
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(Color.parseColor("#999999"));
        lineDataSet.setLineWidth(1.5f);
        lineDataSet.setCircleRadius(1.5f);
        // Fills the area under each line with the line colour at alpha 65 out of 255.
        lineDataSet.setFillAlpha(65);
        lineDataSet.setFillColor(color);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setHighLightColor(Color.rgb(244, 117, 117));
        return lineDataSet;
    }

    private void setChartData(LineChart mChart, ArrayList<Entry> monthData1, ArrayList<Entry> monthData2, ArrayList<Entry> monthData3) {
        LineData data = new LineData();

        // The current month is red, the previous month blue and the month before green, labelled
        // like the table rows.
        data.addDataSet(createDataSet(monthData1, "本月", Color.RED));
        data.addDataSet(createDataSet(monthData2, PhoneUtil.formatMonth(PhoneUtil.getPreviousMonth(System.currentTimeMillis())), activity.getApplicationContext().getResources().getColor(R.color.color_blue)));
        data.addDataSet(createDataSet(monthData3, PhoneUtil.formatMonth(PhoneUtil.getPreviousMonth(PhoneUtil.getPreviousMonth(System.currentTimeMillis()))), Color.GREEN));

        // Transparent value text hides the number drawn at each point.
        data.setValueTextColor(Color.TRANSPARENT);
        // 创建多条折线的图表
        mChart.setData(data);
        // Draws the lines in from left to right over 2500 ms.
        mChart.animateX(2500);

        //图例设置
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        //x轴控制
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Forces exactly 11 evenly spaced labels on the x axis.
        xAxis.setLabelCount(11, true);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        mChart.setData(data);
    }

    @SuppressWarnings("unchecked")
    private void collectEntries(int chartType,OrderFX order, List...lists){
        if(order.monthType == 1){
            // x is the day taken from reportDate and y is the value order.getType(chartType)
            // picks.
            // monthType 1, 2 and 3 go to the first, second and third series.
            lists[0].add(new Entry(Float.valueOf(PhoneUtil.formatDay(order.reportDate)),Float.valueOf(order.getType(chartType))));
        }
        if(order.monthType == 2){
            lists[1].add(new Entry(Float.valueOf(PhoneUtil.formatDay(order.reportDate)),Float.valueOf(order.getType(chartType))));
        }
        if(order.monthType == 3){
            lists[2].add(new Entry(Float.valueOf(PhoneUtil.formatDay(order.reportDate)),Float.valueOf(order.getType(chartType))));
        }
    }

    // Adds a zero entry for every day 1..31 that has no data
    private ArrayList<Entry> fillMissingDays(ArrayList<Entry> list){
        // Sort orders by x only. The scan for each day is linear, so the work grows as 31 times
        // the list length.
        Collections.sort(list, new Sort());
        for(int day = 1;day <= 31 ;day++){
            Boolean isExist = false;
            for(int index = 0;index < list.size() && !isExist;++index){
                // x is truncated before the compare, so an entry at x 5.7 counts as day 5. Entries
                // for days 3 and 10 gain 29 zero entries, 31 in all. Entries outside 1 to 31 and
                // duplicate days are kept.
                isExist = ((int) list.get(index).getX() == day);
            }
            if(!isExist){
                list.add(new Entry(day,0f));
            }
        }
        // Zero entries are added at the end, so the list is sorted again. MPAndroidChart line data
        // sets look entries up by x and expect ascending order.
        Collections.sort(list, new Sort());
        return list;
    }


    /**
     * The only method that starts loading. Each call reloads all three requests for the new
     * school.
     */
    public void setSchoolId(String schoolId){
        this.schoolId = schoolId;
        this.getData();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Orders entries by ascending x. Entries with the same x compare equal whatever their y.
     */
    public static class Sort implements Comparator{
        @Override
        public int compare(Object o1, Object o2) {
            return compareEntries((Entry) o1,(Entry) o2);
        }
        public int compareEntries(Entry entry1,Entry entry2) {
            // Returns -1, 1 or 0. A NaN x compares equal to every entry, since both tests are
            // false.
            if(entry1.getX() < entry2.getX()) {
                return -1;
            }else {
                return entry1.getX() > entry2.getX() ? 1 : 0;
            }
        }
    }

}
