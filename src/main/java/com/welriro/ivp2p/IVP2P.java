/*
 * Wraps one native P2P session object behind a Java API. The constructor asks the native library
 * for an object bound to the given IVP2PSession and keeps its handle in m_object. Each instance
 * wrapper forwards that handle plus its arguments to a matching native method, and destroy
 * releases it and zeroes the handle. Events flow the other way: native code calls statusCallback
 * or responseCallback, which pack codes or a response string into a Message for whichever listener
 * the constructor stored. Nested classes hold the integer codes for errors, connection types and
 * states, each with a toString for logging.
 */
package com.welriro.ivp2p;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Proxy class for access the native library.
 * 
 */
public class IVP2P 
{
	/**
	 * Runs once, when the class is initialized. Each library is loaded before the ones listed
	 * after it, so a later library that links against an earlier one finds it already in the
	 * process. A missing library throws UnsatisfiedLinkError and the class cannot be used. Loading
	 * a library that IVP2PCameraMigration already loaded in the same class loader is ignored.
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
	
	private static final String TAG = "java/IVP2P";
	
	// Result codes.
	public static final int S_OK = 0;
	/**
	 * E_FAIL (-1) has no case in Error.toString, so it prints as P2P_UNKNOWN_ERROR.
	 */
	public static final int E_FAIL = -1;
	
	// Message identifier for P2P status
	public static final int P2P_STATUS_CALLBACK = 0;
    
    // Message identifier for WebSocket receive response
    public static final int WEBSOCK_RECV_CALLBACK = 1;
    
	// Key name for P2P event id and status code.
	public static final String P2P_EVENT = "event";
	public static final String P2P_STATUS = "status";
    /**
     * Status messages carry two ints, under P2P_EVENT and P2P_STATUS. WebSocket messages carry one
     * string, under P2P_WSRESPONSE. A receiver tells the two kinds apart by Message.what.
     */
    public static final String P2P_WSRESPONSE = "wsrecv";
	
	/** Handle of the native object associated with this Java object. */
	private long m_object = 0;

	/**
	 * Each constructor stores its listener in one of these two fields and sets the other to null.
	 * The callbacks check m_handle first, and if both are null (a null listener was passed) the
	 * event goes nowhere.
	 */
	private Handler m_handle = null;
    private P2PMessageHandler m_handler = null;
    
    public int connectionType = ConnType.UNKNOWN;
    public String url = null;

	/** Events. */
	public class Event
	{
		/**
		 * This numbering differs from IVP2PCameraMigration.Event, where 1 is EVENT_WSREAD rather
		 * than EVENT_P2P, so codes from the two classes must not be mixed.
		 */
		public static final int EVENT_WS = 0;
        public static final int EVENT_P2P = 1;
        public static final int EVENT_STREAM = 2;
        public static final int EVENT_WSREAD = 3;
        public static final int EVENT_PTT_START = 4;
        public static final int EVENT_PTT_STOP = 5;
        public static final int EVENT_PLAYBACK_STREAM = 6;
        public static final int EVENT_PTT_MAX_CLIENT_REACHED = 7;
	}

    /**
     * createNativeObject is an instance native method, so the native side also receives this Java
     * object, and the callbacks below are invoked on it. With this constructor, events are queued
     * to phandle and handled later on its Looper thread.
     */
    public IVP2P(Handler phandle, IVP2PSession psession)
    {
        m_handler = null;
        m_handle = phandle;
        m_object = createNativeObject(psession);
    }

	/**
	 * With a P2PMessageHandler, events are delivered by a direct handleMessage call. That call
	 * runs on whatever thread the native code uses for the callback, and it finishes before the
	 * callback returns.
	 */
	public IVP2P(P2PMessageHandler phandle, IVP2PSession psession)
    {
        m_handle = null;
        m_handler = phandle;
        m_object = createNativeObject(psession);
    }

