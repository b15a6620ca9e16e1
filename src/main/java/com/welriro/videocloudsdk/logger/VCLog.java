package com.welriro.videocloudsdk.logger;

import android.util.Log;

import com.welriro.videocloudsdk.datamodels.IVLoggerLock;

/**
 * SDK and app logging. Every message goes to logcat with the area as tag; while
 * IVLoggerLock has logs enabled it is also appended to the Logger's log file.
 */
public class VCLog {

	public static void info(String area, String message) {
		Log.i(area, message);
		_writeToFile("I", area, message);
	}

	public static void error(String area, String message) {
		Log.e(area, message);
		_writeToFile("E", area, message);
	}

	public static void debug(String area, String message) {
		Log.d(area, message);
		_writeToFile("D", area, message);
	}

	private static void _writeToFile(String level, String area, String message) {
		if (IVLoggerLock.getInstance().isLogsEnabled()) {
			Logger.write(level, area, message);
		}
	}
}
