/*
 * Wraps a Janus client built by JanusFactory, with a plugin factory registered, and turns its
 * delegate callbacks into SDK events. Commands go out through dispatch. Replies come back in
 * onEvent or onError, where the bundle's "command" entry, or the reply's "janus" field, picks
 * which of events 2000 to 2003 is posted on the shared static notifier. onReady and onHangup both
 * request the device list again. onMediaChanged feeds the remote video to the view passed to
 * setSurface and sends audio to the speakerphone. setSurface and setStreamId must run before the
 * start command.
 */
package com.welriro.videocloudsdk.janusmanagement;

import android.content.Context;
import android.media.AudioManager;

import com.welriro.videocloudsdk.IVVideoCloudSdk;
import com.welriro.videocloudsdk.datamodels.IVJanusDevice;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.janusmanagement.janusplugin.CustomPluginFactory;
import com.welriro.videocloudsdk.janusmanagement.janusrenderer.IVZoomView;
import com.welriro.videocloudsdk.logger.VCLog;
import com.iv.janusclient.JanusConfImpl;
import com.iv.janusclient.JanusDelegate;
import com.iv.janusclient.JanusFactory;
import com.iv.janusclient.janus.generated.Bundle;
import com.iv.janusclient.janus.generated.Janus;
import com.iv.janusclient.janus.generated.JanusData;
import com.iv.janusclient.janus.generated.JanusError;
import com.iv.janusclient.janus.generated.JanusEvent;
import com.iv.janusclient.rtc.MediaBundle;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Vector;

import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.VideoTrack;

public class JanusService extends JanusDelegate implements ServiceDelegate {

    private static EventNotifier _notifier = NotifierFactory.getInstance().getNotifier(11);
    private Janus _janus;
    private EglBase _rootEgl;

    private String _log = "";
    /**
     * The last attached tracks are kept so a repeated media change carrying the same track does
     * not set up the view again.
     */
    private VideoTrack _remoteVideoTrack;
    private AudioTrack _remoteAudioTrack;
    private DataChannel _datachannel;
    private IVZoomView ivZoomView;

    public JanusService(JanusConfImpl conf) {

        JanusFactory janusFactory = new JanusFactory();
        janusFactory.pluginFactory("iv.videocloud.plugin", new CustomPluginFactory());
        // Passing this as the delegate routes every client callback below to this object, and
        // IVVideoCloudSdk.appContext must already be set.
        _janus = janusFactory.create(conf, (JanusDelegate)this, IVVideoCloudSdk.appContext);
        _rootEgl = janusFactory.rootEgl();

        try {
            System.loadLibrary("janus-android-sdk");
        } catch (Exception e) {

        }
    }

    public void start() {
        _janus.init();
    }

    public void stop() {
        _janus.close();
    }

    public void hangup() { _janus.hangup(); }

    public EglBase rootEgl() {
        return _rootEgl;
    }

    public void dispatch(String command, Bundle parameters) {
        _janus.dispatch(command, parameters);
    }

    private String streamId;

