package com.fenvedex.thehome.utilities;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.welriro.videocloudsdk.logger.IVFile;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves player snapshots as JPEG files in the "Snapshots" folder, named by the time taken
 * ("Snapshot_yyyyMMdd_HHmmss_SSS.jpg").
 */
public class ImageCapture
{
    private static final String SNAPSHOT_FOLDER_NAME = "Snapshots";
    private static final int JPEG_QUALITY = 90;

    /** Saves a YUV (NV21) frame; returns the file path, or null when it could not be written. */
    public static String savePic(YuvImage image)
    {
        String path = _newFilePath();
        try (OutputStream out = new FileOutputStream(path))
        {
            if (!image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), JPEG_QUALITY, out))
                return null;
        }
        catch (Exception e)
        {
            VCLog.error("GENERAL", "ImageCapture: savePic: Exception->" + e.getMessage());
            return null;
        }
        VCLog.info("GENERAL", "ImageCapture: savePic: saved->" + path);
        return path;
    }

    /** Saves a bitmap; returns the file path, or null when it could not be written. */
    public static String savePic(Bitmap bitmap)
    {
        String path = _newFilePath();
        try (OutputStream out = new FileOutputStream(path))
        {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out))
                return null;
        }
        catch (Exception e)
        {
            VCLog.error("GENERAL", "ImageCapture: savePic: Exception->" + e.getMessage());
            return null;
        }
        VCLog.info("GENERAL", "ImageCapture: savePic: saved->" + path);
        return path;
    }

    private static String _newFilePath()
    {
        String name = "Snapshot_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        return IVFile.getSdCardFilePath(SNAPSHOT_FOLDER_NAME) + File.separator + name;
    }
}
