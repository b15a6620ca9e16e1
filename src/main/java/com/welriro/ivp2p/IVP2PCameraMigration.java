/*
 * Wraps a separate native migration object using the same listener setup as IVP2P, but with a much
 * smaller API. The constructor creates the native object bound to the IVP2PSession; init and
 * sendRequest forward the stored handle; destroy frees it and zeroes the handle. Native code
 * reports events and WebSocket responses through the callbacks. The callbacks either queue a
 * Message to a Handler or call a P2PMessageHandler directly, and they log which path was taken.
 * Instance wrappers are synchronized on this object; the callbacks are not.
 */
package com.welriro.ivp2p;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class IVP2PCameraMigration 
{
	/**
	 * This is the same load list and order as IVP2P. Whichever class initializes first does the
	 * loading, and repeat loads in the same class loader are ignored.
	 */
	static 
	{
        // The native libraries must be loaded before the first invocation of any method.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("crypto");
		System.loadLibrary("ssl");
		System.loadLibrary("websockets");
		System.loadLibrary("ivp2p");
    }
	
	private static final String TAG = "java/IVP2PCameraMigration";
	
	// Result codes.
	public static final int S_OK = 0;
	public static final int E_FAIL = -1;
	
	// Message identifier for P2P status
	public static final int P2P_STATUS_CALLBACK = 0;
    
    // Message identifier for WebSocket receive response
    public static final int WEBSOCK_RECV_CALLBACK = 1;
    
	// Key name for P2P event id and status code.
	public static final String P2P_EVENT = "event";
	public static final String P2P_STATUS = "status";
    public static final String P2P_WSRESPONSE = "wsrecv";
	
	/** Handle of the native object associated with this Java object. */
	private long m_object = 0;

	private Handler m_handle = null;
    private P2PMessageHandler m_handler = null;
    
	/** Events. */
	public class Event
	{
		/**
		 * Here 1 means EVENT_WSREAD, whereas IVP2P.Event uses 1 for EVENT_P2P.
		 */
		public static final int EVENT_WS = 0;
        public static final int EVENT_WSREAD = 1;
	}

    /**
     * Only the Handler is kept, so events are queued and handled later on its Looper thread.
     */
    public IVP2PCameraMigration(Handler phandle, IVP2PSession psession)
	{
		m_handler = null;
		m_handle = phandle;
        m_object = createNativeMigrationObject(psession);
	}
	
	/**
	 * Only the interface is kept, so events are handled synchronously on the native callback
	 * thread.
	 */
	public IVP2PCameraMigration(P2PMessageHandler phandle, IVP2PSession psession)
	{
        m_handle = null;
		m_handler = phandle;
        m_object = createNativeMigrationObject(psession);
	}

	/**
	 * The handle is zeroed afterwards, so a later init, sendRequest or second destroy passes 0 to
	 * native code.
	 */
	public synchronized void destroy ()
	{
        destroyNativeMigrationObject(m_object);
        m_object = 0;
    }

	public synchronized int init ()
	{
		return nativeInit(m_object);
	}
	
    /*
     * send WebSocket request
     */
    public synchronized int sendRequest(String request, int timeout)
    {
        // This goes to nativeSendWSRequest rather than IVP2P's nativeSendRequest.
        return nativeSendWSRequest(m_object, request, timeout);
    }

    /*
     * Native methods.
     */
    private native long createNativeMigrationObject (IVP2PSession psession);
    private native void destroyNativeMigrationObject (long obj);
    private native int nativeInit (long obj);
    private native int nativeSendWSRequest(long obj, final String request, final int timeout);
    
    /*
     * Status callback, invoked by native code to report events.
     */
    private void statusCallback (final int event, final int status)
    {
        Message m;
 
		// Each branch logs its path. When neither listener is set, the event is not delivered and
		// a warning is logged instead.
		if(null != m_handle) {
            Log.i(TAG, "JNI callback status : send app");
            m = m_handle.obtainMessage(P2P_STATUS_CALLBACK);
            Bundle data = new Bundle();
            
            data.putInt (P2P_EVENT, event);
            data.putInt (P2P_STATUS, status);
            m.setData (data);
            
            if(null != m_handle) {
                m_handle.sendMessage(m);
            }else{
                Log.i(TAG,  "JNI callback status : send app m_handle null");
            }
        } else if(null != m_handler) {
            Log.i(TAG, "JNI callback status : using interface send app");
            // No Handler is available, so the Message is built by hand and handled before this
            // callback returns.
            m = new Message();
            m.what = P2P_STATUS_CALLBACK;
            Bundle data = new Bundle();
            
            data.putInt (P2P_EVENT, event);
            data.putInt (P2P_STATUS, status);
            m.setData (data);
            
            if(null != m_handler) {
                m_handler.handleMessage(m);
            }else{
                Log.i(TAG,  "JNI callback status : m_handler null");
            }
        } else {
            Log.w(TAG, "handle is null\n");
        }
    }
    
    /*
     * Response callback, invoked by native code to deliver WebSocket responses.
     */
    private void responseCallback (final String response, final int status)
    {
        Message m;
        
        // The order matches statusCallback: Handler first, then the interface, otherwise a
        // warning.
        if (m_handle != null) {
            Log.i(TAG, "JNI callback status : send app");
            m = m_handle.obtainMessage(WEBSOCK_RECV_CALLBACK);
            Bundle data = new Bundle();
            
            data.putString(P2P_WSRESPONSE, response);
            m.setData (data);
            
            if(null != m_handle) {
                m_handle.sendMessage(m);
            }else{
                Log.i(TAG,  "JNI callback status : send app handle null");
            }
        } else if (m_handler != null) {
            Log.i(TAG, "JNI callback status : using interface send app");
            m = new Message();
            m.what = WEBSOCK_RECV_CALLBACK;
            Bundle data = new Bundle();
            
            data.putString(P2P_WSRESPONSE, response);
            m.setData (data);
            
            if(null != m_handler) {
                m_handler.handleMessage(m);
            }else{
                Log.i(TAG,  "JNI callback status : using interface send app handler null");
            }
        } else {
            Log.w(TAG, "handle is null\n");
        }
    }
}
