package com.welriro.videocloudsdk.logger;

import android.os.Environment;

import com.welriro.videocloudsdk.IVVideoCloudSdk;

import java.io.File;

/**
 * Folders of the SDK and app, each created on request.
 */
public class IVFile {

	/** Root folder on external storage, used while the SDK has no context yet. */
	private static final String EXTERNAL_ROOT_FOLDER = "IVVideoCloud";

	/**
	 * Returns the path of the named folder in the app's external files directory, creating it
	 * when missing. Before IVVideoCloudSdk has a context (VCApplication asks for "rtsp" before
	 * initializing the SDK) or when external storage is unavailable, the folder is made under
	 * <external storage>/IVVideoCloud instead.
	 */
	public static String getSdCardFilePath(String folderName) {
		File root = null;
		if (IVVideoCloudSdk.appContext != null) {
			root = IVVideoCloudSdk.appContext.getExternalFilesDir(null);
		}
		if (root == null) {
			root = new File(Environment.getExternalStorageDirectory(), EXTERNAL_ROOT_FOLDER);
		}
		return _makeFolder(new File(root, folderName));
	}

	/**
	 * Returns the path of the named folder in the app's private files directory, creating it
	 * when missing. Needs the SDK context.
	 */
	public static String getFilePath(String folderName) {
		return _makeFolder(new File(IVVideoCloudSdk.appContext.getFilesDir(), folderName));
	}

	private static String _makeFolder(File folder) {
		if (!folder.isDirectory() && !folder.mkdirs()) {
			VCLog.error("GENERAL", "IVFile: _makeFolder: cannot create " + folder.getAbsolutePath());
		}
		return folder.getAbsolutePath();
	}
}
