/*
 * Keeps one camera's connection to the server. The constructor builds a wss URL from
 * IVServerSettings, the customer id and the camera id, and prepareHeaders fills hashed
 * authentication headers. connect then opens a TLS or plain socket, writes an HTTP upgrade request
 * carrying those headers, and checks the reply line by line. send runs prepareHeaders and connect
 * on first use, then writes raw text and reads the reply, while recv reads one frame ended by a
 * 0xff byte. mHandshakeComplete, mInput and mOutput are shared by these methods, so connect must
 * succeed before recv or close.
 */
package com.welriro.videocloudsdk.websocket;

import android.util.Log;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.utilities.DateTimeUtils;
import com.welriro.videocloudsdk.utilities.DeviceUtils;
import com.welriro.videocloudsdk.utilities.EncryptionUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Simple websocket client connection to a device endpoint
 */
public class IVWebSocket
{

	public static final String DUMMY_PACKET = "hello";
	private boolean isConnected = false;
	public static final String HTTPS_PROTOCOL = "https";
	public static final String WSS_SCHEME     = "wss";
	private static EventNotifier _notifier = NotifierFactory.getInstance().getNotifier(11);
	public static final String WS_SCHEME      = "ws";
	public static final String HTTP_PROTOCOL  = "http";
	private Socket       mSocket;
	private String cameraId;
	private String url;
	private URI          mUrl;
	/**
	 * Extra handshake headers, written by connect after the fixed ones in the map's iteration
	 * order; prepareHeaders adds to this map and setHeaders replaces it.
	 */
	private HashMap<String,String> mHeaders = new HashMap<String,String>();
	private InputStream  mInput;
	private OutputStream mOutput;
	private final String SUCCESS_CODE = "200";
	/**
	 * Set only after connect has read every reply header; while it is false, send connects first
	 * and recv refuses to run.
	 */
	private boolean mHandshakeComplete;

	public void setHeaders(HashMap<String,String> headers){
		mHeaders = headers;
	}

	public String getCameraId(){
		return cameraId;
	}

	/**
	 * Every salted value uses the same dateStamp, which is also sent as the date header. localId,
	 * partnerId and sessionSecret are hashed with EncryptionUtils.getDataShaHashed, while
	 * sessionKey is sent unhashed. Call this before connect, since connect only writes what the
	 * map holds.
	 */
	public void prepareHeaders(){

		String welriroIdSalt = DeviceUtils.getDeviceMacId();
		String dateStamp =  DateTimeUtils.getFormattedDateForWebservices();
		String welriroID = welriroIdSalt + dateStamp;
		String localID = EncryptionUtils.getDataShaHashed( welriroID);
		IVSessionData sesData = IVSessionData.getInstance();
		String partnerId = IVServerSettings.getInstance().getPartnerId();
		String partnerIdSaltedData = partnerId + dateStamp;
		String saltedParterId = EncryptionUtils.getDataShaHashed( partnerIdSaltedData);

		String sessionSecret = sesData.getSessionSecret();
		String secretSaltedData = sessionSecret + dateStamp;
		String saltedSessionSecret = EncryptionUtils.getDataShaHashed( secretSaltedData);

		mHeaders.put("localId", localID);
		mHeaders.put("date", dateStamp);
		mHeaders.put("partnerId", saltedParterId);
		mHeaders.put("sessionKey", sesData.getSessionKey());
		mHeaders.put("sessionSecret", saltedSessionSecret);
	}


	public Socket getSocket(){
		return mSocket;
	}

