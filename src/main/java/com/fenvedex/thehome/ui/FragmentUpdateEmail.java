/*
 * Lets the user change the account email, prefilled from UserManagementFacade, after entering the
 * current password. One UpdateEmailController serves as click listener for the update and back
 * buttons and as text watcher on both fields. The getters and setUpdateButtonEnable are exposed
 * for it, and the update button starts disabled. showUpdateEmailConfirmDialog asks for
 * confirmation and its Yes button calls the controller's updateEmail. showMessageDialog reports
 * the result and returns to the account screen after success on phones. onDestroy unregisters the
 * controller's notifier.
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

import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.ui.controller.UpdateEmailController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.IVDialog;

public class FragmentUpdateEmail extends BaseFragment {


    EditText email;
    EditText pass;


    private UpdateEmailController _updateEmailController;
    private View _view;
    private String _resEmail;
    private ImageView _btnUpdate;

    public FragmentUpdateEmail() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tablets and phones use separate layouts; both must contain every id looked up below, or
        // findViewById returns null and the calls that follow throw.
        if (DeviceUtils.isTabletDevice())
            _view = inflater.inflate(R.layout.update_email_tablet, container, false);
        else
            _view = inflater.inflate(R.layout.update_email, container, false);

        _updateEmailController = new UpdateEmailController(this);
        FontUtils.setRobotoFont(getActivity(), _view);
        View heasderView = _view.findViewById(R.id.title_bar);
        TextView textView = (TextView) heasderView.findViewById(R.id.tv_title);
        // Tablets title the pane with the email-specific label, phones with the general
        // account-info label.
        if (DeviceUtils.isTabletDevice()) {

            textView.setText(R.string.lbl_update_email);
        } else {
            textView.setText(R.string.lbl_account_info);
        }


        if (!DeviceUtils.isTabletDevice()) {
            ImageView btnBack = (ImageView) heasderView.findViewById(R.id.iv_back);
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(_updateEmailController);
        }

        initUI(_view);

        return _view;

    }

    private void initUI(View view) {
        // Read before the views are bound; a null email leaves the field empty rather than calling
        // setText with null.
        _resEmail = getEmailFromServer();
        email = (EditText) view.findViewById(R.id.et_newemail);
        pass = (EditText) view.findViewById(R.id.et_currentpassword);

        _btnUpdate = (ImageView) view.findViewById(R.id.btn_update);
        _btnUpdate.setOnClickListener(_updateEmailController);
        // Stays disabled until setUpdateButtonEnable turns it on, so an untouched form cannot be
        // submitted.
        _btnUpdate.setEnabled(false);
        if (null != _resEmail) {
            email.setText(_resEmail, TextView.BufferType.EDITABLE);
        }
        // Watchers are added after the prefill, so filling in the stored email does not fire the
        // controller's text callbacks.
        email.addTextChangedListener(_updateEmailController);
        pass.addTextChangedListener(_updateEmailController);

    }


    DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };

    /**
     * Only the positive button acts, and only a successful result on a phone leaves this screen;
     * on tablets the pane stays in place after the dialog closes.
     */
    public void showMessageDialog(String dialogTitle, String dialogMsg, final boolean isSuccess) {

        DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                    if (isSuccess && !DeviceUtils.isTabletDevice()) {
                        backToAccountSettings();
                    }
                }
            }
        };

        IVDialog.showDialog(getActivity(), dialogTitle, dialogMsg, dialogButtonClickListener);

    }

    /**
     * Any attached view's window token identifies the window to the InputMethodManager; the update
     * button's token is used here.
     */
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_btnUpdate.getWindowToken(), 0);
    }



    public void setCustomerEmail(String _customerEmail) {
    }

    public String getCustomerEmailFromUser() {
        return email.getText().toString();
    }

    public String getEmailFromServer() {
        return UserManagementFacade.getInstance().getUserEmail();
    }


    public String getCustomerPasswordFromUser() {
        return pass.getText().toString();
    }

    public void setUpdateButtonEnable(boolean enable) {
        _btnUpdate.setEnabled(enable);
    }

    /**
     * Replaces this fragment with a fresh FragmentAccount in the shared container within one
     * commit; nothing is added to the back stack.
     */
    public void backToAccountSettings() {
        FragmentAccount fragmentAccount = new FragmentAccount();
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(FragmentUpdateEmail.this);
        transaction.add(R.id.ll_fragments_container, fragmentAccount, "Fragment_account");
        transaction.commit();
    }

    /**
     * Posted with runOnUiThread so callers off the main thread can still show it. Yes dismisses
     * and then triggers updateEmail on the controller; No only dismisses; other button values are
     * ignored.
     */
    public void showUpdateEmailConfirmDialog() {

        DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        _updateEmailController.updateEmail();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogCreator dialogObj = new DialogCreator();
                dialogObj.showDialog(getActivity(), getString(R.string.title_confirmation), getString(R.string.msg_confirm_email_update), getString(R.string.btn_yes), getString(R.string.btn_no), dialogButtonClickListener);

            }
        });
    }


    @Override
    public void onBackPress() {
        backToAccountSettings();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so the controller stops notifying this fragment
        // while it is torn down.
        _updateEmailController.unregisterNotifier();
        super.onDestroy();
    }
}
