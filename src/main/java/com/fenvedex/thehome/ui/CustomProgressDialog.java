/*
 * Keeps at most one progress dialog open for the app, held in one static field that all three
 * methods share. Each show method first hands a dismiss of the current dialog to runOnUiThread,
 * then hands over the creation of a new one. Because both go to the UI thread in that order, the
 * old dialog is always closed before the new one replaces the field. The two show methods differ
 * only in whether the back key can cancel the dialog. Every failure is logged through VCLog and
 * never thrown to the caller.
 */
package com.fenvedex.thehome.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.widget.TextView;

import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.utilities.DeviceUtils;

/**
 * Shows and dismisses a single progress dialog styled with the Roboto font.
 * 
 */
public class CustomProgressDialog {

    /**
     * The shared dialog, or null when none is tracked; it is only read and written inside
     * runnables on the UI thread, so the dismiss and show steps never interleave.
     */
    private static ProgressDialog _progressDialog;
  
   /**
    * shows progress dialog on the UI screen.
     * @param activity UI activity of current screen.
     * @param message Message which we needs to shows.
    **/
    public static void showProgressDialog(final Activity activity, final String message) {
        // Queued before the show runnable below, so any dialog already open is dismissed before
        // this one is created and stored.
        dismissProgressDialog(activity);
        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        
                        _progressDialog = new ProgressDialog(activity);
                        _progressDialog.setMessage(message);
                        _progressDialog.setCanceledOnTouchOutside(false);
                        // The back key may cancel this dialog, but a touch outside it may not; a
                        // cancelled dialog stays in the field until the next show overwrites it.
                        _progressDialog.setCancelable(true);
                        _progressDialog.show();
                        // The message TextView is looked up only after show(), once the dialog has
                        // built its layout; the font asset is loaded again on every call.
                        Typeface robotoTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
                        TextView tv_progress_message = (TextView) _progressDialog.findViewById(android.R.id.message);
                        tv_progress_message.setTypeface(robotoTypeface);
                        // Only on tablets is the text size overridden, so phones keep the default
                        // size of the platform dialog.
                        if (DeviceUtils.isTabletDevice()) {
                            tv_progress_message.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
                        }
                    } catch (Exception ex) {
                        // Any failure here, such as a missing font asset, is only logged; the
                        // dialog may already be showing without the custom font.
                        VCLog.error("GUI", "CustomProgressDialog: showProgressDialog: run: Exception->" + ex.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "CustomProgressDialog: showProgressDialog: Exception->" + e.getMessage());
        }
    }
    
    /**
    * Dismiss the progressDialog.
     * @param activity UI activity of current screen.
    **/
    public static void dismissProgressDialog(final Activity activity) {
        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // The isShowing check means a dialog the user cancelled with the back key
                        // is neither dismissed again nor cleared; the next show replaces it
                        // anyway.
                        if (_progressDialog != null && _progressDialog.isShowing()) {
                            _progressDialog.dismiss();
                            _progressDialog = null;
                        }
                    } catch (Exception e) {
                        VCLog.error("GUI", "CustomProgressDialog: dismissProgressDialog: run: Exception->" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "CustomProgressDialog: dismissProgressDialog: Exception->" + e.getMessage());
        }
    }
    
    /**
     * shows a progress dialog on the UI screen that the user can't cancel.
     * @param activity UI activity of current screen.
     * @param message Message which we needs to shows.
     **/
    public static void showNonCancelableProgressDialog(final Activity activity, final String message) {
        dismissProgressDialog(activity);
        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        
                        _progressDialog = new ProgressDialog(activity);
                        _progressDialog.setMessage(message);
                        _progressDialog.setCanceledOnTouchOutside(false);
                        // Unlike showProgressDialog, the back key cannot close this dialog, so it
                        // stays up until dismissProgressDialog is called.
                        _progressDialog.setCancelable(false);
                        _progressDialog.show();
                        Typeface robotoTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
                        TextView tv_progress_message = (TextView) _progressDialog.findViewById(android.R.id.message);
                        tv_progress_message.setTypeface(robotoTypeface);
                        if (DeviceUtils.isTabletDevice()) {
                            tv_progress_message.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
                        }
                    } catch (Exception ex) {
                        // The log text names showProgressDialog even though it comes from the
                        // non-cancelable variant.
                        VCLog.error("GUI", "CustomProgressDialog: showProgressDialog: run: Exception->" + ex.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "CustomProgressDialog: showProgressDialog: Exception->" + e.getMessage());
        }
    }
}
