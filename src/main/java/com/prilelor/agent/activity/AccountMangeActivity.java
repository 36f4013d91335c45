/*
 * Lists saved login accounts for switching in a pull-to-load list. Each load request reads the
 * DAO's sorted accounts, appends a null entry and hands the list to the view, with AccountAdapter
 * rendering the rows.
 */
package com.prilelor.agent.activity;

import android.os.Bundle;

import com.prilelor.agent.R;
import com.prilelor.agent.adapter.AccountAdapter;
import com.prilelor.agent.dao.LoginUsersDao;
import com.prilelor.agent.widget.ItemDecoration;

import java.util.List;

import org.tormevel.base.annotation.Layout;
import org.tormevel.base.annotation.ViewIn;
import org.tormevel.ui.widget.pulltorefresh.PullCallbackImpl;
import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

@Layout(R.layout.activity_account_mange)
public class AccountMangeActivity extends AppActivity {
    @ViewIn(R.id.pullToLoadView)
    PullToLoadView pullToLoadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("账号切换");
        // One DAO instance is created here and captured by the callback, so every reload reuses
        // it.
        LoginUsersDao loginUsersDao = new LoginUsersDao();

        pullToLoadView.getRecyclerView().addItemDecoration(new ItemDecoration(R.dimen.px_5));
        pullToLoadView.setPullCallback(new PullCallbackImpl(pullToLoadView) {
            @Override
            protected void requestData(int page, boolean isRefresh) {
                List loginUsers = loginUsersDao.findSort();
                // The list always ends with one null element after the stored accounts, so its
                // size is the account count plus one.
                loginUsers.add(null);
                // Page 1 is always passed, whatever the value of page. Every load therefore
                // hands over the full sorted list read again from the DAO.
                handleData(1, loginUsers, AccountAdapter.class, isRefresh);
            }
        });
        // Triggers the first requestData call. Without it the list stays empty until the user
        // pulls.
        pullToLoadView.initLoad();
    }
}