    /**
     * Being synchronized, this waits for any wrapper call in progress on this object to finish
     * first. Afterwards the handle is 0, so every later wrapper call, including a second destroy,
     * passes 0 to the native side.
     */
    public synchronized void destroy ()
    {
        destroyNativeObject(m_object);
        m_object = 0;
    }

    public synchronized int prepare ()
    {
        return nativePrepare(m_object);
    }

	/*
     * open WebSocket connection
     */
    public synchronized int wsconnect(String host, String path)
    {
        // This overload passes host and path explicitly, while the no-argument wsconnect goes to
        // nativeWsconnect2 with only the handle.
        return nativeWsconnect(m_object, host, path);
    }
    
    /*
     * open WebSocket connection
     */
    public synchronized int wsconnect()
    {
        return nativeWsconnect2(m_object);
    }
    
    /*
     * destroy WebSocket connection
     */
    public synchronized int wsclose()
    {
        return nativeWsclose(m_object);
    }
    
    /*
     * start P2P session
     */
    public synchronized int connect()
    {
        return nativeConnect(m_object);
    }
    
    /*
     * destroy P2P connection
     */
    public synchronized int disconnect()
    {
        return nativeDisconnect(m_object);
    }
    
    /*
     * Start streaming
     */
    public synchronized int startStreaming()
    {
        return nativeStartStreaming(m_object);
    }
    
    /*
     * Start streaming
     */
    public synchronized int startStreaming(String host, String path, String token)
    {
        // This form goes to nativeStartStreaming2 with host, path and token; the no-argument form
        // sends only the handle.
        return nativeStartStreaming2(m_object, host, path, token);
    }
    
    /*
     * Stop streaming
     */
    public synchronized int stopStreaming()
    {
        return nativeStopStreaming(m_object);
    }
    
    /*
     * Start push-to-talk
     */
    public synchronized int startPushToTalk()
    {
        return nativeStartPushToTalk(m_object);
    }
    
    /*
     * Stop push-to-talk
     */
    public synchronized int stopPushToTalk()
    {
        return nativeStopPushToTalk(m_object);
    }
    
    /*
     * enable logging
     */
    public static void enableLogging(boolean enable)
    {
    	nativeEnableLogging(enable);
    }

    /*
     * enable message encryption
     */
    public static void enableEncryption(boolean enable)
    {
        nativeEnableEncryption(enable);
    }
    
    /*
     * send WebSocket request
     */
    public synchronized int sendRequest(String request, int timeout)
    {
        // The int result cannot carry response text. Text coming back over the WebSocket reaches
        // the listener through responseCallback as a WEBSOCK_RECV_CALLBACK message.
        return nativeSendRequest(m_object, request, timeout);
    }
    
    /*
     * send audio
     */
    public synchronized int sendAudio(byte[] data)
    {
        // data.length is read before the native call, so a null array throws NullPointerException
        // here. The length passed is always the whole array, so sending part of a buffer needs a
        // copy of that part.
        return nativeSendAudio(m_object, data, data.length);
    }
    
    /*
     * update authentication object;
     */
    public synchronized void updateAuthenticationObject(String encusername,
                                                        String enchash,
                                                        String sessionKey,
                                                        String sessionSalt)
    {
        // The four strings are passed through as given on each call; the Java side keeps no copy
        // of them.
        nativeUpdateAuthenticationObject(m_object, encusername, enchash, sessionKey, sessionSalt);
    }
    
    /**
     * Synchronized, and reads the value from the native object on each call. The public
     * connectionType field is not updated by it.
     */
    public synchronized int getConnectionType()
    {
        return nativeGetConnectionType(m_object);
    }
    
    public synchronized String getUrl()
    {
        return nativeGetUrl(m_object);
    }

    public synchronized int getState()
    {
        return nativeGetState(m_object);
    }
    
    public synchronized long getNegotiationTime()
    {
        return nativeGetNegotiationTime(m_object);
    }

    /*
     * Start playback streaming
     */
    public synchronized int startPlaybackStreaming(String host, String path)
    {
        return nativeStartPlaybackStreaming(m_object, host, path);
    }

