/*
 * Downloads the media file of each event in a list into the "Events" folder, then offers all of
 * them to other apps through the system share chooser. As an AsyncTask, it shows a cancellable
 * progress dialog in onPreExecute and fetches each missing file in doInBackground. In
 * onPostExecute it opens the chooser only when every event has a non-empty file on disk. Events
 * with record mode "continuous" are stored as JPEG snapshots taken from the image cache; all
 * others are MP4 files joined from the parts listed in a playlist. _getFilePath gives the one path
 * per event that the download, the checks, the cleanup and the shared URIs all use.
 */
package com.fenvedex.thehome.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.welriro.videocloudsdk.logger.IVFile;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.volley.IVImageCache;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.deviceinterface.DateTimeUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.model.VCEvent;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ShareEventVideo extends AsyncTask<Void, Void, Void> implements
		View.OnClickListener {

	/**
	 * Pattern for the timestamp inside file names: day, abbreviated month and four-digit year,
	 * then 12-hour hour, minute, second and the AM/PM marker, joined by dashes and one underscore,
	 * so no colons reach the file name.
	 */
	private final String FILE_TIMESTAMP_FORMAT = "dd-MMM-yyyy_hh-mm-ss-a";
	private final String FILE_EXTENSION = ".mp4";
	private final String IMAGE_FILE_EXTENSION = ".jpg";

	private final Activity _activity;
	private final ArrayList<VCEvent> _eventList;
	/**
	 * Set on the UI thread by the dialog's cancel button and polled by the download loop between
	 * playlist lines, so a part that is already being copied finishes before the loop stops.
	 */
	private boolean _isCancelled;
	private ProgressDialog _progressDialog;
	private Dialog _shareEventDialog;

	/**
	 * The list is kept by reference and read again in every callback, and file paths are
	 * recomputed from it each time, so it must stay unchanged until the task and its share actions
	 * are done.
	 */
	public ShareEventVideo(Activity activity, ArrayList<VCEvent> eventList) {
		_activity = activity;
		_eventList = eventList;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Back presses and outside touches cannot dismiss the dialog; its only exit is the cancel
		// button, which sets the flag before calling cancel(true), so onCancelled runs instead of
		// onPostExecute.
		try {
			_progressDialog = new ProgressDialog(_activity);
			_progressDialog.setCancelable(false);
			_progressDialog.setCanceledOnTouchOutside(false);
			_progressDialog
					.setMessage(_activity
							.getString(R.string.msg_downloading_event_video));
			_progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
					_activity.getString(R.string.btn_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							VCLog.debug(
									"CONTROLLER",
									"DownloadEventVideoTask: onPreExecute: onClick: cancel download clicked");
							dialog.dismiss();
							_isCancelled = true;
							cancel(true);
						}
					});
			_progressDialog.show();
		} catch (Exception e) {
			VCLog.debug("CONTROLLER",
					"DownloadEventVideoTask: onPreExecute: Exception->"
							+ e.getMessage());
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// If every event already has a non-empty file, no network work is done and onPostExecute
		// goes straight to sharing.
		boolean allVideosDownloaded = _areAllVideosDownloaded();
		if(allVideosDownloaded){
			return null;
		}
		if (_eventList != null && _eventList.size() != 0) {
			VCLog.debug("CONTROLLER",
					"DownloadEventVideoTask: doInBackground: no of events->"
							+ _eventList.size());
			for (VCEvent event : _eventList) {
				// A file left at zero length by createNewFile counts as missing, so an event whose
				// earlier attempt failed is fetched again.
				boolean videoDownloaded = _isVideoDownloaded(event);
				if (videoDownloaded) {
					VCLog.debug(
							"CONTROLLER",
							"DownloadEventVideoTask: doInBackground: this event video is already downloaded");
					continue;
				}
				File eventFile = new File(_getFilePath(event));
				FileOutputStream os = null;
				InputStream is = null;
				HttpURLConnection connection = null;
				try {
					// The empty file is opened for writing below; if anything throws, the catch
					// block deletes it again.
					if (!eventFile.exists()) {
						eventFile.createNewFile();
					}

					String eventRecordMode = event.getEventRecordMode();
					// For events that are not continuous, the URL returns a text playlist rather
					// than the media itself.
					if (!"continuous"
							.equalsIgnoreCase(eventRecordMode)) {
						String url = event.getVideoURL();
						VCLog.debug("CONTROLLER",
								"DownloadEventVideoTask: doInBackground: downloading event video->"
										+ url);
						URL finalURL = new URL(url);
						connection = (HttpURLConnection) finalURL
								.openConnection();
						connection.setRequestMethod("GET");
						connection.setConnectTimeout(15000);
						connection.setReadTimeout(15000);
						connection.connect();
						os = new FileOutputStream(eventFile);
						is = connection.getInputStream();
						BufferedReader br = null;
						int line = 0;
						br = new BufferedReader(new InputStreamReader(is));
						// The response is a playlist; each "http" line is a video part appended to the file
						while ((url = br.readLine()) != null) {
							// Lines without that prefix, such as tags or blank lines, are skipped.
							// Parts are copied 1024 bytes at a time in playlist order, and that
							// order decides the order of the joined file.
							if (url.startsWith("http")) {
								line++;
								VCLog.debug(
										"CONTROLLER",
										"DownloadEventVideoTask: doInBackground: downloading Video part"
												+ line);
								HttpURLConnection connection1 = (HttpURLConnection) new URL(
										url.trim()).openConnection();
								connection1.setRequestMethod("GET");
								connection1.setConnectTimeout(15000);
								connection1.setReadTimeout(15000);
								connection1.connect();
								int length = 0;
								byte[] buff = new byte[1024];
								InputStream partStream = null;
								// The part stream is closed and its connection dropped even when
								// the copy throws; the exception still reaches the outer catch,
								// which deletes the whole file.
								try {
									partStream = connection1.getInputStream();
									while ((length = partStream.read(buff)) > 0) {
										os.write(buff, 0, length);
									}
								} finally {
									_closeQuietly(partStream);
									connection1.disconnect();
								}
							}
                            // Checked after every line, including lines that are not URLs; on
                            // cancel the partial file stays on disk until onCancelled deletes it.
                            if(_isCancelled){
                                break;
                            }
						}
						// Reached only when the loop ends without an exception; on the failure
						// path the same resources are closed through _closeQuietly instead.
						os.flush();
						os.close();
						is.close();
						connection.disconnect();
						if (!_isCancelled) {
							VCLog.debug(
									"CONTROLLER",
									"DownloadEventVideoTask: doInBackground: file downloaded size->"
											+ eventFile.length());
						} else {
							VCLog.debug(
									"CONTROLLER",
									"DownloadEventVideoTask: doInBackground: file download cancelled");
						}
					} else {
						// A continuous event stores one snapshot: the bitmap cached under the
						// event id is written as JPEG at quality 80. Any exception here, including
						// a missing cached bitmap, is only printed, so the outer catch does not
						// run and the zero-length file simply counts as missing.
						try {
							boolean imageDownloaded = _isImageDownloaded(event);
							if (!imageDownloaded) {
								Bitmap imageBitmap = IVImageCache
										.getBitmap(event.getEventId());
								os = new FileOutputStream(eventFile);
								imageBitmap.compress(Bitmap.CompressFormat.JPEG, 80,
										os);
								os.flush();
								os.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Broadcast for both kinds of file so that the media store indexes it;
					// _getFileContentUri later finds the file there by its path.
					_notifyMediaScanner(eventFile);
				} catch (Exception e) {
					// Any failure closes whatever is open and deletes the file. The next
					// completeness check then sees this event as missing, and onPostExecute shows
					// the download error instead of sharing a truncated file.
					VCLog.debug("CONTROLLER",
							"DownloadEventVideoTask: doInBackground: Exception->"
									+ e.getMessage());
					e.printStackTrace();

					_closeQuietly(os);
					_closeQuietly(is);
					if (connection != null) {
						connection.disconnect();
					}
					if (eventFile.exists()) {
						eventFile.delete();
					}
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			if (_progressDialog != null && _progressDialog.isShowing()) {
				_progressDialog.dismiss();
			}
			// The files are checked again because failed events have been deleted or left empty; a
			// single missing file means an error toast and no sharing at all.
			boolean allVideosDownloaded = _areAllVideosDownloaded();
			if (allVideosDownloaded) {
				displayShareEventSelectOptionDialog();
			} else {
				CustomToast.showToast(_activity,
						R.string.err_event_video_download);
			}
		} catch (Exception e) {
			VCLog.debug("CONTROLLER",
					"DownloadEventVideoTask: onPostExecute: Exception->"
							+ e.getMessage());
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		VCLog.debug("CONTROLLER",
				"DownloadEventVideoTask: onCancelled: download cancelled");
		// Deletes the file of every event in the list, including files that were already complete
		// before this task started, so a cancel leaves none of the batch on disk.
		if (_eventList != null && _eventList.size() > 0) {
			for (VCEvent event : _eventList) {
				File file = new File(_getFilePath(event));
				if (file.exists()) {
					file.delete();
				}
			}
		}
		CustomToast.showToast(_activity, R.string.msg_download_cancelled);
	}

	/**
	 * A null or empty list returns false, so an empty selection ends in the download error toast
	 * instead of an empty share.
	 */
	private boolean _areAllVideosDownloaded() {
		if (_eventList != null && _eventList.size() > 0) {
			for (VCEvent event : _eventList) {
				boolean videoDownloaded = _isVideoDownloaded(event);
				if(!videoDownloaded){
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * A file counts as downloaded only if it exists and is longer than zero bytes.
	 */
	private boolean _isVideoDownloaded(VCEvent event) {
		String videoFilePath = _getFilePath(event);
		File file = new File(videoFilePath);
		boolean videoDownloaded = false;
		if (file.exists() && file.length() > 0) {
			videoDownloaded = true;
		}
		return videoDownloaded;
	}

	/**
	 * Fills the email_body string with the local date, the 12-hour time, the event type and the
	 * camera name. Underscores are removed from the type, and "intrusion" in any letter case is
	 * shown as "Motion"; for example "INTRUSION" becomes "Motion" and "line_cross" becomes
	 * "linecross".
	 */
	private String _getEventDetails(VCEvent event) {
		String eventDetails = "";
		VCCameraList camList = VCCameraList.getInstance();
		String cameraId = event.getCameraId();
		String cameraName = camList.getCameraName(cameraId);
		String eventDate = event.getEventDateTime();
		String eventDateString = DateTimeUtils
				.getLocalDateString24Format(eventDate);
		String eventtime = DateTimeUtils.getLocalTimeString12Format(eventDate);
		String eventType = event.getEventType();
		eventType = eventType.replace("_", "");

		if ("intrusion".equalsIgnoreCase(eventType)) {
			eventType = "Motion";
		}
		eventDetails = String.format(_activity
				.getString(R.string.email_body), eventDateString,
				eventtime, eventType, cameraName);
		return eventDetails;
	}

	private void _notifyMediaScanner(File file) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		VCApplication.getAppContext().sendBroadcast(intent);
	}

	/**
	 * Closes without letting a failure escape; the error path uses it on streams that may be null.
	 */
	private void _closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds one share intent for all events. Each file becomes a content URI, and the texts of
	 * all events are joined with blank lines into EXTRA_TEXT under the shared subject.
	 */
	private void displayShareEventSelectOptionDialog() {
		Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND);
		sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The second setAction replaces ACTION_SEND, so the chooser receives ACTION_SEND_MULTIPLE;
		// the added read-permission flag lets the chosen app open the content URIs.
		sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
		sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		ArrayList<Uri> uriList = new ArrayList<Uri>();
		ArrayList<String> eventDetailsList = new ArrayList<String>();
		String eventDetails = "";
		for (VCEvent event : _eventList) {
			String eventRecordMode = event.getEventRecordMode();
			if("continuous".equalsIgnoreCase(eventRecordMode)){
				sharingIntent.setType(sharingIntent.getType() == null
						|| "image/*".equals(sharingIntent.getType()) ? "image/*" : "*/*");
			}else{
				sharingIntent.setType(sharingIntent.getType() == null
						|| "video/*".equals(sharingIntent.getType()) ? "video/*" : "*/*");
			}
			File file = new File(_getFilePath(event));
			// Returns null when the file is missing; this method is only reached from
			// onPostExecute after every file was confirmed present.
			Uri fileContentUri = _getFileContentUri(file);
			uriList.add(fileContentUri);
			eventDetails = eventDetails + _getEventDetails(event);
			eventDetails = eventDetails + "\r\n\r\n";
		}
		eventDetailsList.add(eventDetails);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
				_activity.getString(R.string.email_subject));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, eventDetails);
		sharingIntent.putExtra(Intent.EXTRA_STREAM, uriList);

		try {
			_activity.startActivity(Intent.createChooser(sharingIntent,
					_activity.getString(R.string.lbl_send_to)));
		} catch (ActivityNotFoundException ex) {
			CustomToast.showToast(_activity,
					_activity.getString(R.string.msg_no_app_found));
		}
	}

	/**
	 * Every other method goes through this path, so the download, the checks, the cleanup and the
	 * share all see the same file; the record mode picks JPEG or MP4 naming.
	 */
	private String _getFilePath(VCEvent event) {
		String videoFilePath;
		String eventRecordMode = event.getEventRecordMode();
		if ("continuous"
				.equalsIgnoreCase(eventRecordMode)) {
			videoFilePath = _getImageFilePath(event);
		} else {
			videoFilePath = _getVideoFilePath(event);
		}
		return videoFilePath;
	}

	/**
	 * Builds the camera name, an underscore and the formatted event time, plus ".mp4". When the
	 * camera is unknown or its name is empty, the camera id is used instead, so camera "c1" with
	 * no list entry gives "c1_" followed by the timestamp.
	 */
	private String _getVideoFilePath(VCEvent event) {
		final String VIDEO_FOLDER_NAME = "Events";
		String filePath = IVFile.getSdCardFilePath(VIDEO_FOLDER_NAME);
		VCCameraList cameraList = VCCameraList.getInstance();
		String cameraId = event.getCameraId();
		VCCamera camera = cameraList.getCameraById(cameraId);
		String cameraName = null;
		if (camera != null) {
			cameraName = camera.getCameraName();
		}
		if (TextUtils.isEmpty(cameraName)) {
			cameraName = event.getCameraId();
		}
		String eventDateString = event.getEventDateTime();
		String formattedTimeStamp = DateTimeUtils
				.getFormattedDateTimeForAlertVideo(FILE_TIMESTAMP_FORMAT,
						eventDateString);
		String fileName = cameraName + "_" + formattedTimeStamp;
		filePath = filePath + File.separator + fileName + FILE_EXTENSION;
		return filePath;
	}

	/**
	 * Unlike video names, the event id sits directly before the timestamp with no separator, and
	 * the camera name comes straight from getCameraName.
	 */
	private String _getImageFilePath(VCEvent event) {
		final String IMAGE_FOLDER_NAME = "Events";
		String filePath = IVFile.getSdCardFilePath(IMAGE_FOLDER_NAME);
		VCCameraList cameraList = VCCameraList.getInstance();
		String cameraId = event.getCameraId();
		String cameraName = cameraList.getCameraName(cameraId);
		String eventDateString = event.getEventDateTime();
		String formattedTimeStamp = DateTimeUtils
				.getFormattedDateTimeForAlertVideo(FILE_TIMESTAMP_FORMAT,
						eventDateString);
		String fileName = cameraName + "_" + event.getEventId()
				+ formattedTimeStamp;
		filePath = filePath + File.separator
				+ fileName + IMAGE_FILE_EXTENSION;
		return filePath;
	}
	
	/**
	 * Same non-empty test as _isVideoDownloaded, but always on the image path; doInBackground
	 * calls it only for continuous events, where both paths are the same.
	 */
	private boolean _isImageDownloaded(VCEvent event) {
		String imageFilePath = _getImageFilePath(event);
		File file = new File(imageFilePath);
		boolean imageDownloaded = false;
		if (file.exists() && file.length() > 0) {
			imageDownloaded = true;
		}
		return imageDownloaded;
	}

	@SuppressWarnings("unused")
	private void _shareEventOnFaceBook() {
		if (_eventList.size() == 1) {
			Intent sharingIntent = new Intent();
			sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			sharingIntent.setAction(Intent.ACTION_SEND);
			sharingIntent.setType("video/*");
			List<ResolveInfo> resInfos = _activity.getPackageManager()
					.queryIntentActivities(sharingIntent, 0);
			String packageName = null;
			String className = null;
			if (!resInfos.isEmpty()) {
				for (ResolveInfo info : resInfos) {
					packageName = info.activityInfo.packageName;
					if (packageName.contains("facebook")) {
						className = info.activityInfo.name;
						break;
					}
				}
			}
			if (className == null) {
				packageName = null;
			}
			File eventFile = new File(_getFilePath(_eventList.get(0)));
			Uri contentUri = _getFileContentUri(eventFile);
			sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
			sharingIntent.setComponent(new ComponentName(packageName, className));
			_activity.startActivity(sharingIntent);
		}
	}

	private void _shareEventsOnEmail() {
		if (_eventList.size() > 0) {
			Intent sharingIntent = new Intent();
			sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
			sharingIntent.setType("video/*");
			List<ResolveInfo> resInfos = _activity.getPackageManager()
					.queryIntentActivities(sharingIntent, 0);
			String packageName = null;
			String className = null;
			if (!resInfos.isEmpty()) {
				for (ResolveInfo info : resInfos) {
					packageName = info.activityInfo.packageName;
					if (packageName.contains("gm")) {
						className = info.activityInfo.name;
						break;
					}
				}
			}
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, _activity
					.getString(R.string.email_subject));
			ArrayList<Uri> uriList = new ArrayList<Uri>();
			ArrayList<String> eventDetailsList = new ArrayList<String>();
			String eventDetails = "";
			for (VCEvent event : _eventList) {
				File eventFile = new File(_getFilePath(event));
				uriList.add(Uri.fromFile(eventFile));
				eventDetails = eventDetails + _getEventDetails(event);
				eventDetails = eventDetails + "\r\n\r\n";
			}
			eventDetailsList.add(eventDetails);
			sharingIntent.putExtra(Intent.EXTRA_TEXT, eventDetails);
			sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
					uriList);
			// Target the mail app only when one was found
			if (className != null) {
				sharingIntent
						.setComponent(new ComponentName(packageName, className));
			}
			_activity.startActivity(sharingIntent);
		}
	}

	/**
	 * Sends every event file, as content URIs, to the first resolving activity whose package name
	 * contains "youtube".
	 */
	private void _shareEventsOnYOutube() {
		if (_eventList.size() > 0) {
			Intent sharingIntent = new Intent();
			sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
			sharingIntent.setType("video/*");
			List<ResolveInfo> resInfos = _activity.getPackageManager()
					.queryIntentActivities(sharingIntent, 0);
			String packageName = null;
			String className = null;
			if (!resInfos.isEmpty()) {
				for (ResolveInfo info : resInfos) {
					packageName = info.activityInfo.packageName;
					if (packageName.contains("youtube")) {
						className = info.activityInfo.name;
						break;
					}
				}
			}
			if (className == null) {
				packageName = null;
			}

			ArrayList<Uri> uriList = new ArrayList<Uri>();
			for (VCEvent event : _eventList) {
				File eventFile = new File(_getFilePath(event));
				uriList.add(_getFileContentUri(eventFile));
			}
			sharingIntent.putExtra(Intent.EXTRA_STREAM, uriList);
			sharingIntent
					.setComponent(new ComponentName(packageName, className));
			_activity.startActivity(sharingIntent);
		}
	}

	/**
	 * Looks up the media store row whose DATA equals the absolute path and returns its content
	 * URI, the app's file provider URI when the file exists but is not indexed and null when the
	 * file is missing. A path ending in "mp4" is a video; anything else is treated as an image.
	 */
	private Uri _getFileContentUri(File eventFile) {
		String filePath = eventFile.getAbsolutePath();
		// The suffix test matches the ".mp4" that _getVideoFilePath appends; ".jpg" snapshots go
		// to the image table.
		boolean isVideo = filePath.endsWith("mp4");
		Cursor cursor;
		if(isVideo){
			cursor = VCApplication.getAppContext().getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.MediaColumns._ID},
					MediaStore.Video.Media.DATA + "=? ",
					new String[]{filePath},
					null);
		}else{
			cursor = VCApplication.getAppContext().getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.MediaColumns._ID},
					MediaStore.Images.Media.DATA + "=? ",
					new String[]{filePath},
					null);
		}

		// Only the first matching row is used, and the cursor is closed on both branches before
		// returning.
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			if(isVideo){
				return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						""+id);
			}else{
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						""+id);
			}
		} else {
			if (cursor != null) {
				cursor.close();
			}
			if (eventFile.exists()) {
				// The media store takes no file path from an app any more, so the app's own
				// provider hands the file on.
				Context context = VCApplication.getAppContext();
				return FileProvider.getUriForFile(context,
						context.getPackageName() + ".fileprovider", eventFile);
			} else {
				return null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.ll_email){
			_shareEventDialog.dismiss();
			if(_eventList.size()>20){
				CustomToast.showToast(_activity, R.string.msg_google_limit);
			}else{
				_shareEventsOnEmail();
			}
		}
	}
}
