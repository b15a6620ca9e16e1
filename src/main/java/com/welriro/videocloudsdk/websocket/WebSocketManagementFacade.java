/*
 * Process-wide entry point that forwards push-to-talk start and stop requests for a camera, and
 * the proxy IP, to the WebSocketService singleton.
 */
package com.welriro.videocloudsdk.websocket;

import java.util.ArrayList;

public class WebSocketManagementFacade {

    private static WebSocketManagementFacade _instance;


    private ArrayList<WebSocket> webSockets = new ArrayList<>();
    private String proxyIp;

    private WebSocketManagementFacade(){}

    /**
     * Created on the first call, with no locking.
     */
    public static WebSocketManagementFacade getInstance(){
        if(_instance == null){
            _instance = new WebSocketManagementFacade();
        }
        return _instance;
    }

    public void sendStartPTT(String cameraId){
        WebSocketService.getInstance().sendStartPTTRequest(cameraId);
    }

    public void sendStopPTT(String cameraId){
        WebSocketService.getInstance().sendStopPTTRequest(cameraId);
    }

            public String getProxyIp(){
                return proxyIp;
            }
            /**
             * The IP is kept here and copied to WebSocketService, whose start requests embed it,
             * so set it before sendStartPTT.
             */
            public void setProxyIp(String proxyIp){
                this.proxyIp = proxyIp;
                WebSocketService.getInstance().setProxyIp(proxyIp);
            }
    }
