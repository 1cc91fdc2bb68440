// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils.db.table;

import android.database.Cursor;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * How an entity class maps to a table:
 * table = @Table(name), or the class name with '.' replaced by '_';
 * columns = every non-static, non-transient field of a simple type (String, primitives and their
 * boxes, Date, byte[]) of the class and its superclasses; name = @Column(column) / @Id(column), or
 * the field name;
 * id = the @Id field, or else a field named "id" or "_id"; an int/long id is INTEGER PRIMARY KEY
 * AUTOINCREMENT and is left to SQLite on insert.
 * Stored as: String TEXT, integers/boolean (1/0)/Date (epoch millis) INTEGER, float/double REAL,
 * byte[] BLOB.
 */
public final class TableInfo {
    private static final Map<Class<?>, TableInfo> CACHE = new HashMap<Class<?>, TableInfo>();

    public final Class<?> entityType;
    public final String tableName;
    public final String execAfterTableCreated;
    /** null when the entity has no id */
    public final ColumnInfo id;
    /** all columns, the id included */
    public final List<ColumnInfo> columns;
    private final Map<String, ColumnInfo> byName = new TreeMap<String, ColumnInfo>(String.CASE_INSENSITIVE_ORDER);

    public static synchronized TableInfo get(Class<?> entityType) {
        TableInfo info = CACHE.get(entityType);
        if (info == null) {
            info = new TableInfo(entityType);
            CACHE.put(entityType, info);
        }
        return info;
    }

    private TableInfo(Class<?> entityType) {
        this.entityType = entityType;
        Table table = entityType.getAnnotation(Table.class);
        this.tableName = table != null && table.name().length() > 0 ? table.name() : entityType.getName().replace('.', '_');
        this.execAfterTableCreated = table != null ? table.execAfterTableCreated() : "";
        List<ColumnInfo> list = new ArrayList<ColumnInfo>();
        ColumnInfo idColumn = null;
        ColumnInfo namedId = null;
        List<Class<?>> hierarchy = new ArrayList<Class<?>>();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Only the transient modifier excludes a field here; xUtils 2 also skips fields
                // marked with its @Transient annotation, which this stub does not check.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic() || !isSimpleType(field.getType())) {
                    continue;
                }
                Id idAnn = field.getAnnotation(Id.class);
                Column colAnn = field.getAnnotation(Column.class);
                String name = field.getName();
                if (idAnn != null && idAnn.column().length() > 0) {
                    name = idAnn.column();
                } else if (colAnn != null && colAnn.column().length() > 0) {
                    name = colAnn.column();
                }
                if (byName.containsKey(name)) {
                    continue;
                }
                ColumnInfo column = new ColumnInfo(field, name, field.getAnnotation(NotNull.class) != null);
                list.add(column);
                byName.put(name, column);
                if (idAnn != null && idColumn == null) {
                    idColumn = column;
                } else if (namedId == null && (field.getName().equals("id") || field.getName().equals("_id"))) {
                    namedId = column;
                }
            }
        }
        this.id = idColumn != null ? idColumn : namedId;
        this.columns = Collections.unmodifiableList(list);
    }

    public ColumnInfo getColumn(String name) {
        return byName.get(name);
    }

    private static boolean isSimpleType(Class<?> t) {
        return t.isPrimitive() || t == String.class || t == Integer.class || t == Long.class || t == Short.class
                || t == Byte.class || t == Float.class || t == Double.class || t == Boolean.class
                || t == Character.class || Date.class.isAssignableFrom(t) || t == byte[].class;
    }

    /** A Java value as it is stored and bound: Date as millis, boolean as 1/0, char as text. */
    public static Object toDbValue(Object value) {
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Character) {
            return value.toString();
        }
        return value;
    }

    public static final class ColumnInfo {
        public final Field field;
        public final String name;
        public final boolean notNull;
        public final boolean autoIncrement;

        ColumnInfo(Field field, String name, boolean notNull) {
            this.field = field;
            this.name = name;
            this.notNull = notNull;
            Class<?> t = field.getType();
            // Any int or long column gets the flag here; xUtils 2 lets @NoAutoIncrement switch it
            // off for the id, which this stub ignores.
            this.autoIncrement = t == int.class || t == Integer.class || t == long.class || t == Long.class;
            field.setAccessible(true);
        }

        public String sqlType() {
            Class<?> t = field.getType();
            if (t == String.class || t == char.class || t == Character.class) {
                return "TEXT";
            }
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                return "REAL";
            }
            if (t == byte[].class) {
                return "BLOB";
            }
            return "INTEGER";
        }

        public Object getDbValue(Object entity) {
            try {
                return toDbValue(field.get(entity));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** For an auto-increment id: true when it is still unset (null or 0). */
        public boolean isEmptyId(Object entity) {
            Object value = getDbValue(entity);
            return value == null || (autoIncrement && ((Number) value).longValue() == 0L);
        }

        public void setId(Object entity, long rowId) {
            Class<?> t = field.getType();
            try {
                if (t == int.class || t == Integer.class) {
                    field.set(entity, (int) rowId);
                } else if (t == long.class || t == Long.class) {
                    field.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Sets the field from the cursor's column; SQL NULL leaves a primitive field unchanged. */
        public void setFromCursor(Object entity, Cursor cursor, int index) throws IllegalAccessException {
            Class<?> t = field.getType();
            if (cursor.isNull(index)) {
                if (!t.isPrimitive()) {
                    field.set(entity, null);
                }
                return;
            }
            Object value;
            if (t == String.class) {
                value = cursor.getString(index);
            } else if (t == int.class || t == Integer.class) {
                value = cursor.getInt(index);
            } else if (t == long.class || t == Long.class) {
                value = cursor.getLong(index);
            } else if (t == short.class || t == Short.class) {
                value = cursor.getShort(index);
            } else if (t == byte.class || t == Byte.class) {
                value = (byte) cursor.getInt(index);
            } else if (t == float.class || t == Float.class) {
                value = cursor.getFloat(index);
            } else if (t == double.class || t == Double.class) {
                value = cursor.getDouble(index);
            } else if (t == boolean.class || t == Boolean.class) {
                value = cursor.getInt(index) == 1;
            } else if (t == char.class || t == Character.class) {
                String s = cursor.getString(index);
                value = s.length() > 0 ? s.charAt(0) : (t == char.class ? '\0' : null);
            } else if (t == byte[].class) {
                value = cursor.getBlob(index);
            } else if (t == java.sql.Date.class) {
                value = new java.sql.Date(cursor.getLong(index));
            } else {
                value = new Date(cursor.getLong(index));
            }
            field.set(entity, value);
        }
    }
}
