/*
 * Drives the agent app's money screens end to end through Robolectric against the test server that
 * AppTest provides: the revenue tab with its table, chart and school filter, daily income and its
 * per-day breakdown, wallet withdrawal, and the profile with its payout account binding. Each test
 * logs in, launches a screen, then alternates UI actions with waits on the state the server
 * replies fill in. Results are checked both on screen and in the server's JSON state, which the
 * app's requests change. cell and agent are the two shared readers, one for table text and one for
 * the server's agent record.
 */
package com.prilelor.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonObject;
import com.prilelor.agent.activity.CashActivity;
import com.prilelor.agent.activity.CheckAccountActivity;
import com.prilelor.agent.activity.CoinActivity;
import com.prilelor.agent.activity.IncomeDetailActivity;
import com.prilelor.agent.activity.IncomeDetailsActivity;
import com.prilelor.agent.activity.MainActivity;
import com.prilelor.agent.activity.PayTypeListActivity;
import com.prilelor.agent.activity.RecordcashActivity;
import com.prilelor.agent.activity.SchoolListActivity;
import com.prilelor.agent.activity.TotalActivity;
import com.prilelor.agent.activity.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

public class MoneyTest extends AppTest {

    /**
     * Reads the text of one cell: row is a child index of the TableLayout found by id table,
     * column a child index of that row. The casts require the row to be a TableRow and the cell a
     * TextView. An index out of range makes getChildAt return null and the call fail with a
     * NullPointerException.
     */
    private static String cell(View page, int table, int row, int column) {
        TableLayout layout = page.findViewById(table);
        return ((TextView) ((TableRow) layout.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    /**
     * Returns the first element of the server state's agents array as the live Gson object, not a
     * copy. Tests can therefore read what the app saved and remove fields before the app asks for
     * them.
     */
    private static JsonObject agent() {
        return server.state().getAsJsonArray("agents").get(0).getAsJsonObject();
    }

    @Test
    public void theRevenueTabShowsIncomeTableAndChartPerCategoryAndFiltersBySchool() throws Exception {
        loginAsAgent();
        MainActivity main = launch(MainActivity.class);
        click(main.mContentView, R.id.tab_new);
        // Fragment slot 1 belongs to the tab_new tab, and its view exists only once the fragment
        // has been created, so both conditions are awaited.
        waitFor(() -> main.mFragments[1] != null && main.mFragments[1].getView() != null);
        View revenue = main.mFragments[1].getView();
        ViewPager pager = revenue.findViewById(R.id.task_page);
        // The revenue pager has two pages. Page 0 is the one whose income-details launch carries
        // deviceType "1", as asserted below.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        View page = pager.getChildAt(0);
        LineChart chart = page.findViewById(R.id.chart);
        // The four table rows and the chart data both come from server replies, so both are
        // awaited before any value is read.
        waitFor(() -> ((TableLayout) page.findViewById(R.id.tab_layout)).getChildCount() == 4 && chart.getData() != null);
        assertEquals("1200.00", text(page, R.id.money));
        assertEquals("元/1500.00", text(page, R.id.money_z));
        // Row 1, column 1 of the table holds the same 1200.00 as the money field.
        assertEquals("1200.00", cell(page, R.id.tab_layout, 1, 1));
        // The use count comes from the separate useCount report, so it is awaited on its own; the
        // next test removes that report to check the empty case.
        waitFor(() -> "25".equals(text(page, R.id.sum_count)));
        assertEquals(3, chart.getData().getDataSets().size());
        assertEquals(10f, chart.getData().getDataSets().get(0).getValues().get(0).getY(), 0.001);

        ((RadioGroup) page.findViewById(R.id.tGroup)).check(R.id.t2);
        // Checking the second radio button rebuilds the chart from other data: the first point of
        // the first data set goes from 10 to 1.
        assertEquals(1f, chart.getData().getDataSets().get(0).getValues().get(0).getY(), 0.001);

        click(revenue, R.id.sumit);
        Intent details = waitForStart();
        assertEquals(IncomeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("deviceType"));
        // Before any school is picked, the coin screen opens with schoolId "0" and type 2.
        click(page, R.id.tCoin);
        Intent coins = waitForStart();
        assertEquals(CoinActivity.class.getName(), coins.getComponent().getClassName());
        assertEquals(2, coins.getIntExtra("type", 0));
        assertEquals("0", coins.getStringExtra("schoolId"));

        click(revenue, R.id.cancel_text);
        // The school picker is started for a result; receiveResult then delivers id "1" and a name
        // as if the picker had returned them.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SchoolListActivity.class.getName(), request.intent.getComponent().getClassName());
        // Clearing the request log first means the contains check can only match a request sent
        // after the pick. Its path carries school id 1 and the page's deviceType 1.
        server.requests.clear();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("id", "1").putExtra("name", "第一中学"));
        assertEquals("第一中学", text(revenue, R.id.cancel_text));
        waitFor(() -> server.requests.contains("/rpt/v1/agentCount/income/1/1?deviceType=1"));
    }

    @Test
    public void aUseCountReplyWithNoDataShowsNoUsesAndNoError() throws Exception {
        // With useCount gone from the reports, the reply has no data for it: the count must read 0
        // and the error toast text must not appear.
        server.state().getAsJsonObject("reports").remove("useCount");
        loginAsAgent();
        MainActivity main = launch(MainActivity.class);
        click(main.mContentView, R.id.tab_new);
        waitFor(() -> main.mFragments[1] != null && main.mFragments[1].getView() != null);
        ViewPager pager = main.mFragments[1].getView().findViewById(R.id.task_page);
        waitFor(() -> pager.getAdapter() != null && "0".equals(text(pager.getChildAt(0), R.id.sum_count)));
        assertTrue(!"发送未知错误".equals(toast()));
    }

    @Test
    public void leavingTheRevenueTabBeforeItsCategoriesArriveShowsNoError() throws Exception {
        loginAsAgent();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The tab switch and the full pause, stop and destroy run in one block synchronized on the
        // server. This covers the case the test name describes, where the activity is already gone
        // when the categories reply is handled.
        synchronized (server) {
            click(main.mContentView, R.id.tab_new);
            waitFor(() -> main.mFragments[1] != null && main.mFragments[1].getView() != null);
            controller.pause().stop().destroy();
        }
        // The progress dialog closes when the reply has been handled.
        waitFor(() -> !main.mProgressDialog.isShowing());
        assertTrue(!"发送未知错误".equals(toast()));
    }

    @Test
    public void dailyIncomeListsDaysAndADayShowsItsChannelsAndPayments() throws Exception {
        loginAsAgent();
        // deviceType "1" is the same extra the revenue tab passes when it opens this screen.
        IncomeDetailsActivity days = launch(IncomeDetailsActivity.class, new Intent().putExtra("deviceType", "1"));
        RecyclerView list = ((PullToLoadView) days.findViewById(R.id.list)).getRecyclerView();
        waitFor(() -> list.getAdapter() != null);
        // Laying out the decor view makes the RecyclerView bind rows; without it
        // findViewHolderForAdapterPosition returns null.
        layout(days.getWindow().getDecorView());
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("2026-12-16", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.date));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        IncomeDetailActivity day = follow(IncomeDetailActivity.class);
        assertEquals("+11.60", text(day.mContentView, R.id.sun_income));
        // The per-channel fields fill in after the day total, so the first of them is awaited
        // before the rest are read.
        waitFor(() -> "+8.00".equals(text(day.mContentView, R.id.wx_income)));
        assertEquals("-1.00", text(day.mContentView, R.id.wx_refund));
        assertEquals("-0.05", text(day.mContentView, R.id.wx_fei));
        assertEquals("+4.00", text(day.mContentView, R.id.ali_income));
        RecyclerView payments = ((PullToLoadView) day.findViewById(R.id.pull)).getRecyclerView();
        waitFor(() -> payments.getAdapter() != null && payments.getAdapter().getItemCount() == 3);
    }

    @Test
    public void theWalletWithdrawsWithinTheBalanceAndListsWithdrawals() throws Exception {
        loginAsAgent();
        // The wallet value is stored in cents: 1000210 is 10002.10, which this screen shows as
        // 1.00万.
        server.state().getAsJsonObject("wallet").addProperty("waithdrawWallet", "1000210");
        TotalActivity total = launch(TotalActivity.class);
        waitFor(() -> "1.00万".equals(text(total.mContentView, R.id.money)));
        assertEquals("已提现：300.00", text(total.mContentView, R.id.read_money));
        click(total.mContentView, R.id.tixianbtn);
        CashActivity cash = follow(CashActivity.class);
        waitFor(() -> "支付宝".equals(text(cash.mContentView, R.id.blank_name)));
        View sure = cash.findViewById(R.id.sure);

        // 20000 is above the 10002.10 balance, so submit stays disabled and the error tip shows.
        // An empty amount also keeps submit disabled.
        type(cash.mContentView, R.id.edit_money, "20000");
        assertFalse(sure.isEnabled());
        assertEquals(View.VISIBLE, cash.findViewById(R.id.error_tip).getVisibility());
        type(cash.mContentView, R.id.edit_money, "");
        assertFalse(sure.isEnabled());
        // Withdraw-all writes the whole balance with two decimals, turning 1000210 into 10002.10,
        // and that amount enables submit.
        click(cash.mContentView, R.id.allWaithdraw);
        assertEquals("10002.10", text(cash.mContentView, R.id.edit_money));
        assertTrue(sure.isEnabled());

        // Withdrawing 2.10 lowers the stored balance by 210 cents, from 1000210 to 1000000, once
        // the confirm dialog is accepted.
        type(cash.mContentView, R.id.edit_money, "2.10");
        click(cash.mContentView, R.id.sure);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要提现金额为2.10元,确认提现操作吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(cash::isFinishing);
        assertEquals("1000000", server.state().getAsJsonObject("wallet").get("waithdrawWallet").getAsString());

        // Expiring the HTTP cache makes the relaunched wallet fetch the new balance instead of
        // reusing the earlier reply. 1000000 then shows as 10000.00, not in the 万 form used for
        // 1000210.
        expireHttpCache();
        TotalActivity again = launch(TotalActivity.class);
        waitFor(() -> "10000.00".equals(text(again.mContentView, R.id.money)));
        click(again.mContentView, R.id.data_record);
        RecordcashActivity records = follow(RecordcashActivity.class);
        RecyclerView list = ((PullToLoadView) records.findViewById(R.id.list)).getRecyclerView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void theProfileSavesSexAndShowsTheBoundAccount() throws Exception {
        loginAsAgent();
        UserInfoActivity info = launch(UserInfoActivity.class);
        assertEquals("张代理", text(info.mContentView, R.id.ageng_name));
        assertEquals("男", text(info.mContentView, R.id.user_sex));
        waitFor(() -> "已绑定".equals(text(info.mContentView, R.id.check)));
        assertEquals("13800138000", text(info.mContentView, R.id.pay_account));

        ((View) info.findViewById(R.id.user_sex).getParent()).performClick();
        // Clicking the parent row of user_sex opens a popup. Its child 1 sets sex to 2, which must
        // reach both the server's agent record and Constants.currentUser.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(1).performClick();
        waitForToast("操作成功");
        assertEquals("2", agent().get("sex").getAsString());
        assertEquals(2, Constants.currentUser.sex);
        assertEquals("收益绑定账户", text(launch(PayTypeListActivity.class).mContentView, R.id.title));
    }

    @Test
    public void anUnboundAccountIsCheckedByAPaymentAndThenBound() throws Exception {
        loginAsAgent();
        // Removing payAccount from the live agent before the screen loads gives the unbound state:
        // the bind button is visible and the account field is editable.
        agent().remove("payAccount");
        UserInfoActivity info = launch(UserInfoActivity.class);
        waitFor(() -> info.findViewById(R.id.bind).getVisibility() == View.VISIBLE && info.findViewById(R.id.pay_account).isEnabled());
        // A value in the wrong format is rejected with a toast that is read right after the click,
        // and no check screen opens.
        type(info.mContentView, R.id.pay_account, "not-an-account");
        click(info.mContentView, R.id.bind);
        assertEquals("账号格式错误", toast());

        type(info.mContentView, R.id.pay_account, "agent@example.com");
        click(info.mContentView, R.id.bind);
        CheckAccountActivity check = follow(CheckAccountActivity.class);
        assertEquals("agent@example.com", text(check.mContentView, R.id.ccount));
        click(check.mContentView, R.id.sendBt);
        waitForToast("操作成功");
        // The amount the server recorded as sent to this account is returned as a string of cents
        // and parsed as such below.
        String cents = server.sentAmount("1", "agent@example.com");

        // A wrong amount that always differs from the real one: cents % 99 + 1 lies in 1..99 and
        // never equals cents. For example, "37" gives 38, typed as "0.38", and "99" gives 1.
        type(check.mContentView, R.id.money, String.format("%.2f", (Integer.parseInt(cents) % 99 + 1) / 100.0));
        click(check.mContentView, R.id.bindBt);
        waitForToast("打款金额不正确");
        type(check.mContentView, R.id.money, String.format("%.2f", Integer.parseInt(cents) / 100.0));
        click(check.mContentView, R.id.bindBt);
        waitFor(check::isFinishing);
        assertEquals("agent@example.com", agent().get("payAccount").getAsString());
    }
}
