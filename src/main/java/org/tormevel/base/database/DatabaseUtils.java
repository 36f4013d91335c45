/*
 * A process-wide wrapper around one private SQLite file. Writes take SQL text from SQLBuilder and
 * run it through exec. findById and delete use SQLiteDatabase helpers, with the bean's simple
 * class name as the table name. Reads turn each cursor row into a new bean by matching column
 * names to field names. SQL logging needs both the static enableDebug and the instance's setDebug
 * flag.
 */
package org.tormevel.base.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.tormevel.base.utils.Logger;
import org.tormevel.base.utils.Reflection;

/**
 * SQLite 数据库工具：执行 SQLBuilder 组装的语句，查询结果按字段名映射回 bean
 */
public class DatabaseUtils {

    private static final String DB_NAME = "tormevel.db";

    public static boolean enableDebug = false;

    private static DatabaseUtils INSTANCE;

    private final SQLiteDatabase mDb;
    private boolean mDebug;

    /**
     * getInstance passes in the application context; the file is created on first open if it does
     * not exist.
     */
    private DatabaseUtils(Context context) {
        mDb = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; later calls ignore
     * their context.
     */
    public static synchronized DatabaseUtils getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DatabaseUtils(context.getApplicationContext());
        }
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /**
     * Values in bindArgs fill the statement's ? placeholders in order.
     */
    private void exec(String sql, Object... bindArgs) {
        if (mDebug && enableDebug) {
            Logger.info(sql);
        }
        mDb.execSQL(sql, bindArgs);
    }

    public void createTable(Class<?> clazz) {
        exec(SQLBuilder.buildCreateTable(clazz));
    }

    public <T extends BaseBean> void save(T bean) {
        exec(SQLBuilder.buildInsert(bean));
    }

    /**
     * Each bean is inserted as its own statement, so an exception partway leaves the earlier rows
     * saved.
     */
    public <T extends BaseBean> void saveAll(List<T> list) {
        for (T bean : list) {
            save(bean);
        }
    }

    /**
     * With no where, only the bean's own row is updated, by its id.
     */
    public <T extends BaseBean> void update(T bean, String where) {
        if (TextUtils.isEmpty(where)) {
            exec(SQLBuilder.buildUpdate(bean, "id = ?"), bean.id);
        } else {
            // No bind arguments are supplied in this branch.
            exec(SQLBuilder.buildUpdate(bean, where));
        }
    }

    public <T extends BaseBean> void delete(T bean) {
        mDb.delete(bean.getClass().getSimpleName(), "id = ?", new String[]{bean.id});
    }

    public <T extends BaseBean> void deleteAll(Class<T> clazz) {
        exec(SQLBuilder.buildDelete(clazz, null));
    }

    public <T extends BaseBean> void deleteAll(List<T> list) {
        for (T bean : list) {
            delete(bean);
        }
    }

    /**
     * Returns the first matching row, or null when none matches.
     */
    public <T extends BaseBean> T findById(Class<T> clazz, String id) {
        List<T> list = query(clazz, mDb.query(clazz.getSimpleName(), null, "id = ?", new String[]{id}, null, null, null));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Logged here because this path bypasses exec; the where text goes to SQLBuilder as given.
     */
    public <T extends BaseBean> List<T> findAllByWhere(Class<T> clazz, String where) {
        String sql = SQLBuilder.buildSelect(clazz, where);
        if (mDebug && enableDebug) {
            Logger.info(sql);
        }
        return query(clazz, mDb.rawQuery(sql, null));
    }

    private <T> List<T> query(Class<T> clazz, Cursor cursor) {
        List<T> list = new ArrayList<>();
        Field[] fields = Reflection.getAllDeclaredFields(clazz);
        try {
            // An empty cursor yields an empty list.
            while (cursor.moveToNext()) {
                // Needs an accessible no-arg constructor; a failure is rethrown as a
                // RuntimeException.
                T bean = clazz.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    // A missing column or an SQL NULL leaves the field at its default value.
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    // Only int, long, float and String fields, boxed or not, are filled; fields of
                    // other types are skipped.
                    if (type == int.class || type == Integer.class) {
                        field.set(bean, cursor.getInt(index));
                    } else if (type == long.class || type == Long.class) {
                        field.set(bean, cursor.getLong(index));
                    } else if (type == float.class || type == Float.class) {
                        field.set(bean, cursor.getFloat(index));
                    } else if (type == String.class) {
                        field.set(bean, cursor.getString(index));
                    }
                }
                list.add(bean);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            // The cursor is closed on every path, including errors.
            cursor.close();
        }
        return list;
    }
}
