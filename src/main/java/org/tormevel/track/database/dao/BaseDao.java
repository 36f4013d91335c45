/*
 * Generic data-access layer that forwards every operation to one DatabaseUtils instance shared by
 * all subclasses. Wherever a call needs to know the table, it passes the bean class captured at
 * construction.
 */
package org.tormevel.track.database.dao;

import java.util.List;

import org.tormevel.base.BaseApplication;
import org.tormevel.base.database.BaseBean;
import org.tormevel.base.database.DatabaseUtils;

public class BaseDao<T extends BaseBean> {

    /**
     * This is created once in the static initializer from the application object, so
     * BaseApplication.getApplication() must already return a usable object before BaseDao is first
     * loaded.
     */
    protected static final DatabaseUtils mDatabaseUtils;
    protected Class<T> mClazz;

    static {
        mDatabaseUtils = DatabaseUtils.getInstance(BaseApplication.getApplication());
    }

    public BaseDao(Class<T> clazz) {
        mClazz = clazz;
        // Each construction switches debug mode on for the shared instance, which affects every
        // DAO, not just this one.
        mDatabaseUtils.setDebug(true);
    }

    public void save(T bean) {
        mDatabaseUtils.save(bean);
    }

    public void saveAll(List<T> list) {
        mDatabaseUtils.saveAll(list);
    }

    public void update(T bean) {
        mDatabaseUtils.update(bean, null);
    }

    public void delete(T bean) {
        mDatabaseUtils.delete(bean);
    }

    public void deleteAll() {
        mDatabaseUtils.deleteAll(mClazz);
    }

    public void deleteAll(List<T> list) {
        mDatabaseUtils.deleteAll(list);
    }

    public T findById(String id) {
        return mDatabaseUtils.findById(mClazz, id);
    }

    /**
     * This makes the same call as findByWhere(null).
     */
    public List<T> findAll() {
        return mDatabaseUtils.findAllByWhere(mClazz, null);
    }

    public List<T> findByWhere(String where) {
        return mDatabaseUtils.findAllByWhere(mClazz, where);
    }

    public void createTable() {
        mDatabaseUtils.createTable(mClazz);
    }

}
