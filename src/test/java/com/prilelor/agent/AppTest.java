package com.prilelor.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prilelor.agent.dao.LoginUsersDao;
import com.prilelor.agent.http.HttpUtilsHolder;
import com.prilelor.agent.server.AgentServer;
import com.prilelor.agent.utils.Preferences;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.tormevel.base.http.HttpUtils;
import org.tormevel.track.Tracker;

/**
 * Runs the app under Robolectric against the back-end stand-in, started once and reset before
 * every test; the base URL points at it before the app's HTTP holder is first used.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static AgentServer server;

    @Before
    public void resetApp() throws Exception {
        if (server == null) {
            server = AgentServer.start(0);
            System.setProperty("agent.baseUrl", server.baseUrl());
        }
        server.reset();
        Preferences.getInstance().getPrefs().edit().clear().commit();
        Constants.currentUser = null;
        new LoginUsersDao().deleteAll();
        expireHttpCache();
        // No screen of an earlier test is still in the foreground.
        Field visible = Tracker.class.getDeclaredField("mVisibleActivities");
        visible.setAccessible(true);
        ((List<?>) visible.get(null)).clear();
    }

    /** The app keeps GET answers for 30 seconds: this stands for their running out. */
    protected static void expireHttpCache() throws Exception {
        Field retrofit = HttpUtils.class.getDeclaredField("mRetrofit");
        retrofit.setAccessible(true);
        ((OkHttpClient) ((Retrofit) retrofit.get(HttpUtilsHolder.getHttpUtils())).callFactory()).cache().evictAll();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** The activity the app started last, once it has started one (Robolectric hands them out newest first). */
    protected static Intent waitForStart() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent());
    }

    /** Logs in as the agent of the data file, as LoginActivity does, and loads the profile. */
    protected static void loginAsAgent() throws Exception {
        String token = server.login("13800138000", "123456");
        Preferences.getInstance().putString("token", token);
        Preferences.getInstance().putString("login_user", "1");
        Constants.currentUser = new com.google.gson.Gson().fromJson(server.profile("1"), com.prilelor.agent.dto.UserBean.class);
    }

    /** Waits for the next started activity, checks its class and starts it. */
    protected static <T extends Activity> T follow(Class<T> cls) {
        Intent next = waitForStart();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Lays a view out on a phone-sized screen, so a list binds its rows. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
