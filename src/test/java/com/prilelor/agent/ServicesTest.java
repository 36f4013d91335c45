/*
 * Tests the agent app's account menu, lists, upgrade check, usage tracking and crash reporting
 * against the test server. The Mine tab's rows are checked by the class of the activity each one
 * starts, with and without a logged-in user. The upgrade tests compare the offer dialog, the
 * downloaded file and the install intent with the server's upgrade entry, also through
 * TrackApplication.checkUpdate. The tracking tests read the local event and crash-log tables and
 * what the server received, including which saved events remain after an upload.
 */
package com.prilelor.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prilelor.agent.activity.FAQActivity;
import com.prilelor.agent.activity.LoginActivity;
import com.prilelor.agent.activity.MainActivity;
import com.prilelor.agent.activity.MessageListActivity;
import com.prilelor.agent.activity.PackageActivity;
import com.prilelor.agent.activity.PayTypeListActivity;
import com.prilelor.agent.activity.PermissionActivity;
import com.prilelor.agent.activity.UserDetailActivity;
import com.prilelor.agent.activity.UserInfoActivity;
import com.prilelor.agent.activity.UserSettingActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.tormevel.track.TrackApplication;
import org.tormevel.track.database.bean.TrackEventBehaviourBean;
import org.tormevel.track.database.dao.TrackCrashLogDao;
import org.tormevel.track.database.dao.TrackEventBehaviourDao;
import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

public class ServicesTest extends AppTest {

    /**
     * The tab_mine tab's fragment sits in slot 3; its view exists only after the fragment is
     * created, so both are awaited.
     */
    private static View mineTab(MainActivity main) {
        click(main.mContentView, R.id.tab_mine);
        waitFor(() -> main.mFragments[3] != null && main.mFragments[3].getView() != null);
        return main.mFragments[3].getView();
    }

    /**
     * Clicks a menu row and returns the class name of the activity that click started.
     */
    private static String opens(View mine, int row) {
        click(mine, row);
        return waitForStart().getComponent().getClassName();
    }

