/*
 * Shows modal alert dialogs (error, success, info, confirmation, generic, and an SSL-certificate
 * error) through DialogCreator, and maps the common negative error codes to the matching dialog.
 * Every method posts its work with runOnUiThread, so it may be called from any thread and returns
 * before the dialog appears. Overloads without a listener supply one that only dismisses on the
 * positive button; overloads with a listener pass the caller's one through unchanged. Each call
 * builds a new DialogCreator and stores it in the shared static field, replacing the previous
 * reference.
 */
package com.fenvedex.thehome.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.ui.DialogCreator;
import com.fenvedex.thehome.ui.ScrLogin;

public class IVDialog {
    /**
     * Reference to the most recently created DialogCreator, overwritten by every show call below;
     * it is written and used only inside UI-thread runnables.
     */
    private static DialogCreator alertDialog;

    public static void showErrorDialog(final Activity activity, final String message) {
        // Default listener: the positive button dismisses the dialog, and any other button index
        // is ignored.
        final DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == AlertDialog.BUTTON_POSITIVE) {
                    dialog.dismiss();
                }
            }
        };

        // Dialogs must be built on the UI thread, so creation is posted to the activity's UI
        // thread even when this is called from a worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog = new DialogCreator();
                // This five-argument showDialog passes only an OK label, whereas the six-argument
                // form used further down also passes a Cancel label.
                alertDialog.showDialog(activity, activity.getString(R.string.title_error), message, activity.getString(R.string.btn_ok), dialogButtonClickListener);
            }
        });
    }

    /**
     * Same error dialog, but button clicks go to the caller's listener instead of the default
     * dismiss-only one.
     */
    public static void showErrorDialog(final Activity activity, final String message, final DialogInterface.OnClickListener dialogButtonClickListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog = new DialogCreator();
                alertDialog.showDialog(activity, activity.getString(R.string.title_error), message, activity.getString(R.string.btn_ok), dialogButtonClickListener);
            }
        });
    }

    public static void showSuccessDialog(final Activity activity, final String message) {
        final DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == AlertDialog.BUTTON_POSITIVE) {
                    dialog.dismiss();
                }
            }
        };

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog = new DialogCreator();
                // The title comes from R.string.success_tittle, and only the OK button is offered.
                alertDialog.showDialog(activity, activity.getString(R.string.success_tittle), message, activity.getString(R.string.btn_ok), dialogButtonClickListener);
            }
        });
    }

    public static void showSuccessDialog(final Activity activity, final String message, final DialogInterface.OnClickListener dialogButtonClickListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog = new DialogCreator();
                alertDialog.showDialog(activity, activity.getString(R.string.success_tittle), message, activity.getString(R.string.btn_ok), dialogButtonClickListener);
            }
        });
    }
    /**
     * Info title with a single OK button and the default dismiss-only listener.
     */
    public static void showInfoDialog(final Activity activity, final String message) {
        final DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == AlertDialog.BUTTON_POSITIVE) {
                    dialog.dismiss();
                }
            }
        };

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog = new DialogCreator();
                alertDialog.showDialog(activity, activity.getString(R.string.title_info), message, activity.getString(R.string.btn_ok), dialogButtonClickListener);
            }
        });
    }

    public static void showInfoDialog(final Activity activity, final String message, final DialogInterface.OnClickListener dialogButtonClickListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog = new DialogCreator();
                // Unlike the listener-less overload, this one uses the confirmation title and
                // shows both OK and Cancel, passing the pressed button index to the listener.
                alertDialog.showDialog(activity, activity.getString(R.string.title_confirmation), message, activity.getString(R.string.btn_ok), activity.getString(R.string.btn_cancel), dialogButtonClickListener);
            }
        });
    }

    public static void showConfirmationDialog(final Activity activity, final String message) {
        final DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == AlertDialog.BUTTON_POSITIVE) {
                    dialog.dismiss();
                }
            }
        };

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog = new DialogCreator();
                // Confirmation title, but only an OK button, because the five-argument showDialog
                // is used.
                alertDialog.showDialog(activity, activity.getString(R.string.title_confirmation), message, activity.getString(R.string.btn_ok), dialogButtonClickListener);
            }
        });
    }

    public static void showConfirmationDialog(final Activity activity, final String message, final DialogInterface.OnClickListener dialogButtonClickListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog = new DialogCreator();
                // OK and Cancel are both offered; the caller's listener tells them apart by the
                // button index it receives.
                alertDialog.showDialog(activity, activity.getString(R.string.title_confirmation), message, activity.getString(R.string.btn_ok), activity.getString(R.string.btn_cancel), dialogButtonClickListener);
            }
        });
    }

    /**
     * The caller supplies the title; OK and Cancel labels are always added.
     */
    public static void showDialog(final Activity activity, final String title, final String message, final DialogInterface.OnClickListener dialogButtonClickListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog = new DialogCreator();
                alertDialog.showDialog(activity, title, message, activity.getString(R.string.btn_ok), activity.getString(R.string.btn_cancel), dialogButtonClickListener);
            }
        });
    }

    public static void showSSLCertificateErrorDialog(final Activity activity) {
        final DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == AlertDialog.BUTTON_POSITIVE) {
                    // On a positive click the dialog is dismissed and the current activity
                    // finished before the login screen starts.
                    dialog.dismiss();
                    activity.finish();
                    Intent intent = new Intent(activity, ScrLogin.class);
                    // CLEAR_TASK together with NEW_TASK wipes the existing task, so the login
                    // screen becomes the only activity and Back cannot return to the screens that
                    // hit the certificate error.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            }
        };

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog = new DialogCreator();
                // Title and message are read through the application context, while the button
                // label comes from the activity.
                alertDialog.showDialog(activity, VCApplication.getAppContext().getString(R.string.title_error), VCApplication.getAppContext().getString(R.string.msg_ssl_certificate_error), activity.getString(R.string.btn_ok), dialogButtonClickListener);
            }
        });
    }

    /**
     * Returns true when the code is one of the three handled here and a dialog has been posted,
     * false otherwise so the caller can handle it. Example: -2 posts the communication error
     * dialog and returns true; 0 shows nothing and returns false.
     */
    public static boolean handleCommonError(Activity activity, int errorCode) {
        boolean handleError = true;
        // -1: network unavailable, -2: communication error, -3: SSL certificate error
        if(errorCode == -1) {
            IVDialog.showErrorDialog(activity, activity.getString(R.string.msg_network_unavailable_error));
        } else if(errorCode == -2) {
            IVDialog.showErrorDialog(activity, activity.getString(R.string.msg_communication_error));
        } else if(errorCode == -3) {
            // Unlike -1 and -2, this dialog's OK button also leaves the current screen for the
            // login screen.
            showSSLCertificateErrorDialog(activity);

        } else {
            // Any other code shows nothing.
            handleError = false;
        }
        return handleError;
    }
}
