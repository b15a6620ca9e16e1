/*
 * Edits the customer's first and last name, prefilled from the IVCustomer singleton, with the
 * current password entered alongside. An UpdateNameController handles taps on the update and back
 * buttons and on the three field rows, and it watches all three text fields. The public getters,
 * setters, requestFocus and setUpdateButtonEnable are exposed for it. Results appear in an info
 * dialog. After a success on a phone, that dialog replaces this screen with the account screen.
 */
package com.fenvedex.thehome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.ui.controller.UpdateNameController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.IVDialog;

public class FragmentUpdateName extends BaseFragment {

    /**
     * Field selectors accepted by requestFocus, each mapping to one of the three EditTexts.
     */
    public static final int FIRST_NAME = 101 ;
    public static final int LAST_NAME = 102;
    public static final int CURRENT_PASSWORD = 103;


    private UpdateNameController _updateNameController;

    private String _resFirstName;
    private String _resLastName;

    EditText firstName;
    EditText lastName;
    EditText currPassword;

    private ImageView _btnUpdate;

    int _lenFirstName;
    int _lenLastName;

    private View view;


    public FragmentUpdateName() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tablets and phones inflate separate layouts; both must provide the title bar, the three
        // fields, their row containers and the update button looked up below.
        if (DeviceUtils.isTabletDevice())
            view = inflater.inflate(R.layout.update_name_tablet, container, false);
        else
            view = inflater.inflate(R.layout.update_name, container, false);

        _updateNameController = new UpdateNameController(this);
        FontUtils.setRobotoFont(getActivity(), view);
        View heasderView = view.findViewById(R.id.title_bar);
        TextView textView = (TextView) heasderView.findViewById(R.id.tv_title);
        // Tablets show the name-specific title, phones the general account-info title.
        if (DeviceUtils.isTabletDevice())
            textView.setText(R.string.lbl_update_name);
        else {
            textView.setText(R.string.lbl_account_info);
        }
        if (!DeviceUtils.isTabletDevice()) {
            ImageView btnBack = (ImageView) heasderView.findViewById(R.id.iv_back);
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(_updateNameController);
        }

        // Keeps this fragment from contributing items to the host's options menu.
        setHasOptionsMenu(false);
        initUI(view);

        return view;
    }


    DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };

    private void initUI(View view) {

        _resFirstName = getCustomerFirstNameFromServer();
        _resLastName = getCustomerLastNameFromServer();
        firstName = (EditText) view.findViewById(R.id.et_newfirstname);
        lastName = (EditText) view.findViewById(R.id.et_newlastname);
        currPassword = (EditText) view.findViewById(R.id.et_currentpassword);

        _btnUpdate = (ImageView) view.findViewById(R.id.btn_update);
        _btnUpdate.setOnClickListener(_updateNameController);
        // Prefill happens only when both names are known; if either is null, both fields stay
        // empty rather than showing half a name.
        if (null != _resFirstName && null != _resLastName) {
            firstName.setText(_resFirstName, TextView.BufferType.EDITABLE);
            lastName.setText(_resLastName, TextView.BufferType.EDITABLE);
            Log.i("fragment updatename", _resFirstName + " " + _resLastName);
        }
        // Watchers attach after the prefill so the stored names do not trigger controller
        // callbacks; the three row containers below also forward taps to the controller.
        firstName.addTextChangedListener(_updateNameController);
        lastName.addTextChangedListener(_updateNameController);
        currPassword.addTextChangedListener(_updateNameController);

        ((ViewGroup) view.findViewById(R.id.rl_first_name)).setOnClickListener(_updateNameController);

        ((ViewGroup) view.findViewById(R.id.rl_last_name)).setOnClickListener(_updateNameController);

        ((ViewGroup) view.findViewById(R.id.ll_current_password)).setOnClickListener(_updateNameController);

    }

    /**
     * Shows dialogMessage through IVDialog.showInfoDialog for success and failure alike; a
     * positive tap after success on a phone returns to the account screen, while tablets stay.
     */
    public void showMessageDialog(String dialogTitle, String dialogMessage, final boolean isSuccess) {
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

        IVDialog.showInfoDialog(getActivity(), dialogMessage, dialogButtonClickListener);
    }

    public String getCustomerFirstNameFromUser() {
        String customerFirstName = firstName.getText().toString();
        Log.i("fragment updatename getcustomerFirstname from  user", customerFirstName);
        return customerFirstName;
    }


    /**
     * Uses the update button's window token to tell the InputMethodManager which window's keyboard
     * to close.
     */
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_btnUpdate.getWindowToken(), 0);
    }

    public String getCustomerLastNameFromUser() {
        String customerLastName = lastName.getText().toString();
        Log.i("fragment updatename getcustomerLastname from  user", customerLastName);
        return customerLastName;
    }

    public String getCurrentPasswordFromUser() {
        return currPassword.getText().toString();
    }

    /**
     * Writes into the IVCustomer singleton that initUI reads its prefill from.
     */
    public void setCustomerFirstName(String _customerFirstName) {
        IVCustomer.getInstance().setCustomerFirstName(_customerFirstName);
    }

    public void setCustomerLastName(String _customerLastName) {
        IVCustomer.getInstance().setCustomerLastName(_customerLastName);
    }

    public String getCustomerFirstNameFromServer() {
        return IVCustomer.getInstance().getCustomerFirstName();
    }

    public String getCustomerLastNameFromServer() {
        return IVCustomer.getInstance().getCustomerLastName();
    }

    public void setUpdateButtonEnable(boolean enable) {
        _btnUpdate.setEnabled(enable);
    }

    /**
     * Looks the field up again through getView, so the fragment's view must exist; whichField must
     * be one of the three constants, since only they select a field to focus.
     */
    public void requestFocus(int whichField) {
        EditText editText = null;
        switch (whichField) {
            case FIRST_NAME:
                editText = (EditText) getView().findViewById(R.id.et_newfirstname);
                break;
            case LAST_NAME:
                editText = (EditText) getView().findViewById(R.id.et_newlastname);
                break;
            case CURRENT_PASSWORD:
                editText = (EditText) getView().findViewById(R.id.et_currentpassword);
                break;
        }
        editText.requestFocus();
    }

    /**
     * Replaces this fragment with a fresh FragmentAccount in the shared container within one
     * commit; nothing is added to the back stack.
     */
    public void backToAccountSettings() {
        FragmentAccount fragmentAccount = new FragmentAccount();
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(FragmentUpdateName.this);
        transaction.add(R.id.ll_fragments_container, fragmentAccount, "Fragment_account");
        transaction.commit();
    }

    @Override
    public void onBackPress() {
        backToAccountSettings();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so the controller stops notifying this fragment
        // during teardown.
        _updateNameController.unregisterNotifier();
        super.onDestroy();
    }
}
