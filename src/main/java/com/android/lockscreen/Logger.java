package com.android.lockscreen;

import android.util.Log;

/** Logging entry points; output is disabled, so these calls do nothing. */
public class Logger {
	/**
	 * Empty bodies make every log call a no-op; messages are still built by callers.
	 */
	public static void verbose(String tag, String msg) {
	}

	public static void info(String tag, String msg) {
	}

	public static void debug(String tag, String msg) {
	}

	public static void warn(String tag, String msg) {
	}
	
	/**
	 * This formats the stack trace even though the log methods discard it.
	 */
	public static String getStackTrace(Throwable e) {
		return Log.getStackTraceString(e);
	}
}
