/*
 * Drives the last step of adding or re-registering a camera. It polls the device list, and camera
 * metadata when needed, until the target camera is online, while a background thread moves a
 * progress image forward in eight timed steps. _initializeProcess takes a snapshot of the current
 * camera list, works out whether the camera id is already known, starts list polling through the
 * Handler and starts the updater thread. Poll results arrive in eventNotify, which finds the
 * camera, pushes email and arm settings, restarts its P2P session, and then either sets
 * _addCameraProgress to 100 or asks for metadata to confirm the Wi-Fi SSID. The updater thread
 * reads that progress: reaching 100 ends the timed steps with a full bar, and still being short of
 * 100 at the ninth step shows the error. registerListeners must be called before eventNotify
 * receives anything, and unregisterNotifier stops delivery.
 */
package com.fenvedex.thehome.ui.controller;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.AddCameraModel;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.model.VCEventList;
import com.fenvedex.thehome.setting.ApplicationSettings;
import com.fenvedex.thehome.ui.DialogCreator;
import com.fenvedex.thehome.ui.FragmentAddCameraStep5;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class AddCameraStep5Controller implements View.OnClickListener, IEventListener, View.OnKeyListener {

  /**
   * Message codes for handler. The runnables only schedule these messages, and handleMessage makes
   * the SDK call or the UI update, so that work always runs on the handler's looper thread.
   */
  private final int GET_CAMERA_LIST = 101;
  private final int ADD_CAMERA_FAILED = 102;
  private final int GET_CAMERA_METADATA = 103;
  private final int UPDATE_UI = 104;
  /**
   * True once the target camera id is known, whether from re-registration, a retry or a list diff.
   * eventNotify then searches by id instead of comparing list sizes, and clears the flag once the
   * camera is online.
   */
  private boolean _newCameraAdded = false;
  /**
   * Null for a brand-new registration until a longer camera list reveals the new id.
   */
  private String _newCameraId = "";
  /**
   * Delay in milliseconds before each list or metadata request. The 24 list requests at 5000 ms
   * span about 120 s, which matches eight progress steps of 15 s each.
   */
  private final int DURATION = 5000;
  /**
   * Only ever 0 or PERCENT_100. It is written in eventNotify and read by the updater thread, so it
   * must stay volatile.
   */
  private volatile int _addCameraProgress = 0;
  /**
   * Snapshot taken at start or on retry. Each fresh list is compared against it to spot the camera
   * that was added.
   */
  private CopyOnWriteArrayList<VCCamera> _oldCameraList;
  /**
   * Status of the re-registered camera at start. It is assigned only for REGISTRATION_TYPE_OLD and
   * stays null otherwise.
   */
  private VCCamera.CameraStatus _oldCameraStatus;
  /**
   * The updater thread compares itself against this field to learn whether a retry has replaced
   * it.
   */
  private volatile Thread _uiUpdaterThread;
  private FragmentAddCameraStep5 _fragment;
  /**
   * Run counts of the three runnables. Each counter caps how often its runnable repeats, and
   * _initializeProcess resets all three.
   */
  private int _counterUpdateUi = 0;
  private int _counterGetCameraList = 0;
  private int _counterGetCameraMetadata = 0;

  /**
   * Each run schedules one getDevices request after DURATION, allowing 3 * 8 = 24 requests; the
   * 25th run schedules nothing. eventNotify re-posts it after each list that does not yet show the
   * camera online, so the chain continues only through those events.
   */
  private Runnable _getCameraListRunnable = new Runnable() {

    @Override
    public void run() {
      _counterGetCameraList++;
      VCLog.info("CONTROLLER", "AddCameraStep5Controller: _getCameraListRunnable: run: _counter->" + _counterGetCameraList);
      if (_counterGetCameraList <= 3 * MAX_UI_UPDATE_ITERATIONS) {
        Message msg = Message.obtain(handler, 0);
        msg.what = GET_CAMERA_LIST;
        handler.sendMessageDelayed(msg, DURATION);
      } else {
        handler.removeCallbacks(this);
      }
    }
  };
  /**
   * Each run schedules one metadata request for _newCameraId after DURATION, up to
   * MAX_UI_UPDATE_ITERATIONS + 2 = 10 requests. The 305 handler re-posts it while the reported
   * SSID does not match.
   */
  private Runnable _getCameraMetaDataRunnable = new Runnable() {

    @Override
    public void run() {
      _counterGetCameraMetadata++;
      VCLog.info("CONTROLLER", "AddCameraStep5Controller: _getCameraMetaDataRunnable: run: _counterGetCameraMetadata->" + _counterGetCameraMetadata);
      if (_counterGetCameraMetadata <= (MAX_UI_UPDATE_ITERATIONS + 2)) {
        Message msg = Message.obtain(handler, 0);
        msg.what = GET_CAMERA_METADATA;
        handler.sendMessageDelayed(msg, DURATION);
      }
    }
  };
  /**
   * Number of timed progress steps. It also scales the budgets for list requests (24) and metadata
   * requests (10).
   */
  public static final int MAX_UI_UPDATE_ITERATIONS = 8;
  /**
   * Each run is posted by the updater thread and advances the progress image one step. Runs 1 to 7
   * show fixed values, so run 3 shows 37. Run 8 shows 100 only if the camera has already finished
   * and otherwise holds at 87. Run 9 ends the process: 100 with the completion text if the camera
   * finished, otherwise ADD_CAMERA_FAILED.
   */
  private Runnable _updateUIRunnable = new Runnable() {

    @Override
    public void run() {
      _counterUpdateUi++;
      VCLog.info("CONTROLLER", "AddCameraStep5Controller: _updateUIRunnable: run: _counterUpdateUi->" + _counterUpdateUi);
      if (_counterUpdateUi <= MAX_UI_UPDATE_ITERATIONS) {
        Message msg = Message.obtain(handler, 0);
        msg.what = UPDATE_UI;
        switch (_counterUpdateUi) {
          case 1:
            msg.arg1 = PERCENT_12_5;
            break;
          case 2:
            msg.arg1 = PERCENT_25;
            break;
          case 3:
            msg.arg1 = PERCENT_37_5;
            break;
          case 4:
            msg.arg1 = PERCENT_50;
            break;
          case 5:
            msg.arg1 = PERCENT_62_5;
            break;
          case 6:
            msg.arg1 = PERCENT_75;
            break;
          case 7:
            msg.arg1 = PERCENT_87_5;
            break;
          case 8:
            if (_addCameraProgress == PERCENT_100) {
              msg.arg1 = PERCENT_100;
              _fragment.updateProgressText(R.string.lbl_add_camera_message6);
            } else {
              msg.arg1 = PERCENT_87_5;
            }
            break;
        }
        handler.sendMessage(msg);
      } else {
        if (_addCameraProgress != PERCENT_100) {
          Message msg = Message.obtain(handler, 0);
          msg.what = ADD_CAMERA_FAILED;
          handler.sendMessage(msg);
        } else {
          Message msg = Message.obtain(handler, 0);
          msg.what = UPDATE_UI;
          msg.arg1 = PERCENT_100;
          _fragment.updateProgressText(R.string.lbl_add_camera_message6);
          handler.sendMessage(msg);
        }
      }
    }
  };
  /**
   * The no-argument Handler constructor binds to the Looper of the thread that constructs the
   * controller. Every request and progress update from the runnables is handled on that thread.
   */
  private Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case GET_CAMERA_LIST:
          DeviceManagementFacade.getInstance().getDevices();
          break;
        case ADD_CAMERA_FAILED:
          // Polling stops before the error screen appears, so this attempt sends no further list
          // or metadata requests to the SDK.
          _cancelFurtherCallbacks();
          _fragment.displayAddCameraError();
          break;
        case GET_CAMERA_METADATA:
          DeviceManagementFacade.getInstance().getDeviceMetaData(_newCameraId);
          break;
        case UPDATE_UI:
          _fragment.updateProgressImage(msg.arg1);
          break;
      }
    }
  };


  /**
   * Progress values are carried in the int arg1 of a Message, so the fractional steps are
   * truncated; for example, 12.5 becomes 12.
   */
  public static final int PERCENT_100 = 100;
  public static final int PERCENT_12_5 = 12;
  public static final int PERCENT_25 = 25;
  public static final int PERCENT_37_5 = 37;
  public static final int PERCENT_50 = 50;
  public static final int PERCENT_62_5 = 62;
  public static final int PERCENT_75 = 75;
  public static final int PERCENT_87_5 = 87;

  /**
   * The process starts immediately: polling and the updater thread begin as soon as the fragment
   * creates the controller.
   */
  public AddCameraStep5Controller(FragmentAddCameraStep5 fragment) {
    this._fragment = fragment;
    _initializeProcess();
  }

  private void _initializeProcess() {
    _addCameraProgress = 0;
    // The copy keeps later changes to VCCameraList from altering the snapshot that eventNotify
    // compares against.
    _oldCameraList = new CopyOnWriteArrayList<>(VCCameraList.getInstance().getCameraList());
    String selectedCameraId = AddCameraModel.getInstance().getSelectedCameraId();
    // Registration type REGISTRATION_TYPE_OLD re-registers a camera already in the list. The camera is known from
    // the start, and its current status decides below whether metadata must be awaited. The camera
    // must exist in VCCameraList here.
    if (AddCameraModel.getInstance().getRegistrationType() == AddCameraModel.REGISTRATION_TYPE_OLD) {
      VCLog.info("CONTROLLER", "AddCameraStep5Controller: This is not a new camera registration. selectedCameraId->" + selectedCameraId);
      _newCameraAdded = true;
      _newCameraId = selectedCameraId;
      _oldCameraStatus = VCCameraList.getInstance().getCameraById(selectedCameraId).getCameraStatus();
    } else {
      VCLog.info("CONTROLLER", "AddCameraStep5Controller: This is a new camera registration");
      if (!TextUtils.isEmpty(selectedCameraId)) {
        VCLog.info("CONTROLLER", "AddCameraStep5Controller: This is a new camera registration: Camera already in list. User pressed retry button on error screen.");
        _newCameraAdded = true;
        _newCameraId = selectedCameraId;
      } else {
        // A brand-new registration with no selected id: the id stays unknown until a 301 event
        // brings a longer list.
        _newCameraAdded = false;
        _newCameraId = null;
      }
    }
    // The UI step counter is reset here together with the list and metadata counters.
    _counterUpdateUi = 0;
    _counterGetCameraList = 0;
    _counterGetCameraMetadata = 0;
    // Drops step posts still queued from a previous attempt before the step counter restarts at
    // zero.
    handler.removeCallbacks(_updateUIRunnable);
    // The first list request goes out only after DURATION, because the runnable schedules a
    // delayed message instead of calling getDevices directly.
    handler.post(_getCameraListRunnable);

    // Posts one progress step roughly every 15 s, so eight steps take about two minutes. Once
    // progress is 100 the wait drops to 1 s. An interrupt cuts the current sleep short and skips
    // that post, and the next loop waits only 1 s. The loop stops after nine posts, when the
    // fragment is no longer visible, or when a retry replaces this thread.
    final Thread previousUpdaterThread = _uiUpdaterThread;
    // The new thread is stored in _uiUpdaterThread before the old one is interrupted. When the old
    // thread wakes, its identity check and loop condition already fail, so it exits without
    // posting.
    _uiUpdaterThread = new Thread(new Runnable() {
      @Override
      public void run() {
        int posts = 0;
        do {
          try {
            if (_addCameraProgress != PERCENT_100) {
              Thread.sleep(15000L);
            } else {
              Thread.sleep(1000);
            }
            // The check comes after the sleep, so a thread replaced during its sleep posts nothing
            // further.
            if (Thread.currentThread() != _uiUpdaterThread) {
              break;
            }
            handler.post(_updateUIRunnable);
            posts++;
          } catch (Exception e) {
            VCLog.error("CONTROLLER", "AddCameraStep5Controller: _initializeProcess: run: Exception->" + e.getMessage());
            e.printStackTrace();
          }
        } while (posts <= MAX_UI_UPDATE_ITERATIONS && _fragment.isVisible()
            && Thread.currentThread() == _uiUpdaterThread);
      }
    });
    if (previousUpdaterThread != null) {
      previousUpdaterThread.interrupt();
    }
    _uiUpdaterThread.start();
  }

  /**
   * Subscribes this controller to notifier 3 so that eventNotify receives the list, metadata and
   * error events.
   */
  public void registerListeners() {
    NotifierFactory.getInstance().getNotifier(3).registerListener(this, 1000);
    NotifierFactory.getInstance().getNotifier(3).registerListener(this, 1000);
  }

  public int getAddCameraProgress() {
    return _addCameraProgress;
  }

  /**
   * True only after the ninth step has run without the camera reaching 100. This is the same
   * condition that sends ADD_CAMERA_FAILED.
   */
  public boolean isProcessFailed() {
    return _counterUpdateUi > MAX_UI_UPDATE_ITERATIONS
        && _addCameraProgress != PERCENT_100;
  }

  @Override
  public void onClick(View view) {
    // Back goes to the camera list once the camera is done and to the previous step otherwise. The
    // completion image responds only after the final step has shown 100.
    switch (view.getId()) {
      case R.id.ll_prev:
        if (_addCameraProgress == PERCENT_100) {
          _fragment.backToCamerasList();
        } else {
          _fragment.gotoPreviousScreen();
        }
        break;
      case R.id.iv_process_complete:
        if (_counterUpdateUi > MAX_UI_UPDATE_ITERATIONS
            && _addCameraProgress == PERCENT_100) {
          _fragment.backToCamerasList();
        }
        break;
    }
  }

  private void _cancelFurtherCallbacks() {
    // Removes queued runnables and the delayed list and metadata requests, so no polling survives
    // a failure.
    handler.removeCallbacks(_getCameraListRunnable);
    handler.removeCallbacks(_getCameraMetaDataRunnable);
    handler.removeCallbacks(_updateUIRunnable);
    handler.removeMessages(GET_CAMERA_LIST);
    handler.removeMessages(GET_CAMERA_METADATA);
  }

  @Override
  public int eventNotify(int event, Object responseData) {
    VCLog.info("CONTROLLER", "AddCameraStep5Controller: eventNotify: eventType->" + event);
    switch (event) {
      // 301 means a fresh device list is in VCCameraList. There are three cases: the target id is
      // known, the list grew so a new camera has appeared, or neither, which polls again.
      case 301:
        CopyOnWriteArrayList<VCCamera> newCameraList = VCCameraList.getInstance().getCameraList();
        int sizeOldCamList = _oldCameraList.size();
        int sizeNewCamList = newCameraList.size();
        VCLog.info("CONTROLLER", "AddCameraStep5Controller: eventNotify: sizeOldCamList->" + sizeOldCamList + " sizeNewCamList->" + sizeNewCamList +
            " _newCameraAdded->" + _newCameraAdded + " _newCameraId->" + _newCameraId);
        if (_newCameraAdded) {
          VCLog.debug("CONTROLLER",
              "AddCameraStep5Controller: eventNotify:" + "new camera added" +
                  _newCameraAdded);
          // Ids are matched case-insensitively. Only the matching camera is examined, and the
          // break ends the search there.
          for (VCCamera camera : newCameraList) {
            if (camera.getCameraId().equalsIgnoreCase(_newCameraId)) {
              if (camera.getCameraStatus() == VCCamera.CameraStatus.Online) {
                VCLog.info("CONTROLLER", "AddCameraStep5Controller: eventNotify: Camera added successfully and is online");
                // Cleared once the camera is online, so any later 301 event takes the list-size
                // branch instead.
                _newCameraAdded = false;
                // Set user id to server
                _setUserEmailIdToServer(camera);
                // Update arm status if necessary
                _updateArmStatusIfRequired(_newCameraId);
                // A new registration completes at this point, while a re-registration first
                // restarts the P2P session. Setting 100 and interrupting the updater shortens its
                // wait to 1 s. For example, if the camera comes online during step 3, steps 4 to 8
                // follow about a second apart, and run 8 shows 100.
                if (AddCameraModel.getInstance().getRegistrationType() == AddCameraModel.REGISTRATION_TYPE_NEW) {
                  P2PManagementFacade.getInstance().startSession(_newCameraId);
                  _fragment.updateProgressText(R.string.lbl_add_camera_message5);
                  _addCameraProgress = PERCENT_100;
                  if (_uiUpdaterThread != null) {
                    _uiUpdaterThread.interrupt();
                  }
                } else {
                  P2PManagementFacade.getInstance().stopSession(_newCameraId);
                  P2PManagementFacade
                      .getInstance()
                      .startSession(_newCameraId);
                  // _oldCameraStatus is set only for registration type REGISTRATION_TYPE_OLD, so on other paths it
                  // is null and this falls through to completion. A camera that was online before
                  // must report its new SSID through metadata, which is event 305.
                  if (VCCamera.CameraStatus.Online == _oldCameraStatus) {
                    VCLog.debug("CONTROLLER",
                        "AddCameraStep5Controller: eventNotify: changing wifi setting oldCamStatus =" +
                            _oldCameraStatus);
                    // Don't change _addCameraProgress here, wait for the
                    // meta data response instead.
                    _fragment.updateProgressText(R.string.lbl_add_camera_message4);
                    handler.post(_getCameraMetaDataRunnable);
                  } else {
                    _fragment.updateProgressText(R.string.lbl_add_camera_message5);
                    _addCameraProgress = PERCENT_100;
                    if (_uiUpdaterThread != null) {
                      _uiUpdaterThread.interrupt();
                    }
                  }
                }
              } else {
                VCLog.info("CONTROLLER", "AddCameraStep5Controller: eventNotify: Camera still offline");
                // The camera is present but not yet online, so the list is requested again within
                // the 24-request budget.
                handler.post(_getCameraListRunnable);
                if (AddCameraModel.getInstance().getRegistrationType() == AddCameraModel.REGISTRATION_TYPE_NEW) {
                  _fragment.updateProgressText(R.string.lbl_add_camera_message5);
                } else {
                  _fragment.updateProgressText(R.string.lbl_add_camera_message4);
                }
              }
              break;
            }
          }
        } else if (sizeOldCamList < sizeNewCamList) {
          VCLog.debug("CONTROLLER", "AddCameraStep5Controller: eventNotify:" + "new camera not added" + _newCameraAdded);
          // _getNewCamera picks the first id that is missing from the snapshot, or the first
          // camera when the snapshot was empty.
          VCCamera newCamera = _getNewCamera(_oldCameraList, newCameraList);
          _newCameraAdded = true;
          _newCameraId = newCamera.getCameraId();
          VCLog.info("CONTROLLER", "AddCameraStep5Controller: eventNotify: NEW CAMERA ADDED id->" + newCamera.getCameraId() + " status->" + newCamera.getCameraStatus());
          if (IVCustomer.getInstance().isEmailNotificationsubscribed()) {
            VCEventList.getInstance().enableDefaultSubscriptions(_newCameraId,
                VCEventList.SUBSCRIPTION_TYPE_EMAIL, false);
          }
          // Push subscriptions are enabled when the user has push turned on, or when this is the
          // first camera because the snapshot was empty.
          if (IVCustomer.getInstance()
              .isPushNotificationSubscribed() || _oldCameraList.size() == 0)
          {
            VCLog.debug("CONTROLLER", "AddCameraStep5Controller " +
                "eventNotify GET_DEVICES_SUCCESS " +
                "Subscribing push " +
                "notification to new added camera! ");
            VCEventList.getInstance().enableDefaultSubscriptions(_newCameraId, VCEventList.SUBSCRIPTION_TYPE_PN, true
            );
          }
          // Stored so that a retry from the error dialog starts with _newCameraAdded true and
          // polls this id instead of diffing lists.
          AddCameraModel.getInstance().setSelectedCameraId(_newCameraId);
          // An offline new camera keeps polling. Because _newCameraAdded is now true, the next 301
          // event handles the camera by id once it is online.
          if (newCamera.getCameraStatus() == VCCamera.CameraStatus.Offline) {
            handler.post(_getCameraListRunnable);
          } else {
            // Set user id to server
            _setUserEmailIdToServer(newCamera);
            // Update arm status if necessary
            _updateArmStatusIfRequired(_newCameraId);
            if (AddCameraModel.getInstance().getRegistrationType() == AddCameraModel.REGISTRATION_TYPE_NEW) {
              P2PManagementFacade.getInstance().startSession(_newCameraId);
              _addCameraProgress = PERCENT_100;
              _fragment.updateProgressText(R.string.lbl_add_camera_message5);
              if (_uiUpdaterThread != null) {
                _uiUpdaterThread.interrupt();
              }
            } else {
              P2PManagementFacade.getInstance().stopSession(_newCameraId);
              P2PManagementFacade
                  .getInstance()
                  .startSession(_newCameraId);
              if (VCCamera.CameraStatus.Online == _oldCameraStatus) {
                _fragment.updateProgressText(R.string.lbl_add_camera_message4);
                handler.post(_getCameraMetaDataRunnable);
              } else {
                _fragment.updateProgressText(R.string.lbl_add_camera_message5);
                _addCameraProgress = PERCENT_100;
                if (_uiUpdaterThread != null) {
                  _uiUpdaterThread.interrupt();
                }
              }
            }
          }
        } else {
          VCLog.debug("CONTROLLER", "AddCameraStep5Controller: eventNotify:" + "not in both conditions" + _newCameraAdded);
          // The id is unknown and the list has not grown, so the list is requested again.
          handler.post(_getCameraListRunnable);
        }
        break;
      case 302:
      // Communication errors show a dialog offering retry or cancel.
      case 306:
        _displayNetworkErrorDialog();
        break;
      case 305:
        // 305 is a metadata response, and responseData is a Vector whose first element is the
        // camera id. Completion requires the camera's stored SSID to equal the SSID chosen
        // earlier. An empty or different SSID requests metadata again, up to 10 times. If the SSID
        // never matches, the ninth progress step reports failure.
        String selectedWifiSsid = AddCameraModel.getInstance().getSelectedWifiSsid();
        String cameraId = (String) ((Vector) responseData).get(0);
        String cameraWifiSsid = VCCameraList.getInstance().getCameraById(cameraId).getSsid();
        VCLog.debug("CONTROLLER", "AddCameraStep5Controller: eventNotify: selectedWifiSsid->" + selectedWifiSsid + " cameraWifiSsid->" + cameraWifiSsid);
        if (TextUtils.isEmpty(cameraWifiSsid) || TextUtils.isEmpty(selectedWifiSsid) || !cameraWifiSsid.equals(selectedWifiSsid)) {
          handler.post(_getCameraMetaDataRunnable);
        } else {
          _addCameraProgress = PERCENT_100;
          if (_uiUpdaterThread != null) {
            _uiUpdaterThread.interrupt();
          }
        }
        return 3;
      default:
        return 3;
    }
    return 2;
  }

  /**
   * Display network error
   */
  private void _displayNetworkErrorDialog() {
    // runOnUiThread makes sure the dialog is built on the UI thread, whichever thread delivers the
    // event.
    _fragment.getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        (new DialogCreator()).showDialog(_fragment.getActivity(),
            _fragment.getString(R.string.title_error),
            _fragment.getString(R.string.msg_communication_error),
            _fragment.getString(R.string.btn_retry),
            _fragment.getString(R.string.btn_cancel), _dialogButtonClickListener);
      }
    });
  }

  /**
   * on click listener for dialog
   */
  private DialogInterface.OnClickListener _dialogButtonClickListener = new
      DialogInterface
          .OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          switch (which) {
            // Cancel abandons the attempt and returns to the camera list.
            case DialogInterface.BUTTON_NEGATIVE:
              dialog.dismiss();
              _fragment.backToCamerasList();
              break;

            case DialogInterface.BUTTON_POSITIVE:
              dialog.dismiss();
              // Retry takes a fresh list snapshot, resets the step, list and metadata counters and
              // replaces the updater thread.
              _initializeProcess();
              break;
          }
        }
      };

  /**
   * Returns the first camera in newCameraList whose id does not appear among the snapshot's ids,
   * using an exact, case-sensitive match. It returns null if every id is already known. Example:
   * old [A, B] and new [A, C, B] returns C.
   */
  private VCCamera _getNewCamera(CopyOnWriteArrayList<VCCamera> oldCameraList, CopyOnWriteArrayList<VCCamera> newCameraList) {
    VCCamera returnCamera = null;
    if (oldCameraList.size() == 0) {
      returnCamera = newCameraList.get(0);
    } else {
      List<String> oldCamerasIdList = new ArrayList<String>();
      for (VCCamera camera : oldCameraList) {
        oldCamerasIdList.add(camera.getCameraId());
      }
      List<String> newCamerasIdList = new ArrayList<String>();
      for (VCCamera camera : newCameraList) {
        newCamerasIdList.add(camera.getCameraId());
      }
      int newCamSize = newCamerasIdList.size();
      for (int i = 0; i < newCamSize; i++) {
        if (!oldCamerasIdList.contains(newCamerasIdList.get(i))) {
          returnCamera = newCameraList.get(i);
          break;
        }
      }
    }
    return returnCamera;
  }

  /**
   * Sends the camera's email-id settings XML to the device through updateDeviceSettings.
   */
  private void _setUserEmailIdToServer(VCCamera newCamera) {
    // set user email id
    String cameraID = newCamera.getCameraId();
    String cameraNameSettingXml = newCamera.getEmailIdXml();
    VCLog.info("CONTROLLER", "QRCodeController: setUserEmailIdToServer: cameraId->" + cameraID + " cameraNameSettingXml->" + cameraNameSettingXml);
    DeviceManagementFacade
        .getInstance()
        .updateDeviceSettings(cameraID,
            cameraNameSettingXml);
  }

  /**
   * When ApplicationSettings reports the user's email as not armed, the camera is disarmed both in
   * the local list and on the device; armed users leave it untouched. Any exception is printed and
   * swallowed, so the session and progress steps that follow in eventNotify still run.
   */
  private void _updateArmStatusIfRequired(String cameraId) {
    try {
      final IVCustomer user = IVCustomer.getInstance();
      final String emailId = user.getEmailId();
      if (!ApplicationSettings.getInstance().isArmed(emailId)) {
        // Disarm the camera when the user is not armed
        VCCameraList.getInstance().getCameraById(cameraId).setArmEnabled(false);
        String xml = VCCameraList.getInstance().getCameraById(cameraId).getArmEnabledXml();
        VCLog.debug("CONTROLLER", "QRCodeController: _updateArmStatusIfRequired: cameraId->" + cameraId + " xml->" + xml);
        DeviceManagementFacade
            .getInstance()
            .updateDeviceSettings(cameraId,
                xml);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Detaches this controller from notifier 3 so that eventNotify stops receiving events.
   */
  public void unregisterNotifier() {
    NotifierFactory.getInstance().getNotifier(3).unRegisterListener(this);
    NotifierFactory.getInstance().getNotifier(3).unRegisterListener(this);
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    boolean eventConsumed = false;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      eventConsumed = true;
    }
    return eventConsumed;
  }
}
