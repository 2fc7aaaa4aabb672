package com.sydatro.game.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

/**
 * 打开 DBOperation 从 data/data.zip 解压出的数据库. The shipped file carries
 * PRAGMA user_version = VERSION (src/main/sql), so neither callback runs on it.
 */
public class DbHelper extends SQLiteOpenHelper {
	public static final int VERSION = 1;

	/** Opens the very file DBOperation writes: <data dir>/data/<package>/databases/<name>. */
	public DbHelper(Context context, String name) {
		super(context, new File(Environment.getDataDirectory(), "data/" + context.getPackageName() + "/databases/" + name).getPath(), null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
