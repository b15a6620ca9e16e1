package com.welriro.videocloudsdk.websocket;

import android.util.Log;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * The web socket of a device, with the calls of {@link IVWebSocket} carried over the
 * Java-WebSocket client. It connects to
 * {@code <websocket url>dms/customer/<customer id>/device/<device id>/client}, the device endpoint
 * that the P2P session also uses, sending the session headers of {@link #prepareHeaders()}. The
 * server greets a new connection with a message containing "200" and answers each request with
 * one message.
 */
public class WebSocket extends IVWebSocket {

    private static final String SUCCESS_CODE = "200";

    /* How long connecting and each answer may take. */
    private static final long TIMEOUT_SECONDS = 10;

    /* Messages received and not yet read by recv(). */
    private final BlockingQueue<String> _messages = new LinkedBlockingQueue<String>();

    private WebSocketClient _client;

    public WebSocket(String cameraId) {
        super(cameraId);
    }

    /**
     * Opens the connection and reads the server's greeting; fails unless it contains "200".
     */
    @Override
    public void connect() throws IOException {
        _messages.clear();
        HashMap<String, String> headers = new HashMap<String, String>();
        setHeaders(headers);
        prepareHeaders();
        try {
            URI uri = new URI(IVServerSettings.getInstance().getWebsocketUrl() + "dms/customer/"
                    + IVCustomer.getInstance().getCustomerId() + "/device/" + getCameraId() + "/client");
            _client = new WebSocketClient(uri, headers) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                    VCLog.info("WEBSERVICES", "WebSocket: onOpen: cameraId->" + getCameraId());
                }

                @Override
                public void onMessage(String message) {
                    _messages.add(message);
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    VCLog.info("WEBSERVICES", "WebSocket: onClose: cameraId->" + getCameraId() + " code->" + code + " reason->" + reason);
                }

                @Override
                public void onError(Exception ex) {
                    VCLog.error("WEBSERVICES", "WebSocket: onError: cameraId->" + getCameraId() + " Exception->" + ex.getMessage());
                }
            };
            if (WSS_SCHEME.equals(uri.getScheme())) {
                _client.setSocketFactory(SSLSocketFactory.getDefault());
            }
            // The connection must not keep the process alive.
            _client.setDaemon(true);
            if (!_client.connectBlocking(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                throw new IOException("WebSocket: could not connect to " + uri);
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        String greeting;
        try {
            greeting = recv();
        } catch (IOException e) {
            _client.close();
            throw e;
        }
        if (!greeting.contains(SUCCESS_CODE)) {
            _client.close();
            throw new IOException("WebSocket: connection refused: " + greeting);
        }
    }

    /**
     * Sends a request, connecting first if needed, and reads the server's answer.
     */
    @Override
    public void send(String data) throws IOException {
        if (_client == null || !_client.isOpen()) {
            connect();
        }
        _messages.clear();
        _client.send(data);
        recv();
    }

    /**
     * Returns the next message from the server, waiting up to the timeout for it.
     */
    @Override
    public String recv() throws IOException {
        String message;
        try {
            message = _messages.poll(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (message == null) {
            throw new IOException("WebSocket: no message from the server");
        }
        Log.e(WebSocket.class.getName(), "WebSocket:Response Received-> " + message);
        return message;
    }

    @Override
    public void close() throws IOException {
        if (_client != null) {
            _client.close();
        }
    }
}
