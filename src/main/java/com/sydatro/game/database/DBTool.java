package com.sydatro.game.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydatro.game.util.CCGameLog;

import java.util.List;

/**
 * SQL 工具: 在 DBOperation 打开的数据库上查询、插入、更新、删除.
 * The database is fetched on every call, because DBOperation may have closed and reopened it.
 */
public class DBTool {
	private static DBTool tool;

	private DBTool() {
	}

	public static DBTool getInstance() {
		if (tool == null) {
			tool = new DBTool();
		}
		return tool;
	}

	public static void PRINTLN(String msg) {
		CCGameLog.CCLOG("DBTool", msg);
	}

	private SQLiteDatabase db() {
		return DBOperation.getInstance().getWritableDatabase();
	}

	/** Throws when the query fails; the DAOs catch it. args fill the ? placeholders. */
	public Cursor doQueryCursor(String sql, String... args) {
		return db().rawQuery(sql, args);
	}

	public void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/* A missing column throws, so the DAOs drop the row. */
	public int getCursorInt(Cursor cursor, String column) {
		return cursor.getInt(cursor.getColumnIndexOrThrow(column));
	}

	public long getCursorLong(Cursor cursor, String column) {
		return cursor.getLong(cursor.getColumnIndexOrThrow(column));
	}

	public float getCursorFloat(Cursor cursor, String column) {
		return cursor.getFloat(cursor.getColumnIndexOrThrow(column));
	}

	/** SQL NULL gives null. */
	public String getCursorString(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	/**
	 * INSERT INTO table VALUES (...), in the table's column order: null or "NULL" is written as
	 * NULL, every other value is quoted.
	 */
	public String asINSERTSQL(String table, String[] values) {
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" VALUES (");
		for (int i = 0; i < values.length; i++) {
			String value = values[i];
			sql.append(i == 0 ? "" : ", ");
			sql.append(value == null || "NULL".equals(value) ? "NULL" : "'" + value.replace("'", "''") + "'");
		}
		return sql.append(");").toString();
	}

	/** The ids for an in (...) list, e.g. "10016,10017". */
	public String asSelectFields(int... ids) {
		StringBuilder fields = new StringBuilder();
		for (int id : ids) {
			fields.append(fields.length() == 0 ? "" : ",").append(id);
		}
		return fields.toString();
	}

	public boolean doInsert(String sql) {
		return doUpdate(sql);
	}

	public boolean doDelete(String sql) {
		return doUpdate(sql);
	}

	public boolean doBatch(List<String> sqls) {
		return doUpdate(sqls.toArray(new String[0]));
	}

	/** Runs the statements in one transaction: true when all of them succeed. */
	public boolean doUpdate(String... sqls) {
		SQLiteDatabase db = null;
		try {
			db = db();
			db.beginTransaction();
			for (String sql : sqls) {
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			return false;
		} finally {
			try {
				if (db != null && db.inTransaction()) db.endTransaction();
			} catch (Exception e) {
				CCGameLog.printStackTrace(e);
			}
		}
	}
}
