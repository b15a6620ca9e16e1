/*
 * Stops push-to-talk for one camera when the broadcast arrives, passing the intent's "cameraId"
 * extra to the P2P management facade.
 */
package com.fenvedex.thehome.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

public class StopPTTReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // This is null when the extra is missing, and it is passed to stopPTT unchecked.
        String cameraId = intent.getStringExtra("cameraId");
        VCLog.info("GUI", "StopPTTReceiver: onReceive: stopping ptt for cameraId->" + cameraId);
        P2PManagementFacade.getInstance().stopPTT(cameraId);
    }
}
