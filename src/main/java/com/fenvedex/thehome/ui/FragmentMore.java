/*
 * Runs the account and support menu. MoreController listens on the logo and on each menu button
 * and calls back into the public methods here to navigate, call or log out. Navigation swaps this
 * fragment for another in ll_fragments_container within one transaction. Logout goes through a
 * confirmation dialog that shows a progress dialog and stops camera streams, P2P sessions and push
 * notifications. The progress dialog is closed by dismissProgressDialog or by
 * dismissProgressDlgAndStartLogin, which then launches ScrLogin as a new task, and calling support
 * first checks the CALL_PHONE permission.
 */
package com.fenvedex.thehome.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.MoreController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.player.P2PSessionManager;

public class FragmentMore extends BaseFragment {

    /**
     * Only one progress dialog is tracked at a time; showProgressDialog replaces it and the
     * dismiss methods close it, all on the UI thread.
     */
    private ProgressDialog _progressDialog;
    /**
     * Static, so all instances of this class share it: each onCreateView replaces it and onDestroy
     * sets it to null, which is why onResume and onPause check for null.
     */
    private static MoreController _controller = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.more, container, false);

        _controller = new MoreController(this);
        View titleBar = view.findViewById(R.id.title_bar);
        // A layout without a title bar skips the logo, and any failure while wiring the logo is
        // printed while the rest of the screen is still built.
        if(titleBar != null){
            try {
                ImageView logo = (ImageView)titleBar.findViewById(R.id.iv_logo);
                logo.setVisibility(View.VISIBLE);
                logo.setOnTouchListener(_controller);
                logo.setOnClickListener(_controller);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        setHasOptionsMenu(false);
        _initUI(view);

        FontUtils.setRobotoFont(getActivity(), view);

        return view;
    }

    private void _initUI(final View view) {

        ImageView ivProfile = (ImageView) view.findViewById(R.id.btn_profile);
        ivProfile.setOnClickListener(_controller);

        ImageView ivServicePlan = (ImageView) view.findViewById(R.id.btn_service_plan);
        ivServicePlan.setOnClickListener(_controller);

        ImageView ivLogout = (ImageView) view.findViewById(R.id
                .btn_logout);
        ivLogout.setOnClickListener(_controller);

        ImageView ivPhone = (ImageView) view.findViewById(R.id.btn_phone);
        ivPhone.setOnClickListener(_controller);

        ImageView ivHelp = (ImageView) view.findViewById(R.id.btn_help);
        ivHelp.setOnClickListener(_controller);

        ImageView ivEmail = (ImageView) view.findViewById(R.id.btn_email);
        ivEmail.setOnClickListener(_controller);

        ImageView ivBilling = (ImageView) view.findViewById(R.id.btn_billing);
        ivBilling.setOnClickListener(_controller);

        TextView tvVersion = (TextView)view.findViewById(R.id.tv_version);

        // Stays empty if the package lookup fails, and an empty name is shown without the "V "
        // prefix; otherwise a name x is shown as "V x".
        String versionName = "";
        try {
            versionName = VCApplication.getAppContext().getPackageManager().getPackageInfo(VCApplication.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (!versionName.equals("")) {
            versionName = "V " + versionName;
        }

        tvVersion.setText(versionName);
    }

    @Override
    public void onResume() {
        // Listeners are registered only while the fragment is resumed and are unregistered again
        // in onPause.
        if(_controller != null){
            _controller.registerListeners();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if(_controller != null){
            _controller.unregisterListeners();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        _controller = null;
        super.onDestroy();
    }

    public void showProgressDialog() {

        try {
            Activity activity = getActivity();
            // Posted to the UI thread so that callers on other threads can use it; if the fragment
            // is detached, getActivity() returns null and the outer catch logs the resulting
            // NullPointerException.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An open dialog is dismissed first so that the field never loses track of
                        // a dialog that is still showing.
                        if (_progressDialog != null && _progressDialog.isShowing()) {
                            _progressDialog.dismiss();
                        }

                        _progressDialog = new ProgressDialog(getActivity());
                        _progressDialog.setMessage(getString(R.string.msg_logging_out));
                        // Back can cancel the dialog, but a touch outside it cannot.
                        _progressDialog.setCancelable(true);
                        _progressDialog.setCanceledOnTouchOutside(false);
                        _progressDialog.show();
                    } catch (Exception e) {
                        VCLog.error("CONTROLLER", "FragmentMore: showProgressDialog: run: Exception->" + e.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            VCLog.error("CONTROLLER", "FragmentMore: showProgressDialog: Exception->" + e.getMessage());
        }
    }

    public void dismissProgressDlgAndStartLogin() {

        try {
            Activity activity = getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (_progressDialog != null && _progressDialog.isShowing()) {
                            _progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        VCLog.error("CONTROLLER", "FragmentMore: dismissProgressDlgAndStartLogin: run: Exception->" + e.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            VCLog.error("CONTROLLER", "FragmentMore: dismissProgressDlgAndStartLogin: Exception->" + e.getMessage());
        }

        // Runs at once on the calling thread without waiting for the posted dismissal, and it also
        // runs when posting failed.
        _startLoginActivity();
    }

    /**
     * Invoke ScrLogin activity
     */

    private void _startLoginActivity() {

        // The application context lets login start even after the fragment is detached. Starting
        // from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, and together with
        // FLAG_ACTIVITY_CLEAR_TASK it clears the existing task so Back cannot return here.
        Context context = VCApplication.getAppContext();

        Intent intent = new Intent(context, ScrLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void displayProfile() {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        BaseFragment fragment = null;

        // Tablets get FragmentAccountTablet and phones FragmentAccount; either replaces this
        // fragment under the tag "Fragment_account".
        if(DeviceUtils.isTabletDevice()){

            fragment = new FragmentAccountTablet();

        } else {

            fragment = new FragmentAccount();
        }

        // Removing this fragment and adding the new one in one transaction, without a back stack
        // entry, means the old screen is not kept for Back.
        transaction.remove(this);
        transaction.add(R.id.ll_fragments_container, fragment, "Fragment_account");
        //Commit the transaction
        transaction.commit();

    }

    public void startSubscription() {

        FragmentSelectCameraForSubscription fragment = new FragmentSelectCameraForSubscription();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle args = new Bundle();
        // Passes AppConstants.FROM_EVENT_MORE under KEY_FROM as the new fragment's origin.
        args.putInt(AppConstants.KEY_FROM, AppConstants.FROM_EVENT_MORE);
        fragment.setArguments(args);
        transaction.remove(this);
        transaction.add(R.id.ll_fragments_container, fragment, "Select_Camera_For_Subscription");
        //Commit the transaction
        transaction.commit();
    }

    public void startBilling() {

        FragmentCardDetails fragment = new FragmentCardDetails();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        transaction.add(R.id.ll_fragments_container, fragment, "Fragment_Card_Details");
        //Commit the transaction
        transaction.commit();
    }

    public void startHelp() {

        VCLog.debug("GUI", "FragmentMore startHelp");
        FragmentHelp fragment = new FragmentHelp();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        transaction.add(R.id.ll_fragments_container, fragment, "Fragment_Help");
        //Commit the transaction
        transaction.commit();
    }

    public void displaySelectPhoneNumberDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.title_select_phone_number);
        // The list has one entry, so the selected index is always 0.
        final String[] phoneNumbers = new String[]{"+1555-010-0100"};
        builder.setItems(phoneNumbers, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                String phoneNumber = phoneNumbers[which];
                // ACTION_CALL dials at once and requires the CALL_PHONE permission; in this class
                // the dialog is opened only from checkPermAndCall and from the permission result,
                // both after that permission is granted.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(intent);
            }
        });

        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    public void displayConfirmLogoutDialog() {

        DialogInterface.OnClickListener dialogClickEvent = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    // On the positive button the progress dialog appears first. Then camera image
                    // streams and all P2P sessions are stopped, and finally push notifications are
                    // turned off for this device. A failure in that last step is only printed, and
                    // nothing here closes the progress dialog or starts login.
                    case -1:
                        dialog.dismiss();
                        showProgressDialog();
                        //clear camera list image stream handler,which is URL based
                        VCCameraList.getInstance().deleteImageStreamForCameras();
                        //Stop all local stream P2P sessions
                        P2PSessionManager.getInstance().stopAllSession();
                        try {
                            com.welriro.videocloudsdk.utilities.DeviceUtils deviceUtils =
                                    new com.welriro.videocloudsdk.utilities.DeviceUtils();
                            String deviceId = deviceUtils.getDeviceId();
                            EventManagementFacade.getInstance().updatePushNotificationState(deviceId, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // The negative button only closes the dialog.
                    case -2:
                        dialog.dismiss();
                        break;
                }
            }
        };

        DialogCreator alert = new DialogCreator();
        String exitTitle = getString(R.string.title_exit_app);
        String qstn = getString(R.string.msg_confirm_logout);
        String yesLabel = getString(R.string.btn_yes);
        String noLabel = getString(R.string.btn_no);
        alert.showDialog(getActivity(), exitTitle, qstn, yesLabel, noLabel, dialogClickEvent);
    }

    public void dismissProgressDialog() {

        // Same dismissal as in dismissProgressDlgAndStartLogin, except that the user stays on this
        // screen.
        try {
            Activity activity = getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (_progressDialog != null && _progressDialog.isShowing()) {
                            _progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        VCLog.error("CONTROLLER", "FragmentMore: dismissProgressDlgAndStartLogin: run: Exception->" + e.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            VCLog.error("CONTROLLER", "FragmentMore: dismissProgressDlgAndStartLogin: Exception->" + e.getMessage());
        }
    }

    public void checkPermAndCall(){
        // When the permission is missing, the number dialog opens only later from
        // onRequestPermissionsResult, once the user grants it.
        if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // The request code must match the case in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, AppConstants.PERMISSIONS_REQUEST_CALL);
        } else {
            displaySelectPhoneNumberDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case AppConstants.PERMISSIONS_REQUEST_CALL:
                // A denial, or a cancelled request with empty grantResults, leaves the screen as
                // it is; other request codes are ignored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    displaySelectPhoneNumberDialog();
                }
        }
    }

    @Override
    public void onBackPress() {
        // Back shows the exit dialog only when the host is ScrPerimeterSecurityNew; under any
        // other activity it does nothing.
        if(getActivity() instanceof ScrPerimeterSecurityNew){
            ((ScrPerimeterSecurityNew)getActivity())._displayExitAlertDialog();
        }
    }
}
