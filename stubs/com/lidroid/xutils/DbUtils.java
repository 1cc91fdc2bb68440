// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.CursorUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.SqlInfoBuilder;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.TableInfo;
import com.lidroid.xutils.db.table.TableInfo.ColumnInfo;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.IOUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Entity store over one SQLite database (Context.openOrCreateDatabase(dbName)). One instance per
 * database name is shared until close(). Tables follow the entities' annotations (see TableInfo)
 * and are created on first save; reads from a table that does not exist give null.
 */
public class DbUtils {
    private static final HashMap<String, DbUtils> daoMap = new HashMap<String, DbUtils>();

    private final DaoConfig daoConfig;
    private final SQLiteDatabase database;
    private boolean allowTransaction = false;

    private DbUtils(Context context, DaoConfig daoConfig) {
        this.daoConfig = daoConfig;
        this.database = context.getApplicationContext() != null
                ? context.getApplicationContext().openOrCreateDatabase(daoConfig.dbName, 0, null)
                : context.openOrCreateDatabase(daoConfig.dbName, 0, null);
    }

    /**
     * Opens (or returns the open) database dbName. When its stored version differs from dbVersion
     * and is not 0 (a new file), the listener runs before the new version is stored.
     */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils dao = daoMap.get(dbName);
        if (dao == null || !dao.database.isOpen()) {
            dao = new DbUtils(context, new DaoConfig(dbName));
            daoMap.put(dbName, dao);
        }
        int oldVersion = dao.database.getVersion();
        if (oldVersion != dbVersion) {
            // With a changed version and no listener, xUtils drops every table before storing the
            // new version; this stub keeps the tables and only stores the version.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(dao, oldVersion, dbVersion);
            }
            dao.database.setVersion(dbVersion);
        }
        return dao;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    // ---- writes ----

    /** Inserts the entity (creating its table if needed); an auto-increment id gets the new row id. */
    public void save(Object entity) throws DbException {
        try {
            beginTransaction();
            createTableIfNotExist(entity.getClass());
            // Unlike xUtils' save and saveAll, which leave an auto-increment id unset (its
            // saveBindingId sets it), insert() here always writes the new row id back into the
            // entity.
            insert(entity);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        try {
            beginTransaction();
            createTableIfNotExist(entities.get(0).getClass());
            for (Object entity : entities) {
                insert(entity);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /** Auto-increment id: update when set, else insert. Other ids: INSERT OR REPLACE. */
    public void saveOrUpdate(Object entity) throws DbException {
        try {
            beginTransaction();
            createTableIfNotExist(entity.getClass());
            ColumnInfo id = TableInfo.get(entity.getClass()).id;
            if (id != null && id.autoIncrement) {
                if (id.isEmptyId(entity)) {
                    insert(entity);
                } else {
                    execNonQuery(SqlInfoBuilder.buildUpdateSqlInfo(this, entity));
                }
            } else {
                execNonQuery(SqlInfoBuilder.buildReplaceSqlInfo(entity));
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /** Updates the named columns (all when none are named) of the row with the entity's id. */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        if (!tableIsExist(entity.getClass())) {
            return;
        }
        try {
            beginTransaction();
            execNonQuery(SqlInfoBuilder.buildUpdateSqlInfo(this, entity, updateColumnNames));
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /** Deletes the row with the entity's id. */
    public void delete(Object entity) throws DbException {
        if (!tableIsExist(entity.getClass())) {
            return;
        }
        try {
            beginTransaction();
            execNonQuery(SqlInfoBuilder.buildDeleteSqlInfo(entity));
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        try {
            beginTransaction();
            execNonQuery(SqlInfoBuilder.buildDeleteSqlInfo(entityType, whereBuilder));
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty() || !tableIsExist(entities.get(0).getClass())) {
            return;
        }
        try {
            beginTransaction();
            for (Object entity : entities) {
                execNonQuery(SqlInfoBuilder.buildDeleteSqlInfo(entity));
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        try {
            beginTransaction();
            ColumnInfo id = SqlInfoBuilder.requireId(entityType);
            execNonQuery(SqlInfoBuilder.buildDeleteSqlInfo(entityType, WhereBuilder.b(id.name, "=", idValue)));
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    // ---- reads ----

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        if (!tableIsExist(entityType)) {
            return null;
        }
        ColumnInfo id = SqlInfoBuilder.requireId(entityType);
        return this.<T>findFirst(Selector.from(entityType).where(id.name, "=", idValue));
    }

    /** The first row the selector finds, or null (also when the table does not exist). */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) {
            return null;
        }
        Cursor cursor = execQuery(selector.toSqlInfo(1));
        try {
            if (cursor.moveToNext()) {
                return (T) CursorUtils.getEntity(this, cursor, selector.getEntityType(), CursorUtils.FindCacheSequence.getSeq());
            }
            return null;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    /** Every row the selector finds; null when the table does not exist. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) {
            return null;
        }
        List<T> result = new ArrayList<T>();
        long seq = CursorUtils.FindCacheSequence.getSeq();
        Cursor cursor = execQuery(selector.toSqlInfo(-1));
        try {
            while (cursor.moveToNext()) {
                result.add((T) CursorUtils.getEntity(this, cursor, selector.getEntityType(), seq));
            }
            return result;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    // ---- tables ----

    /** Creates the entity's table, then runs its @Table(execAfterTableCreated), when it does not exist. */
    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        if (tableIsExist(entityType)) {
            return;
        }
        execNonQuery(SqlInfoBuilder.buildCreateTableSqlInfo(entityType));
        String execAfterTableCreated = TableInfo.get(entityType).execAfterTableCreated;
        if (execAfterTableCreated != null && execAfterTableCreated.length() > 0) {
            execNonQuery(execAfterTableCreated);
        }
    }

    /**
     * Queries sqlite_master on every call; xUtils remembers a table it has found in its table info
     * and skips the query after that.
     */
    public boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor cursor = execQuery(new SqlInfo("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                TableInfo.get(entityType).tableName));
        try {
            return cursor.moveToNext() && cursor.getInt(0) > 0;
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    // ---- plain SQL ----

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        try {
            database.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Runs the query with its bind arguments bound by type (numbers as numbers, text as text). */
    public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
        // Arguments keep their types here; xUtils' execQuery passes them to rawQuery as strings.
        final Object[] args = sqlInfo.getBindArgs();
        try {
            return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
                @Override
                public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                    for (int i = 0; i < args.length; i++) {
                        DatabaseUtils.bindObjectToProgram(query, i + 1, args[i]);
                    }
                    return new SQLiteCursor(driver, editTable, query);
                }
            }, sqlInfo.getSql(), null, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Closes the database; the next create() with its name opens it again. */
    public void close() {
        synchronized (DbUtils.class) {
            if (daoMap.get(daoConfig.dbName) == this) {
                daoMap.remove(daoConfig.dbName);
            }
        }
        database.close();
    }

    // ---- internals ----

    private void insert(Object entity) throws DbException {
        SqlInfo sqlInfo = SqlInfoBuilder.buildInsertSqlInfo(this, entity);
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sqlInfo.getSql());
            Object[] args = sqlInfo.getBindArgs();
            for (int i = 0; i < args.length; i++) {
                DatabaseUtils.bindObjectToProgram(statement, i + 1, args[i]);
            }
            long rowId = statement.executeInsert();
            ColumnInfo id = TableInfo.get(entity.getClass()).id;
            if (id != null && id.autoIncrement && rowId != -1) {
                id.setId(entity, rowId);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            IOUtils.closeQuietly(statement);
        }
    }

    /**
     * When transactions are off, xUtils' beginTransaction takes a write lock (released in
     * endTransaction) so writes run one at a time; this stub takes no lock then.
     */
    private void beginTransaction() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }

    public static class DaoConfig {
        private final String dbName;

        DaoConfig(String dbName) {
            this.dbName = dbName;
        }

        public String getDbName() {
            return dbName;
        }
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }
}
