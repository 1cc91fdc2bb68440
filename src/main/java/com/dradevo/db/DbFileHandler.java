/*
 * Declares the operations for a database file: reading a stored version number, writing a restored
 * database from a stream, and validating a database file.
 */
package com.dradevo.db;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DbFileHandler {
    /**
     * 获取数据库版本
     *
     * @return >0成功
     * <0失败
     */
    public int getDbVersion(SQLiteDatabase db, String tableName, String columnName);

    /**
     * 还原数据库
     */
    public void restoreDatabase(String filePath, InputStream stream) throws IOException;

    /**
     * 校验数据库
     */
    boolean checkDatabaseValid(File file);
}
