/*
 * Runs the first add-camera step: it fills the Wi-Fi list, records the chosen network and
 * registration type, and on Next asks DeviceManagementFacade for an add-device token. Replies
 * arrive through eventNotify on three notifiers. A token moves on to the QR code step, a session
 * timeout logs in again, and other failures show an error dialog. The constructor registers
 * nothing, so registerListeners must run before Next. The controller drops its own listeners once
 * a token arrives.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.AddCameraModel;
import com.fenvedex.thehome.ui.CustomProgressDialog;
import com.fenvedex.thehome.ui.FragmentAddCameraStep1;
import com.fenvedex.thehome.utilities.IVDialog;

import java.util.ArrayList;
import java.util.Vector;

/**
 * <code>AddCameraStep1Controller</code> is MVC controller class for
 * <code>FragmentAddCameraStep1</code>
 * 
 * @see FragmentAddCameraStep1
 */
public class AddCameraStep1Controller implements IEventListener, View.OnClickListener,
        AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener, View.OnKeyListener {

    /**
     * Used by every callback without a null check, so it must stay set while the listeners are
     * registered.
     */
    private FragmentAddCameraStep1 _addCameraFragment;

    /**
     * Class constructor
     */
    public AddCameraStep1Controller(FragmentAddCameraStep1 fragment) {
        _addCameraFragment = fragment;
    }

    @Override
    public void onClick(final View view) {

        int id = view.getId();

        switch (id) {

            case R.id.ll_prev:
                _addCameraFragment.hideSoftKeyboard();
                _addCameraFragment.gotoPreviousScreen();
                break;

            // The keyboard is hidden on both buttons. The token request is sent only when an SSID
            // was chosen, and the progress dialog stays up until eventNotify closes it.
            case R.id.ll_next:

                _addCameraFragment.hideSoftKeyboard();

                if (_addCameraFragment.isWifiSsidSelected()) {
                    CustomProgressDialog.showProgressDialog(_addCameraFragment.getActivity(),
                            _addCameraFragment.getString(R.string.msg_getting_camera_token));

                    DeviceManagementFacade.getInstance().getAddDeviceToken();
                } else {
                    IVDialog.showErrorDialog(_addCameraFragment.getActivity(), _addCameraFragment
                            .getString(R.string.msg_choose_wireless_network));
                }
                break;

        }

    }

    /**
     * Registers for receiving the event notifications from Facade
     */
    public void registerListeners() {
        // Registers on the three notifiers that deliver the events handled in eventNotify.
        NotifierFactory.getInstance().getNotifier(3).registerListener(this,
                500);
        NotifierFactory.getInstance().getNotifier(1).registerListener(this,
                1000);
        NotifierFactory.getInstance().getNotifier(10003).registerListener(this,
                1000);
    }

    /**
     * Unregisters for listeners
     */
    public void unregisterListeners() {
        NotifierFactory.getInstance().getNotifier(3).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(1).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(10003).unRegisterListener(this);
    }

    @Override
    public int eventNotify(final int cmd, final Object data) {
        // Stays 3 for events that only trigger work here, such as 105 and 10038; the token result
        // cases return 1.
        int result = 3;
        VCLog.debug("CONTROLLER", "AddCameraStep1Controller: eventNotify: eventType->" + cmd);

        switch (cmd) {
            case 106:
            case 308: {
                result = 1;

                // The failure payload is a Vector whose first element is the integer error code.
                final Vector<?> response = (Vector<?>) data;
                int errorCode = (Integer) response.get(0);

                // When the common handler takes the code, nothing else runs here, and the progress
                // dialog is left showing.
                if (IVDialog.handleCommonError(_addCameraFragment.getActivity(), errorCode)) {
                    break;
                }
                // session timed out, log in again
                if (errorCode == -3) {
                    _login();
                    break;
                }

                CustomProgressDialog.dismissProgressDialog(_addCameraFragment.getActivity());

                IVDialog.showErrorDialog(_addCameraFragment.getActivity(), _addCameraFragment
                        .getString(R.string.msg_error_in_getting_camera_token));
                break;
            }

            case 307: {
                result = 1;
                // Unregistering first stops later events from reaching this step once it hands
                // over. The token string becomes the QR code before the screen moves on.
                unregisterListeners();
                _addCameraFragment.generateQRCode((String) data);
                CustomProgressDialog.dismissProgressDialog(_addCameraFragment.getActivity());
                _addCameraFragment.gotoNextScreen();
                break;
            }

            case 105:
                DeviceManagementFacade.getInstance().getAddDeviceToken();
                break;

            case 10038: {

                // The first element of the Vector is the SSID list; a null payload leaves the list
                // untouched.
                final Vector<?> response = (Vector<?>) data;
                if (response != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<String> list = (ArrayList<String>) response.get(0);
                    _addCameraFragment.populateWifiSsid(list);
                }
                break;
            }

            default:
                break;
        }

        return result;
    }

    /**
     * If either getter throws, login still runs, with an empty email or password left from the
     * defaults.
     */
    private void _login() {
        IVCustomer customer = IVCustomer.getInstance();

        String password = "";
        String emailId = "";

        try {
            emailId = customer.getEmailId();
            password = customer.getPassword();
        } catch (Exception e) {
            VCLog.error("CONTROLLER", "AddCameraStep1Controller: _login: Exception->" + e.getMessage());
        }

        SessionManagementFacade.getInstance().login(emailId, password);
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The item is cast to String, so the adapter must hold SSID strings.
        String ssid = (String) parent.getItemAtPosition(position);
        _addCameraFragment.setSelectedWifiSsid(ssid);
    }

    @Override
    public void onNothingSelected(final AdapterView<?> view) {

    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        // Only the new-registration group is handled: yes marks a new registration and disables
        // the fifth step, and no marks an old one and enables it.
        if (group.getId() == R.id.rg_new_camera_registration) {
            switch (checkedId) {
                case R.id.rb_yes:
                    _addCameraFragment.show5thStepEnabled(false);
                    AddCameraModel.getInstance().setRegistrationType(AddCameraModel.REGISTRATION_TYPE_NEW);
                    break;
                case R.id.rb_no:
                    _addCameraFragment.show5thStepEnabled(true);
                    AddCameraModel.getInstance().setRegistrationType(AddCameraModel.REGISTRATION_TYPE_OLD);
                    break;
            }
        }
    }

    /**
     * Consumes back key events so the system back action does nothing on this step.
     */
    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
