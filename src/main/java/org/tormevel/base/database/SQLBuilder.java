/*
 * Builds SQL text from bean classes by reflection. The table name is the simple class name, and
 * the columns are the fields returned by Reflection.getAllDeclaredFields, minus serialVersionUID
 * and $change. Values are inlined as quoted strings with quote characters stripped, and where
 * clauses are appended verbatim. buildCreateTable declares id as an autoincrement integer key, so
 * buildInsert leaves id out and lets the database assign it.
 */
package org.tormevel.base.database;

import android.text.TextUtils;

import java.lang.reflect.Field;

import org.tormevel.base.utils.Reflection;

/**
 * 动态组装SQL语句
 */
public class SQLBuilder {

    public static String buildSelect(Class<?> clazz, String where) {
        StringBuilder selectsql = new StringBuilder();
        selectsql.append("SELECT * FROM " + clazz.getSimpleName());
        // A null or empty where gives a statement with no WHERE clause, so it matches every row.
        if (!TextUtils.isEmpty(where)) {
            selectsql.append(" WHERE ");
            selectsql.append(where);
        }
        return selectsql.toString();
    }

    public static String buildInsert(BaseBean bean) {
        Class<? extends BaseBean> clazz = bean.getClass();
        Field[] fields = Reflection.getAllDeclaredFields(clazz);

        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ");
        sb.append(clazz.getSimpleName());
        sb.append(" (");
        for (Field field : fields) {
            // id is skipped in both loops so the column list and the value list stay the same
            // length and in the same order.
            if ("id".equals(field.getName()) || "$change".equals(field.getName())
                    || "serialVersionUID".equals(field.getName()))
                continue;
            field.setAccessible(true);
            sb.append(field.getName());
            sb.append(",");
        }
        // Drops the comma after the last column name.
        sb.deleteCharAt(sb.length() - 1);
        sb.append(") VALUES (");
        for (Field field : fields) {
            try {
                if ("id".equals(field.getName()) || "$change".equals(field.getName())
                        || "serialVersionUID".equals(field.getName()))
                    continue;
                // An unset field is stored as SQL NULL, not as the text "null".
                Object value = field.get(bean);
                if (value == null) {
                    sb.append("NULL,");
                    continue;
                }
                // For example, an int 5 becomes '5' and the text it's becomes 'its'.
                String val = value + "";
                sb.append("'");
                // Quotes are removed rather than escaped, so the stored text differs from the
                // field value whenever it contains them.
                sb.append(val.replace("'", "").replace("\"", "")); // 注意单引号
                sb.append("',");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");

        return sb.toString();
    }

    public static String buildDelete(Class<?> clazz, String where) {
        StringBuilder deleteSql = new StringBuilder();
        deleteSql.append("DELETE FROM " + clazz.getSimpleName());
        if (!TextUtils.isEmpty(where)) {
            deleteSql.append(" WHERE ");
            deleteSql.append(where);
        }
        return deleteSql.toString();
    }

    public static String buildUpdate(BaseBean bean, String where) {
        Class<? extends BaseBean> clazz = bean.getClass();
        Field[] fields = Reflection.getAllDeclaredFields(clazz);
        StringBuilder updateSql = new StringBuilder("UPDATE ");
        updateSql.append(clazz.getSimpleName());
        updateSql.append(" SET ");
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                // Null fields are skipped, so only non-null fields are set. Unlike insert, id is
                // not skipped here, so a non-null id also appears in SET.
                if (field.get(bean) == null || "$change".equals(field.getName())
                        || "serialVersionUID".equals(field.getName()))
                    continue;
                String val = field.get(bean) + "";
                updateSql.append(field.getName());
                updateSql.append(" = '");
                updateSql.append(val.replace("'", "").replace("\"", "")); // 注意单引号
                updateSql.append("',");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Removes the trailing comma after the last assignment.
        updateSql.deleteCharAt(updateSql.length() - 1);
        if (!TextUtils.isEmpty(where)) {
            updateSql.append(" WHERE ");
            updateSql.append(where);
        }

        return updateSql.toString();
    }

    public static String buildCreateTable(Class<?> clazz) {
        Field[] fields = Reflection.getAllDeclaredFields(clazz);
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ");
        sb.append(clazz.getSimpleName());
        sb.append("(");
        for (Field field : fields) {
            field.setAccessible(true);
            String colname = field.getName();
            // A primitive's type prints as its bare name, for example float. A boxed Float prints
            // as class java.lang.Float, matches neither check below, and becomes TEXT.
            String typename = field.getGenericType() + "";
            if ("serialVersionUID".equals(colname) || "$change".equals(field.getName())
                    )
                continue;
            if ("id".equals(colname)) {
                sb.append(colname);
                sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT , ");
                continue;
            }
            /* -------- 此处可以加入对在表中增加不同类型属性的操作 -------- */
            if (typename.equals("float")) {
                sb.append(colname);
                sb.append(" FLOAT , ");
                continue;
            }
            if (typename.equals("long")) {
                sb.append(colname);
                sb.append(" LONG , ");
                continue;
            }
            /* -------- 此处可以加入对在表中增加不同类型属性的操作 -------- */
            sb.append(colname);
            sb.append(" TEXT , ");
        }
        // Removes the comma from the final " , " separator, so "a TEXT , " ends as "a TEXT  )".
        sb.deleteCharAt(sb.lastIndexOf(","));
        sb.append(")");
        return sb.toString();
    }
}