    /*
     * stop playback streaming
     */
    public synchronized int stopPlaybackStreaming()
    {
        return nativeStopPlaybackStreaming(m_object);
    }

    /*
     * get playback stream url
     */
    public synchronized String getPlaybackUrl()
    {
        return nativeGetPlaybackUrl(m_object);
    }

    /*
     * get connected client id
     */
    public synchronized String getGetConnectedClientId()
    {
        // If the native side returns null, the String constructor throws NullPointerException.
        // Otherwise the chars are copied into a new String.
        char[] chars =  nativeGetConnectedClientId(m_object);

        return new String(chars);
    }

    /*
     * enable abr
     */
    public synchronized int enableABR(boolean enable)
    {
        return nativeEnableABR(m_object, enable);
    }

    /*
     * Native methods.
     */
    private native long createNativeObject (IVP2PSession psession);
    private native void destroyNativeObject (long obj);
    private native int nativePrepare (long obj);
    private native int nativeWsconnect (long obj, String host, String path);
    private native int nativeWsconnect2 (long obj);
    private native int nativeWsclose (long obj);
    private native int nativeConnect (long obj);
    private native int nativeDisconnect (long obj);
    private native int nativeStartStreaming (long obj);
    private native int nativeStartStreaming2 (long obj, final String host, final String path, final String token);
    private native int nativeStopStreaming (long obj);
    private native int nativeStartPushToTalk (long obj);
    private native int nativeStopPushToTalk (long obj);
    private native int nativeSendRequest(long obj, final String request, final int timeout);
    private static native void nativeEnableLogging(boolean enable);
	private static native void nativeEnableEncryption(boolean enable);
    private native int nativeSendAudio(long obj, final byte[] data, int datalen);
    private native void nativeUpdateAuthenticationObject (long obj,
                                                          String encusername,
                                                          String enchash,
                                                          String sessionKey,
                                                          String sessionSalt);
    private native int nativeGetConnectionType (long obj);
    private native String nativeGetUrl (long obj);
    private native long nativeGetNegotiationTime (long obj);
    private native int nativeStartPlaybackStreaming(long obj, final String host, final String path);
	private native int nativeStopPlaybackStreaming(long obj);
	private native String nativeGetPlaybackUrl(long obj);
    private native int nativeGetState(long obj);
    private native char[] nativeGetConnectedClientId(long obj);
    private native int nativeEnableABR(long obj, boolean enable);

    /**
     * Most codes are offset plus a small step: for example, P2P_BAD_REQUEST = -65536 + 13 =
     * -65523. The literal codes below run from -65522 to -65514, just above that range, so no two
     * constants share a value and every switch case is distinct.
     */
    public static class Error
    {
        private static final int offset = -65536;
        public static final int P2P_BAD_REQUEST = offset + 13;
        public static final int P2P_JNI_ERROR = offset + 12;
        /**
         * P2P_REACH_MAX_CLIENTS (-65536 + 11 = -65525) and P2P_MAX_CLIENT_REACHED (-65514) are
         * separate values, each with its own name in toString.
         */
        public static final int P2P_REACH_MAX_CLIENTS = offset + 11;
        public static final int P2P_NO_HEART_BEAT_FROM_CAMERA = offset + 10;
        public static final int P2P_INVALID_RTSP_RESPONSE = offset + 9;
        public static final int P2P_SOCKET_FAILURE = offset + 8;
        public static final int P2P_INVALID_RESPONSE = offset + 7;
        public static final int P2P_REQUEST_TIMEOUT = offset + 6;
        public static final int P2P_KEEPALIVE_TIMEOUT = offset + 5;
        public static final int P2P_SESSION_FAILED = offset + 4;
        public static final int P2P_INTERNAL_ERROR = offset + 3;
        public static final int P2P_REMOTE_PEER_CLOSED_SESSION = offset + 2;
        public static final int P2P_NEGOTIATION_FAILED = offset + 1;
        public static final int P2P_FAILED = offset;
        public static final int P2P_SUCCESS = S_OK;
        public static final int P2P_MAX_CLIENT_REACHED = -65514;
        public static final int P2P_UNKNOWN_ERROR = -65515;
        public static final int P2P_NO_DATA_ON_SOCKET = -65516;
        public static final int P2P_STREAM_NOT_FOUND_ON_PROXY_SERVER = -65517;
        public static final int P2P_ICESESSION_ERROR = -65519;
        public static final int P2P_GENERAL_SETUP_ERROR = -65520;
        public static final int P2P_STOP_CALLED = -65521;
        public static final int P2P_SIGNAL_PROCESS_FAILED = -65522;
        public static final int P2P_AUTHENTICATION_FAILED = -65518;


