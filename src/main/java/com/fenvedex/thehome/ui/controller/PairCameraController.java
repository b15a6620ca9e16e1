/*
 * Drives camera pairing for a fragment: the continue click requests an add-device token, and the
 * token event (307) sends the typed camera id and token through updatePairInfo. Event 309 shows a
 * progress dialog and starts polling: _runner posts an ADD_CAMERA message 5 s ahead, the handler
 * runs AddCameraTask to call getDevices, and each camera-list event (301) either finishes or posts
 * _runner again. A new camera that arrives offline is tracked by _newCameraAdded and _newCameraId
 * until it is online. Success stores the list, starts a P2P session, pushes email and arm settings
 * and shows the added dialog, while a 26th poll shows the failed dialog.
 */
package com.fenvedex.thehome.ui.controller;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.setting.ApplicationSettings;
import com.fenvedex.thehome.ui.FragmentPairCamera;
import com.fenvedex.thehome.utilities.IVDialog;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class is used as a Controller for pair camera
 */
public class PairCameraController implements IEventListener,
        View.OnClickListener, TextWatcher {

    // INTERNAL VARIABLES
    private	FragmentPairCamera	_pairCameraFragment		= null;
    /**
     * Camera id read from the fragment on the continue click and sent later with the token in
     * _pairCamera, so it keeps the value typed at the time of the click.
     */
    private	String	_cameraId		= null;
    /**
     * Poll count for _runner. It is reset when a polling round starts, so the 25-poll limit applies
     * to each round.
     */
    private int _counter = 0;
    /**
     * True while a newly found camera is offline and polling waits for it to come online; it
     * switches event 301 from comparing list sizes to looking up _newCameraId.
     */
    private boolean _newCameraAdded = false;
    /**
     * Id of the offline camera being waited on; matched case-insensitively against each refreshed
     * list.
     */
    private String _newCameraId = "";
    /**
     * Delay in milliseconds before each poll, so 25 polls wait at least 125 seconds in total.
     */
    private final int DURATION = 5000;
    /**
     * Handler message codes: ADD_CAMERA fetches the device list, and ADD_CAMERA_FAILED shows the
     * failure dialog.
     */
    private static final int ADD_CAMERA = 101;
    private static final int ADD_CAMERA_FAILED = 102;

    /**
     * Constructor
     * @param pairCameraFragment instance to the fragment
     */
    public PairCameraController(FragmentPairCamera pairCameraFragment) {
        _pairCameraFragment = pairCameraFragment;
    }

    /**
     * Performs action on button click
     */
    @Override
    public void onClick(View v) {
        // Only the continue button is handled; other views passed to this listener are ignored.
        if (v.getId() == R.id.btn_continue) {
            _cameraId = _pairCameraFragment.getCameraId();
            _pairCameraFragment.hideSoftKeyboard();
            // The token comes back asynchronously as event 307, so registerListeners must have
            // been called before the click for pairing to go on.
            DeviceManagementFacade.getInstance().getAddDeviceToken();
        }
    }
    public  void registerListeners() {
        // Subscribes this controller to notifier 3 so eventNotify receives its events;
        // unregisterListeners removes it from the same notifier.
        NotifierFactory.getInstance().getNotifier(3).registerListener(this, 1000);
    }
    public  void unregisterListeners() {
        NotifierFactory.getInstance().getNotifier(3).unRegisterListener(this);
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Whitespace-only input counts as empty: "  " trims to length 0 and keeps the continue
        // button disabled.
        if(text == null || text.toString().trim().length() == 0) {
            _pairCameraFragment.setContinueButtonEnable(false);
        } else {
            _pairCameraFragment.setContinueButtonEnable(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Event notification from SDK
     */
    @Override
    public int eventNotify(int eventType, Object data) {
        VCLog.debug("CONTROLLER", "PairCameraController: eventNotify: eventType->" + eventType);
        switch(eventType) {
            //Getting add device token success
            case 307:
                // The payload is the token string; it is paired with the id captured in onClick.
                _pairCamera((String)data);
                return 1;

            //Pair failed
            case 310:
                // The payload is a Vector whose first element is the error code; when
                // handleCommonError returns false, the generic pairing-failed dialog is shown.
                int errCode = (int) ((Vector)data).get(0);
                if(!IVDialog.handleCommonError(_pairCameraFragment.getActivity(), errCode)) {
                    IVDialog.showErrorDialog(_pairCameraFragment.getActivity(), _pairCameraFragment.getString(R.string.msg_pairing_failed));
                }
                return 1;

            // Updated camera list received
            case 301:
                // In this class the stored list is replaced only on success, so during polling the
                // sizes are compared against the list held when pairing began.
                CopyOnWriteArrayList<VCCamera> previousCameraList = VCCameraList.getInstance().getCameraList();
                CopyOnWriteArrayList<VCCamera> updatedCameraList = (CopyOnWriteArrayList<VCCamera>)data;
                int currSize = previousCameraList.size();
                int updatedSize = updatedCameraList.size();
                // Waiting branch: only the camera with _newCameraId matters; online ends pairing,
                // while still offline schedules another poll.
                if(_newCameraAdded) {
                    for(VCCamera camera : updatedCameraList) {
                        if(camera.getCameraId().equalsIgnoreCase(_newCameraId)) {
                            if(camera.getCameraStatus() == VCCamera.CameraStatus.Online) {
                                VCLog.info("CONTROLLER", "FragmentPairCamera: eventNotify: Camera added successfully and is online");
                                _newCameraAdded = false;
                                // The list is stored first because _updateArmStatusIfRequired
                                // looks the camera up through VCCameraList.getCameraById and needs
                                // the new camera in the stored list.
                                VCCameraList.getInstance().setCameraList(updatedCameraList);
                                P2PManagementFacade.getInstance().startSession(_newCameraId);
                                _setUserEmailIdToServer(camera);
                                _updateArmStatusIfRequired(_newCameraId);
                                _pairCameraFragment.displayCameraAddedAlertDialog(true);
                            } else {
                                VCLog.info("CONTROLLER", "FragmentPairCamera: eventNotify: Camera still offline");
                                handler.post(_runner);
                            }
                            break;
                        }
                    }
                } else {
                    // Outside the waiting branch a longer list means a camera was added; for
                    // example, 2 stored and 3 received finds the extra one, while equal sizes just
                    // poll again.
                    if(currSize < updatedSize) {
                        VCCamera camera = _getNewCamera(previousCameraList, updatedCameraList);
                        VCLog.info("CONTROLLER", "FragmentPairCamera: eventNotify: NEW CAMERA ADDED id->" + camera.getCameraId() +
                        " status->" + camera.getCameraStatus());
                        // An offline new camera enters the waiting branch so later lists are
                        // searched by its id; an online one completes at once with the same steps
                        // as the waiting branch.
                        if(camera.getCameraStatus() == VCCamera.CameraStatus.Offline) {
                            _newCameraAdded = true;
                            _newCameraId = camera.getCameraId();
                            handler.post(_runner);
                        } else {
                            _newCameraAdded = false;
                            VCCameraList.getInstance().setCameraList(updatedCameraList);
                            P2PManagementFacade.getInstance().startSession(camera.getCameraId());
                            _setUserEmailIdToServer(camera);
                            _updateArmStatusIfRequired(camera.getCameraId());
                            _pairCameraFragment.displayCameraAddedAlertDialog(true);
                        }
                    } else {
                        handler.post(_runner);
                    }
                }
                return 2;

            case 309:
                // The counter reset gives each round its own 25 polls; posting _runner does not
                // fetch at once but schedules the first getDevices 5 s later.
                _pairCameraFragment.startProgressDialog();
                _counter = 0;
                handler.post(_runner);
                return 1;

            case 308:
                return 1;

            case 302:
                // The dismissal is run through the activity on the UI thread before the error
                // dialog is chosen.
                _pairCameraFragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _pairCameraFragment.dismissProgressDialog();
                    }
                });

                // Here the payload is an Integer error code; codes other than the three listed
                // show the not-added dialog.
                int errorCode = (int) data;
                if (errorCode == AppConstants.NETWORK_UNAVAILABLE) {
                    IVDialog.showErrorDialog(_pairCameraFragment.getActivity(), _pairCameraFragment.getString(R.string.msg_network_unavailable_error));
                }else if (errorCode == AppConstants.COMMUNICATION_ERROR) {
                    IVDialog.showErrorDialog(_pairCameraFragment.getActivity(), _pairCameraFragment.getString(R.string.msg_communication_error));
                }else if (errorCode == AppConstants.SSL_CERTIFICATE_ERROR) {
                    IVDialog.showSSLCertificateErrorDialog(_pairCameraFragment.getActivity());
                } else {
                    _pairCameraFragment.displayCameraAddedAlertDialog(false);
                }
                return 2;
        }
        return 3;
    }

    /**
     * Each run counts one poll: runs 1 to 25 schedule an ADD_CAMERA message DURATION ms ahead, and
     * run 26 sends ADD_CAMERA_FAILED at once.
     */
    public Runnable _runner = new Runnable() {
        @Override
        public void run() {
            _counter++;
            VCLog.info("CONTROLLER", "FragmentPairCamera: _runner: run: _counter->" + _counter);
            if(_counter <= 25) {
                Message msg = Message.obtain(handler, 0);
                msg.what = ADD_CAMERA;
                handler.sendMessageDelayed(msg, DURATION);
            } else if(_counter > 25) {
                Message msg = Message.obtain(handler, 0);
                msg.what = ADD_CAMERA_FAILED;
                handler.sendMessage(msg);
            } else {
                handler.removeCallbacks(this);
            }
        }
    };

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this controller, and both messages and _runner run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_CAMERA:
                    // getDevices runs off the handler thread; its result comes back as event 301,
                    // which closes the polling loop.
                    new AddCameraTask().execute();
                    break;

                case ADD_CAMERA_FAILED:
                    _pairCameraFragment.displayCameraAddedAlertDialog(false);
                    break;
            }
        }
    };

    /**
     * Only triggers the fetch and returns nothing, since the device list arrives through
     * eventNotify.
     */
    private class AddCameraTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            VCLog.info("CONTROLLER", "FragmentPairCamera: AddCameraTask: doInBackground: _counter" + _counter);
            DeviceManagementFacade.getInstance().getDevices();
            return null;
        }
    }

    /**
     * Private method to pairing the camera
     * @param pairingInfo
     */
    private void _pairCamera(String pairingInfo) {
        // Sends the id typed at click time together with the token string; the outcome arrives
        // later through eventNotify.
        DeviceManagementFacade.getInstance().updatePairInfo(_cameraId, pairingInfo, "US");
    }

    /**
     * Method that returns the newly added camera
     * @param currentCameraList list of current cameras
     * @param updatedCameraList list of updated cameras
     * @return newly added camera
     */
    private VCCamera _getNewCamera(CopyOnWriteArrayList<VCCamera> currentCameraList, CopyOnWriteArrayList<VCCamera> updatedCameraList) {
        // Returns the first camera in updatedCameraList whose id is absent from currentCameraList,
        // compared case-sensitively; e.g. current [A, B] and updated [A, C, B] give C. With an
        // empty current list the first updated camera is taken, and if every updated id is already
        // present it returns null.
        VCCamera newCamera = null;
        if(currentCameraList.size() == 0) {
            newCamera = updatedCameraList.get(0);
        } else {
            ArrayList<String> currentCameraIdList = new ArrayList<String>();
            for(VCCamera camera : currentCameraList) {
                currentCameraIdList.add(camera.getCameraId());
            }
            ArrayList<String> updatedCameraIdList = new ArrayList<String>();
            for(VCCamera camera : updatedCameraList) {
                updatedCameraIdList.add(camera.getCameraId());
            }

            int size = updatedCameraIdList.size();
            for(int i = 0; i < size; i++) {
                if(!currentCameraIdList.contains(updatedCameraIdList.get(i))) {
                    newCamera = updatedCameraList.get(i);
                    break;
                }
            }
        }
        return newCamera;
    }

    /**
     * This method set the mail id to camera
     * @param camera instance to camera
     */
    private void _setUserEmailIdToServer(VCCamera camera) {
        String cameraId =  camera.getCameraId();
        // The camera's email-id settings XML is pushed as a device-settings update for that camera
        // id.
        String cameraSettingXml = camera.getEmailIdXml();
        VCLog.info("CONTROLLER", "QRCodeController: setUserEmailIdToServer: cameraId->" + cameraId
                + " cameraNameSettingXml->" + cameraSettingXml);
        DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, cameraSettingXml);
    }

    /**
     * This method disables arm status in camera if the user is not armed
     * @param cameraId camera id
     */
    private void _updateArmStatusIfRequired(String cameraId) {
        // Any exception here is printed and swallowed, so the caller still goes on to show the
        // added dialog.
        try {
            String mailId = IVCustomer.getInstance().getEmailId();
            // Only when ApplicationSettings reports the current customer's email as not armed: the
            // arm flag is cleared on the stored camera first so getArmEnabledXml reflects it, then
            // that XML is sent.
            if(!ApplicationSettings.getInstance().isArmed(mailId)) {
                VCCameraList.getInstance().getCameraById(cameraId).setArmEnabled(false);
                String xml = VCCameraList.getInstance().getCameraById(cameraId).getArmEnabledXml();
                VCLog.debug("CONTROLLER", "QRCodeController: _updateArmStatusIfRequired: cameraId->" + cameraId + " xml->" + xml);
                DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, xml);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
