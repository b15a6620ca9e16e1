package com.welriro.videocloudsdk.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welriro.videocloudsdk.IVVideoCloudSdk;
import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.Vector;

/**
 * The SDK's Volley request queue, and the register of web service requests that are in flight
 * (or held back while a session reload runs). VCWebServiceBase adds each request to
 * pendingRequests when it sends it and removes it once it is processed.
 */
public class IVVolley {

	/**
	 * App notifier for network state, and its "no network" event (the same event that
	 * NetworkBroadcastReceiver sends when there is no active network).
	 */
	private static final int NETWORK_NOTIFIER_ID = 10003;
	private static final int EVENT_NETWORK_NOT_AVAILABLE = 10011;

	public static Vector<VCWebServiceBase> pendingRequests = new Vector<VCWebServiceBase>();

	private static IVVolley _instance;

	private RequestQueue _requestQueue;

	private IVVolley() {
	}

	public static synchronized IVVolley getInstance() {
		if (_instance == null) {
			_instance = new IVVolley();
		}
		return _instance;
	}

	/**
	 * The queue is made and started on first use, with IVVideoCloudSdk.appContext.
	 */
	public synchronized RequestQueue getRequestQueue() {
		if (_requestQueue == null) {
			_requestQueue = Volley.newRequestQueue(IVVideoCloudSdk.appContext);
		}
		return _requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request, String tag) {
		request.setTag(tag);
		getRequestQueue().add(request);
	}

	/**
	 * True while a registered request has this tag (case ignored).
	 */
	public boolean isRequestExist(String tag) {
		synchronized (pendingRequests) {
			for (VCWebServiceBase request : pendingRequests) {
				if (request.getPublicTag().equalsIgnoreCase(tag)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True while this very request object is registered.
	 */
	public boolean isRequestExist(VCWebServiceBase request) {
		return pendingRequests.contains(request);
	}

	public void removeProcessedRequest(VCWebServiceBase request) {
		pendingRequests.remove(request);
	}

	/**
	 * Removes every registered request with this tag (case ignored).
	 */
	public void removeProcessedRequest(String tag) {
		synchronized (pendingRequests) {
			for (int i = pendingRequests.size() - 1; i >= 0; i--) {
				if (pendingRequests.get(i).getPublicTag().equalsIgnoreCase(tag)) {
					pendingRequests.remove(i);
				}
			}
		}
	}

	/**
	 * A request failed because there is no connection: the app's network notifier reports the
	 * missing network.
	 */
	public void notifyNoNetworkAvailable() {
		VCLog.error("WEBSERVICES", "IVVolley: notifyNoNetworkAvailable");
		NotifierFactory.getInstance().getNotifier(NETWORK_NOTIFIER_ID).eventNotify(EVENT_NETWORK_NOT_AVAILABLE, null);
	}
}
