package com.prilelor.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prilelor.agent.activity.LoginActivity;
import com.prilelor.agent.activity.MainActivity;
import com.prilelor.agent.activity.SplashActivity;
import com.prilelor.agent.receiver.JpushReceiver;
import com.prilelor.agent.utils.Preferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.tormevel.base.exception.CrashHandler;
import org.tormevel.track.database.bean.TrackEventBehaviourBean;
import org.tormevel.track.database.bean.TrackReportHeaderBean;
import org.tormevel.track.database.dao.TrackEventBehaviourDao;
import org.tormevel.track.database.dao.TrackReportHeaderDao;

public class StartTest extends AppTest {

    private static String landing() {
        launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        return waitForStart().getComponent().getClassName();
    }

    @Test
    public void withNoStoredLoginTheSplashOpensLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), landing());

        // Application.onCreate ran whole: the header row, the startup event and the crash handler.
        TrackReportHeaderBean header = new TrackReportHeaderDao().findAll().get(0);
        assertEquals("com.prilelor.agent", header.getPackageName());
        assertEquals("dev", header.getChannelId());
        int startups = 0;
        for (TrackEventBehaviourBean event : new TrackEventBehaviourDao().findAll()) {
            startups += "启动".equals(event.getEventName()) ? 1 : 0;
        }
        assertEquals(1, startups);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() == CrashHandler.getInstance());
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory("com.prilelor.agent");
        assertEquals(JpushReceiver.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(push, 0).get(0).activityInfo.name);
    }

    @Test
    public void withAnAcceptedTokenTheSplashLoadsTheProfileAndOpensMain() throws Exception {
        String token = server.login("13800138000", "123456");
        Preferences.getInstance().putString("token", token);
        Preferences.getInstance().putString("login_user", "1");

        assertEquals(MainActivity.class.getName(), landing());
        assertEquals("张代理", Constants.currentUser.nickName);
        // The 3-second timer finds the splash finishing and opens nothing more.
        long timerFired = System.currentTimeMillis() + 3500;
        waitFor(() -> System.currentTimeMillis() > timerFired);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withARefusedTokenTheSplashOpensLogin() {
        Preferences.getInstance().putString("token", "expired");
        Preferences.getInstance().putString("login_user", "1");

        assertEquals(LoginActivity.class.getName(), landing());
        assertFalse(Constants.currentUser != null);
    }
}
