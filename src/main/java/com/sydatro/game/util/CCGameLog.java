/*
 * Static logging helpers: debug messages go out only while DEBUG is true, while errors and stack
 * traces always use error level.
 */
package com.sydatro.game.util;

import android.util.Log;

/**
 * 游戏日志: android.util.Log 的封装, DEBUG 关闭时只保留错误输出
 */
public final class CCGameLog {
	
	public static boolean DEBUG = true;
	
	private CCGameLog() {}
	
	public static void CCLOG(String tag, String msg) {
		if (DEBUG) Log.d(tag, String.valueOf(msg));
	}
	
	public static void CCLOGERROR(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
	
	public static void CCERRPRINTLN(String msg) {
		Log.e("CCGameLog", String.valueOf(msg));
	}
	
	public static void printStackTrace(Throwable e) {
		// A null throwable is ignored, and a null message is logged as the text null.
		if (e != null) Log.e("CCGameLog", String.valueOf(e.getMessage()), e);
	}
}
