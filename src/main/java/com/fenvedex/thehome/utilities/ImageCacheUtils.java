/*
 * Stores and loads bitmaps as files in the "Events" directory from IVFile, keyed by file name.
 * Each call recomputes the path, and failures are logged and turned into a no-op or a null result.
 */
package com.fenvedex.thehome.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.welriro.videocloudsdk.logger.IVFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageCacheUtils {

	private static final String LOG_TAG = "iOnTheHome";

	private static boolean _isImagePresent(String imageName) {
		boolean imageAvailable = false;
		String path = IVFile.getFilePath("Events") + File.separator + imageName;
		File file = new File(path);
		// A zero-length file, such as one left by an interrupted write, counts as absent.
		if (file.exists() && file.length() > 0) {
			imageAvailable = true;
		}
		return imageAvailable;
	}

	public static void cacheImage(String imageName, Bitmap image) {
		String path = IVFile.getFilePath("Events") + File.separator + imageName;
		try {
			OutputStream os = new FileOutputStream(path);
			// Quality 100 keeps the most detail JPEG allows; JPEG does not keep an alpha channel.
			image.compress(Bitmap.CompressFormat.JPEG, 100, os);

			os.flush();
			os.close();

		} catch (Exception e) {
			Log.e(LOG_TAG, "ImageCacheUtils: cacheImage: Exception->" + e.getMessage());
		}
	}

	public static Bitmap getCachedImage(String imageName) {
		Bitmap cellPhoto = null;
		// Throwable is caught, so even an OutOfMemoryError while decoding ends in a null result,
		// as does a missing, empty or undecodable file.
		try {
			if(_isImagePresent(imageName)) {
				String path = IVFile.getFilePath("Events") + File.separator + imageName;
				File file = new File(path);
				if (file.exists()) {
					FileInputStream fis = new FileInputStream(file);
					cellPhoto = BitmapFactory.decodeStream(fis);
					fis.close();
				}
			}
		} catch (Throwable e) {
			Log.e(LOG_TAG, "ImageCacheUtils: getCachedImage: Exception->" + e.getMessage());
		}
		return cellPhoto;
	}

	public static void clearCache() {
		try {
			String path = IVFile.getFilePath("Events");
			File publicImageDir = new File(path);
			if (publicImageDir.exists() && publicImageDir.isDirectory()) {
				File[] files = publicImageDir.listFiles();
				if (files != null) {
					for (File file : files) {
						if (file != null) {
							// File.delete fails on non-empty subdirectories and its result is
							// ignored, so only plain files and empty directories are removed.
							file.delete();
						}
					}
				}
			}
		} catch(Exception e) {
			Log.e(LOG_TAG, "ImageCacheUtils: getCachedImage: Exception->" + e.getMessage());
		}
	}
}
