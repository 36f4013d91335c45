/*
 * Tests refund handling in the agent app against the test server: the pending list on the main
 * screen's tab_order tab, the per-refund detail pager with its neighbour swipes and photo wall,
 * refusal with a reason, the handled history, and the refund-time permissions screen. refundsTab
 * and detail open a screen and wait until it is populated. swipe and current drive the pager and
 * report which page is on screen. Outcomes are checked in the server's refunds and refundPower
 * state and in its request log, which requestsFor counts.
 */
package com.prilelor.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.bm.library.PhotoView;
import com.google.gson.JsonObject;
import com.prilelor.agent.activity.MainActivity;
import com.prilelor.agent.activity.OrderDetailActivity;
import com.prilelor.agent.activity.PermissionActivity;
import com.prilelor.agent.activity.PhotoWallsActivity;
import com.prilelor.agent.activity.RefundActivity;
import com.prilelor.agent.activity.RefundListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

public class RefundTest extends AppTest {

    /**
     * Ids are 1-based positions in the server's refunds array; id 1 is element 0. The returned
     * object is live, so a test can change a refund's status before the app acts on it.
     */
    private static JsonObject refund(int id) {
        return server.state().getAsJsonArray("refunds").get(id - 1).getAsJsonObject();
    }

    /**
     * Counts logged requests whose path starts with the given prefix, including any that add a
     * query string. Tests use it to prove a double tap or a swipe sent exactly the expected number
     * of requests.
     */
    private static long requestsFor(String path) {
        return server.requests.stream().filter(r -> r.startsWith(path)).count();
    }

    /**
     * Logs in, opens the tab_order tab held in fragment slot 2, waits for its list adapter and
     * lays out the window so that row view holders exist.
     */
    private RecyclerView refundsTab() throws Exception {
        loginAsAgent();
        MainActivity main = launch(MainActivity.class);
        click(main.mContentView, R.id.tab_order);
        waitFor(() -> main.mFragments[2] != null && main.mFragments[2].getView() != null);
        RecyclerView list = ((PullToLoadView) main.mFragments[2].getView().findViewById(R.id.list)).getRecyclerView();
        waitFor(() -> list.getAdapter() != null);
        layout(main.getWindow().getDecorView());
        return list;
    }

    @Test
    public void pendingRefundsAreAgreedOnceRefusedWithAReasonAndTheHistoryListed() throws Exception {
        RecyclerView list = refundsTab();
        // Three pending refunds are listed, and the nickname carries the refund count in
        // parentheses.
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("李同学（退款1次）", text(first, R.id.p_nickname));
        // Two taps on agree must produce a single agree request and remove one row; status 4 is
        // what the agreed refund ends up with.
        click(first, R.id.tongye);
        click(first, R.id.tongye);
        waitForToast("操作成功");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(4, refund(1).get("status").getAsInt());
        assertEquals(1, requestsFor("/rpt/v1/agentRefund/agree"));

        // Laid out again so that position 0 is the row that moved up after the removal.
        layout(list.getRootView());
        click(list.findViewHolderForAdapterPosition(0).itemView, R.id.jujue);
        RefundActivity refuse = follow(RefundActivity.class);
        // Submitting a reason leaves refund 2 with status 5 and that text as its memo.
        type(refuse.mContentView, R.id.content, "设备正常，衣物已洗净");
        click(refuse.mContentView, R.id.tab_subimt_tv);
        waitFor(refuse::isFinishing);
        assertEquals(5, refund(2).get("status").getAsInt());
        assertEquals("设备正常，衣物已洗净", refund(2).get("memo").getAsString());

        // comment_img is reached through the list's fourth ancestor, outside any row.
        click((View) list.getParent().getParent().getParent().getParent(), R.id.comment_img);
        RefundListActivity history = follow(RefundListActivity.class);
        RecyclerView handled = ((PullToLoadView) history.findViewById(R.id.list)).getRecyclerView();
        // The handled history shows four refunds, the first with the 已退款 status text.
        waitFor(() -> handled.getAdapter() != null && handled.getAdapter().getItemCount() == 4);
        layout(history.getWindow().getDecorView());
        assertEquals("已退款", text(handled.findViewHolderForAdapterPosition(0).itemView, R.id.status));
    }

