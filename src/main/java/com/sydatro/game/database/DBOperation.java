/*
 * Holds one shared database manager, created lazily. createDatabases must run first: it stores the
 * context and, if the database file is not under the app's databases folder, unpacks it from a zip
 * in the assets. Later, getDbHelper builds the helper from that context, and openDataBase keeps
 * one writable handle, reopening it when it has been closed. closeDataBase closes the handle but
 * keeps it for reopening, while removeSelf drops the context, helper and handle together.
 */
package com.sydatro.game.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.sydatro.game.util.CCGameLog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

/**
 * 创建数据库 操作数据
 */

public class DBOperation {
	private static DBOperation dbOperation;
	private DbHelper mDbHelper;
	private static final String DATABASE_ASSETS_PATH = "data/data.zip";
	private static final String DATABASE_STORAGE_PATH = "/data/com.zsyjj.dtzz/databases";
	private static final String DATABASE_NAME = "pvzk.db";
	private SQLiteDatabase database;
	private Context mContext;
	
	private DBOperation(){
	}
	
	/**
	 * Creates the instance on first call and returns that same instance afterwards.
	 */
	public static DBOperation getInstance(){
		if(dbOperation == null){
			dbOperation = new DBOperation();
		}
		return dbOperation;
	}
	
	/**
	 * 第一步 先创建数据库
	 * @param context
	 */
	public boolean createDatabases(Context context){
		try {
			mContext = context;
			//1. 先创建　path
			File folderPath = new File(Environment.getDataDirectory() + DATABASE_STORAGE_PATH);
			if(!folderPath.exists()){
				folderPath.mkdirs();
			}
			
			//2.判断数据库是否存在 如果不存在 就把数据库写入到 data/data 目录下
			File dbFile = new File(Environment.getDataDirectory() + DATABASE_STORAGE_PATH + "/" + DATABASE_NAME);
			
			if(!dbFile.exists()){
				return writeDbZip(dbFile,DATABASE_ASSETS_PATH);//对于zip文件进行解压
			}
			return true;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			CCGameLog.CCERRPRINTLN(e.getMessage());
		}
		return false;
	}
	
	/**
	 * 对数据库进行解压并写入到 data/data 目录下
	 * @param dbFile
	 * @param zipPath
	 */
	private boolean writeDbZip(File dbFile,String zipPath){
		InputStream inStream = null;
		FileOutputStream fileOut = null;
		ZipInputStream zipInStream = null;
		DataInputStream dInStream = null;
		byte [] buffer = new byte[1024];
		try {
			inStream = mContext.getResources().getAssets().open(zipPath);
			zipInStream = new ZipInputStream(inStream);
			// Only the first zip entry is read, and it is taken to be the database.
			zipInStream.getNextEntry();
			dInStream = new DataInputStream(zipInStream);
			// Written beside the database and renamed once whole, so a copy cut short leaves no
			// database file and the next start unpacks it again.
			File partFile = new File(dbFile.getPath() + ".part");
			fileOut = new FileOutputStream(partFile);
			int size = -1;
			// read returns -1 at the end of the entry, which ends the loop.
			while((size = zipInStream.read(buffer)) > 0){
				fileOut.write(buffer,0,size);
			}
			fileOut.flush();
			fileOut.close();
			// The unpack succeeds only if the rename succeeds.
			return partFile.renameTo(dbFile);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}finally{
			// Each stream closes in its own guarded call, so one failed close does not keep the
			// others open. Closing fileOut again after the close above is harmless.
			closeStream(inStream);
			closeStream(fileOut);
			closeStream(zipInStream);
			closeStream(dInStream);
		}
		return false;
	}
	
	private void closeStream(InputStream in){
		try {
			if(in != null)
				in.close();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void closeStream(OutputStream out){
		try {
			if(out != null)
				out.close();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	public DbHelper getDbHelper(){
		// Returns null until createDatabases has stored a context, and again after removeSelf; the
		// helper is built once and then reused.
		if(mContext != null && mDbHelper == null){
			mDbHelper = new DbHelper(mContext,DATABASE_NAME);
		}
		return mDbHelper;
	}
	
	public SQLiteDatabase getWritableDatabase(){
		// Returns null when there is no helper. If opening throws, the exception is logged and the
		// previous handle, possibly null, is returned.
		if(getDbHelper() != null){
			openDataBase();
			return database;
		}
		return null;
	}
	
	public void openDataBase(){
		try {
			if(database == null){
				database = getDbHelper().getWritableDatabase();
			}else{
				// A handle closed by closeDataBase is replaced here by a fresh one from the
				// helper.
				if(!database.isOpen())
					database = getDbHelper().getWritableDatabase();
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * Only an open handle is closed. The reference is kept, so the next openDataBase reopens it.
	 */
	public synchronized void closeDataBase(){
		try {
			if(database != null && database.isOpen()){
				database.close();
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * Drops the references without closing the handle. Until createDatabases runs again,
	 * getWritableDatabase returns null.
	 */
	public void removeSelf() {
		mContext = null;
		mDbHelper = null;
		database = null;
	}
}
