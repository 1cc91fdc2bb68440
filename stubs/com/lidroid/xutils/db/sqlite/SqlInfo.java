// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableInfo;

import java.util.ArrayList;
import java.util.List;

/** An SQL statement with its bind arguments (one per '?'). */
public class SqlInfo {
    private final String sql;
    private final List<Object> bindArgs = new ArrayList<Object>();

    public SqlInfo(String sql, Object... bindArgs) {
        this.sql = sql;
        if (bindArgs != null) {
            for (Object arg : bindArgs) {
                addBindArg(arg);
            }
        }
    }

    public String getSql() {
        return sql;
    }

    public void addBindArg(Object arg) {
        bindArgs.add(TableInfo.toDbValue(arg));
    }

    public void addBindArgs(List<Object> args) {
        for (Object arg : args) {
            addBindArg(arg);
        }
    }

    public Object[] getBindArgs() {
        return bindArgs.toArray();
    }
}
