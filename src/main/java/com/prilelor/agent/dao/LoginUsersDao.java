/*
 * Stores LoginUserDto records through BaseDao and creates the table when the object is
 * constructed. findSort returns the stored logins ordered by their sort field, with the largest
 * value first.
 */
package com.prilelor.agent.dao;

import com.prilelor.agent.dto.LoginUserDto;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.tormevel.track.database.dao.BaseDao;

/**
 * 登录账号存入
 */
public class LoginUsersDao extends BaseDao<LoginUserDto> {

    public LoginUsersDao() {
        super(LoginUserDto.class);
        createTable();
    }

    public List<LoginUserDto> findSort() {
        // Sorting happens in memory, in place, on the list that findAll returns.
        List<LoginUserDto> list = findAll();
        Collections.sort(list, new NewestFirst());
        return list;
    }

    private static class NewestFirst implements Comparator<LoginUserDto> {
        @Override
        public int compare(LoginUserDto lhs, LoginUserDto rhs) {
            // Descending: rhs compared with lhs, so larger sort values come first.
            return Long.compare(rhs.sort, lhs.sort);
        }
    }
}
