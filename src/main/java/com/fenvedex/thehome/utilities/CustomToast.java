package com.fenvedex.thehome.utilities;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts that may be requested from any thread: the toast is made and shown on the UI
 * thread.
 */
public class CustomToast {

	public static void showToast(final Context context, final String message) {
		VCRunnableUtils.getHandler().post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToast(Context context, int resourceTextId) {
		showToast(context, context.getString(resourceTextId));
	}
}
