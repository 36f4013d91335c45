/*
 * Robolectric tests that drive the account screens end to end against the test server. They cover
 * registration with the agreement, code and password steps, password reset, the saved-accounts
 * list, and the settings screen with cache, version and logout. Each test starts from the state
 * AppTest resets, types into fields by id, clicks, and follows each started activity by building
 * it from its recorded intent. Asynchronous results are awaited through toasts or started
 * activities.
 */
package com.prilelor.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.prilelor.agent.activity.AboutUsActivity;
import com.prilelor.agent.activity.AccountMangeActivity;
import com.prilelor.agent.activity.AgreementActivity;
import com.prilelor.agent.activity.LoginActivity;
import com.prilelor.agent.activity.MainActivity;
import com.prilelor.agent.activity.Regist2Activity;
import com.prilelor.agent.activity.RegistActivity;
import com.prilelor.agent.activity.SetPasswordActivity;
import com.prilelor.agent.activity.SplashActivity;
import com.prilelor.agent.activity.UserSettingActivity;
import com.prilelor.agent.dao.LoginUsersDao;
import com.prilelor.agent.dto.LoginUserDto;
import com.prilelor.agent.utils.Preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

public class AccountTest extends AppTest {

    /**
     * Fills in the login form and waits until MainActivity starts, so a failed login times out
     * inside follow.
     */
    private static void logIn(LoginActivity login, String phone, String password) {
        type(login.mContentView, R.id.phone_num, phone);
        type(login.mContentView, R.id.pwd, password);
        click(login.mContentView, R.id.loginBtn);
        follow(MainActivity.class);
    }

    /**
     * Waits for the code-sent toast before reading the code, because the request is answered
     * asynchronously; it returns the code the server issued for that phone.
     */
    private static String requestCode(View screen, String phone) {
        type(screen, R.id.phone_num, phone);
        click(screen, R.id.get_code);
        waitForToast("验证码已发送");
        return server.codeFor(phone);
    }

    @Test
    public void registerThenLogInWithTheNewAccount() throws Exception {
        // The register link on the login screen opens Regist2Activity.
        click(launch(LoginActivity.class).mContentView, R.id.regist);
        Regist2Activity regist = follow(Regist2Activity.class);

        // nextP opens the agreement, which must load its asset page in the WebView; the asset
        // itself must exist and not be empty.
        click(regist.mContentView, R.id.nextP);
        AgreementActivity agreement = follow(AgreementActivity.class);
        assertEquals("file:///android_asset/agressment.mht",
                shadowOf((WebView) agreement.findViewById(R.id.fullWebView)).getLastLoadedUrl());
        assertTrue(agreement.getAssets().open("agressment.mht").available() > 0);

        ((CheckBox) regist.findViewById(R.id.box)).setChecked(true);
        // requestCode runs first as the argument: it types the phone, asks for a code, and the
        // code it returns is typed into the code field.
        type(regist.mContentView, R.id.phone_code, requestCode(regist.mContentView, "13900139000"));
        click(regist.mContentView, R.id.next);
        SetPasswordActivity setPassword = follow(SetPasswordActivity.class);
        type(setPassword.mContentView, R.id.password, "654321");
        click(setPassword.mContentView, R.id.next);

        // Setting the password leads back to the login screen, where the new account must log in
        // and leave a token the server accepts.
        logIn(follow(LoginActivity.class), "13900139000", "654321");
        assertTrue(server.isTokenValid(Preferences.getInstance().getToken()));
    }

    @Test
    public void registrationRefusesAnUncheckedBoxAnInvalidPhoneAndAMissingOrWrongCode() {
        Regist2Activity regist = launch(Regist2Activity.class);
        View screen = regist.mContentView;
        // With nothing filled in and the box unchecked, the box message is shown.
        click(screen, R.id.next);
        assertEquals(regist.getString(R.string.box_gou), toast());

        ((CheckBox) regist.findViewById(R.id.box)).setChecked(true);
        // A seven-digit number is refused as an invalid phone.
        type(screen, R.id.phone_num, "1390013");
        click(screen, R.id.next);
        assertEquals(regist.getString(R.string.input_mobile_ok), toast());

        // A code is sent, but the code field is still empty, so the screen refuses locally.
        requestCode(screen, "13900139000");
        click(screen, R.id.next);
        assertEquals(regist.getString(R.string.input_code), toast());

        type(screen, R.id.phone_code, "wrong");
        click(screen, R.id.next);
        // A wrong code is refused by the server, so the toast is awaited; no next screen is
        // started.
        waitForToast("验证码错误");
        assertNull(shadowOf(regist).getNextStartedActivity());
    }

