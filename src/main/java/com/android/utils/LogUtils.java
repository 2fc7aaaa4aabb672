/*
 * Static helpers that write one value to the Android log under the fixed TAG, picking the priority
 * from a style code. Each method turns its value into text, then runs the same switch: DEBUG goes
 * to Log.d, INFO to Log.i, WARM to Log.w and ERROR to Log.e.
 */
package com.android.utils;

import android.util.Log;

public class LogUtils {
	
/**
 * These four codes are the only styles the switches match; the numbers only select a branch and do
 * no level filtering.
 */
public static final int INFO = 0;
	
	public static final int DEBUG = 1;
	
	public static final int WARM = 2;
	
	public static final int ERROR = 3;
	
	public static final String TAG = "LOG";
	
	//输出String类型日志信息
	
	//需要显示的String日志  style:日志信息等级
	public static final void logString( String log, int style ) {
		
		// There is no default branch, so a style such as 4 or -1 matches nothing and the message
		// is dropped without notice.
		switch ( style ) {
		
			case DEBUG: {
				
				Log.d( TAG, log );
				
				break;
				
			}
			
			case INFO: {
				
				Log.i( TAG, log );
				
				break;
				
			}
			
			case WARM: {
				
				Log.w( TAG, log );
				
				break;
				
			}

			case ERROR: {
				
				Log.e( TAG, log );
				
				break;
				
			}
			
		}
		
	}

	//输出Int类型日志信息
	
	//需要显示的Int日志  style:日志信息等级
	public static final void logInt( int intLog, int style ) {
		
		// Appending the int to an empty string gives its decimal text, e.g. -42 becomes "-42".
		String log = "";
		
		log += intLog;
		
		switch ( style ) {
		
			case DEBUG: {
				
				Log.d( TAG, log );
				
				break;
				
			}
			
			case INFO: {
				
				Log.i( TAG, log );
				
				break;
				
			}
			
			case WARM: {
				
				Log.w( TAG, log );
				
				break;
				
			}

			case ERROR: {
				
				Log.e( TAG, log );
				
				break;
				
			}
			
		}
		
	}

	//输出日志信息（参数为int类型）
	
	//需要显示的日志  style:日志信息等级
	public static final void logFloat( int floatLog, int style ) {
		
		// The parameter is an int, so the text has no fractional part, e.g. 7 logs as "7".
		String log = "";
		
		log += floatLog;
		
		switch ( style ) {
		
			case DEBUG: {
				
				Log.d( TAG, log );
				
				break;
				
			}
			
			case INFO: {
				
				Log.i( TAG, log );
				
				break;
				
			}
			
			case WARM: {
				
				Log.w( TAG, log );
				
				break;
				
			}

			case ERROR: {
				
				Log.e( TAG, log );
				
				break;
				
			}
			
		}
		
	}

	
	//输出日志信息（参数为int类型）
	
	//需要显示的日志  style:日志信息等级
	public static final void logDouble( int doubleLog, int style ) {
		
		String log = "";
		
		log += doubleLog;
		
		switch ( style ) {
		
			case DEBUG: {
				
				Log.d( TAG, log );
				
				break;
				
			}
			
			case INFO: {
				
				Log.i( TAG, log );
				
				break;
				
			}
			
			case WARM: {
				
				Log.w( TAG, log );
				
				break;
				
			}

			case ERROR: {
				
				Log.e( TAG, log );
				
				break;
				
			}
			
		}
		
	}
	
	
		//输出Byte类型日志信息
		
		//需要显示的Byte日志  style:日志信息等级
		public static final void logByte( byte byteLog, int style ) {
			
			// A byte is appended as its signed decimal value, so the byte 0xFF logs as "-1".
			String log = "";
			
			log += byteLog;
			
			switch ( style ) {
			
				case DEBUG: {
					
					Log.d( TAG, log );
					
					break;
					
				}
				
				case INFO: {
					
					Log.i( TAG, log );
					
					break;
					
				}
				
				case WARM: {
					
					Log.w( TAG, log );
					
					break;
					
				}

				case ERROR: {
					
					Log.e( TAG, log );
					
					break;
					
				}
				
			}
			
		}
	



	
}
