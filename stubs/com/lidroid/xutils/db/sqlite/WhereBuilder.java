// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/** A WHERE clause: "col" op ? joined with AND; the values become bind arguments. */
public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.append(null, columnName, op, value);
        return builder;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        append("AND", columnName, op, value);
        return this;
    }

    private void append(String conj, String columnName, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(' ').append(conj).append(' ');
        }
        sql.append('"').append(columnName).append('"');
        String o = op.trim();
        if (value == null && ("=".equals(o) || "!=".equals(o) || "<>".equals(o))) {
            sql.append("=".equals(o) ? " IS NULL" : " IS NOT NULL");
            return;
        }
        if ("in".equalsIgnoreCase(o) || "not in".equalsIgnoreCase(o)) {
            List<Object> items = new ArrayList<Object>();
            if (value instanceof Iterable) {
                for (Object item : (Iterable<?>) value) {
                    items.add(item);
                }
            } else if (value != null && value.getClass().isArray()) {
                for (int i = 0, n = Array.getLength(value); i < n; i++) {
                    items.add(Array.get(value, i));
                }
            } else {
                items.add(value);
            }
            sql.append(' ').append(o.toUpperCase()).append(" (");
            for (int i = 0; i < items.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
                args.add(items.get(i));
            }
            sql.append(')');
            return;
        }
        // Any other operator binds value as one argument, so BETWEEN with two values is not
        // expanded as in xUtils 2, which also writes values into the SQL text rather than binding
        // them.
        sql.append(' ').append(o).append(" ?");
        args.add(value);
    }

    public String getWhereSql() {
        return sql.toString();
    }

    public List<Object> getBindArgs() {
        return args;
    }
}
