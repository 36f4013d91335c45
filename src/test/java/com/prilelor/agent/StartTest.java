package com.prilelor.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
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
        boolean startup = false;
        for (TrackEventBehaviourBean event : new TrackEventBehaviourDao().findAll()) {
            startup |= "启动".equals(event.getEventName());
        }
        assertTrue(startup);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() == CrashHandler.getInstance());
        assertEquals(JpushReceiver.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .getReceiverInfo(new ComponentName(RuntimeEnvironment.getApplication(), JpushReceiver.class), 0).name);
    }

    @Test
    public void withAnAcceptedTokenTheSplashLoadsTheProfileAndOpensMain() throws Exception {
        String token = server.login("13800138000", "123456");
        Preferences.getInstance().putString("token", token);
        Preferences.getInstance().putString("login_user", "1");

        assertEquals(MainActivity.class.getName(), landing());
        assertEquals("张代理", Constants.currentUser.nickName);
    }

    @Test
    public void withARefusedTokenTheSplashOpensLogin() {
        Preferences.getInstance().putString("token", "expired");
        Preferences.getInstance().putString("login_user", "1");

        assertEquals(LoginActivity.class.getName(), landing());
        assertFalse(Constants.currentUser != null);
    }
}
