/*
 * Tests a logged-in agent's main screen: the bottom tabs, the home tab's school lists with status
 * counts for each category, the banner shown when there are no categories, region creation, and
 * the device survey with its school filter. Most tests start through main(), which logs in,
 * launches MainActivity and waits until the home fragment has a view. Some tests edit the server
 * state before calling main() so that the first load already sees the change. Lists are read
 * through the RecyclerView inside each PullToLoadView page, and the window is laid out before view
 * holders are looked up.
 */
package com.prilelor.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.prilelor.agent.activity.CreateQuyuActivity;
import com.prilelor.agent.activity.DeviceSurveyActivity;
import com.prilelor.agent.activity.MainActivity;
import com.prilelor.agent.activity.SchoolListActivity;
import com.prilelor.agent.activity.WebActivity;
import com.prilelor.agent.dto.SchoolDto;
import com.prilelor.agent.fragment.IndexFragment;
import com.prilelor.agent.fragment.RevenueFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

import xyz.zpayh.adapter.BaseAdapter;

public class HomeTest extends AppTest {

    /**
     * Callers read mFragments[0].getView() immediately after this returns, and without this wait
     * that view could still be null.
     */
    private MainActivity main() throws Exception {
        loginAsAgent();
        MainActivity main = launch(MainActivity.class);
        waitFor(() -> main.mFragments[0] != null && main.mFragments[0].getView() != null);
        return main;
    }

    /**
     * Casts a pager page to PullToLoadView, which throws ClassCastException if the page is some
     * other kind of view.
     */
    private static RecyclerView list(View page) {
        return ((PullToLoadView) page).getRecyclerView();
    }

