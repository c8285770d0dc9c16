/*
 * Wraps android.util.Log so that each of the five level methods forwards its tag and message only
 * while one static flag is on, and setLogOption switches it for every caller in the process.
 */
package com.tallevo.banbantong.util;

import android.util.Log;

public class DebugLog {
	/**
	 * Starts as true, so messages are written until setLogOption(false) is called.
	 */
	private static boolean logEnable = true;
	public static void setLogOption(boolean flag) {
		logEnable = flag;
	}
	
	
	private DebugLog(){}
	public static void debug(String tag,String message){
		if(logEnable){
			Log.d(tag, message);
		}
	}
	
	public static void verbose(String tag,String message){
		if(logEnable){
			Log.v(tag, message);
		}
	}
	
	public static void warn(String tag,String message){
		if(logEnable){
			Log.w(tag, message);
		}
	}
	
	public static void info(String tag,String message){
		if(logEnable){
			Log.i(tag, message);
		}
	}
	
	public static void error(String tag,String message){
		if(logEnable){
			Log.e(tag, message);
		}
	}
}
