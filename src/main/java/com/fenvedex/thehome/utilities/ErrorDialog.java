/*
 * Shows single-button error dialogs through DialogCreator, always building them inside
 * runOnUiThread so callers may invoke them from any thread. The overloads differ in title and
 * button handling: a fixed title with a dismiss-only button, a caller-supplied listener, or a
 * caller title with a default listener used when null. handleCommonError maps three error codes to
 * these dialogs, and the SSL variant ends the activity and restarts at the login screen.
 */
package com.fenvedex.thehome.utilities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.ui.DialogCreator;
import com.fenvedex.thehome.ui.ScrLogin;

public class ErrorDialog {
	/**
	 * Replaced on every call, so it references only the most recently shown dialog.
	 */
	private static DialogCreator alertDialog;

	/**
	 * The default listener dismisses on the positive button and ignores any other button.
	 */
	public static void showErrorDialog(final Activity activity, final String msg) {
		final DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();

					break;
				}
			}
		};

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				alertDialog = new DialogCreator();
				alertDialog.showDialog(activity,
						activity.getString(R.string.title_error), msg,
						activity.getString(R.string.btn_ok),
						dialogButtonClickListener);
			}
		});
	}
	
	/**
	 * The caller's listener is passed as is, so that listener must dismiss the dialog itself if
	 * needed.
	 */
	public static void showErrorDialog(final Activity activity, final String msg, final DialogInterface.OnClickListener dialogButtonClickListener) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				alertDialog = new DialogCreator();
				alertDialog.showDialog(activity,
						activity.getString(R.string.title_error), msg,
						activity.getString(R.string.btn_ok),
						dialogButtonClickListener);
			}
		});
	}
	
	public static void showErrorDialog(final Activity activity, final String title, final String msg, DialogInterface.OnClickListener dialogButtonClickListener) {
		if(dialogButtonClickListener == null) {
			DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						dialog.dismiss();

						break;
					}
				}
			};
			
			dialogButtonClickListener = ocl;
		}
		// The parameter may be reassigned above, so it is not effectively final; this copy lets
		// the Runnable capture it.
		final DialogInterface.OnClickListener listener = dialogButtonClickListener;
		
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				alertDialog = new DialogCreator();
				alertDialog.showDialog(activity, title, msg,
						activity.getString(R.string.btn_ok),
						listener);
			}
		});
	}
	
	/**
	 * Texts are read from the application context, while the button label comes from the activity.
	 */
	public static void showSSLCertificateErrorDialog(final Activity activity) {
		final DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					activity.finish();
					
					// Restart at the login screen in a fresh task
					Intent intent = new Intent(activity, ScrLogin.class);
					// CLEAR_TASK only takes effect together with NEW_TASK, and it clears the old
					// back stack before ScrLogin starts.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					
					break;
				}
			}
		};

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				alertDialog = new DialogCreator();
				alertDialog.showDialog(activity,
						VCApplication.getAppContext().getString(R.string.title_error),
						VCApplication.getAppContext().getString(R.string.msg_ssl_certificate_error),
						activity.getString(R.string.btn_ok),
						dialogButtonClickListener);
			}
		});
	}
	
	/**
	 * Returns true only for -1, -2 and -5, after showing a dialog; any other code shows nothing
	 * and returns false, leaving it to the caller. For example, -2 shows the communication error
	 * message and returns true.
	 */
	public static boolean handleCommonError(final Activity activity, int errorCode) {
		boolean eventHandled = false;
		// -1: no network, -2: host unreachable, -5: SSL certificate error
		if (errorCode == -1) {
			eventHandled = true;
			String causeMsg = activity
					.getString(R.string.msg_network_unavailable_error);
			ErrorDialog.showErrorDialog(activity, causeMsg);
		} else if (errorCode == -2) {
			eventHandled = true;
			String causeMsg = activity
					.getString(R.string.msg_communication_error);
			ErrorDialog.showErrorDialog(activity, causeMsg);
		} else if (errorCode == -5) {
			eventHandled = true;
			showSSLCertificateErrorDialog(activity);
		}
		
		return eventHandled;
	}
}
