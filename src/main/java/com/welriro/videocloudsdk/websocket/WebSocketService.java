/*
 * Turns push-to-talk start and stop commands into XML requests and sends each one over the
 * camera's IVWebSocket. Requests are built from WebSocketRequest message objects and serialized by
 * the Simple XML Persister in objectTOXML. Each is then handed to a new thread that sends it while
 * holding that socket's lock. Sockets are found or created per camera id in webSockets. The proxy
 * IP stored by setProxyIp is embedded in every start request, so unless it is set first the body
 * carries ip:null.
 */
package com.welriro.videocloudsdk.websocket;

import android.util.Log;

import com.welriro.videocloudsdk.utilities.DeviceUtils;

import java.io.StringWriter;
import java.security.SecureRandom;
import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

class WebSocketService {

    private static WebSocketService _instance;
    private static String proxyIp;
    private static final String START_PTT_META = "<![CDATA[START_PTT]]>";
    private static final String STOP_PTT_META = "<![CDATA[STOP_PTT]]>";
    /**
     * 36 characters: the ten digits and the 26 lowercase letters.
     */
    private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";
    /**
     * Computed once when the class loads, so every request in the process carries the same id:
     * Android_ followed by 14 random characters.
     */
    private static final String MESSAGE_ID = "Android_"+WebSocketService.getInstance().getRandomString(14);
    public Serializer serializer = new Persister();
    private ArrayList<IVWebSocket> webSockets = new ArrayList<>();

    private static final String START_RECORD_BODY = "<![CDATA[START_RECORD]]>";
    private static final String START_RECORD_META = "<![CDATA[record]]>";
    private static final String STOP_RECORD = "<![CDATA[STOP_RECORD]]>";

    private WebSocketService() {}

    public static WebSocketService getInstance() {
        if (_instance == null) {
            _instance = new WebSocketService();
        }
        return _instance;
    }

    public String objectTOXML(Object obj){
        String xml = "";
        try {
            StringWriter writer = new StringWriter();
            serializer.write(obj,writer);
            // Unescaping &lt; and &gt; lets the CDATA markup inside field values come through raw.
            // Whitespace is then stripped everywhere, including inside values. Serialization
            // failure returns "".
            xml  = writer.toString().replaceAll("&lt;", "<").replaceAll("&gt;",">");
            xml = xml.replaceAll("[\\n\\t ]", "");
            // \s also removes carriage returns and the other whitespace that the first pattern
            // leaves.
            xml = xml.replaceAll("\\s", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }

    public void setProxyIp(String proxyIp){
        this.proxyIp = proxyIp;
    }

    public String getProxyIp(){
        return proxyIp;
    }

    /**
     * Each position is drawn independently and uniformly from ALLOWED_CHARACTERS with
     * SecureRandom; 14 is used for MESSAGE_ID and 40 for start-request session ids.
     */
    private String getRandomString(int numberOfCharactors){

        SecureRandom rand = new SecureRandom();
        StringBuilder sb = new StringBuilder(numberOfCharactors);

        for(int i = 0; i < numberOfCharactors; i++)
            sb.append(ALLOWED_CHARACTERS.charAt(rand.nextInt(ALLOWED_CHARACTERS.length())));

        return sb.toString();
    }

    /**
     * Looks the socket up, creating and storing one if the camera has none, then closes it; any
     * exception is printed rather than thrown.
     */
    public void closeWebSocket(String cameraId){
        try {
            getWebSocket(cameraId).close();;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Linear search by camera id in which the first match wins; it runs on the caller's thread,
     * before any send thread starts.
     */
    private IVWebSocket getWebSocket(String cameraId){
        IVWebSocket finalWebSocket = null;
        for(IVWebSocket socket:webSockets){
            if(socket.getCameraId().equals(cameraId)){
                finalWebSocket = socket;
                break;
            }
        }
        // A new socket is kept in webSockets, so later requests for the camera reuse it.
        if(finalWebSocket == null){
            finalWebSocket = new WebSocket(cameraId);
            webSockets.add(finalWebSocket);
        }
        return finalWebSocket;
    }

    public void sendStartPTTRequest(String cameraId){
        final String sessionId = getRandomString(40);
        final String proxyIp = getProxyIp();
        // Example: session id s and proxy p give <![CDATA[session:sip:p]]>, with no separator
        // between the two parts.
        final String body = "<![CDATA[session:"+sessionId+"ip:"+proxyIp+"]]>";
        final IVWebSocket finalWebSocket = getWebSocket(cameraId);

        WebSocketRequest orderRequest = new WebSocketRequest();
        WebSocketRequest.Messages messages = new WebSocketRequest.Messages();
        WebSocketRequest.Messages.Message message = new WebSocketRequest.Messages.Message();
        message.setMessageId(MESSAGE_ID);
        message.setBody(body);
        message.setMeta(START_PTT_META);
        message.setClientId(DeviceUtils.getDeviceMacId());

        messages.setMessage(message);
        orderRequest.setMessages(messages);
        final String finalRequest = objectTOXML(orderRequest);
        Log.e("WebSocket", "WebSocket:Request-> "+finalRequest);

        // The first send on a socket also runs prepareHeaders and connect, so all network work
        // happens on this thread. Locking the socket keeps two requests for one camera from
        // writing at once, and failures are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (finalWebSocket) {
                        finalWebSocket.send(finalRequest);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void sendStopPTTRequest(String cameraId){
        final IVWebSocket finalWebSocket = getWebSocket(cameraId);

        WebSocketRequest orderRequest = new WebSocketRequest();
        WebSocketRequest.Messages messages = new WebSocketRequest.Messages();
        WebSocketRequest.Messages.Message message = new WebSocketRequest.Messages.Message();
        message.setMessageId(MESSAGE_ID);
        // Stop requests use the STOP_PTT marker as both body and meta and carry no session id, no
        // proxy and no log line.
        message.setBody(STOP_PTT_META);
        message.setMeta(STOP_PTT_META);
        message.setClientId(DeviceUtils.getDeviceMacId());

        messages.setMessage(message);
        orderRequest.setMessages(messages);
        final String finalRequest = objectTOXML(orderRequest);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (finalWebSocket) {
                        finalWebSocket.send(finalRequest);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