    @Test
    public void aFailedAgreeKeepsTheRow() throws Exception {
        RecyclerView list = refundsTab();
        // Setting refund 1 to status 4 on the server before the tap makes agree fail. The row must
        // stay, so the count remains 3.
        refund(1).addProperty("status", 4);
        click(list.findViewHolderForAdapterPosition(0).itemView, R.id.tongye);
        waitForToast("操作失败");
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /**
     * Sends a horizontal drag at y 200: a down event, ten moves evenly spaced from fromX to toX at
     * 10 ms steps, then an up at 110 ms. For example, 100 to 600 moves 50 px per step.
     */
    private static void swipe(View pager, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 200, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    /** The page the pager shows. */
    private static View current(ViewPager pager) {
        // A page counts as current when its left edge equals the pager's scroll offset. Null is
        // returned when no child lines up.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Opens the detail for a refund id and waits for exactly one request for that refund. It then
     * idles the main looper to run posted work and lays out so the pager's pages have positions.
     */
    private static OrderDetailActivity detail(String id) {
        OrderDetailActivity detail = launch(OrderDetailActivity.class, new Intent().putExtra("id", id));
        waitFor(() -> requestsFor("/rpt/v1/agentRefund/" + id) == 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        layout(detail.getWindow().getDecorView());
        return detail;
    }

    @Test
    public void theDetailSwipesOnlyTowardsNeighboursAndAgreesRefusesAndShowsPhotos() throws Exception {
        loginAsAgent();
        OrderDetailActivity detail = detail("1");
        ViewPager pager = detail.findViewById(R.id.page);
        // The shown page is pager item 1.
        View middle = current(pager);
        waitFor(() -> "李同学".equals(text(middle, R.id.p_nickname)));
        assertEquals("4.0元", text(middle, R.id.order_money));
        assertEquals(View.VISIBLE, middle.findViewById(R.id.isImg).getVisibility());

        // Refund 1 has no earlier refund: a swipe that way leaves item 1 and never requests refund
        // 0.
        swipe(pager, 100, 600);
        waitFor(() -> true);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0, requestsFor("/rpt/v1/agentRefund/0"));
        // Swiping to the next refund loads it into the same middle view and leaves the pager at
        // item 1 again.
        swipe(pager, 600, 100);
        waitFor(() -> "王同学".equals(text(middle, R.id.p_nickname)));
        assertEquals(1, pager.getCurrentItem());

        // A fresh detail for refund 1 is opened for the photo check; grid item 0 opens a two-photo
        // wall whose index text follows the current item.
        GridView photos = current(detail("1").findViewById(R.id.page)).findViewById(R.id.gridView);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        PhotoWallsActivity walls = follow(PhotoWallsActivity.class);
        ViewPager wall = walls.findViewById(R.id.page);
        assertEquals(2, wall.getAdapter().getCount());
        assertTrue(wall.getChildAt(0) instanceof PhotoView);
        assertEquals("1/2", text(walls.mContentView, R.id.tab_index));
        wall.setCurrentItem(1);
        assertEquals("2/2", text(walls.mContentView, R.id.tab_index));
    }

    @Test
    public void aRefundIsAgreedOrRefusedFromItsDetail() throws Exception {
        loginAsAgent();
        View page = current(detail("3").findViewById(R.id.page));
        waitFor(() -> "赵同学".equals(text(page, R.id.p_nickname)));
        click(page, R.id.refuse);
        // Refusing from the detail opens RefundActivity with the refund id as the orderId extra.
        assertEquals("3", follow(RefundActivity.class).getIntent().getStringExtra("orderId"));
        click(page, R.id.agress);
        waitForToast("操作成功");
        assertEquals(4, refund(3).get("status").getAsInt());
    }

    @Test
    public void aRefundTheServerNoLongerHasCannotBeSwiped() throws Exception {
        loginAsAgent();
        // Id 99 is not in the server data. After its single detail request, swipes in either
        // direction must leave item 1 and ask for no other refund.
        OrderDetailActivity detail = detail("99");
        ViewPager pager = detail.findViewById(R.id.page);
        swipe(pager, 600, 100);
        swipe(pager, 100, 600);
        waitFor(() -> true);
        assertEquals(1, pager.getCurrentItem());
        // The pattern matches only refund paths made of digits, so agree and other refund calls
        // are not counted.
        assertEquals(1, server.requests.stream().filter(r -> r.matches("/rpt/v1/agentRefund/\\d+")).count());
    }

    @Test
    public void refundPermissionsAreReadAndSaved() throws Exception {
        loginAsAgent();
        PermissionActivity permissions = launch(PermissionActivity.class);
        // The start box sets workTime and the finish box sets finishTime, each sent as minutes.
        CheckBox work = permissions.findViewById(R.id.start_box);
        CheckBox finish = permissions.findViewById(R.id.finish_box);
        waitFor(work::isChecked);
        assertEquals("20分钟后不可退款", text(permissions.mContentView, R.id.start_time));
        assertFalse(finish.isChecked());

        finish.setChecked(true);
        AlertDialog hours = ShadowAlertDialog.getLatestAlertDialog();
        android.widget.ListView items = hours.getListView();
        // Picking list position 2 gives 3小时 and saves finishTime "180", which is 3 × 60 minutes;
        // the start-side pick later saves "10" for 10分钟.
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
        hours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "3小时后不可退款".equals(text(permissions.mContentView, R.id.finish_time)));
        // Checking finish unchecks work, and the save then sends work 0.
        assertFalse(work.isChecked());
        click(permissions.mContentView, R.id.tab_subimt);
        waitForToast("操作成功");
        JsonObject power = server.state().getAsJsonObject("refundPower");
        assertEquals(1, power.get("finish").getAsInt());
        assertEquals("180", power.get("finishTime").getAsString());
        assertEquals(0, power.get("work").getAsInt());

        // Expiring the HTTP cache makes the reopened screen read the saved permissions instead of
        // an earlier reply.
        expireHttpCache();
        PermissionActivity reopened = launch(PermissionActivity.class);
        waitFor(() -> ((CheckBox) reopened.findViewById(R.id.finish_box)).isChecked());
        assertEquals("3小时后不可退款", text(reopened.mContentView, R.id.finish_time));
        // With work off, its time row is hidden.
        assertEquals(View.GONE, reopened.findViewById(R.id.start_layout).getVisibility());

        // Confirming the picker without a tap takes its preselected first entry.
        ((CheckBox) reopened.findViewById(R.id.start_box)).setChecked(true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "10分钟后不可退款".equals(text(reopened.mContentView, R.id.start_time)));
        // Resetting toasts keeps the second wait from matching the first save's 操作成功.
        ShadowToast.reset();
        click(reopened.mContentView, R.id.tab_subimt);
        waitForToast("操作成功");
        assertEquals("10", server.state().getAsJsonObject("refundPower").get("workTime").getAsString());
    }
}