        /**
         * Maps a code to its constant name. Any value without a case, such as E_FAIL (-1), falls
         * to default and returns the same string as P2P_UNKNOWN_ERROR (-65515), so those two
         * cannot be told apart by the result.
         */
        public static String toString(int i)
        {
            switch(i)
            {
                case P2P_FAILED:
                    return "P2P_FAILED";
                case P2P_SIGNAL_PROCESS_FAILED:
                    return "P2P_SIGNAL_PROCESS_FAILED";
                case P2P_BAD_REQUEST:
                    return "P2P_BAD_REQUEST";
                case P2P_JNI_ERROR:
                    return "P2P_JNI_ERROR";
                case P2P_REACH_MAX_CLIENTS:
                    return "P2P_REACH_MAX_CLIENTS";
                case P2P_NO_HEART_BEAT_FROM_CAMERA:
                    return "P2P_NO_HEART_BEAT_FROM_CAMERA";
                case P2P_INVALID_RTSP_RESPONSE:
                    return "P2P_INVALID_RTSP_RESPONSE";
                case P2P_SOCKET_FAILURE:
                    return "P2P_SOCKET_FAILURE";
                case P2P_INVALID_RESPONSE:
                    return "P2P_INVALID_RESPONSE";
                case P2P_REQUEST_TIMEOUT:
                    return "P2P_REQUEST_TIMEOUT";
                case P2P_KEEPALIVE_TIMEOUT:
                    return "P2P_KEEPALIVE_TIMEOUT";
                case P2P_SESSION_FAILED:
                    return "P2P_SESSION_FAILED";
                case P2P_INTERNAL_ERROR:
                    return "P2P_INTERNAL_ERROR";
                case P2P_REMOTE_PEER_CLOSED_SESSION:
                    return "P2P_REMOTE_PEER_CLOSED_SESSION";
                case P2P_NEGOTIATION_FAILED:
                    return "P2P_NEGOTIATION_FAILED";
                case P2P_MAX_CLIENT_REACHED:
                    return "P2P_MAX_CLIENT_REACHED";
                case P2P_UNKNOWN_ERROR:
                    return "P2P_UNKNOWN_ERROR";
                case P2P_NO_DATA_ON_SOCKET:
                    return "P2P_NO_DATA_ON_SOCKET";
                case P2P_STREAM_NOT_FOUND_ON_PROXY_SERVER:
                    return "P2P_STREAM_NOT_FOUND_ON_PROXY_SERVER";
                case P2P_ICESESSION_ERROR:
                    return "P2P_ICESESSION_ERROR";
                case P2P_GENERAL_SETUP_ERROR:
                    return "P2P_GENERAL_SETUP_ERROR";
                case P2P_STOP_CALLED:
                    return "P2P_STOP_CALLED";
                case P2P_AUTHENTICATION_FAILED:
                    return "P2P_AUTHENTICATION_FAILED";
                case P2P_SUCCESS:
                    return "P2P_SUCCESS";
                default:
                    return "P2P_UNKNOWN_ERROR";
            }
        }
    }

    /** Connection types. */
    public static class ConnType
    {
        public static final int UNKNOWN         = 0;
        public static final int LOCAL_TRAVERSAL = 1;
        public static final int NAT_TRAVERSAL   = 2;
        public static final int RELAY_TRAVERSAL = 3;
        public static final int PROXY_TRAVERSAL = 4;

