/*
 * Wraps a java_websocket WebSocketClient aimed at the same per-camera client URL that IVWebSocket
 * builds, with open, message, close and error callbacks that all do nothing.
 */
package com.welriro.videocloudsdk.websocket;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class IVWebSocketClient {
    private WebSocketClient client;

    private String deviceId;
    private String mUrl;

    public IVWebSocketClient(String deviceId){
        try {
            this.deviceId = deviceId;
            mUrl = "wss://"+(IVServerSettings.getInstance().getDmsUrl().replace("https://",""))+"customer/"+ IVCustomer.getInstance().getCustomerId()+"/device/"+deviceId+"/client";
            client  = new WebSocketClient(new URI(mUrl)) {
                @Override
                public void onOpen(ServerHandshake handshakedata) {

                }

                @Override
                public void onMessage(String message) {

                }

                @Override
                public void onClose(int code, String reason, boolean remote) {

                }

                @Override
                public void onError(Exception ex) {

                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
