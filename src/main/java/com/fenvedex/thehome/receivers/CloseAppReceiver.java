/*
 * Shuts the app down when this broadcast arrives. It finishes the activity held in
 * VCApplication.activityContext, raises the closeApplication flag and stops the SDK session and
 * every P2P session. It then starts ScrSplash as the root of a fresh task.
 */
package com.fenvedex.thehome.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.ui.ScrSplash;
import com.fenvedex.thehome.utilities.player.P2PSessionManager;

public class CloseAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        VCLog.info("GUI", "CloseAppReceiver: onReceive: Closing Application");

        // The activity reference is static and can be null, so the activity is finished only when
        // one is held.
        if (VCApplication.activityContext != null) {
            VCApplication.activityContext.finish();
        }

        VCApplication.closeApplication = true;
        SessionManagementFacade.getInstance().stopSession();
        P2PSessionManager.getInstance().closeAllSession();

        Intent splashIntent = new Intent(VCApplication.getAppContext(), ScrSplash.class);
        // CLEAR_TASK takes effect only together with NEW_TASK. NEW_TASK is also needed because the
        // start comes from the application context, not from an activity.
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        VCApplication.getAppContext().startActivity(splashIntent);
    }
}