        /**
         * NAT_TRAVERSAL (2) prints as PUBLIC. UNKNOWN (0) and any value outside 1 to 4 fall
         * through the switch to the final return.
         */
        public static String toString(int i)
        {
            switch(i){
                case LOCAL_TRAVERSAL:
                    return "LOCAL";
                case NAT_TRAVERSAL:
                    return "PUBLIC";
                case RELAY_TRAVERSAL:
                    return "RELAY";
                case PROXY_TRAVERSAL:
                    return "PROXY";
            }
            return "UNKNWON";
        }
    }

    /** States. */
    public static class State
    {
        public static final int STATE_IDLE = 0;
        public static final int STATE_INPROGRESS = 1;
        public static final int STATE_CONNECTED = 2;
        public static final int STATE_DISCONNECT_INPROGRESS = 3;
        public static final int STATE_DISCONNECTED = 4;
        public static final int STATE_ERROR = 5;
        public static final int STATE_UNKNOWN = 6;

        /**
         * STATE_UNKNOWN (6) has no case, so it shares the fallback string with every value outside
         * 0 to 5.
         */
        public static String toString(int i)
        {
            switch(i){
                case STATE_IDLE:
                    return "STATE_IDLE";
                case STATE_INPROGRESS:
                    return "STATE_INPROGRESS";
                case STATE_CONNECTED:
                    return "STATE_CONNECTED";
                case STATE_DISCONNECT_INPROGRESS:
                    return "STATE_DISCONNECT_INPROGRESS";
                case STATE_DISCONNECTED:
                    return "STATE_DISCONNECTED";
                case STATE_ERROR:
                    return "STATE_ERROR";
            }
            return "STATE_UNKOWN";
        }
    }

    /*
     * Status callback, invoked by native code to report P2P events.
     */
    private void statusCallback (final int event, final int status)
    {
        // This method takes no lock, so it does not wait for a synchronized wrapper call on this
        // object. It reads the listener fields without synchronization.
        Message m = null;
        if(null != m_handle) {
            // obtainMessage sets m_handle as the message target, and sendMessage only enqueues it.
            // The listener therefore sees the event later, on the Handler's Looper thread, with
            // the event and status ints in the Bundle.
            m = m_handle.obtainMessage(P2P_STATUS_CALLBACK);
            Bundle data = new Bundle();

            data.putInt (P2P_EVENT, event);
            data.putInt (P2P_STATUS, status);
            m.setData (data);

            if(null != m_handle)
                m_handle.sendMessage(m);
        }else if (null != m_handler) {
            // With no Handler there is no queue, so a plain Message is built and passed straight
            // to handleMessage on the calling thread. The native caller waits until the listener
            // returns, so long work there delays it.
            m = new Message();
            m.what = P2P_STATUS_CALLBACK;
            Bundle data = new Bundle();

            data.putInt (P2P_EVENT, event);
            data.putInt (P2P_STATUS, status);
            m.setData (data);

            if(null != m_handler)
                m_handler.handleMessage(m);
        }
    }
    
    /*
     * Response callback, invoked by native code to deliver WebSocket responses.
     */
    private void responseCallback (final String response, final int status)
    {
        Message m = null;
        if(null != m_handle) {
            // Dispatch follows the same order as statusCallback, but what is WEBSOCK_RECV_CALLBACK
            // and the Bundle holds only the response string.
            m = m_handle.obtainMessage(WEBSOCK_RECV_CALLBACK);
            Bundle data = new Bundle();
            
            data.putString(P2P_WSRESPONSE, response);
            m.setData (data);
            
            if(null != m_handle)
                m_handle.sendMessage(m);
        }else if(null != m_handler){
            m = new Message();
            m.what = WEBSOCK_RECV_CALLBACK;
            Bundle data = new Bundle();
            
            data.putString(P2P_WSRESPONSE, response);
            m.setData (data);
            
            if(null != m_handler)
                m_handler.handleMessage(m);
        }
    }
}