	public IVWebSocket(String cameraId)
	{
		try {
			this.cameraId = cameraId;
			url = "wss://"+(IVServerSettings.getInstance().getDmsUrl().replace("https://",""))+"customer/"+IVCustomer.getInstance().getCustomerId()+"/device/"+cameraId+"/client";
			mUrl = new URI(url);
			// Only websocket schemes are supported
			String scheme = mUrl.getScheme();
			if (!(scheme.equals(WS_SCHEME)
					|| scheme.equals(WSS_SCHEME))) {
				throw new IllegalArgumentException(
						"Unsupported protocol: " + scheme);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Connect to the web socket server
	 */

	public void connect() throws IOException
	{
		String path = mUrl.getPath();

		int port;

		// Support default path
		if (path.equals("")) {
			path = "/";
		}

		String host = mUrl.getHost();

		// Query string
		String query = mUrl.getQuery();
		if (query != null) {
			path += "?" + query;
		}

		// Origin always uses https with the bare host, even for plain ws.
		String origin = HTTPS_PROTOCOL+"://" + host;

		// Open socket connection
		mSocket = createSocket();
		try {
		// getPort returns the connected remote port, so with the default wss port 443 the Host
		// header becomes host:443.
		port = mSocket.getPort();
		// Append non-default port to host
		if (port != 80) {
			host += ":" + port;
		}

		mOutput = mSocket.getOutputStream();

		// Send handshake to server
		StringBuffer buff = new StringBuffer();
		buff.append("GET " + path + " HTTP/1.1\r\n");
		buff.append("Upgrade: WebSocket\r\n");
		buff.append("Connection: Upgrade\r\n");
		buff.append("Host: " + host + "\r\n");
		buff.append("Origin: " + origin + "\r\n");
		buff.append("Content-Type: application/xml\r\n");
		if(mHeaders!=null){
			for(Map.Entry<String, String> entry:mHeaders.entrySet()){
				buff.append(entry.getKey()+": "+entry.getValue()+"\r\n");
			}
		}
		buff.append("\r\n");

		mOutput.write(buff.toString().getBytes());
		mOutput.flush();

		// Handle handshake response
		mInput = mSocket.getInputStream();
		String line;

		// Expect HTTP status of 101
		line = readLine();

		// The status line must match this exact text; any other status or wording is rejected, and
		// the catch below closes the socket.
		if (line.equals("HTTP/1.1 101 Web Socket Protocol Handshake"))
		{

		}
		else
		{
			throw new IOException("Invalid handshake response");
		}

		// Expect Upgrade response
		line = readLine();

		// Upgrade and Connection must arrive as the second and third lines, exactly and in that
		// order.
		if (line.equals("Upgrade: WebSocket"))
		{

		}
		else
		{
			throw new IOException("Invalid handshake response");
		}

		// Expect Connection response
		line = readLine();

		if (line.equals("Connection: Upgrade"))
		{

		}
		else
		{
			throw new IOException("Invalid handshake response");
		}

		// End of headers
		while (true) {
			// Remaining reply headers are read and dropped until the blank line that ends them.
			line = readLine();

			if (line.equals("")) {
				break;
			}
		}
		} catch (IOException e) {
			// A handshake failure closes the socket before rethrowing and leaves
			// mHandshakeComplete false, so a later send runs prepareHeaders and connect again.
			mSocket.close();
			throw e;
		}

		mHandshakeComplete = true;
		// The first frame after the handshake decides isConnected: any text containing 200 sets
		// it, and otherwise it stays false without an error.
		String data =  recv();
		mOutput.flush();
		if (data.contains(SUCCESS_CODE)) {
			isConnected = true;
		}
	}

	private Socket createSocket() throws IOException
	{
		String scheme = mUrl.getScheme();
		String host = mUrl.getHost();
		int port = mUrl.getPort();

		// A URL without a port gets 443 for wss and 80 for ws.
		if (port == -1)
		{
			if (scheme.equals(WSS_SCHEME))
			{
				port = 443;
			}
			else if (scheme.equals(WS_SCHEME))
			{
				port = 80;
			}
			else
			{
				throw new IllegalArgumentException("Unsupported scheme");
			}
		}

		if (scheme.equals(WSS_SCHEME))
		{
			SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
			SSLSocket socket = (SSLSocket) factory.createSocket(host, port);
			// The TLS handshake runs here so the host can be checked against the session with the
			// platform default verifier before the socket is returned.
			socket.startHandshake();
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, socket.getSession())) {
				socket.close();
				throw new SSLPeerUnverifiedException("Certificate does not match host " + host);
			}
			return socket;
		}
		else
		{
			return new Socket(host, port);
		}
	}

	/**
	 * Maps each byte to a char and drops every carriage return; the newline is consumed but not
	 * returned, and end of stream before it throws.
	 */
	private String readLine() throws IOException
	{
		StringBuilder sb = new StringBuilder();
		int b;
		while ((b = mInput.read()) != '\n') {
			if (b == -1) {
				throw new IOException("Unexpected end of stream");
			}
			if (b != '\r') {
				sb.append((char) b);
			}
		}
		return sb.toString();
	}

	/**
	 * Send data to the web socket, connecting first if needed
	 *
	 * @param data
	 */

	public void send(String data) throws IOException
	{
		if(!mHandshakeComplete){
			prepareHeaders();
			connect();
		}

		// Data goes out as default-charset bytes with no frame markers around it.
		mOutput.write(data.getBytes());

		mOutput.flush();
		String line;

		// One reply line is read and dropped before recv reads a frame, and recv's text is not
		// returned.
		line = readLine();
		recv();
	}

	/**
	 * Receive data from the web socket
	 *
	 * @return
	 */
	public String recv() throws IOException
	{

		if (!mHandshakeComplete) {
			throw new IllegalStateException("Handshake not complete");
		}

		int b;
		StringBuffer d = new StringBuffer();

		// Frame type byte; a set high bit marks a length-prefixed frame to skip
		b = mInput.read();
		// Example: the bytes 0x80 0x81 0x05 give len 1, then 1*128+5 = 133, so 133 bytes are
		// skipped. A first byte without the high bit, such as 0x00, is simply discarded, and text
		// is read after it.
		if ((b & 0x80) == 0x80) {
			int len = 0;

			do {
				b = mInput.read();
				len = (len * 0x80) + (b & 0x7f);
			} while (b != -1 && (b & 0x80) == 0x80);

			for (int i = 0; i < len; i++) {
				if (mInput.read() == -1) {
					throw new IOException("Unexpected end of stream");
				}
			}
		}

		// Read text until the 0xff end marker
		while (true) {
			b = mInput.read();

			if (b == 0xff) {
				break;
			}
			if (b == -1) {
				throw new IOException("Unexpected end of stream");
			}
			// Each byte becomes one char; the bytes are decoded as UTF-8 below.
			d.append((char) b);
		}

		String message = d.toString();
		byte bytesUTF8[] = message.getBytes("ISO-8859-1");
		String response = new String(bytesUTF8, "UTF8");
		// Every response is logged at error level.
		Log.e(IVWebSocket.class.getName(),"WebSocket:Response Received-> "+response);
		return response;
	}

	/**
	 * Close the web socket connection
	 *
	 * @throws IOException
	 *             If failed to close
	 */
	public void close() throws IOException
	{
		// Requires a prior connect, since mInput and mOutput are only set there.
		mInput.close();
		mOutput.close();
		mSocket.close();
	}
}
