/*
 * Robolectric tests for a logged-in agent's device screens. They cover washer and blower details
 * with their income table and chart, remote start and clean-time update, and the edit, records,
 * coin and package screens. Each test logs in and may change the test server's JSON state before
 * opening a screen. It then waits until the screen's data arrives and checks both what is shown
 * and the commands or state changes the server records. Helpers find table cells, dialogs by their
 * message, the latest popup menu, and devices by id.
 */
package com.prilelor.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prilelor.agent.activity.BlowerDetailsActivity;
import com.prilelor.agent.activity.CoinActivity;
import com.prilelor.agent.activity.DeviceDetailsActivity;
import com.prilelor.agent.activity.DeviceEditActivity;
import com.prilelor.agent.activity.DevicesRecordActivity;
import com.prilelor.agent.activity.PackEditActivity;
import com.prilelor.agent.activity.PackageActivity;
import com.prilelor.agent.dto.LaundryBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

public class DeviceTest extends AppTest {

    /**
     * Text of a cell in the tabLayout table; row 0 is the heading row, so data rows start at 1.
     */
    private static String cell(Activity activity, int row, int column) {
        TableLayout table = activity.findViewById(R.id.tabLayout);
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    /**
     * Opens a details screen for a device code and waits until the table has its five rows and the
     * chart has data, so later reads see loaded content.
     */
    private static <T extends Activity> T details(Class<T> cls, String code) {
        T activity = launch(cls, new Intent().putExtra("code", code));
        waitFor(() -> ((TableLayout) activity.findViewById(R.id.tabLayout)).getChildCount() == 5
                && ((LineChart) activity.findViewById(R.id.chart)).getData() != null);
        return activity;
    }

    /** The dialog showing the message, framework or support AlertDialog. */
    private static Dialog dialog(String message) {
        // Matches the latest dialog on its android.R.id.message text; a dialog with any other
        // message keeps the wait going until it times out.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    private static ViewGroup menu() {
        // Waits for a popup and returns its content; for BottomPopupMenu that is the vertical
        // layout whose children are the menu rows.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ViewGroup) popup.getContentView();
    }

    private static JsonObject device(String id) {
        // Reads the server's live state, so changes the app made through requests are visible
        // here; returns null when no device has that id.
        for (JsonElement d : server.state().getAsJsonArray("devices")) {
            if (id.equals(d.getAsJsonObject().get("id").getAsString())) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void deviceDetailsShowTheDeviceItsIncomeAndChartAndStartItRemotely() throws Exception {
        loginAsAgent();
        // Adds a day with zero income and zero refund to the refund graph before the screen loads.
        JsonObject idleDay = new JsonObject();
        idleDay.addProperty("monthType", 1);
        idleDay.addProperty("reportDate", 1796288400000L);
        idleDay.addProperty("deviceIncome", "0");
        idleDay.addProperty("deviceRefund", "0");
        server.state().getAsJsonObject("reports").getAsJsonObject("deviceGraphs").getAsJsonArray("refund").add(idleDay);
        // Device code 20001 is washer 101 in the server data.
        DeviceDetailsActivity details = details(DeviceDetailsActivity.class, "20001");
        assertEquals("洗衣机101", text(details.mContentView, R.id.device_name));
        assertEquals("空闲", text(details.mContentView, R.id.device_status));
        // Today's row holds a count of 4 and an amount of 4.00.
        assertEquals("今日", cell(details, 1, 0));
        assertEquals("4", cell(details, 1, 1));
        assertEquals("4.00", cell(details, 1, 2));
        LineChart chart = details.findViewById(R.id.chart);
        assertEquals(3, chart.getData().getDataSets().size());
        // The refund share of a day with no income is 0, not a division by zero.
        ((RadioGroup) details.findViewById(R.id.orderGroup)).check(R.id.r4);
        // After r4 is checked, each point of the first data set must be finite, including the zero
        // day added above.
        for (Entry point : chart.getData().getDataSets().get(0).getValues()) {
            assertTrue(Float.isFinite(point.getY()));
        }

        click(details.mContentView, R.id.device_start);
        // The start menu has four rows; choosing row 1 asks for confirmation.
        ViewGroup menu = menu();
        assertEquals(4, menu.getChildCount());
        assertEquals("标准洗", ((TextView) menu.getChildAt(1)).getText().toString());
        menu.getChildAt(1).performClick();
        ((android.support.v7.app.AlertDialog) dialog("确定启动设备吗?")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // In this dialog the negative button starts the device; the server then records a
        // startover command with pattern id 2.
        waitForToast("启动成功");
        assertEquals("startover", server.commands.get(0).get("command").getAsString());
        assertEquals("2", server.commands.get(0).get("patternId").getAsString());
    }

    @Test
    public void theCleanTimeIsUpdatedOnceInTwoMinutes() throws Exception {
        loginAsAgent();
        DeviceDetailsActivity details = details(DeviceDetailsActivity.class, "20001");
        click(details.mContentView, R.id.update_Time);
        // The positive button confirms the update.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("操作成功");
        // The shown clean time must equal the server's new lastCleanTime, formatted to the second.
        long cleaned = device("101").get("lastCleanTime").getAsLong();
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cleaned), text(details.mContentView, R.id.device_clean_time));

        // A second update right away is refused with the two-minute dialog.
        click(details.mContentView, R.id.update_Time);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog("两分钟内不能重复更新");
    }

    @Test
    public void detailsLinkToEditRecordsPackagesAndCoins() throws Exception {
        loginAsAgent();
        DeviceDetailsActivity details = details(DeviceDetailsActivity.class, "20001");
        ShadowActivity shadow = shadowOf(details);
        click(details.mContentView, R.id.showSumit);
        // Device edit is started for a result with this request code.
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        assertEquals(DeviceEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(1875, edit.requestCode);
        // Package edit is also started for a result; records receive the device id 101 rather than
        // the code, and coins open with type 1.
        click(details.mContentView, R.id.tcEdit);
        assertEquals(PackEditActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        click(details.mContentView, R.id.lookRecond);
        assertEquals("101", waitForStart().getStringExtra("id"));
        click(details.mContentView, R.id.inTou);
        Intent coins = waitForStart();
        assertEquals(CoinActivity.class.getName(), coins.getComponent().getClassName());
        assertEquals(1, coins.getIntExtra("type", 0));
    }

    @Test
    public void aFaultyDeviceCannotStartAndADeviceWithNoPackagesOffersOnlyCancel() throws Exception {
        loginAsAgent();
        // Device 20003 is faulty, so start shows a refusal dialog instead of a menu.
        DeviceDetailsActivity faulty = details(DeviceDetailsActivity.class, "20003");
        click(faulty.mContentView, R.id.device_start);
        dialog("设备当前状态为'故障设备',无法启动");

        JsonArray packages = server.state().getAsJsonArray("packages");
        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked; an entry without productId compares as an empty string.
        for (int i = packages.size() - 1; i >= 0; i--) {
            if ("102".equals(packages.get(i).getAsJsonObject().has("productId") ? packages.get(i).getAsJsonObject().get("productId").getAsString() : "")) {
                packages.remove(i);
            }
        }
        // Device 20002 then has no packages, so its menu holds only the cancel row, and no command
        // reaches the server.
        DeviceDetailsActivity empty = details(DeviceDetailsActivity.class, "20002");
        click(empty.mContentView, R.id.device_start);
        ViewGroup menu = menu();
        assertEquals(1, menu.getChildCount());
        assertEquals("取消", ((TextView) menu.getChildAt(0)).getText().toString());
        assertTrue(server.commands.isEmpty());
    }

    @Test
    public void blowerDetailsShowTheBlowerWithItsOwnTableAndChart() throws Exception {
        loginAsAgent();
        BlowerDetailsActivity blower = details(BlowerDetailsActivity.class, "30001");
        // For a blower, the clean-time field shows a different value, the radio group has two
        // options, and the coin button opens the records screen instead of CoinActivity.
        assertEquals("86000001", text(blower.mContentView, R.id.device_clean_time));
        assertEquals("4", cell(blower, 1, 1));
        assertEquals(2, ((ViewGroup) blower.findViewById(R.id.orderGroup)).getChildCount());
        assertEquals(3, ((LineChart) blower.findViewById(R.id.chart)).getData().getDataSets().size());
        click(blower.mContentView, R.id.mSumit);
        assertEquals(DeviceEditActivity.class.getName(), shadowOf(blower).getNextStartedActivityForResult().intent.getComponent().getClassName());
        click(blower.mContentView, R.id.inTou);
        assertEquals(DevicesRecordActivity.class.getName(), waitForStart().getComponent().getClassName());
    }

    /**
     * Opens the edit screen and waits until the location spinner has its adapter, meaning the
     * places have arrived.
     */
    private static DeviceEditActivity edit(Intent intent) {
        DeviceEditActivity edit = launch(DeviceEditActivity.class, intent);
        Spinner places = edit.findViewById(R.id.device_location);
        waitFor(() -> places.getAdapter() != null);
        return edit;
    }

    @Test
    public void editingAWasherSavesItsNameAndPlaceAndTheDetailsShowIt() throws Exception {
        loginAsAgent();
        DeviceDetailsActivity details = details(DeviceDetailsActivity.class, "20001");
        click(details.mContentView, R.id.showSumit);
        // Reuses the exact intent the details screen sent, so the edit screen gets the same
        // extras.
        Intent request = shadowOf(details).getNextStartedActivityForResult().intent;
        DeviceEditActivity edit = edit(request);
        // layout1 is hidden for a washer; the school and place spinners preselect the device's
        // current values.
        assertEquals(View.GONE, edit.findViewById(R.id.layout1).getVisibility());
        assertEquals("第一中学", ((Spinner) edit.findViewById(R.id.device_school)).getSelectedItem());
        Spinner places = edit.findViewById(R.id.device_location);
        assertEquals("1号宿舍楼1层", places.getSelectedItem());

        // An empty name is refused locally.
        type(edit.mContentView, R.id.device_sign, "");
        click(edit.mContentView, R.id.sure);
        assertEquals("不能为空", toast());

        type(edit.mContentView, R.id.device_sign, "洗衣机A");
        places.setSelection(1);
        // A condition that is already true still idles the main looper once, so posted work runs
        // before saving.
        waitFor(() -> true);
        click(edit.mContentView, R.id.offline);
        click(edit.mContentView, R.id.sure);
        waitForToast("操作成功");
        // The second place maps to baseId 112, and offline sets online to 0 on the server.
        assertEquals("112", device("101").get("baseId").getAsString());
        assertEquals(0, device("101").get("online").getAsInt());

        // GET answers are cached, so they are expired first; passing the edit's result back makes
        // the details screen fetch again and show the new name.
        expireHttpCache();
        shadowOf(details).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitFor(() -> "洗衣机A".equals(text(details.mContentView, R.id.device_name)));
    }

    @Test
    public void editingABlowerMakesItsDevicePassword() throws Exception {
        loginAsAgent();
        LaundryBean blower = new Gson().fromJson(device("106"), LaundryBean.class);
        DeviceEditActivity edit = edit(new Intent().putExtra("dto", blower).putExtra("deviceType", "3"));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.layout1).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.layout2).getVisibility());
        click(edit.mContentView, R.id.make_pwd);
        waitForToast("生成动态密码成功");
        assertEquals("buildPassword", server.commands.get(0).get("command").getAsString());
        assertEquals("106", server.commands.get(0).get("productId").getAsString());
    }

    private static RecyclerView list(Activity activity) {
        // CoinActivity keeps its list under pullToLoadView, the other screens under list; the
        // helper waits for an adapter and then lays out the window so rows are bound.
        RecyclerView list = ((PullToLoadView) activity.findViewById(activity instanceof CoinActivity ? R.id.pullToLoadView : R.id.list)).getRecyclerView();
        waitFor(() -> list.getAdapter() != null);
        layout(activity.getWindow().getDecorView());
        return list;
    }

    @Test
    public void useRecordsPageByTwentyWithMaskedPhones() throws Exception {
        loginAsAgent();
        DevicesRecordActivity records = launch(DevicesRecordActivity.class, new Intent().putExtra("id", "101").putExtra("type", 1));
        RecyclerView list = list(records);
        // The first page holds 20 rows with the middle digits of each phone masked.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("手机号：138****0001", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.mobile));
        // Scrolling to row 19 reaches the end, so PullToLoadView asks for page 2, whose 3 rows
        // bring the count to 23.
        list.scrollToPosition(19);
        layout(records.getWindow().getDecorView());
        waitFor(() -> list.getAdapter().getItemCount() == 23);
    }

    @Test
    public void coinIncomeIsListedByDeviceOrBySchoolWithItsTotal() throws Exception {
        loginAsAgent();
        RecyclerView byDevice = list(launch(CoinActivity.class, new Intent().putExtra("deviceCode", "101").putExtra("type", 1)));
        // Three rows by device 101 and four by schoolId 0, with a total of 52 shown.
        assertEquals(3, byDevice.getAdapter().getItemCount());
        CoinActivity allSchools = launch(CoinActivity.class, new Intent().putExtra("schoolId", "0").putExtra("type", 2));
        assertEquals(4, list(allSchools).getAdapter().getItemCount());
        waitFor(() -> "合计：52".equals(text(allSchools.mContentView, R.id.income_count)));
    }

    @Test
    public void packagesAreShownAndTheirPricesEdited() throws Exception {
        loginAsAgent();
        PackageActivity mine = launch(PackageActivity.class);
        // Four table rows, the heading plus three packages; prices on this screen are plain text,
        // not editable fields.
        waitFor(() -> ((TableLayout) mine.findViewById(R.id.tabLayout)).getChildCount() == 4);
        assertEquals("快速洗", cell(mine, 1, 0));
        assertFalse(((TableRow) ((TableLayout) mine.findViewById(R.id.tabLayout)).getChildAt(1)).getChildAt(2) instanceof EditText);

        // Eleven packages: only the first ten rows have a price cell.
        JsonArray packages = server.state().getAsJsonArray("packages");
        // Adds eight copies of the first package, with ids 2003 to 2010 and spend 600, for eleven
        // packages in all.
        for (int i = 3; i < 11; i++) {
            JsonObject more = packages.get(0).getAsJsonObject().deepCopy();
            more.addProperty("id", 2000 + i);
            more.addProperty("spend", "600");
            packages.add(more);
        }
        Intent intent = new Intent().putExtra("id", "101").putExtra("deviceType", "1");
        PackEditActivity edit = launch(PackEditActivity.class, intent);
        // Twelve rows: the heading plus eleven packages; the first price shows 3.00.
        waitFor(() -> ((TableLayout) edit.findViewById(R.id.tabLayout)).getChildCount() == 12);
        TableRow first = (TableRow) ((TableLayout) edit.findViewById(R.id.tabLayout)).getChildAt(1);
        assertEquals("3.00", ((EditText) first.getChildAt(2)).getText().toString());
        ((EditText) first.getChildAt(2)).setText("");
        click(edit.mContentView, R.id.btn_submit);
        // An empty price and a lone dot are refused locally with different messages.
        assertEquals("价格不能为空", toast());
        ((EditText) first.getChildAt(2)).setText(".");
        click(edit.mContentView, R.id.btn_submit);
        assertEquals("价格区间为0~99元", toast());

        ((EditText) first.getChildAt(2)).setText("4.99");
        click(edit.mContentView, R.id.btn_submit);
        // 4.99 is saved; after the cache expires, the reopened screen shows it in row 1, while row
        // 11 shows 6.00, matching spend 600 of the added copies.
        waitForToast("修改成功");
        expireHttpCache();
        PackEditActivity reopened = launch(PackEditActivity.class, intent);
        waitFor(() -> ((TableLayout) reopened.findViewById(R.id.tabLayout)).getChildCount() == 12);
        assertEquals("4.99", cell(reopened, 1, 2));
        assertEquals("6.00", cell(reopened, 11, 2));
    }
}
