package com.welriro.videocloudsdk.datamodels;

/**
 * Switch for writing log files. Logs always go to logcat; only while enabled does VCLog also
 * append them to the Logger's file. Off until enableLogs(true).
 */
public class IVLoggerLock {

	private static IVLoggerLock _instance;

	private boolean _logsEnabled = false;

	private IVLoggerLock() {
	}

	public static synchronized IVLoggerLock getInstance() {
		if (_instance == null) {
			_instance = new IVLoggerLock();
		}
		return _instance;
	}

	public synchronized void enableLogs(boolean enable) {
		_logsEnabled = enable;
	}

	public synchronized boolean isLogsEnabled() {
		return _logsEnabled;
	}
}