    @Test
    public void theMineTabShowsTheAccountAndLeadsToEachScreen() throws Exception {
        loginAsAgent();
        View mine = mineTab(launch(MainActivity.class));
        // The account text fills in from a server reply, so it is awaited before visibility and
        // avatar are checked.
        waitFor(() -> "13800138000".equals(text(mine, R.id.account)));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.account).getVisibility());
        assertNotNull(((ImageView) mine.findViewById(R.id.header_img)).getDrawable());
        assertEquals(MessageListActivity.class.getName(), opens(mine, R.id.userMessage));
        assertEquals(FAQActivity.class.getName(), opens(mine, R.id.faq));
        assertEquals(PermissionActivity.class.getName(), opens(mine, R.id.device_manager));
        assertEquals(UserDetailActivity.class.getName(), opens(mine, R.id.userDetail));
        assertEquals(PackageActivity.class.getName(), opens(mine, R.id.tao));
        assertEquals(UserInfoActivity.class.getName(), opens(mine, R.id.ziliao));
        assertEquals(UserSettingActivity.class.getName(), opens(mine, R.id.set));
        assertEquals(PayTypeListActivity.class.getName(), opens(mine, R.id.pay_type));

        UserDetailActivity detail = launch(UserDetailActivity.class);
        assertEquals("13800138000", text(detail.mContentView, R.id.user_phone));
        assertEquals("城东区学府路1号", text(detail.mContentView, R.id.user_sex));

        // With no current user, these three rows start LoginActivity instead of their own screens.
        Constants.currentUser = null;
        assertEquals(LoginActivity.class.getName(), opens(mine, R.id.userMessage));
        assertEquals(LoginActivity.class.getName(), opens(mine, R.id.userDetail));
        assertEquals(LoginActivity.class.getName(), opens(mine, R.id.ziliao));
    }

    @Test
    public void messagesAndQuestionsAreListed() throws Exception {
        loginAsAgent();
        RecyclerView messages = ((PullToLoadView) launch(MessageListActivity.class).findViewById(R.id.list)).getRecyclerView();
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 12);
        FAQActivity faq = launch(FAQActivity.class);
        RecyclerView questions = ((PullToLoadView) faq.findViewById(R.id.list)).getRecyclerView();
        waitFor(() -> questions.getAdapter() != null && questions.getAdapter().getItemCount() == 2);
        layout(faq.getWindow().getDecorView());
        assertEquals("如何提现？", text(questions.findViewHolderForAdapterPosition(1).itemView, R.id.ask));
        // The question list must have been requested exactly once.
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/rpt/v1/app/question")).count());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        loginAsAgent();
        MainActivity main = launch(MainActivity.class);
        // With the server's default upgrade entry, MainActivity shows the offer on its own after
        // launch.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = waitForStart();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download is saved as nebula2.apk in the external cache, and its length must equal
        // the entry's fileSize.
        File apk = new File(main.getExternalCacheDir(), "nebula2.apk");
        assertEquals(server.state().getAsJsonObject("upgrade").get("fileSize").getAsLong(), apk.length());
    }

    @Test
    public void withNoNewerVersionNothingIsOfferedAndTheTrackCheckSaysSo() throws Exception {
        // Version code 1 in the upgrade entry means no offer dialog appears after the upgrade
        // request.
        server.state().getAsJsonObject("upgrade").addProperty("versionCode", 1);
        loginAsAgent();
        MainActivity main = launch(MainActivity.class);
        waitFor(() -> server.requests.contains("/rpt/v1/app/upgrade"));
        waitFor(() -> true);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);

        ((TrackApplication) RuntimeEnvironment.getApplication()).checkUpdate(true, main);
        // A check started with true reports 已是最新版本 as a toast when there is nothing newer.
        waitForToast("已是最新版本");
    }

    @Test
    public void theTrackCheckRefusesADownloadThatIsNotThisApp() throws Exception {
        loginAsAgent();
        MainActivity main = launch(MainActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Resetting here makes the next dialog found the one from this check, not the launch
        // offer.
        ShadowAlertDialog.reset();
        ((TrackApplication) RuntimeEnvironment.getApplication()).checkUpdate(false, main);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("更新失败");
        // The refused download remains on external storage as tryke.apk.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "tryke.apk").exists());

        // A download that fails closes its progress dialog and says so.
        server.state().getAsJsonObject("upgrade").addProperty("fileUrl", server.baseUrl() + "missing.apk");
        // Both resets keep the second round from seeing the first round's dialog or 更新失败 toast.
        ShadowAlertDialog.reset();
        ShadowToast.reset();
        ((TrackApplication) RuntimeEnvironment.getApplication()).checkUpdate(false, main);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("更新失败");
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Returns the event array that an uploaded report carries under eventList.
     */
    private static JsonArray events(JsonObject report) {
        return report.getAsJsonArray("eventList");
    }

    @Test
    public void usageEventsAreSavedWithTheHeaderAndReportedWhenTheAppLeavesTheForeground() {
        // Emptying the table first leaves only this test's events in it.
        new TrackEventBehaviourDao().deleteAll();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        click(login.get().mContentView, R.id.forgotPassword);
        boolean clicked = false;
        // Passes if any saved event has the login-screen location and the forgot-password name.
        for (TrackEventBehaviourBean event : new TrackEventBehaviourDao().findAll()) {
            clicked |= "登录界面".equals(event.getEventLocation()) && "忘记密码".equals(event.getEventName());
        }
        assertTrue(clicked);

        // The agent comes back while the upload waits for its reply.
        synchronized (server) {
            login.pause().stop();
            login.start();
        }
        // The upload triggered by leaving the foreground must reach the server with the app's
        // package name in its header.
        waitFor(() -> !server.reports.isEmpty());
        JsonObject report = server.reports.get(0);
        assertEquals("com.prilelor.agent", report.getAsJsonObject("header").get("packageName").getAsString());
        StringBuilder names = new StringBuilder();
        for (JsonElement event : events(report)) {
            names.append(event.getAsJsonObject().get("eventName").getAsString()).append(',');
        }
        // The report must name the activation, forgot-password and pause events; the message shows
        // every name if it fails.
        assertTrue(names.toString(), names.toString().contains("激活,") && names.toString().contains("忘记密码,") && names.toString().contains("暂停,"));
        // Only what was sent is deleted: the comeback's own event stays for the next upload.
        waitFor(() -> new TrackEventBehaviourDao().findAll().size() == 1);
        assertEquals("激活", new TrackEventBehaviourDao().findAll().get(0).getEventName());
    }

    @Test
    public void anUncaughtExceptionIsSavedReportedAndClosesTheApp() {
        LoginActivity screen = launch(LoginActivity.class);
        // Calls the installed default handler directly with a known exception. Its message must
        // appear in the log the server receives.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        waitFor(() -> !server.crashLogs.isEmpty());
        JsonObject log = server.crashLogs.get(0);
        assertTrue(log.toString().contains("java.lang.IllegalStateException: boom"));
        waitFor(screen::isFinishing);
        // After the upload the screen finishes and the local crash-log table is emptied.
        waitFor(() -> new TrackCrashLogDao().findAll().isEmpty());
    }
}
