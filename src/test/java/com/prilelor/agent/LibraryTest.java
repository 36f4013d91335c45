/*
 * Checks two of the app's building blocks directly, without going through screens. LoginUsersDao
 * must save, query, update and delete a LoginUserDto, and PullCallbackImpl.handleData must fold
 * successive pages of results into a single adapter.
 */
package com.prilelor.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.prilelor.agent.adapter.RecordAdapter;
import com.prilelor.agent.dao.LoginUsersDao;
import com.prilelor.agent.dto.LoginUserDto;
import com.prilelor.agent.dto.Withdraws;
import com.prilelor.agent.widget.PullCallbackImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.tormevel.ui.widget.adapter.HolderAdapter;
import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

/** The in-house storage and paging rules the jobs rest on. */
public class LibraryTest extends AppTest {

    @Test
    public void aSavedRowComesBackWithItsIntAndLongFieldsAndCanBeUpdatedAndDeleted() {
        // The sort value is larger than Integer.MAX_VALUE, so reading it back unchanged shows the
        // long column keeps all its digits. The sex field covers an int column, and email is never
        // set and must come back null.
        LoginUsersDao dao = new LoginUsersDao();
        LoginUserDto user = new LoginUserDto();
        user.mobile = "13800138000";
        user.sex = 2;
        user.sort = 1797411600123L;
        dao.save(user);

        // The row is matched by putting its mobile value directly into the condition text.
        LoginUserDto saved = dao.findByWhere("mobile = '13800138000'").get(0);
        assertNull(saved.email);
        assertEquals(2, saved.sex);
        assertEquals(1797411600123L, saved.sort);
        saved.nickName = "张代理";
        dao.update(saved);
        assertEquals("张代理", dao.findById(saved.id).nickName);
        dao.delete(saved);
        assertNull(dao.findById(saved.id));
    }

    @Test
    public void pagesReplaceOnTheFirstAppendAfterwardsAndAnEmptyFirstPageShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToLoadView view = new PullToLoadView(activity);
        List<Integer> asked = new ArrayList<>();
        // requestData only records the requested page number, so the test can see which page
        // initLoad asks for without any server call.
        PullCallbackImpl callback = new PullCallbackImpl(view) {
            @Override
            protected void requestData(int page, boolean isRefresh) {
                asked.add(page);
            }
        };
        view.setPullCallback(callback);

        // Page 1 with isRefresh true creates an adapter with three rows, and page 2 appends two
        // rows to the same instance, for five in total. An empty page 3 returns that adapter with
        // its count unchanged.
        HolderAdapter first = callback.handleData(1, new ArrayList<>(Collections.nCopies(3, new Withdraws())), RecordAdapter.class, true);
        HolderAdapter next = callback.handleData(2, new ArrayList<>(Collections.nCopies(2, new Withdraws())), RecordAdapter.class, false);
        assertSame(first, next);
        assertEquals(5, next.getItemCount());
        assertSame(next, callback.handleData(3, new ArrayList<>(), RecordAdapter.class, false));
        assertEquals(5, next.getItemCount());

        // initLoad must request page 1. An empty first page then makes handleData return null and
        // leaves the RecyclerView without an adapter.
        view.initLoad();
        assertEquals(Integer.valueOf(1), asked.get(asked.size() - 1));
        assertNull(callback.handleData(1, new ArrayList<>(), RecordAdapter.class, true));
        assertNull(view.getRecyclerView().getAdapter());
    }
}