    @Test
    public void theTabsShowTheirFragmentsAndBackTwiceLeaves() throws Exception {
        MainActivity main = main();
        // The selected tab's label is expected in color_blue. The checks below compare the labels
        // of the index and new tabs against this color to tell which tab is selected.
        int blue = main.getResources().getColor(R.color.color_blue);
        assertTrue(main.mFragments[0] instanceof IndexFragment);
        assertEquals(blue, ((TextView) main.findViewById(R.id.tab_btn_index_txt)).getCurrentTextColor());

        // Switching to tab_new must put a RevenueFragment in slot 1 and hide the home fragment
        // rather than remove it. Returning to tab_index then only toggles which of the two is
        // hidden.
        click(main.mContentView, R.id.tab_new);
        waitFor(() -> main.mFragments[1] != null && main.mFragments[1].isAdded());
        assertTrue(main.mFragments[1] instanceof RevenueFragment);
        assertTrue(main.mFragments[0].isHidden());
        assertEquals(blue, ((TextView) main.findViewById(R.id.tab_btn_new_txt)).getCurrentTextColor());
        assertTrue(blue != ((TextView) main.findViewById(R.id.tab_btn_index_txt)).getCurrentTextColor());

        click(main.mContentView, R.id.tab_index);
        waitFor(() -> !main.mFragments[0].isHidden() && main.mFragments[1].isHidden());

        // The first back press only shows the toast and keeps the activity; the second press
        // finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出", toast());
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theHomeTabListsSchoolsPerCategoryWithStatusCounts() throws Exception {
        MainActivity main = main();
        // The pager holds one page per category, and the server state yields two.
        ViewPager pager = main.mFragments[0].getView().findViewById(R.id.task_page);
        waitFor(() -> pager.getAdapter() != null && list(pager.getChildAt(0)).getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        RecyclerView schools = list(pager.getChildAt(0));
        BaseAdapter adapter = (BaseAdapter) schools.getAdapter();
        // Four items are expected: position 0 is the header row with totals, and school rows
        // follow, with 第一中学 at position 1.
        assertEquals(4, adapter.getItemCount());
        assertEquals("第一中学", ((SchoolDto) adapter.getData(1)).name);
        layout(main.getWindow().getDecorView());
        View head = schools.findViewHolderForAdapterPosition(0).itemView;
        // The header must show four devices with one error, and the first school's row must show
        // three devices.
        waitFor(() -> "4".equals(text(head, R.id.device_sum)));
        assertEquals("1", text(head, R.id.device_error));
        assertEquals("设备：3台", text(schools.findViewHolderForAdapterPosition(1).itemView, R.id.sum));

        // Clicking the header's idle block opens the survey with status "3". Clicking a school row
        // passes that school's id "1" as mSchoolId.
        click(head, R.id.layout_kong);
        Intent survey = waitForStart();
        assertEquals("3", survey.getStringExtra("status"));
        schools.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("1", waitForStart().getStringExtra("mSchoolId"));
    }

    @Test
    public void aCategoryWithNoDevicesShowsNoOnlineShare() throws Exception {
        // Retypes every type-1 device as type 2 before the main screen loads, which leaves the
        // first category with no devices. Its header must then show 0 devices and an online share
        // of 0.00%.
        for (JsonElement device : server.state().getAsJsonArray("devices")) {
            if (device.getAsJsonObject().get("type").getAsInt() == 1) {
                device.getAsJsonObject().addProperty("type", 2);
            }
        }
        MainActivity main = main();
        ViewPager pager = main.mFragments[0].getView().findViewById(R.id.task_page);
        waitFor(() -> pager.getAdapter() != null && list(pager.getChildAt(0)).getAdapter() != null);
        layout(main.getWindow().getDecorView());
        View head = list(pager.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView;
        waitFor(() -> "0".equals(text(head, R.id.device_sum)));
        assertEquals("在线(0.00%)", text(head, R.id.line_desp));
    }

    @Test
    public void withNoCategoryTheBannerShowsAndOpensTheWebPage() throws Exception {
        // An empty categories array makes the home fragment show the banner and the no-data view
        // and hide the tab layout. Clicking the banner opens WebActivity on a page bundled as an
        // asset.
        server.state().add("categories", new JsonArray());
        MainActivity main = main();
        View home = main.mFragments[0].getView();
        waitFor(() -> home.findViewById(R.id.banneer).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.Nodata).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layoutTab).getVisibility());
        click(home, R.id.banneer);
        WebActivity web = follow(WebActivity.class);
        assertEquals("file:///android_asset/banner.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.fullWebView)).getLastLoadedUrl());
    }

    @Test
    public void aCreatedRegionShowsInTheList() throws Exception {
        MainActivity main = main();
        // Creates a region with two named sub-rows. One click on add must produce at least two
        // rows in the layout container, because children 0 and 1 are both filled in. Creating it
        // raises the server's floor count to five.
        CreateQuyuActivity create = launch(CreateQuyuActivity.class);
        type(create.mContentView, R.id.schoolName, "第二中学");
        click(create.mContentView, R.id.add);
        android.widget.LinearLayout rows = create.findViewById(R.id.layout);
        ((TextView) rows.getChildAt(0).findViewById(R.id.content2)).setText("东区");
        ((TextView) rows.getChildAt(1).findViewById(R.id.content2)).setText("西区");
        click(create.mContentView, R.id.create);
        waitForToast("操作成功");
        assertEquals(5, server.state().getAsJsonArray("floors").size());

        // The home list caches its answer for 30 seconds; the blower tab has not loaded yet.
        ViewPager pager = main.mFragments[0].getView().findViewById(R.id.task_page);
        waitFor(() -> pager.getAdapter() != null);
        ((TabLayout) main.mFragments[0].getView().findViewById(R.id.tablayout)).getTabAt(1).select();
        // The blower page is looked up by tag 3, and the new school must be its fourth item, at
        // adapter index 3.
        View blowers = pager.findViewWithTag(3);
        waitFor(() -> list(blowers).getAdapter() != null && list(blowers).getAdapter().getItemCount() == 4);
        BaseAdapter adapter = (BaseAdapter) list(blowers).getAdapter();
        assertEquals("第二中学", ((SchoolDto) adapter.getData(3)).name);
    }

    @Test
    public void theSurveyListsDevicesByStatusAndFiltersBySchool() throws Exception {
        loginAsAgent();
        // Status "0" with deviceType "1" is expected to yield five rows: a header reading a total
        // of 4, plus four device rows.
        Intent intent = new Intent().putExtra("status", "0").putExtra("deviceType", "1");
        DeviceSurveyActivity survey = launch(DeviceSurveyActivity.class, intent);
        RecyclerView devices = ((PullToLoadView) survey.findViewById(R.id.list)).getRecyclerView();
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 5);
        layout(survey.getWindow().getDecorView());
        assertEquals("设备总数：4", ((TextView) devices.findViewHolderForAdapterPosition(0).itemView).getText().toString());

        // Clicking the title records a start-for-result instead of launching anything. The test
        // therefore launches SchoolListActivity from the recorded intent, picks row 1 and hands
        // the result intent back through receiveResult. The survey must then show that school's
        // name as its title and refilter to three devices.
        click(survey.mContentView, R.id.title);
        ShadowActivity.IntentForResult request = shadowOf(survey).getNextStartedActivityForResult();
        SchoolListActivity schools = launch(SchoolListActivity.class, request.intent);
        RecyclerView list = ((PullToLoadView) schools.findViewById(R.id.list)).getRecyclerView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        layout(schools.getWindow().getDecorView());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent chosen = shadowOf(schools).getResultIntent();
        assertEquals("1", chosen.getStringExtra("id"));
        shadowOf(survey).receiveResult(request.intent, Activity.RESULT_OK, chosen);
        assertEquals("第一中学", text(survey.mContentView, R.id.title));
        waitFor(() -> devices.getAdapter().getItemCount() == 4);
        layout(survey.getWindow().getDecorView());
        assertEquals("设备总数：3", ((TextView) devices.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        devices.findViewHolderForAdapterPosition(1).itemView.performClick();
        // After filtering, row 1 is the first device row, and clicking it passes code 20001.
        assertEquals("20001", waitForStart().getStringExtra("code"));
    }
}
