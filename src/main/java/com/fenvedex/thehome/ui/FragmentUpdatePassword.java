/*
 * Changes the account password using three fields: the new password, its repeat and the current
 * password. An UpdatePasswordController watches all three fields and handles the update and back
 * buttons. The public methods read and cache the inputs, compare the two new entries, toggle the
 * update button and move focus. displayUpdateDialog maps the controller's status codes to an info
 * or error dialog and, after success on a phone, swaps back to the account screen.
 */
package com.fenvedex.thehome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.ui.controller.UpdatePasswordController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.IVDialog;

public class FragmentUpdatePassword extends BaseFragment {

    /**
     * Field selectors accepted by requestFocus, one per EditText.
     */
    public static final int NEW_PASSWORD = 101;
    public static final int NEW_PASSWORD_VERIFY = 102;
    public static final int CURRENT_PASSWORD = 103;

    EditText newPassword;
    EditText verifyPassword;
    EditText currPassword;
    private View _view;
    private UpdatePasswordController _updatePasswordController;
    private ImageView _btnUpdate;
    private String _strNewPassword;
    private String _strVerifyPassword;
    private String _currPassword;


    public FragmentUpdatePassword() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Tablets and phones inflate separate layouts, each of which must hold the three fields,
        // the update button and the title bar.
        if (DeviceUtils.isTabletDevice())
            _view = inflater.inflate(R.layout.update_password_tablet, container, false);
        else
            _view = inflater.inflate(R.layout.update_password, container, false);

        // Created before initUI because initUI registers this controller as text watcher and click
        // listener; creating it later would register null.
        _updatePasswordController = new UpdatePasswordController(this);
        FontUtils.setRobotoFont(getActivity(), _view);
        View heasderView = _view.findViewById(R.id.title_bar);
        TextView textView = (TextView) heasderView.findViewById(R.id.tv_title);
        if (DeviceUtils.isTabletDevice())
            textView.setText(R.string.lbl_update_password);
        else {
            textView.setText(R.string.lbl_account_info);
        }

        initUI(_view);

        // Only phones get a visible back arrow, wired to the same controller.
        if (!DeviceUtils.isTabletDevice()) {
            ImageView btnBack = (ImageView) heasderView.findViewById(R.id.iv_back);
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(_updatePasswordController);
        }
        return _view;
    }

    private void initUI(View view) {
        newPassword = (EditText) view.findViewById(R.id.et_newpassword);
        verifyPassword = (EditText) view.findViewById(R.id.et_newpassword_verify);
        currPassword = (EditText) view.findViewById(R.id.et_currentpassword);

        newPassword.addTextChangedListener(_updatePasswordController);
        verifyPassword.addTextChangedListener(_updatePasswordController);
        currPassword.addTextChangedListener(_updatePasswordController);

        _btnUpdate = (ImageView) view.findViewById(R.id.btn_update);
        _btnUpdate.setOnClickListener(_updatePasswordController);
        // Starts disabled so an empty form cannot be submitted until setUpdateButtonEnable turns
        // it on.
        _btnUpdate.setEnabled(false);

    }

    /**
     * Uses the update button's window token to tell the InputMethodManager which window's keyboard
     * to close.
     */
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_btnUpdate.getWindowToken(), 0);
    }


    /**
     * Besides returning the new password, this caches all three fields. newPasswordsMatch
     * compares those cached values, so this method has to be called first.
     */
    public String getCustomerPasswordFromUser() {
        _strNewPassword = newPassword.getText().toString();
        _strVerifyPassword = verifyPassword.getText().toString();
        _currPassword = currPassword.getText().toString();
        return _strNewPassword;
    }

    /**
     * Refreshes only the cached current password; the two new-password caches keep whatever
     * getCustomerPasswordFromUser last stored.
     */
    public String getCustomerCurrentPassword() {
        _currPassword = currPassword.getText().toString();
        return _currPassword;
    }

    /**
     * Example: new "abc1" with verify "abc1" gives true; "abc1" with "Abc1" gives false, since
     * String.equals is case-sensitive.
     */
    public boolean newPasswordsMatch() {
        if (_strNewPassword.equals(_strVerifyPassword)) {
            return true;
        } else
            return false;
    }

    public void setUpdateButtonEnable(boolean enable) {
        _btnUpdate.setEnabled(enable);
    }

    /**
     * SUCCESS shows an info dialog, VERIFY_INCORRECT and FAILURE show their own error messages,
     * and any other code falls through to a generic customer-details failure message. Only a
     * positive tap after SUCCESS on a phone navigates away.
     */
    public void displayUpdateDialog(final int updateStatus) {

        DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                    if (updateStatus == UpdatePasswordController.SUCCESS && !DeviceUtils.isTabletDevice()) {
                        backToAccountSettings();
                    }
                }
            }
        };
        if (updateStatus == UpdatePasswordController.SUCCESS)
            IVDialog.showInfoDialog(getActivity(), getString(R.string.msg_password_updated), dialogButtonClickListener);
        else if (updateStatus == UpdatePasswordController.VERIFY_INCORRECT)
            IVDialog.showErrorDialog(getActivity(), getString(R.string.msg_password_update_verify_failure), dialogButtonClickListener);
        else if (updateStatus == UpdatePasswordController.FAILURE)
            IVDialog.showErrorDialog(getActivity(), getString(R.string.msg_password_update_failure), dialogButtonClickListener);
        else
            IVDialog.showErrorDialog(getActivity(), getString(R.string.msg_update_cust_details_failure), dialogButtonClickListener);
    }

    /**
     * Looks fields up through the _view kept from onCreateView rather than getView; whichType must
     * be NEW_PASSWORD, NEW_PASSWORD_VERIFY or CURRENT_PASSWORD for a field to be chosen.
     */
    public void requestFocus(int whichType) {
        EditText editText = null;
        switch (whichType) {
            case NEW_PASSWORD:
                editText = (EditText) _view.findViewById(R.id.et_newpassword);
                break;
            case NEW_PASSWORD_VERIFY:
                editText = (EditText) _view.findViewById(R.id.et_newpassword_verify);
                break;
            case CURRENT_PASSWORD:
                editText = (EditText) _view.findViewById(R.id.et_currentpassword);
                break;
        }
        editText.requestFocus();
    }

    @Override
    public void onBackPress() {
        backToAccountSettings();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so the controller stops notifying this fragment
        // during teardown.
        _updatePasswordController.unregisterNotifier();
        super.onDestroy();
    }

    /**
     * Replaces this fragment with a fresh FragmentAccount in the shared container within one
     * commit; nothing is added to the back stack.
     */
    public void backToAccountSettings() {
        FragmentAccount fragmentAccount = new FragmentAccount();
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(FragmentUpdatePassword.this);
        transaction.add(R.id.ll_fragments_container, fragmentAccount, "Fragment_account");
        transaction.commit();
    }
}
