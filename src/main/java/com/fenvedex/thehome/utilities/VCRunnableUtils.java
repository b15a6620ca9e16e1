/*
 * Helpers for main-thread tasks: getHandler returns a new main-Looper Handler on each call.
 * stopHandler removes a StoppableRunnable's pending posts, then calls its stopRunnable, and
 * accepts null for either argument.
 */
package com.fenvedex.thehome.utilities;

import android.os.Handler;
import android.os.Looper;

import com.welriro.videocloudsdk.logger.VCLog;

public class VCRunnableUtils {

	public static synchronized Handler getHandler() {
		Handler handler = null;
		handler = new Handler(Looper.getMainLooper());
		return handler;
	}
	
	public static synchronized void stopHandler( Handler handler, StoppableRunnable runnable) {
		try {
			if ( handler != null && runnable != null) {
				handler.removeCallbacks(runnable);				
			} 
			if ( runnable != null ) {
				runnable.stopRunnable();
			}
			VCLog.error("GUI", "VCRunnableUtils:stopHandler");
			
		} catch(Exception e) { e.printStackTrace();}
		
	}
	 
}
