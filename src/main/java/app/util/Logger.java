/*
 * Thin static wrappers over android.util.Log; exception logs the throwable's text at error level
 * together with its stack trace.
 */
package app.util;

import android.util.Log;

public class Logger {

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}

	public static void exception(String tag, Throwable e) {
		Log.e(tag, e.toString(), e);
	}
}
