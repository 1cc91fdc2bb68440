/*
 * Maps entity classes annotated with xUtils Table, Id and Column to SQLite rows through
 * reflection. Reads go through queryMaps, which turns each row into a column-name-to-string map;
 * queryList builds entities from those maps, and queryFirst keeps the first. Writes locate rows by
 * key. mergeAll uses AbstractModel's unique-key SQL and comparison time, while saveAll, deleteAll,
 * exists and delete use key values gathered by buildValueMap. That key state lives in instance
 * fields, so concurrent calls on one instance overwrite each other's keys.
 */
package com.dradevo.dao.orm.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;

import com.dradevo.db.restore.DbFileHandlerImpl;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.ParamDbHelper;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.AbstractModel;
import com.dradevo.utils.ActivityStackManager;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrmDaoImpl<E> implements OrmDao {
	private Context context;
	DbUtils dbUtils;
	/**
	 * Replaced by switchDatabase and reopenDatabase. Every later query and delete goes to the new
	 * handle.
	 */
	private SQLiteDatabase database;
	private String idColumnName = "";

	/**
	 * Column-to-value map of the last entity passed to buildValueMap. getIdColumn and getIdColumns
	 * build it only when it is null, so outside exists and delete they may see a previous entity's
	 * values.
	 */
	Map<String, String> idValueMap;

	public OrmDaoImpl(Context context) {
		this.context = context;
		dbUtils = FarmDbManager.getDbUtils();
		database = dbUtils.getDatabase();
	}

	public OrmDaoImpl(Context context, DbUtils dbUtils) {
		this.context = context;
		this.dbUtils = dbUtils;
		database = this.dbUtils.getDatabase();
	}

	/**
	 * Chooses the conversion by a substring of the field's generic type name. For example, a Date
	 * field with "1500" gets new Date(1500L), while "0" or "" sets it to null. An empty string for
	 * a long becomes 0. A null value leaves the field untouched, and a parse failure is printed
	 * and also leaves it untouched.
	 */
	private <T> T setFieldValue(T t, Field field, String value) {

		try {
			if (null != value) {
				if (field.getGenericType().toString().contains("String")) {
					field.set(t, value);
				}

				if (field.getGenericType().toString().contains("int")) {
					field.set(t, Integer.parseInt(value));
				}

				if (field.getGenericType().toString().contains("Integer")) {
					field.set(t, new Integer(value));
				}

				if (field.getGenericType().toString().contains("long")) {
					if (value.equals("")) {
						field.set(t, 0L);
					} else {
						field.set(t, Long.valueOf(value));
					}
				}

				if (field.getGenericType().toString().contains("float")) {
					field.set(t, Float.valueOf(value));
				}

				if (field.getGenericType().toString().contains("Date")) {
					if (value.equals("0") || value.equals("")) {
						field.set(t, null);
					} else {
						field.set(t, new Date(Long.valueOf(value)));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return t;
	}

	private <T> void deleteWhere(T t, String whereClause) {
		String tableName = getTableName(t);
		// whereClause is appended verbatim with no bound arguments, so the caller must pass a
		// complete condition.
		StringBuffer sBuffer = new StringBuffer("delete from " + tableName + " where ");
		sBuffer.append(whereClause);
		database.execSQL(sBuffer.toString());
	}

	private void logError(String message, Throwable throwable, String object) {
		StringBuffer sb = new StringBuffer();

		if (dbUtils == null) {
			dbUtils = FarmDbManager.getDbUtils();
		}
		
		DbFileHandlerImpl dbFileHandlerImpl = new DbFileHandlerImpl();
		
		// The report includes the database version read from ZOO_PARAM.DB_VER, then the message,
		// every stack frame and the object's text. It is sent through
		// CattleEventReporter.reportException.
		int currentDbVersion = dbFileHandlerImpl.getDbVersion(database, "ZOO_PARAM", "DB_VER");
		
		sb.append("Exception:" + message + throwable.getMessage()+"\n");
		sb.append("databaseVersion:" + currentDbVersion+"\n");
		StackTraceElement[] sTraceElements = throwable.getStackTrace();
		for (int i = 0; i < sTraceElements.length; i++) {

			sb.append(sTraceElements[i].toString()+"\n");
		}

		sb.append(object);
		CattleEventReporter.reportException(sb.toString());
	}

	/**
	 * 获取表名称
	 */
	public <T> String getTableName(T object) {

		Table table = object.getClass().getAnnotation(Table.class);
		String table_name = null;
		// Returns null when the class has no @Table annotation.
		if (table != null) {
			table_name = table.name();
		}
		return table_name;
	}

	@Override
	public <T> List<T> queryList(Class<T> clazz, String whereClause,
			String... selectionArgs) {

		// Despite its name, whereClause is a complete SQL statement, because it is passed straight
		// to queryMaps.
		List<Map<String, String>> mList = queryMaps(whereClause, selectionArgs);

		List<T> clazzList = new ArrayList<T>();

		try {

			for (int j = 0; j < mList.size(); j++) {
				Map<String, String> tMap = mList.get(j);
				T t = clazz.newInstance();
				// Only fields declared on clazz itself are filled; inherited fields are skipped. A
				// field with @Id uses id.column(), or the field name when that is empty. A field
				// with @Column uses column.column(). Any other field is filled only if the row has
				// a column with its exact name.
				for (Field field : clazz.getDeclaredFields()) {
					field.setAccessible(true);

					Id id = field.getAnnotation(Id.class);
					Column column = field.getAnnotation(Column.class);

					if (id != null) {
						if (id.column().equals("")) {
							t = setFieldValue(t, field, tMap.get(field.getName()));
						} else {
							t = setFieldValue(t, field, tMap.get(id.column()));
						}
					} else if (column != null) {
						t = setFieldValue(t, field, tMap.get(column.column()));
					} else if (tMap.get(field.getName()) != null) {
						t = setFieldValue(t, field, tMap.get(field.getName()));
					}
				}
				clazzList.add(t);
			}

		} catch (Exception e) {

			// clazz.newInstance needs an accessible no-argument constructor. Any failure stops
			// mapping and returns the entities built so far.
			e.printStackTrace();
		}

		return clazzList;
	}

	@Override
	public List<Map<String, String>> queryMaps(String sql,
			String[] selectionArgs) {
		List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
		Cursor cursor = null;
		// No exception handling here, so a bad statement propagates to the caller. Every value is
		// read as a string, and the keys are the result's column names.
		cursor = database.rawQuery(sql, selectionArgs);
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			String[] columnNames = cursor.getColumnNames();
			for (int i = 0; i < columnNames.length; i++) {
				map.put(columnNames[i],
						cursor.getString(cursor.getColumnIndex(columnNames[i])));
			}
			mapList.add(map);
		}
		cursor.close();

		return mapList;
	}

	/**
	 * 重新打开数据库
	 */
	@Override
	public void reopenDatabase() {
		// Swaps in the DbUtils from PowerDao.createDb, so this instance's later calls use that
		// database.
		dbUtils = PowerDao.createDb();
		database = dbUtils.getDatabase();
	}

	@Override
	public <T> void mergeAll(List<T> list) {
		if (dbUtils == null) {
			dbUtils = FarmDbManager.getDbUtils();
		}

		if (list != null) {

			for (int i = 0; i < list.size(); i++) {
				try {
					String table_name = getTableName(list.get(i));

					StringBuffer sBuffer = new StringBuffer("select * from " + table_name
							+ " where ");

					AbstractModel entity = AbstractModel.conv(list.get(i));

					// Builds select * from the entity's table where the unique-key SQL from
					// AbstractModel.conv matches, in order to find a stored copy.
					sBuffer.append(entity.getIdUniqueSql());

					String sql = sBuffer.toString();

					AbstractModel exist = queryFirst(entity.getClass(), sql,
							new String[] {});

					if (exist != null) {
						// A comparison time of -1 always overwrites. Otherwise an older incoming
						// row is skipped: for example, incoming 100 against stored 200 continues
						// without saving.
						if (entity.getComparisonTime() != -1) {
							if (entity.getComparisonTime() < exist
									.getComparisonTime()) {
								continue;
							}
						}

						// The old row is deleted only when the stored copy's key SQL is non-empty
						// and contains no "null" text. The entity is then saved.
						if (!(StringUtils.isEmpty(exist.getIdUniqueSql()) || exist
								.getIdUniqueSql().contains("null"))) {

							deleteWhere(list.get(i), entity.getIdUniqueSql());
						}
					}

					dbUtils.save(list.get(i));

				} catch (SQLiteReadOnlyDatabaseException e) {
					// On a read-only database the error is reported, all activities are finished
					// and the process is killed. Other failures only affect the current item, and
					// the loop moves on to the next one.
					logError("数据库只读", e, list.get(i).toString());
					ActivityStackManager.getInstance().finishAllActivities();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(1);
				} catch (DbException e) {
					logError("增量数据", e, list.get(i).toString());
					e.printStackTrace();
				} catch (SQLException e) {
					logError("增量数据", e, list.get(i).toString());
				} catch (Exception e) {

				}
			}
		}

	}

	@Override
	public boolean dropTable(String tableName) {
		try {
			// IF EXISTS makes a missing table count as success, so false comes only from an
			// execution error.
			database.execSQL(" DROP TABLE IF EXISTS " + tableName);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public <T> T queryFirst(Class<T> clazz, String whereClause,
			String[] selectionArgs) {
		// Runs the full query and maps every row before taking the first, because no LIMIT is
		// added. Returns null when nothing matches.
		List<T> list = queryList(clazz, whereClause, selectionArgs);
		if (list == null || list.size() == 0) {
			return null;
		} else {
			return list.get(0);
		}
	}

	@Override
	public void switchDatabase(String paramDbName) {
		// Points this instance at the database opened by ParamDbHelper.openDb until the next
		// switch or reopen.
		dbUtils = ParamDbHelper.openDb(paramDbName);
		database = dbUtils.getDatabase();
	}

	@Override
	public void execSql(String sql, String[] parameter) {
		// parameter binds to the '?' placeholders in sql.
		database.execSQL(sql, parameter);
	}

	@Override
	public <T> void saveAll(List<T> list) {
		if (dbUtils == null) {
			dbUtils = FarmDbManager.getDbUtils();
		}

		if (list != null) {

			for (int i = 0; i < list.size(); i++) {
				try {
					// A stored row with the same key is deleted first, so the save acts as a
					// replace. A DbException for one item is printed and the loop continues with
					// the next.
					if (exists(list.get(i))) {
						delete(list.get(i));
						dbUtils.save(list.get(i));
					} else {
						dbUtils.save(list.get(i));

					}

				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public <T> String[] getIdColumns(T t) {
		String[] uniments = null;

		Table table = t.getClass().getAnnotation(Table.class);

		// Reads composite key column names from the text between the first "(" and the following
		// ")" of execAfterTableCreated, split on commas. For example, "... ON T(A,B)" gives
		// {"A","B"}. Names are kept exactly as written, so spaces after commas stay in them.
		// Returns null when the text is empty.
		String exec_after_table_created = table.execAfterTableCreated();

		if (!exec_after_table_created.equals("")) {

			if (idValueMap == null) {
				idValueMap = buildValueMap(t);
			}

			uniments = exec_after_table_created.split("\\(")[1].split("\\)")[0]
					.split(",");
		}

		return uniments;
	}
	
	@Override
	public <T> String getIdColumn(T t) {
		String idColumnString = null;
		if (idValueMap == null) {
			idValueMap = buildValueMap(t);
		}
		// Returns the stored value of the @Id column, not its name. It is null when buildValueMap
		// found no @Id field.
		if (!idColumnName.equals("")) {
			idColumnString = idValueMap.get(idColumnName);
		}

		return idColumnString;
	}

	@Override
	public <T> boolean deleteAll(List<T> list) {

		if (dbUtils == null) {
			dbUtils = FarmDbManager.getDbUtils();
		}

		if (list != null) {
			try {
				// All deletes run in one transaction and commit together. delete catches its own
				// errors, so a failing row does not roll back the others, and the method returns
				// true in every case.
				database.beginTransaction();
				for (int i = 0, len = list.size(); i < len; i++) {
					T t = list.get(i);
					delete(t);
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				return true;
			} finally {
				database.endTransaction();
			}
		}
		return true;
	}

	@Override
	public <T> boolean exists(T t) {
		String tableName = getTableName(t);
		// Resets the id column and rebuilds the value map for this entity before any key lookup.
		// This keeps the key helpers from reusing a previous entity's values.
		idColumnName = "";

		idValueMap = buildValueMap(t);

		StringBuffer sBuffer = new StringBuffer("select * from " + tableName
				+ " where ");
		// 主键值作为绑定参数传入
		List<String> args = new ArrayList<String>();

		if (getIdColumns(t) != null) {
			String[] keys = getIdColumns(t);
			for (int i = 0; i < keys.length; i++) {

				sBuffer.append(keys[i] + "= ? and ");
				// Key values are bound as arguments; a missing value becomes the text "null"
				// through String.valueOf.
				args.add(String.valueOf(idValueMap.get(keys[i])));
			}
		}
		if (getIdColumn(t) != null) {
			sBuffer.append(idColumnName + "= ? and ");
			args.add(String.valueOf(idValueMap.get(idColumnName)));
		}
		// 去掉末尾多余的 " and "
		String sql = sBuffer.toString().substring(0, sBuffer.length() - 5);

		Cursor cursor = database.rawQuery(sql, args.toArray(new String[args.size()]));

		boolean isExist = cursor.moveToNext();

		cursor.close();

		if (getIdColumn(t) == null && getIdColumns(t) == null) {
			return false;
		}

		return isExist;
	}

	@Override
	public <T> boolean delete(T t) {
		boolean delete = false;
		String tableName = getTableName(t);
		idColumnName = "";

		if (idValueMap != null && idValueMap.size() > 0) {
			idValueMap.clear();
		}

		// Rebuilt for every call so the where clause uses this entity's keys; the construction
		// then mirrors exists.
		idValueMap = buildValueMap(t);

		StringBuffer sBuffer = new StringBuffer("delete from " + tableName
				+ " where ");
		// 主键值作为绑定参数传入
		List<String> args = new ArrayList<String>();

		if (getIdColumns(t) != null) {
			String[] keys = getIdColumns(t);
			for (int i = 0; i < keys.length; i++) {

				sBuffer.append(keys[i] + "= ? and ");
				args.add(String.valueOf(idValueMap.get(keys[i])));
			}
		}
		if (getIdColumn(t) != null) {
			sBuffer.append(idColumnName + "= ? and ");
			args.add(String.valueOf(idValueMap.get(idColumnName)));
		}
		// 去掉末尾多余的 " and "
		String sql = sBuffer.toString().substring(0, sBuffer.length() - 5);

		try {
			database.execSQL(sql, args.toArray());
			delete = true;
		} catch (Exception e) {
			// Failures are reported through logError and yield false instead of throwing.
			logError("删除主键冲突数据", e, t.toString());
		}

		return delete;
	}

	/**
	 * 通过反射获取单个key-value:columnName-value
	 */
	public <T> Map<String, String> buildValueMap(T t) {
		Map<String, String> keys = new HashMap<String, String>();

		Class<T> clazz = (Class<T>) t.getClass();
		for (Field field : clazz.getDeclaredFields()) {
			field.setAccessible(true);

			Column column = field.getAnnotation(Column.class);

			Id id = field.getAnnotation(Id.class);

			if (id != null) {
				String str = "";
				try {
					Object idValue = field.get(t);
					if (idValue != null) {
						str = idValue.toString();
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				// Sets idColumnName as a side effect, so with several @Id fields the last one
				// wins. A null id is stored as an empty string.
				idColumnName = field.getName();

				if (id.column() != null && !id.column().equals("")) {
					idColumnName = id.column();
				}

				keys.put(idColumnName, str);
			}

			if (column != null) {
				String str = column.column();
				try {
					// Columns whose value is null are left out of the map, so key lookups for them
					// return null.
					if (field.get(t) != null) {
						keys.put(str, field.get(t).toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return keys;
	}

}
