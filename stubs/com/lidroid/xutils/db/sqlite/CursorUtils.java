// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils.db.sqlite;

import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.table.TableInfo;
import com.lidroid.xutils.db.table.TableInfo.ColumnInfo;

import java.lang.reflect.Constructor;

/** Maps the cursor's current row to an entity by column name. */
public class CursorUtils {
    private CursorUtils() {
    }

    /**
     * Columns of the row that the entity does not map are skipped. findCacheSeq numbers one query
     * (all its rows share it); this replacement keeps no cache, so it is not used.
     */
    public static <T> T getEntity(DbUtils db, Cursor cursor, Class<T> entityType, long findCacheSeq) {
        if (cursor == null) {
            return null;
        }
        TableInfo table = TableInfo.get(entityType);
        try {
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (int i = 0, n = cursor.getColumnCount(); i < n; i++) {
                ColumnInfo column = table.getColumn(cursor.getColumnName(i));
                if (column != null) {
                    column.setFromCursor(entity, cursor, i);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + entityType.getName() + " from a row", e);
        }
    }

    public static class FindCacheSequence {
        private static long seq = 0;

        private FindCacheSequence() {
        }

        public static synchronized long getSeq() {
            return ++seq;
        }
    }
}