    public void setSurface(IVZoomView ivZoomView) {
        this.ivZoomView = ivZoomView;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    @Override
    public void onError(JanusError error, Bundle bundle) {
        // A bundle without "command" yields "", which matches neither branch, so that error posts
        // no event. Both branches report code -403.
        String command = bundle.getString("command", "");
        String str = error.getMessage();
        if (command.equals("EhugLy7lgh")) {
            handleGetJanusDevicesFailure(-403, str);
        } else if (command.equals("L3R2jtDinc")) {
            handleStartStreamingFailed(-403, str);
        }
    }

    @Override
    public void onReady() {
        // Once the client is ready, the device list is fetched automatically.
        dispatch("EhugLy7lgh", Bundle.create());
    }

    @Override
    public String onOffer(String offer) {
        return offer;
    }

    @Override
    public String onAnswer(String answer) {
        return answer;
    }

    @Override
    public void onHangup(String id) {
        // After a hangup the device list is requested again.
        dispatch("EhugLy7lgh", Bundle.create());
    }

    @Override
    public void onMediaChanged(MediaBundle bundle) {
        // The view is touched only when there is exactly one remote video track. Zero or several
        // tracks leave it as it is.
        if (bundle.remoteVideoTracks().size() == 1) {
            VideoTrack track = bundle.remoteVideoTracks().get(0);
            // Reference comparison: the same track seen again skips init, so the view is not added
            // as a sink twice.
            if (_remoteVideoTrack != track) {
                // The view renders with the EGL context the factory created.
                ivZoomView.init(rootEgl().getEglBaseContext(), null);
                ivZoomView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                track.addSink(ivZoomView);
                _remoteVideoTrack = track;

            }
        }
        if (bundle.remoteAudioTracks().size() == 1) {
            AudioTrack track = bundle.remoteAudioTracks().get(0);
            if (_remoteAudioTrack != track) {
                // The first time a new audio track appears, the system audio is put in
                // communication mode with the speakerphone on. Nothing here restores it.
                AudioManager audioManager = (AudioManager)IVVideoCloudSdk.appContext.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(true);
                _remoteAudioTrack = track;
            }
        }
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onDatachannelMessage(DataChannel.Buffer buffer) {
        // Appending happens on the local copy only, so each call logs _log's value plus this
        // message and a newline.
        String log = _log;
        if (log == null) {
            log = "";
        }
        // Extract data.
        ByteBuffer data = buffer.data;
        // The whole buffer capacity is read and decoded as UTF-8.
        byte[] bytes = new byte[data.capacity()];
        data.get(bytes);
        String strData = new String(bytes, Charset.forName("UTF-8"));
        strData = strData + "\n";
        log += strData;
        VCLog.error("CONTROLLER", "Janus:onDatachannelMessage-> " + log);
    }

    @Override
    public void onEvent(JanusEvent janusEvent, Bundle bundle) {
        JanusData data = janusEvent.data();
        String janus = data.getString("janus", "");
        if (janus.equals("success")) {
            String command = bundle.getString("command", "");
            // Walks plugindata.data.list. For example, an entry {"id":"5","description":"Cam"}
            // becomes a device with id "5" and description "Cam". A missing id gives "-1" and a
            // missing description gives "". An entry that throws is skipped, and the rest are
            // still reported.
            if (command.equals("EhugLy7lgh")) {
                JanusData plugindata = data.getObject("plugindata");
                JanusData streaminfo = plugindata.getObject("data");
                ArrayList<JanusData> vector = streaminfo.getList("list");
                ArrayList<IVJanusDevice> list = new ArrayList<>();
                for (JanusData mystream : vector) {
                    try {
                        String id = mystream.getString("id", "-1");
                        String streamInfo = mystream.getString("description", "");
                        IVJanusDevice device = new IVJanusDevice();
                        device.setDescription(streamInfo);
                        device.setId(id);
                        list.add(device);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                handleGetJanusDevicesSuccess(list);
            }
        }
        // Start success is reported with the id from setStreamId, whatever command is in the
        // bundle.
        if (janus.equals("webrtcup")) {
            handleStartStreamingSuccess();
        }
    }

    public void handleGetJanusDevicesSuccess(ArrayList<IVJanusDevice> list) {
        _notifier.eventNotify(2000, list);
    }

    /**
     * The failure payload is a two-element vector, code then message, such as [-403, message].
     */
    public void handleGetJanusDevicesFailure(int error, String message) {
        Vector<Object> eventValues = new Vector<>();
        eventValues.add(error);
        eventValues.add(message);
        _notifier.eventNotify(2001, eventValues);
    }

    public void handleStartStreamingSuccess() {
        // streamId is null if setStreamId was never called.
        _notifier.eventNotify(2002, streamId);
    }

    public void handleStartStreamingFailed(int error, String message) {
        Vector<Object> eventValues = new Vector<>();
        eventValues.add(error);
        eventValues.add(message);
        _notifier.eventNotify(2003, eventValues);
    }
}
