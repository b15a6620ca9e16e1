/*
 * Shows the camera list on a tablet as rows of camera tiles, two per row in portrait and three in
 * landscape, reading cameras from the shared VCCameraList singleton. getView inflates a fresh row
 * layout, updateView maps the row's cells to camera indices, and updateCameraView fills each tile
 * with its name, thumbnail, offline notice and alert icons. The first getView call starts a
 * background thread that, while isFragmentActive is true, posts periodic thumbnail refreshes for
 * visible rows to the UI thread. GetImageTask fetches thumbnails, caches them through
 * ImageCacheUtils and draws them only if the row is still on screen, while updateCameraView(int)
 * redraws a single tile in place.
 */
package com.fenvedex.thehome.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.utilities.ImageCacheUtils;
import com.fenvedex.thehome.utilities.NetworkUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class CamerasListAdapterTablet extends BaseAdapter {
    /**
     * Cap on refresh-loop passes. The counter is checked after it is incremented, so passes 1 to
     * 35 run; at one pass every 5 seconds that is about 175 seconds of refreshing.
     */
    private final int MAX_THUMBNAIL_DOWNLOADS = 36;
    private LayoutInflater _inflater;
    private Context _context;
    public static final String LOG_TAG = "iOnTheHome";
    private boolean _isImageUpdateThreadStarted;
    private ListView _listView;
    private View.OnClickListener _listener;
    private View.OnLongClickListener _longClickListener;
    /**
     * Ten icon slot ids per tile. Enabled alert features fill them left to right from slot 0, and
     * at most seven are used.
     */
    static int[] alertId = {
            R.id.iv_alert_event1,
            R.id.iv_alert_event2,
            R.id.iv_alert_event3,
            R.id.iv_alert_event4,
            R.id.iv_alert_event5,
            R.id.iv_alert_event6,
            R.id.iv_alert_event7,
            R.id.iv_alert_event8,
            R.id.iv_alert_event9,
            R.id.iv_alert_event10,
    };
    /**
     * Volatile because the background refresh thread reads it while the UI side sets it through
     * setIsFragmentActive. False ends the refresh loop after its current sleep and stops new image
     * loads and the drawing of results.
     */
    private volatile boolean isFragmentActive;
    /**
     * Cells per row: 3 in landscape and 2 otherwise. getCount, updateView and both refresh paths
     * use it to turn row r and cell c into the camera index r * n + c.
     */
    private int _noOfCamerasPerRow;
    private int _currentOrientation;

    /**
     * Picks the number of cells per row from the orientation passed as mode.
     */
    public CamerasListAdapterTablet(Context context, CopyOnWriteArrayList<VCCamera> cameras, View.OnClickListener listener, View.OnLongClickListener longClickListener, int mode) {
        _inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        _isImageUpdateThreadStarted = false;
        _listener = listener;
        _longClickListener = longClickListener;
        isFragmentActive = true;
        _currentOrientation = mode;
        // Any mode other than landscape, including an undefined orientation, gives 2 per row.
        if (mode == Configuration.ORIENTATION_LANDSCAPE) {
            _noOfCamerasPerRow = 3;
        } else {
            _noOfCamerasPerRow = 2;
        }
    }

    /**
     * Set to false when the hosting screen goes away, so the refresh thread and pending image
     * tasks stop touching the views.
     */
    public void setIsFragmentActive(boolean isAlive) {
        isFragmentActive = isAlive;
    }

    /**
     * Changing orientation changes both the row count and the layout getView inflates, so the list
     * is redrawn at once.
     */
    public void setOrientationMode(int mode) {
        _currentOrientation = mode;
        if (mode == Configuration.ORIENTATION_LANDSCAPE) {
            _noOfCamerasPerRow = 3;
        } else {
            _noOfCamerasPerRow = 2;
        }
        notifyDataSetChanged();
    }

    // Number of list rows; a partly filled last row counts as a row
    @Override
    public int getCount() {
        int camerasCount = VCCameraList.getInstance().getCamerasCount();
        int normalRowCount = camerasCount / _noOfCamerasPerRow;
        // With 7 cameras at 3 per row there are 2 full rows and remainder 1, so 3 rows. At 2 per
        // row, 7 gives 3 full rows and remainder 1, so 4 rows. A remainder of 0 adds nothing.
        if ((camerasCount % _noOfCamerasPerRow == 1) || (camerasCount % _noOfCamerasPerRow == 2)) {
            normalRowCount = normalRowCount + 1;
        }
        return normalRowCount;
    }

    @Override
    public VCCamera getItem(int position) {
        return VCCameraList.getInstance().getCameraAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The first parent ListView is kept for visibility checks by the refresh thread,
        // GetImageTask and updateCameraView(int).
        if (_listView == null) {
            _listView = (ListView) parent;
        }
        // The context is refreshed on each call because updateCameraView needs it for fonts and
        // the temperature string.
        _context = parent.getContext();
        // convertView is not reused. A new row layout, chosen by the current orientation, is
        // inflated each time, so tiles never carry state over from another row.
        convertView = updateView(_currentOrientation == Configuration.ORIENTATION_LANDSCAPE ? _inflater.inflate(R.layout.camera_list_item_tablet_landscape, null) : _inflater.inflate(R.layout.camera_list_item_tablet_portrait, null), position);
        // The thread starts once per adapter instance, because this class never clears the flag.
        if (!_isImageUpdateThreadStarted) {
            _isImageUpdateThreadStarted = true;
            startImageUpdateThread();
        }
        return convertView;
    }

    public synchronized View updateView(View convertView, int position) {
        try {
            int camerasCount = VCCameraList.getInstance().getCamerasCount();
            VCLog.debug("CONTROLLER", "CamerasListAdapterTablet: updateView: position->" + position + " size->" + camerasCount);
            // Row position covers cameras position*n through position*n+n-1, and each cell is
            // filled only if that index exists. Example: with 5 cameras at 3 per row, row 1 fills
            // left (camera 3) and middle (camera 4) and leaves the right cell as inflated.
            if (_noOfCamerasPerRow * position < camerasCount) {
                VCCamera camera = VCCameraList.getInstance().getCameraAt(_noOfCamerasPerRow * position);
                View view = convertView.findViewById(R.id.ll_camera_list_item_left);
                // The tag holds the flat camera index, which the shared click listeners receive
                // along with the clicked view.
                view.setTag(_noOfCamerasPerRow * position);

                // Highlighting alternates: left and right cells are highlighted on even rows and
                // the middle cell on odd rows, giving a checkerboard. updateCameraView(int)
                // repeats the same rule.
                if (position % 2 == 0) {
                    updateCameraView(camera, view, true, position);
                } else {
                    updateCameraView(camera, view, false, position);
                }
            }

            if (_noOfCamerasPerRow * position + 1 < camerasCount) {
                VCCamera camera2 = VCCameraList.getInstance().getCameraAt(_noOfCamerasPerRow * position + 1);
                View view2 = convertView.findViewById(R.id.ll_camera_list_item_middle);
                view2.setTag(_noOfCamerasPerRow * position + 1);
                if (position % 2 == 0) {
                    updateCameraView(camera2, view2, false, position);
                } else {
                    updateCameraView(camera2, view2, true, position);
                }

            }

            // Only landscape layouts have a right cell. In portrait n is 2, so index position*n+2
            // already belongs to the next row.
            if (_currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                View camera3View = convertView.findViewById(R.id.ll_camera_list_item_right);
                if (_noOfCamerasPerRow * position + 2 < camerasCount) {
                    VCCamera camera3 = VCCameraList.getInstance().getCameraAt(_noOfCamerasPerRow * position + 2);
                    camera3View.setTag(_noOfCamerasPerRow * position + 2);
                    if (position % 2 == 0) {
                        updateCameraView(camera3, camera3View, true, position);
                    } else {
                        updateCameraView(camera3, camera3View, false, position);
                    }
                }
            }
        } catch (Exception ex) {
            VCLog.error("CONTROLLER", "CamerasListAdapter: updateView: Exception->" + ex.getMessage());
            ex.printStackTrace();
        }
        return convertView;
    }

    /**
     * Highlighted tiles get the plain border and a blue name; the others get the white background
     * and a green name. A pending firmware update turns the name red in both cases.
     */
    private void updateCameraView(VCCamera camera, View view, boolean isSelected, int listViewPosition) {
        view.setVisibility(View.VISIBLE);
        view.setOnLongClickListener(_longClickListener);
        view.setOnClickListener(_listener);
        TextView tvCameraName = (TextView) view.findViewById(R.id.tv_camera_name);
        if (isSelected) {
            view.setBackgroundResource(R.drawable.border);
            if (camera.getHasFirmwareUpdate()) {
                tvCameraName.setTextAppearance(R.style.tv_header_red_bold_style);
            } else {
                tvCameraName.setTextAppearance(R.style.tv_header_blue_bold_style);
            }
        } else {
            view.setBackgroundResource(R.drawable.border_with_white_bg);
            if (camera.getHasFirmwareUpdate()) {
                tvCameraName.setTextAppearance(R.style.tv_header_red_bold_style);
            } else {
                tvCameraName.setTextAppearance(R.style.tv_header_green_bold_style);
            }
        }
        String cameraId = camera.getCameraId();
        String cameraName = VCCameraList.getInstance().getCameraName(camera.getCameraId());
        VCCamera.CameraStatus status = camera.getCameraStatus();
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_camera_surface);
        // The thumbnail comes from the cache first. If there is none and the camera is offline, a
        // one-off fetch starts here; online cameras without a cached image wait for the refresh
        // thread. Nothing is loaded once the fragment is inactive.
        if (isFragmentActive) {
            try {
                Bitmap bitmap = ImageCacheUtils.getCachedImage(cameraId);
                if (bitmap != null) {
                    imageView.setBackgroundResource(0);
                    imageView.setImageBitmap(bitmap);
                } else if (camera.getCameraStatus() == VCCamera.CameraStatus.Offline) {
                    try {
                        String customerId = IVCustomer.getInstance().getCustomerId();
                        // The URL is built from the server base, the customer id and the camera
                        // id, and is passed to GetImageTask as its first parameter.
                        String str = IVServerSettings.getInstance().getMpUrl() + "customer/" + customerId + "/camera/" + cameraId + "/image.jpg";
                        GetImageTask getImageTask = new GetImageTask(listViewPosition);
                        getImageTask.execute(str, imageView, cameraId, true);
                    } catch (Throwable t2) {
                        VCLog.error("GUI", "CamerasListAdapter: updateView: Exception while initializing GetImageTask->" + t2.getMessage());
                    }
                }
            } catch (Throwable t1) {
                VCLog.error("GUI", "CamerasListAdapter: updateView: Exception while initializing CacheImageTask->" + t1.getMessage());
            }
        }
        tvCameraName.setText(cameraName);
        LinearLayout tempContainer = (LinearLayout) view.findViewById(R.id.ll_temprature);
        LinearLayout alertContainerOne = (LinearLayout) view.findViewById(R.id.ll_alert_icons_row_1);
        LinearLayout alertContainerTwo = (LinearLayout) view.findViewById(R.id.ll_alert_icons_row_2);
        TextView offlineView = (TextView) view.findViewById(R.id.tv_offline);
        // Offline tiles show the notice, hide both alert rows and return early, so no icons are
        // drawn. Fonts are still applied before returning.
        if (status == VCCamera.CameraStatus.Offline) {
            offlineView.setVisibility(View.VISIBLE);
            offlineView.setText("camera is offline");
            alertContainerOne.setVisibility(View.INVISIBLE);
            alertContainerTwo.setVisibility(View.INVISIBLE);
            FontUtils.setRobotoFont(_context, view);
            return;
        }
        offlineView.setVisibility(View.GONE);
        if ("SL Cloud Camera".equals(camera.getModel())) {
            tempContainer.setVisibility(View.GONE);
            TextView tvTemperature = (TextView) view.findViewById(R.id.tv_temperature);
            tvTemperature.setText(String.format(_context.getString(R.string.lbl_temprature), camera.getTemprature() + ""));
        } else {
            tempContainer.setVisibility(View.GONE);
        }
        alertContainerOne.setVisibility(View.VISIBLE);
        alertContainerTwo.setVisibility(View.VISIBLE);
        // Clearing all ten slots matters when updateCameraView(int) redraws a tile that already
        // shows icons. Without it, disabled features would keep their old icons.
        for (int slotId : alertId) {
            view.findViewById(slotId).setBackgroundResource(0);
        }
        ImageView iconView = (ImageView) view.findViewById(alertId[0]);
        int iconIndex = 0;
        // Each enabled feature takes the current slot and moves the index on, while a disabled one
        // leaves the slot for the next feature. Example: intrusion off, tamper on, noise on and
        // PIR off put tamper in slot 0 and noise in slot 1.
        if (camera.getIntrusionEnable() || camera.getMotionDetectorEnabled()) {
            iconView.setBackgroundResource(R.drawable.icon_intrusion);
            iconIndex = 1;
        }
        ImageView iconView2 = (ImageView) view.findViewById(alertId[iconIndex]);
        if (camera.getCameraTamperEnable()) {
            iconView2.setBackgroundResource(R.drawable.icon_tamper);
            iconIndex++;
        }

        ImageView iconView3 = (ImageView) view.findViewById(alertId[iconIndex]);
        if (camera.getNoiseDetectorEnable()) {
            iconView3.setBackgroundResource(R.drawable.icon_noise);
            iconIndex++;
        }

        ImageView iconView4 = (ImageView) view.findViewById(alertId[iconIndex]);
        if (camera.getPirEnabled()) {
            iconView4.setBackgroundResource(R.drawable.icon_pir);
            iconIndex++;
        }

        ImageView iconView5 = (ImageView) view.findViewById(alertId[iconIndex]);
        if (camera.getAlarmEnabled()) {
            iconView5.setBackgroundResource(R.drawable.icon_alram_in);
            iconIndex++;
        }

        ImageView iconView6 = (ImageView) view.findViewById(alertId[iconIndex]);
        if (camera.getFaceDetectorEnabled()) {
            iconView6.setBackgroundResource(R.drawable.icon_user);
            iconIndex++;
        }

        ImageView iconView7 = (ImageView) view.findViewById(alertId[iconIndex]);
        // This is the last icon, so the index is not advanced afterwards.
        if (camera.getOfflineDetectionEnable()) {
            iconView7.setBackgroundResource(R.drawable.icon_cameraoffline);
        }

        FontUtils.setRobotoFont(_context, view);
    }

    /**
     * Runs on a plain thread. It first asks the device facade to set an image stream interval of 5
     * for each online camera, then loops refreshing thumbnails. The customer id is read once on
     * the calling thread before the thread starts.
     */
    public void startImageUpdateThread() {
        final String customerId = IVCustomer.getInstance().getCustomerId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isFragmentActive) {
                    Log.d(LOG_TAG, "CamerasListAdapter: startImageUpdateThread: calling UpdateStreamInterval");
                    CopyOnWriteArrayList<VCCamera> camerasList = VCCameraList.getInstance().getCameraList();
                    for (VCCamera camera : camerasList) {
                        // Null entries and cameras that are not online are skipped.
                        if (camera == null || camera.getCameraStatus() != VCCamera.CameraStatus.Online)
                            continue;

                        DeviceManagementFacade.getInstance().updateImageStereamInterval(camera.getCameraId(), 5);
                    }
                }
                int count = 0;
                // Refresh the thumbnails of the visible rows every 5 seconds; offline cameras only on the first pass
                while (isFragmentActive) {
                    count++;
                    if (count >= MAX_THUMBNAIL_DOWNLOADS) {
                        break;
                    }
                    Log.d(LOG_TAG, "CamerasListAdapter: startImageUpdateThread: refreshing images: iteration->" + count);
                    try {
                        // Without a ListView or a network, the pass is skipped but still counted
                        // and slept, so it uses up one of the 35 passes.
                        if (_listView != null && NetworkUtils.isNetworkAvailable()) {
                          // Copied into a final local because the posted Runnable runs later on
                          // the UI thread and reads the pass number there.
                          final int pass = count;
                          // View access happens in the posted Runnable because ListView children
                          // may only be touched on the UI thread. GetImageTask is also started
                          // from there.
                          _listView.post(new Runnable() {
                           @Override
                           public void run() {
                            int firstVisibleIndex = _listView.getFirstVisiblePosition();
                            int lastVisibleIndex = _listView.getLastVisiblePosition();
                            int cameraCount = getCount();
                            // Walks every row but acts only on visible ones. getChildAt takes an
                            // index relative to the first visible row, so row 10 with first
                            // visible row 8 is child 2.
                            for (int i1 = 0; i1 < cameraCount; i1++) {
                                if (i1 >= firstVisibleIndex && i1 <= lastVisibleIndex) {
                                    View childView = _listView.getChildAt(i1 - firstVisibleIndex);
                                    if (childView != null) {
                                        try {
                                            // Cell i of row i1 is camera i1*n+i, and i values 0, 1
                                            // and 2 pick the left, middle and right containers.
                                            for (int i = 0; i < _noOfCamerasPerRow; i++) {
                                                if ((i1 * _noOfCamerasPerRow + i) < VCCameraList.getInstance().getCamerasCount()) {
                                                    VCCamera camera = VCCameraList.getInstance().getCameraAt((i1 * _noOfCamerasPerRow + i));
                                                    if (camera.getCameraStatus() == VCCamera.CameraStatus.Online || pass == 1) {
                                                        final String cameraId = camera.getCameraId();
                                                        ImageView cameraImageView;
                                                        if (i == 0) {
                                                            LinearLayout cameraRow = (LinearLayout) childView.findViewById(R.id.ll_camera_list_item_left);
                                                            cameraImageView = (ImageView) cameraRow.findViewById(R.id.iv_camera_surface);
                                                        } else if (i == 1) {
                                                            LinearLayout cameraRow = (LinearLayout) childView.findViewById(R.id.ll_camera_list_item_middle);
                                                            cameraImageView = (ImageView) cameraRow.findViewById(R.id.iv_camera_surface);
                                                        } else {
                                                            LinearLayout cameraRow = (LinearLayout) childView.findViewById(R.id.ll_camera_list_item_right);
                                                            cameraImageView = (ImageView) cameraRow.findViewById(R.id.iv_camera_surface);
                                                        }
                                                        final String imageURL = IVServerSettings.getInstance().getMpUrl() + "customer/" + customerId + "/camera/" + cameraId + "/image.jpg";
                                                        final ImageView fcameraImageView = cameraImageView;
                                                        try {
                                                            // The task gets the row index so it can drop its
                                                            // result if that row has scrolled out of view.
                                                            GetImageTask getImageTask = new GetImageTask(i1);
                                                            getImageTask.execute(imageURL, fcameraImageView, cameraId, true);
                                                        } catch (Throwable t1) {
                                                            VCLog.error("GUI", "CamerasListAdapter: startImageUpdateThread: Exception while initializing GetImageTask->" + t1.getMessage());
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception ex1) {
                                            VCLog.error("GENERAL", "CamerasListAdapter: startImageUpdateThread: Exception1->" + ex1.getMessage());
                                        }
                                    }
                                }
                            }
                           }
                          });
                        }
                    } catch (Exception ex) {
                        VCLog.error("GENERAL", "CamerasListAdapter: startImageUpdateThread: Exception2->" + ex.getMessage());
                    }
                    try {
                        // An interruption is only printed. The loop goes on until isFragmentActive
                        // is false or the pass limit is reached.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).

                start();
    }

    /**
     * Redraws one tile in place without notifying the adapter. Example at 3 per row: camera 7 is
     * row 2, cell 1, so the middle container is drawn unhighlighted because the row is even.
     * Nothing happens if the row is off screen or no ListView is known yet.
     */
    public void updateCameraView(int camerPosition) {
        int listViewPosition = camerPosition / _noOfCamerasPerRow;
        if (_listView != null) {
            int firstVisibleIndex = _listView.getFirstVisiblePosition();
            int lastVisibleIndex = _listView.getLastVisiblePosition();
            if (listViewPosition >= firstVisibleIndex && listViewPosition <= lastVisibleIndex) {
                View childView = _listView.getChildAt(listViewPosition - firstVisibleIndex);
                if (childView != null) {
                    VCCamera camera = VCCameraList.getInstance().getCameraAt(camerPosition);
                    if ((camerPosition % _noOfCamerasPerRow) == 0) {
                        View view = childView.findViewById(R.id.ll_camera_list_item_left);
                        if (listViewPosition % 2 == 0) {
                            updateCameraView(camera, view, true, listViewPosition);
                        } else {
                            updateCameraView(camera, view, false, listViewPosition);
                        }
                    } else if ((camerPosition % _noOfCamerasPerRow) == 1) {
                        View view = childView.findViewById(R.id.ll_camera_list_item_middle);
                        if (listViewPosition % 2 == 0) {
                            updateCameraView(camera, view, false, listViewPosition);
                        } else {
                            updateCameraView(camera, view, true, listViewPosition);
                        }
                    } else if ((camerPosition % _noOfCamerasPerRow) == 2) {
                        View view = childView.findViewById(R.id.ll_camera_list_item_right);
                        if (listViewPosition % 2 == 0) {
                            updateCameraView(camera, view, true, listViewPosition);
                        } else {
                            updateCameraView(camera, view, false, listViewPosition);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches a camera preview off the UI thread. Its parameters are, in order, the URL, the
     * target ImageView, the camera id and a Boolean that must be true for any fetch to happen;
     * arguments of other types fail the casts.
     */
    private class GetImageTask extends AsyncTask<Object, Void, Bitmap> {
        private String _cameraId;
        private ImageView _ivPreview = null;
        private final int _position;

        public GetImageTask(int position) {
            _position = position;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            String url = (String) params[0];
            _ivPreview = (ImageView) params[1];
            _cameraId = (String) params[2];
            Bitmap bitmap = null;
            if ((boolean) params[3]) {
                bitmap = DeviceManagementFacade.getInstance().getDevicePreviewImage(_cameraId, true, 4);
                // Only bitmaps with positive width and height are cached, so a failed or empty
                // fetch leaves the previously cached image in place.
                if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                    ImageCacheUtils.cacheImage(_cameraId, bitmap);
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            super.onPostExecute(bmp);
            // The result is dropped if the fragment is inactive or the row is no longer between
            // the first and last visible positions. Otherwise it shows the new bitmap, then falls
            // back to the cached one, and finally to the no-preview drawable.
            if (isFragmentActive) {
                try {
                    if (_listView != null) {
                        int firstVisibleIndex = _listView.getFirstVisiblePosition();
                        int lastVisibleIndex = _listView.getLastVisiblePosition();
                        if (_position >= firstVisibleIndex && _position <= lastVisibleIndex) {
                            _ivPreview.setBackgroundResource(0);
                            if (bmp != null && bmp.getHeight() > 0 && bmp.getWidth() > 0) {
                                _ivPreview.setImageBitmap(bmp);
                            } else {
                                Bitmap bitmap = ImageCacheUtils.getCachedImage(_cameraId);
                                if (bitmap != null) {
                                    _ivPreview.setImageBitmap(bitmap);
                                } else {
                                    _ivPreview.setBackgroundResource(R.drawable.image_nopreview);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
