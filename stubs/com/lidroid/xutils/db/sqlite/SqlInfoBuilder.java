// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.table.TableInfo;
import com.lidroid.xutils.db.table.TableInfo.ColumnInfo;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Builds the statements DbUtils runs for an entity; every value is a bind argument. */
public class SqlInfoBuilder {
    private SqlInfoBuilder() {
    }

    public static SqlInfo buildCreateTableSqlInfo(Class<?> entityType) {
        TableInfo table = TableInfo.get(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.tableName).append("\" (");
        for (int i = 0; i < table.columns.size(); i++) {
            ColumnInfo column = table.columns.get(i);
            sql.append(i == 0 ? "" : ", ").append('"').append(column.name).append("\" ").append(column.sqlType());
            if (column == table.id) {
                sql.append(column.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            // Only the NOT NULL constraint is written in this stub, whereas xUtils 2 also adds
            // UNIQUE and CHECK clauses from its @Unique and @Check annotations.
            if (column.notNull) {
                sql.append(" NOT NULL");
            }
        }
        return new SqlInfo(sql.append(')').toString());
    }

    /** INSERT of all columns; an auto-increment id is left to SQLite. */
    public static SqlInfo buildInsertSqlInfo(DbUtils db, Object entity) throws DbException {
        // The db argument goes unused here, whereas xUtils 2 passes it on while gathering column
        // values so that foreign-key columns can be resolved.
        return buildInsert("INSERT", entity, false);
    }

    /** INSERT OR REPLACE of all columns, the id included. */
    public static SqlInfo buildReplaceSqlInfo(Object entity) throws DbException {
        return buildInsert("REPLACE", entity, true);
    }

    private static SqlInfo buildInsert(String verb, Object entity, boolean withId) throws DbException {
        TableInfo table = TableInfo.get(entity.getClass());
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        for (ColumnInfo column : table.columns) {
            if (withId || column != table.id || !column.autoIncrement) {
                columns.add(column);
            }
        }
        if (columns.isEmpty()) {
            throw new DbException("no columns to insert into " + table.tableName);
        }
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (ColumnInfo column : columns) {
            names.append(names.length() == 0 ? "\"" : ",\"").append(column.name).append('"');
            marks.append(marks.length() == 0 ? "?" : ",?");
        }
        Object[] args = new Object[columns.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = columns.get(i).getDbValue(entity);
        }
        return new SqlInfo(verb + " INTO \"" + table.tableName + "\" (" + names + ") VALUES (" + marks + ")", args);
    }

    /** UPDATE of the given columns (all but the id when none are given) of the row with the entity's id. */
    public static SqlInfo buildUpdateSqlInfo(DbUtils db, Object entity, String... updateColumnNames) throws DbException {
        // As with insert, db is ignored in this stub.
        TableInfo table = TableInfo.get(entity.getClass());
        ColumnInfo id = requireIdValue(table, entity);
        List<String> only = updateColumnNames == null || updateColumnNames.length == 0 ? null : Arrays.asList(updateColumnNames);
        StringBuilder sql = new StringBuilder("UPDATE \"").append(table.tableName).append("\" SET ");
        List<Object> args = new ArrayList<Object>();
        for (ColumnInfo column : table.columns) {
            if (column == id || (only != null && !containsIgnoreCase(only, column.name))) {
                continue;
            }
            sql.append(args.isEmpty() ? "\"" : ",\"").append(column.name).append("\"=?");
            args.add(column.getDbValue(entity));
        }
        if (args.isEmpty()) {
            throw new DbException("no columns to update in " + table.tableName);
        }
        sql.append(" WHERE \"").append(id.name).append("\"=?");
        args.add(id.getDbValue(entity));
        return new SqlInfo(sql.toString(), args.toArray());
    }

    public static SqlInfo buildDeleteSqlInfo(Object entity) throws DbException {
        TableInfo table = TableInfo.get(entity.getClass());
        return buildDeleteSqlInfo(entity.getClass(), WhereBuilder.b(requireIdValue(table, entity).name, "=", table.id.getDbValue(entity)));
    }

    public static SqlInfo buildDeleteSqlInfo(Class<?> entityType, WhereBuilder whereBuilder) {
        StringBuilder sql = new StringBuilder("DELETE FROM \"").append(TableInfo.get(entityType).tableName).append('"');
        SqlInfo info;
        if (whereBuilder != null && whereBuilder.getWhereSql().length() > 0) {
            info = new SqlInfo(sql.append(" WHERE ").append(whereBuilder.getWhereSql()).toString());
            info.addBindArgs(whereBuilder.getBindArgs());
        } else {
            info = new SqlInfo(sql.toString());
        }
        return info;
    }

    public static ColumnInfo requireId(Class<?> entityType) throws DbException {
        TableInfo table = TableInfo.get(entityType);
        if (table.id == null) {
            throw new DbException(entityType.getName() + " has no id column");
        }
        return table.id;
    }

    private static ColumnInfo requireIdValue(TableInfo table, Object entity) throws DbException {
        ColumnInfo id = requireId(table.entityType);
        if (id.isEmptyId(entity)) {
            throw new DbException("the id of this " + table.entityType.getName() + " is not set");
        }
        return id;
    }

    private static boolean containsIgnoreCase(List<String> names, String name) {
        for (String n : names) {
            if (n.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
