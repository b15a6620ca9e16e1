package com.welriro.videocloudsdk.logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Plain-text log files, one per day, in the "logs" folder of IVFile.getSdCardFilePath. Each new
 * file starts with a header describing the app and the device. Nothing is written before init.
 */
public class Logger {

	private static final String LOG_FOLDER = "logs";
	private static final String LOG_FILE_PREFIX = "log_";
	private static final String LOG_FILE_EXTENSION = ".txt";
	/** Files last written more than this many days ago are deleted by removeOlderFiles. */
	private static final int LOG_FILE_KEEP_DAYS = 7;

	private static String _logDirPath;
	private static String _header;

	/**
	 * Remembers the header and the log folder. The application id is passed twice by
	 * IVVideoCloudSdk, once as the id and once as the name.
	 */
	public static synchronized void init(String organization, String applicationId, String applicationName,
			String appVersionCode, String appVersionName, String osVersion, String deviceModel,
			String deviceManufacturer, String deviceId) {
		_logDirPath = IVFile.getSdCardFilePath(LOG_FOLDER);
		_header = "Organization: " + organization + "\n"
				+ "Application id: " + applicationId + "\n"
				+ "Application name: " + applicationName + "\n"
				+ "Application version: " + appVersionName + " (" + appVersionCode + ")\n"
				+ "OS version: " + osVersion + "\n"
				+ "Device: " + deviceManufacturer + " " + deviceModel + "\n"
				+ "Device id: " + deviceId + "\n\n";
	}

	/**
	 * Appends one line "time level/area: message" to today's file.
	 */
	static synchronized void write(String level, String area, String message) {
		if (_logDirPath == null) {
			return;
		}
		Date now = new Date();
		File logFile = new File(_logDirPath, LOG_FILE_PREFIX
				+ new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + LOG_FILE_EXTENSION);
		boolean isNewFile = !logFile.exists();
		FileWriter writer = null;
		try {
			writer = new FileWriter(logFile, true);
			if (isNewFile) {
				writer.write(_header);
			}
			writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + "/" + area
					+ ": " + message + "\n");
		} catch (IOException e) {
			android.util.Log.e("GENERAL", "Logger: write: Exception->" + e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Deletes the log files last modified more than LOG_FILE_KEEP_DAYS days ago.
	 */
	public static synchronized void removeOlderFiles() {
		if (_logDirPath == null) {
			return;
		}
		File[] files = new File(_logDirPath).listFiles();
		if (files == null) {
			return;
		}
		long oldest = System.currentTimeMillis() - LOG_FILE_KEEP_DAYS * 24L * 60 * 60 * 1000;
		for (File file : files) {
			if (file.isFile() && file.getName().startsWith(LOG_FILE_PREFIX) && file.lastModified() < oldest) {
				file.delete();
			}
		}
	}
}
