/*
 * Keeps one lazily created facade over a static JanusService, which is set up with the server's
 * Janus URL and the streaming plugin, then started. Callers get the facade with getInstance,
 * request the device list with getJanusDevices, and start a stream with startStreaming.
 * stopStreaming closes the client. Results are not returned from these calls. They arrive later as
 * notifier events posted by JanusService.
 */
package com.welriro.videocloudsdk.janusmanagement;

import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.janusmanagement.janusrenderer.IVZoomView;
import com.iv.janusclient.JanusConfImpl;
import com.iv.janusclient.janus.generated.Bundle;

public class JanusManagementFacade {
    private static JanusService janusService;
    private static JanusManagementFacade _instance = null;

    private JanusManagementFacade() {
    }

    /**
     * The URL comes from IVServerSettings at first use, so the settings must hold the Janus URL
     * before getInstance is first called.
     */
    private static void createJanusService() {
        JanusConfImpl conf = new JanusConfImpl();
        conf.url(IVServerSettings.getInstance().getJanusUrl());
        conf.plugin("janus.plugin.streaming");
        janusService = new JanusService(conf);
    }

    public static JanusManagementFacade getInstance() {
        if (_instance == null) {
            _instance = new JanusManagementFacade();
            // A failure while loading or starting is only printed, and the new instance is still
            // returned.
            try {
                System.loadLibrary("janus");
                System.loadLibrary("janus-android-sdk");
                createJanusService();
                janusService.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _instance;
    }

    public void getJanusDevices() {
        Bundle bundle = Bundle.create();
        // Command strings passed to dispatch must match the ones JanusService.onError and onEvent
        // compare against.
        janusService.dispatch("EhugLy7lgh", bundle);
    }

    public void startStreaming(IVZoomView zoomView, String deviceId) {
        // The surface and stream id are stored before dispatching, so the media callback and the
        // success event can use them.
        janusService.setSurface(zoomView);
        janusService.setStreamId(deviceId);
        Bundle bundle = Bundle.create();
        bundle.setString("id", deviceId);
        janusService.dispatch("L3R2jtDinc", bundle);
    }

    public void stopStreaming() {
        janusService.stop();
    }

    static {
        // Class initialization loads the native libraries before any method runs.
        System.loadLibrary("janus");
        System.loadLibrary("janus-android-sdk");
    }
}