    @Test
    public void resetThePasswordThenLogInWithIt() {
        LoginActivity login = launch(LoginActivity.class);
        click(login.mContentView, R.id.forgotPassword);
        RegistActivity reset = follow(RegistActivity.class);
        View screen = reset.mContentView;
        // The code is requested before the passwords are typed and kept for the second attempt.
        String code = requestCode(screen, "13800138000");
        type(screen, R.id.pwd, "112233");
        type(screen, R.id.pwd2, "112233");

        type(screen, R.id.phone_code, "wrong");
        click(screen, R.id.login_btn);
        waitForToast("验证码错误");
        // A wrong code keeps the reset screen open.
        assertFalse(reset.isFinishing());

        type(screen, R.id.phone_code, code);
        click(screen, R.id.login_btn);
        // The right code finishes the screen; the old password then no longer logs in, and the new
        // one does.
        waitFor(reset::isFinishing);
        assertNull(server.login("13800138000", "123456"));
        logIn(launch(LoginActivity.class), "13800138000", "112233");
    }

    @Test
    public void savedAccountsAreListedNewestFirstChosenAndDeleted() {
        // Logging in saves the account, so findSort can return it.
        logIn(launch(LoginActivity.class), "13800138000", "123456");
        LoginUserDto first = new LoginUsersDao().findSort().get(0);
        first.sort -= 30L * 24 * 3600 * 1000; // its login dated back 30 days: the second agent logs in a month later
        new LoginUsersDao().update(first);
        LoginUserDto other = new LoginUserDto();
        other.mobile = "13700137000";
        other.nickName = "李代理";
        other.password = "000000";
        other.sort = System.currentTimeMillis() + 1; // a second agent, logged in after the first
        new LoginUsersDao().save(other);

        // Tapping the account name opens the saved-accounts list.
        click(launch(LoginActivity.class).mContentView, R.id.accountName);
        AccountMangeActivity accounts = follow(AccountMangeActivity.class);
        RecyclerView list = ((PullToLoadView) accounts.findViewById(R.id.pullToLoadView)).getRecyclerView();
        // Laying out binds the rows so their view holders exist; the three rows are the two
        // accounts and a last row carrying the add-account button.
        layout(accounts.getWindow().getDecorView());
        assertEquals(3, list.getAdapter().getItemCount());
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        View agent = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("13700137000", text(newest, R.id.mobile));
        assertEquals("13800138000", text(agent, R.id.mobile));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.addAccount).getVisibility());

        // Choosing the older account starts login with loginType set and moves that account to the
        // front of the saved order.
        click(agent, R.id.content);
        Intent chosen = waitForStart();
        assertTrue(chosen.getBooleanExtra("loginType", false));
        List<LoginUserDto> saved = new LoginUsersDao().findSort();
        assertEquals("13800138000", saved.get(0).mobile);
        assertEquals("13700137000", saved.get(1).mobile);
        // The login screen built from that intent prefills the chosen phone and logs in without a
        // click, so MainActivity follows.
        LoginActivity login = launch(LoginActivity.class, chosen);
        assertEquals("13800138000", text(login.mContentView, R.id.phone_num));
        follow(MainActivity.class);

        // The delete button of the row captured earlier removes that account: one row fewer in the
        // list and one account left in the DAO.
        click(newest, R.id.btnDelete);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(1, new LoginUsersDao().findSort().size());
    }

    @Test
    public void settingsShowAndClearTheCacheShowTheVersionAndLogOut() throws Exception {
        // Logs in directly through the server, skipping the login screen.
        loginAsAgent();
        String token = Preferences.getInstance().getToken();
        UserSettingActivity settings = launch(UserSettingActivity.class);
        File cached = new File(settings.getCacheDir(), "cached.bin");
        // 4096 bytes in the cache directory make the shown cache size non-zero.
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        // Toggles the notification switch, then relaunches the screen to check that the choice was
        // kept.
        click(settings.mContentView, R.id.notification_box);
        settings = launch(UserSettingActivity.class);
        assertFalse(((CheckBox) settings.findViewById(R.id.notification_box)).isChecked());
        assertFalse("0B".equals(text(settings.mContentView, R.id.clean_cache)));
        // Clearing shows 0B and deletes the file.
        click(settings.mContentView, R.id.clean_cache);
        assertEquals("0B", text(settings.mContentView, R.id.clean_cache));
        assertFalse(cached.exists());

        click(settings.mContentView, R.id.rl_about_us);
        assertEquals("v:1.0", text(follow(AboutUsActivity.class).mContentView, R.id.version));

        click(settings.mContentView, R.id.btn_logout);
        // Logout asks for confirmation in a dialog. Confirming returns to login, invalidates the
        // token on the server, and resets the stored user id and the current user.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
        follow(LoginActivity.class);
        assertFalse(server.isTokenValid(token));
        assertEquals("0", Preferences.getInstance().getUserId());
        assertNull(Constants.currentUser);

        // A fresh launch of the splash screen then routes to login.
        launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(LoginActivity.class.getName(), waitForStart().getComponent().getClassName());
    }
}
