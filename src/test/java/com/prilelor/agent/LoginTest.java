/*
 * Drives the login screen through loginWith, which types a phone number and a password and presses
 * the button. A successful login must start MainActivity and store a valid token, the user id and
 * the saved user row. A malformed phone number, an empty password or a wrong password must leave
 * the token empty. The first two are refused with a toast before anything reaches the server.
 */
package com.prilelor.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.prilelor.agent.activity.LoginActivity;
import com.prilelor.agent.activity.MainActivity;
import com.prilelor.agent.dao.LoginUsersDao;
import com.prilelor.agent.utils.Preferences;

import org.junit.Test;

public class LoginTest extends AppTest {

    /**
     * Launches a fresh LoginActivity on each call, so consecutive calls in one test do not share
     * field contents.
     */
    private LoginActivity loginWith(String phone, String password) {
        LoginActivity activity = launch(LoginActivity.class);
        type(activity.mContentView, R.id.phone_num, phone);
        type(activity.mContentView, R.id.pwd, password);
        click(activity.mContentView, R.id.loginBtn);
        return activity;
    }

    @Test
    public void theAgentLogsInAndMainOpens() {
        loginWith("13800138000", "123456");

        assertEquals(MainActivity.class.getName(), waitForStart().getComponent().getClassName());
        assertTrue(server.isTokenValid(Preferences.getInstance().getToken()));
        // The user id "1" and the newest row returned by findSort both come from this login.
        assertEquals("1", Preferences.getInstance().getUserId());
        assertEquals("13800138000", new LoginUsersDao().findSort().get(0).mobile);

        // The saved password is stored encrypted, and the same password saved again reads differently.
        String stored = new LoginUsersDao().findSort().get(0).password;
        assertTrue(!"123456".equals(stored));
        loginWith("13800138000", "123456");
        waitForStart();
        assertTrue(!stored.equals(new LoginUsersDao().findSort().get(0).password));
        // A newly launched login screen fills the password field with the plain value, so the
        // stored form can be turned back into the password.
        assertEquals("123456", text(launch(LoginActivity.class).mContentView, R.id.pwd));
    }

    @Test
    public void anInvalidPhoneOrAnEmptyPasswordIsRefusedBeforeSending() {
        // "1380013" has only seven digits, so it fails the phone check, and the toast uses
        // input_mobile_sure.
        LoginActivity activity = loginWith("1380013", "123456");
        assertEquals(activity.getString(R.string.input_mobile_sure), toast());

        loginWith("13800138000", "");
        assertEquals(activity.getString(R.string.input_password_null), toast());
        // An empty token and no started activity show that neither attempt logged in.
        assertEquals("", Preferences.getInstance().getToken());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity activity = loginWith("13800138000", "654321");

        // The expected toast text is the server's own error message rather than a string resource.
        waitForToast("账号或密码错误");
        assertEquals("", Preferences.getInstance().getToken());
        assertTrue(!activity.isFinishing());
    }
}
