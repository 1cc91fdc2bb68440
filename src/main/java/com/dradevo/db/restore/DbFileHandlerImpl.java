/*
 * Implements the database file operations on the farm database reached through FarmDbManager. The
 * current farm id from LoginSession names both the restored database file and its temporary zip.
 * getDbVersion checks for a column with columnExists before reading the version from the first
 * ZooParam row. checkDatabaseValid first sets the session farm id to the checked file's name and
 * reinitialises FarmDbManager, so the session farm id stays changed after it returns.
 */
package com.dradevo.db.restore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.privizo.utils.base.FileUtils;
import com.privizo.utils.base.ZipUtils;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.db.DbFileHandler;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleModel;
import com.dradevo.model.ZooParam;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class DbFileHandlerImpl implements DbFileHandler {

    /**
     * 查看数据库中是否存在某个字段
     *
     * @param db         数据库
     * @param columnName 字段名
     * @return 是否存在
     */
    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean isExist = false;
        Cursor cursor = null;
        try {
            // The column name is wrapped in % signs before being bound as the second argument; any
            // returned row counts as the column existing, and a query error is logged and counted
            // as absent.
            cursor = db.rawQuery(DradeVoApplication.getAppContext().getString(R.string.checkColumnExists), new String[]{tableName, "%" + columnName + "%"});
            if (cursor != null && cursor.moveToFirst()) {
                isExist = true;
            }
        } catch (Exception e) {
            Log.e("=检查异常=", "checkColumnExists..." + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * 获取数据库版本
     *
     * @return >0成功
     * <0失败
     */
    @Override
    public int getDbVersion(SQLiteDatabase db, String tableName, String columnName) {
        int dbVer = -1;
        // The db argument is used only for this column check; the version comes from the first
        // ZooParam row via FarmDbManager's shared utils, and a missing row, a stored 0 or a query
        // failure all give -1.
        if (!columnExists(db, tableName, columnName)) {
            dbVer = -1;
        } else {
            ZooParam zooParam = null;
            try {
                zooParam = FarmDbManager.getDbUtils().findFirst(Selector.from(ZooParam.class));
            } catch (DbException e) {
                e.printStackTrace();
                dbVer = -1;
                return dbVer;
            }
            if (zooParam == null || zooParam.getDbVer() == 0) {
                dbVer = -1;
            } else {
                dbVer = zooParam.getDbVer();
            }
        }
        return dbVer;
    }

    /**
     * 写入数据库文件
     * */
    @Override
    public void restoreDatabase(String filePath, InputStream stream) throws IOException {
        // For filePath "/d/x.db" and farm id "F1" the stream is saved as /d/F1.zip and unpacked
        // into /d/F1, so the file name in filePath is not used; the farm id must already be set in
        // the session.
        String zipPath = new File(filePath).getParent() + "/" + LoginSession.getFarmId(DradeVoApplication.getAppContext()) + ".zip";
        FileUtils.writeDatesToSDCard(new File(zipPath), stream);
        //解压到数据库路径
        String dbPath = new File(filePath).getParent();
        String dbName = LoginSession.getFarmId(DradeVoApplication.getAppContext());
        File dbPathDir = FileUtils.createPathIfNotExit(dbPath);
        File dbFile = new File(dbPathDir, dbName);
        //删除原来的dbName文件。
        if (dbFile.exists()) {
            dbFile.delete();
        }
        dbFile.createNewFile();
        //解压
        ZipUtils.unZip(new File(zipPath), dbFile, LoginSession.getFarmId(DradeVoApplication.getAppContext()));
        // Deleting the temporary zip comes last, so an exception from an earlier step skips it.
        File zip = new File(zipPath);
        if (zip.exists())
            zip.delete();
    }

    @Override
    public boolean checkDatabaseValid(File file) {
        boolean flag;
        try {
            // Pointing the session and FarmDbManager at the farm named by this file makes the
            // following queries run against the shared utils rebuilt for it.
            LoginSession.setFarmId(DradeVoApplication.getAppContext(), file.getName());
            FarmDbManager.initDbUtils(DradeVoApplication.getAppContext());
            //判断数据库是否损坏，增加是否是牧场数据库
            OrmDaoImpl dao = new OrmDaoImpl(DradeVoApplication.getAppContext(), FarmDbManager.getDbUtils());
            List<Map<String, String>> temp = dao.queryMaps(" PRAGMA integrity_check ", new String[0]);
            if (temp.size() > 0) {
                flag = temp.get(0).get("integrity_check").equals("ok") ? true : false;
                if (!FarmDbManager.getDbUtils().tableIsExist(CattleModel.class)) {
                    flag = false;
                }
                ZooParam param = FarmDbManager.getDbUtils().findFirst(Selector.from(ZooParam.class).where("PARAM_NAME", "=", file.getName()));
                if (param == null || param.getContent().equals("")) flag = false;
            } else {
                flag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        } finally {
            // The shared utils are closed whether or not the checks passed.
            FarmDbManager.getDbUtils().close();
        }
        return flag;
    }
}
