/*
 * Lets the user change their first and last name and shows the server's answer. The fragment
 * supplies the typed names and the names loaded from the server. afterTextChanged enables the
 * update button only for a changed, non-empty pair, onClick sends the request through
 * UserManagementFacade, and eventNotify turns the later result events into dialogs. The
 * constructor registers the controller for events, and it stays registered until
 * unregisterNotifier is called.
 */
package com.fenvedex.thehome.ui.controller;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.FragmentUpdateName;
import com.fenvedex.thehome.utilities.IVDialog;

import java.util.Vector;

public class UpdateNameController implements View.OnClickListener, TextWatcher, IEventListener {

    private FragmentUpdateName _updateName;
    private String _custFirstNameFromEditText;
    private String _custLastNameFromEditText;
    /**
     * Dialog title shared by the runnables posted in eventNotify; each one sets it on the UI
     * thread just before showing its dialog.
     */
    private String title;

    public UpdateNameController(FragmentUpdateName updateName) {
        _updateName = updateName;
        registerNotifier();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                _updateName.hideSoftKeyboard();
                _custFirstNameFromEditText = _updateName.getCustomerFirstNameFromUser();
                _custLastNameFromEditText = _updateName.getCustomerLastNameFromUser();

                _updateName.setCustomerFirstName(_custFirstNameFromEditText);
                _updateName.setCustomerLastName(_custLastNameFromEditText);
                // The request uses the names read back from the IVCustomer singleton after the two
                // setter calls above, not the fields just read. What is sent is whatever those
                // setters leave in IVCustomer.
                String firstName =IVCustomer.getInstance().getCustomerFirstName();
                String lastName =IVCustomer.getInstance().getCustomerLastName();

                // The result arrives later through eventNotify, not as a return value.
                UserManagementFacade.getInstance().updateName(firstName,lastName,_updateName.getCurrentPasswordFromUser());
                break;
            case R.id.ll_current_password:
                _updateName.requestFocus(103);
                break;
            case R.id.iv_back:
                _updateName.backToAccountSettings();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        _custFirstNameFromEditText = _updateName.getCustomerFirstNameFromUser();
        _custLastNameFromEditText = _updateName.getCustomerLastNameFromUser();
        // The button is enabled only if at least one name differs from the server copy and both
        // names are non-empty. Example: with server names Ann Lee, typing Ann/Li enables it, while
        // Ann/Lee or an empty first name with Li disables it.
        if (!_custFirstNameFromEditText.equals(_updateName.getCustomerFirstNameFromServer()) || !_custLastNameFromEditText.equals(_updateName.getCustomerLastNameFromServer())) {
            if (!_custFirstNameFromEditText.isEmpty() && _custFirstNameFromEditText != null && !_custLastNameFromEditText.isEmpty() && _custLastNameFromEditText != null) {
                _updateName.setUpdateButtonEnable(true);
            } else {
                _updateName.setUpdateButtonEnable(false);
            }
        } else {
            _updateName.setUpdateButtonEnable(false);
        }
    }

    public void registerNotifier() {
        // Called from the constructor, so events can arrive as soon as the controller exists.
        NotifierFactory.getInstance().getNotifier(2).registerListener(UpdateNameController.this, 1000);
    }

    public void unregisterNotifier() {
        NotifierFactory.getInstance().getNotifier(2).unRegisterListener(UpdateNameController.this);
    }

    @Override
    public int eventNotify(int eventType, Object eventData) {
        VCLog.info("CONTROLLER", "UpdateNameController: eventNotify: eventType->" + eventType);
        // result starts at 3 and becomes 2 only when a 213 or 214 event is handled without an
        // exception; any other event type returns 3.
        int result = 3;

        switch (eventType) {
            case 213: {
                try {
                    // Dialogs must be built on the UI thread, so the work is posted there. A null
                    // getActivity() on a detached fragment throws, the catch logs it, and result
                    // stays 3.
                    _updateName.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            title = _updateName.getString(R.string.title_info);
                            String msg = _updateName.getString(R.string.msg_name_updated);
                            _updateName.showMessageDialog(title, msg, true);
                        }
                    });
                    result = 2;
                } catch (Exception ex) {
                    VCLog.error("CONTROLLER", "UpdateNameController: eventNotify: Exception->" + ex.getMessage());
                }
                break;
            }
            case 214: {
                try {
                    // eventData must be a Vector with the Integer error code at index 0 and a
                    // String detail at index 1; any other shape throws, and the catch logs it.
                    Vector<Object> _messageDetail = (Vector<Object>) eventData;
                    int errCode = ((Integer) _messageDetail.get(0)).intValue();
                    // No dialog is shown here for codes that IVDialog.handleCommonError takes
                    // over, but result is still set to 2.
                    if (!IVDialog.handleCommonError(_updateName.getActivity(), errCode)) {
                        _updateName.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                title = _updateName.getString(R.string.title_error);
                                String msg = _updateName.getString(R.string.msg_update_cust_details_failure);
                                String errMsg = ((String) _messageDetail.get(1));
                                // The detail is appended after a space only when non-empty, so a
                                // null or empty detail leaves the base message alone.
                                if (!TextUtils.isEmpty(errMsg)) {
                                    msg += " " + errMsg;
                                }
                                _updateName.showMessageDialog(title, msg, false);
                            }
                        });
                    }
                    result = 2;
                } catch (Exception ex) {
                    VCLog.error("CONTROLLER", "UpdateNameController: eventNotify: Exception->" + ex.getMessage());
                }
                break;
            }
        }
        return result;
    }
}
