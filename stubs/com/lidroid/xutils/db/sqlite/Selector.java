// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableInfo;

import java.util.ArrayList;
import java.util.List;

/** SELECT * FROM the entity's table, with WHERE and ORDER BY. */
public class Selector {
    private final Class<?> entityType;
    private WhereBuilder whereBuilder;
    private final List<String> orderBy = new ArrayList<String>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public Selector where(String columnName, String op, Object value) {
        whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        // With no where() yet this starts the clause; xUtils' and() calls the unset builder and
        // throws.
        if (whereBuilder == null) {
            return where(columnName, op, value);
        }
        whereBuilder.and(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName) {
        orderBy.add('"' + columnName + '"');
        return this;
    }

    /** The query; limit < 0 means no LIMIT. */
    public SqlInfo toSqlInfo(int limit) {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(TableInfo.get(entityType).tableName).append('"');
        if (whereBuilder != null) {
            sql.append(" WHERE ").append(whereBuilder.getWhereSql());
        }
        if (!orderBy.isEmpty()) {
            sql.append(" ORDER BY ").append(String.join(",", orderBy));
        }
        if (limit >= 0) {
            sql.append(" LIMIT ").append(limit);
        }
        SqlInfo info = new SqlInfo(sql.toString());
        if (whereBuilder != null) {
            info.addBindArgs(whereBuilder.getBindArgs());
        }
        return info;
    }
}
