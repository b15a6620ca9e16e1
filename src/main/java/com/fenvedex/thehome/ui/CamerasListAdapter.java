/*
 * Shows one list row per camera held by the shared VCCameraList singleton: getView inflates a row
 * and updateView fills in its name colour, preview image, offline notice and the icons of its
 * enabled alert types. The first getView call also starts one background thread. That thread asks
 * the device facade to set an image stream interval for each online camera, then every five
 * seconds posts a UI-thread task that reloads the preview of each visible online row. The volatile
 * isFragmentActive flag, set through setIsFragmentActive, governs both that loop and whether
 * updateView loads images. updateCameraView redraws one row in place when it is on screen.
 */
package com.fenvedex.thehome.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.welriro.videocloudsdk.volley.IVImageView;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.utilities.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CamerasListAdapter extends BaseAdapter {



    public static final String LOG_TAG = "iOnTheHome";




    /**
     * Resource ids of the ten alert icon slots in a row layout, filled left to right by
     * updateView; at most seven are used, since there are seven alert checks.
     */
    static int alertId[] = {
            R.id.iv_alert_event1,
            R.id.iv_alert_event2,
            R.id.iv_alert_event3,
            R.id.iv_alert_event4,
            R.id.iv_alert_event5,
            R.id.iv_alert_event6,
            R.id.iv_alert_event7,
            R.id.iv_alert_event8,
            R.id.iv_alert_event9,
            R.id.iv_alert_event10
    };



    private LayoutInflater mInflater;
    /**
     * Cast from the constructor argument, so the adapter must be built with an Activity;
     * runOnUiThread on it is how the background thread reaches the UI.
     */
    private Activity _context;
    /**
     * Guards against starting more than one refresh thread; set on the UI thread in getView only.
     */
    private boolean _isImageUpdateThreadStarted;
    /**
     * Volatile because the refresh thread reads it while the UI thread writes it; once false, the
     * loop ends at its next check, which can be up to five seconds later because of the sleep.
     */
    private volatile boolean isFragmentActive;
    /**
     * Taken from the first parent passed to getView; stays null until a row has been requested,
     * and both refresh paths do nothing until then.
     */
    private ListView _listView;
    private static HashMap<String, Bitmap> _previewBitmaps = new HashMap<String, Bitmap>();
    /**
     * Placeholder handed to every IVImageView until its downloaded preview arrives.
     */
    private Bitmap _noPreview;
    private int imageWidth;
    private int imageHeight;
    /**
     * The loop condition pre-increments, so counter runs 1 to 35: thirty-five refresh rounds of
     * five seconds each, roughly 175 seconds of refreshing per adapter.
     */
    private final int MAX_THUMBNAIL_DOWNLOADS = 36;


    /**
     * Decodes the placeholder bitmap and reads the preview size in pixels once, so rows do not
     * repeat this work.
     */
    public CamerasListAdapter(final Context increatedContext) {
        super();
        this.mInflater = (LayoutInflater) increatedContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _isImageUpdateThreadStarted = false;
        _context = (Activity)increatedContext;
        isFragmentActive = true;
        _noPreview = BitmapFactory.decodeResource(VCApplication.getAppContext().getResources(), R.drawable.image_nopreview);
        imageWidth = increatedContext.getResources().getDimensionPixelSize(R.dimen.iv_camera_surface_width);
        imageHeight = increatedContext.getResources().getDimensionPixelSize(R.dimen.iv_camera_surface_height);
    }

    public void setIsFragmentActive(boolean _isFragmentActive) {
        isFragmentActive = _isFragmentActive;
    }

    @Override
    public int getCount() {
        // Count and items come straight from the shared list, so rows follow any change to it the
        // next time the list view asks.
        return VCCameraList.getInstance().getCamerasCount();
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
    public View getView(int position, View convertView, final ViewGroup parent) {

        // Kept so the refresh thread and updateCameraView can map adapter positions to on-screen
        // children.
        if(_listView == null)
            _listView = (ListView)parent;

        // A fresh row is inflated on every call; the recycled view passed in is not reused.
        convertView = mInflater.inflate(R.layout.camera_list_item, null);
        convertView = updateView(convertView, position);

        if(_isImageUpdateThreadStarted == false) {
            _isImageUpdateThreadStarted = true;
            _startImageUpdateThread();
        }
        return convertView;
    }


    /**
     * Synchronized on the adapter because getView and updateCameraView both call it. Any
     * exception, such as a bad position, is logged and the view comes back partly filled.
     */
    public synchronized View updateView(View convertView, int position) {
        try {
            VCCamera camera = VCCameraList.getInstance().getCameraAt(position);
            LinearLayout cameraLL = (LinearLayout) convertView.findViewById(R.id.ll_camera_list_item);
            TextView cameraNameTx = (TextView) convertView.findViewById(R.id.tv_camera_name);

            // Even rows get a border and a blue name, odd rows a green name; a camera with a
            // firmware update gets a red name on either kind of row.
            if (position % 2 == 0) {
                cameraLL.setBackgroundResource(R.drawable.border);
                if(camera.getHasFirmwareUpdate())
                {
                    cameraNameTx.setTextAppearance(R.style.tv_header_red_bold_style);
                }
                else {
                    cameraNameTx.setTextAppearance(R.style.tv_header_blue_bold_style);
                }
            } else {
                if(camera.getHasFirmwareUpdate())
                {
                    cameraNameTx.setTextAppearance(R.style.tv_header_red_bold_style);
                }
                else {
                    cameraNameTx.setTextAppearance(R.style.tv_header_green_bold_style);
                }
            }


            String deviceId = camera.getCameraId();
            String name = VCCameraList.getInstance().getCameraName(deviceId);
            VCCamera.CameraStatus status = camera.getCameraStatus();

            final IVImageView imageView = (IVImageView) convertView.findViewById(R.id.iv_camera_surface);
            // The preview URL is the server's Mp URL followed by
            // customer/<customerId>/device/<deviceId>/image.jpg. With setReloadNew(true), a fresh
            // image is fetched rather than only the cached one.
            if(isFragmentActive) {
                try {
                    String customerId = IVCustomer.getInstance().getCustomerId();
                    String iconUrl = IVServerSettings.getInstance().getMpUrl() + "customer/" + customerId + "/device/" + deviceId + "/image.jpg";
                    imageView.setReloadNew(true);
                    imageView.setImageParams(deviceId, _noPreview, true);
                    imageView.setImageUrl(iconUrl);
                } catch (Throwable ex) {
                    VCLog.error("GUI", "NotificationListAdapterGW: updateView: Exception while initializing CacheImageTask->"+ ex.getMessage());
                }
            }

            cameraNameTx.setText(name);
            final LinearLayout tempLL = (LinearLayout)convertView.findViewById(R.id.ll_temprature);

            LinearLayout alertLL = (LinearLayout)convertView.findViewById(R.id.ll_alert_icons_row_1);
            LinearLayout alertLL2 = (LinearLayout)convertView.findViewById(R.id.ll_alert_icons_row_2);
            TextView cameraOfflineStatus = (TextView) convertView.findViewById(R.id.tv_offline);
            // An offline camera shows only the notice and returns early, so its alert rows stay
            // hidden and the temperature layout is left as inflated.
            if(status == VCCamera.CameraStatus.Offline) {
                alertLL.setVisibility(View.GONE);
                alertLL2.setVisibility(View.GONE);
                cameraOfflineStatus.setVisibility(View.VISIBLE);

                cameraOfflineStatus.setText("camera is offline");
                FontUtils.setRobotoFont(_context, convertView);
                return convertView;
            }
            else
                cameraOfflineStatus.setVisibility(View.INVISIBLE);

            tempLL.setVisibility(View.GONE);
            alertLL.setVisibility(View.VISIBLE);
            alertLL2.setVisibility(View.VISIBLE);

            // Each enabled alert type takes the next free icon slot
            for (int slotId : alertId) {
                // Clears every slot first so that no icon from an earlier fill stays in an unused
                // slot.
                convertView.findViewById(slotId).setBackgroundResource(0);
            }
            // The index points at the next free slot, and each check that sets an icon advances
            // it. Example: intrusion and motion off, tamper on, noise on gives tamper in slot 0
            // and noise in slot 1.
            int alertImageIndex = 0;
            ImageView alertImagView0 = (ImageView) convertView.findViewById(alertId[alertImageIndex]);
            if((camera.getIntrusionEnable() == true) || (camera.getMotionDetectorEnabled() == true)) {
                alertImagView0.setBackgroundResource(R.drawable.icon_intrusion);
                alertImageIndex++;
            }

            ImageView alertImagView1 = (ImageView) convertView.findViewById(alertId[alertImageIndex]);
            if(camera.getCameraTamperEnable() == true) {
                alertImagView1.setBackgroundResource(R.drawable.icon_tamper);
                alertImageIndex++;
            }

            ImageView alertImagView2 = (ImageView) convertView.findViewById(alertId[alertImageIndex]);
            if(camera.getNoiseDetectorEnable() == true) {
                alertImagView2.setBackgroundResource(R.drawable.icon_noise);
                alertImageIndex++;
            }

            ImageView alertImagView3 = (ImageView) convertView.findViewById(alertId[alertImageIndex]);
            if(camera.getPirEnabled() == true) {
                alertImagView3.setBackgroundResource(R.drawable.icon_pir);
                alertImageIndex++;
            }

            ImageView alertImagView4 = (ImageView) convertView.findViewById(alertId[alertImageIndex]);
            if(camera.getAlarmEnabled() == true) {
                alertImagView4.setBackgroundResource(R.drawable.icon_alram_in);
                alertImageIndex++;
            }

            ImageView alertImagView5 = (ImageView) convertView.findViewById(alertId[alertImageIndex]);
            if(camera.getFaceDetectorEnabled() == true) {
                alertImagView5.setBackgroundResource(R.drawable.icon_user);
                alertImageIndex++;
            }

            // Offline detection is the last check, so it does not advance the index.
            ImageView alertImagView6 = (ImageView) convertView.findViewById(alertId[alertImageIndex]);
            if(camera.getOfflineDetectionEnable() == true) {
                alertImagView6.setBackgroundResource(R.drawable.icon_cameraoffline);
            }

            convertView.invalidate();
            FontUtils.setRobotoFont(_context, convertView);

        }
        catch (Exception e) {
            VCLog.error("CONTROLLER", "CamerasListAdapter: updateView: Exception->"+e.getMessage());
        }
        return convertView;
    }

    // Periodically reloads the preview images of the visible online cameras while the fragment is active
    private void _startImageUpdateThread() {
        IVCustomer.getInstance().getCustomerId();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                if(isFragmentActive) {
                    Log.d(LOG_TAG, "CamerasListAdapter: startImageUpdateThread: calling UpdateStreamInterval");
                    ArrayList<VCCamera> camList = new ArrayList<VCCamera>(VCCameraList.getInstance().getCameraList());
                    for (final VCCamera currentCamera : camList) {
                        if (currentCamera != null) {
                            if (currentCamera.getCameraStatus() == VCCamera.CameraStatus.Online) {
                                // Sets an interval of 5 for each online camera, matching the
                                // five-second sleep between refresh rounds.
                                DeviceManagementFacade.getInstance().updateImageStereamInterval(currentCamera.getCameraId(), 5);
                            }
                        }

                    }
                }

                int counter = 0;
                while (isFragmentActive && ++counter < MAX_THUMBNAIL_DOWNLOADS) {

                    Log.d(LOG_TAG, "CamerasListAdapter: startImageUpdateThread: refreshing images: iteration->" + counter);
                    try {


                        // Visible positions and child views are read inside the posted task,
                        // because list view state belongs to the UI thread.
                        if (_listView != null && NetworkUtils.isNetworkAvailable()) {
                          _context.runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                            int firstVisibleIndex = _listView.getFirstVisiblePosition();
                            int lastVisibleIndex = _listView.getLastVisiblePosition();
                            int totalCameraCount = getCount();

                            for (int index = 0; index < totalCameraCount; index++) {
                                if (index >= firstVisibleIndex && index <= lastVisibleIndex) {
                                    // Children are numbered from the first visible row: if
                                    // position 7 is first visible, camera 9 is child 2. A null
                                    // child, for example while the list is scrolling, is skipped.
                                    final View convertView = _listView.getChildAt(index - firstVisibleIndex);
                                    if (convertView == null)
                                        continue;
                                    try {
                                        // Indexes the live list again, so a camera removed since
                                        // the count was read throws here; the catch below logs it
                                        // and the other rows continue.
                                        final VCCamera currentCamera = VCCameraList.getInstance().getCameraList().get(index);
                                        if (currentCamera != null) {
                                            if (currentCamera.getCameraStatus() == VCCamera.CameraStatus.Online) {
                                                final String cameraId = currentCamera.getCameraId();
                                                // Already on the UI thread, so this posts one more
                                                // task per online visible row, which runs after the
                                                // current loop.
                                                _context.runOnUiThread (new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        IVImageView imageView = (IVImageView) convertView.findViewById(R.id.iv_camera_surface);
                                                        if (imageView != null) {
                                                            String customerId = IVCustomer.getInstance().getCustomerId();
                                                            String iconUrl = IVServerSettings.getInstance().getMpUrl() + "customer/" + customerId + "/device/" + cameraId + "/image.jpg";
                                                            imageView.setReloadNew(true);
                                                            imageView.setImageParams(cameraId, _noPreview, true);
                                                            imageView.setImageUrl(iconUrl);
                                                        }
                                                    }
                                            });
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        VCLog.error("GENERAL", "NotificationListAdapterGW: startImageUpdateThread: Exception1->" + e.getMessage());
                                    }
                                }
                            }
                           }
                          });
                        }
                    } catch (Exception e) {
                        VCLog.error("GENERAL", "CamerasListAdapter: startImageUpdateThread: Exception2->" + e.getMessage());
                    }

                    try {
                        // The sleep runs even when no refresh was posted, for instance with no
                        // network or before the list view is known, so each round still takes five
                        // seconds.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        thread.start();
    }

    /**
     * Redraws the row at an adapter position in place, and only when that row is currently on
     * screen; off-screen rows are filled by getView when they scroll into view.
     */
    public void updateCameraView(int position) {
        if(_listView != null) {
            int firstVisibleIndex = _listView.getFirstVisiblePosition();
            int lastVisibleIndex = _listView.getLastVisiblePosition();
            if(position >= firstVisibleIndex && position <= lastVisibleIndex) {
                View convertView = _listView.getChildAt(position - firstVisibleIndex);
                if(convertView != null)
                    updateView(convertView, position);
            }
        }
    }


}
