/*
 * Receives Firebase Cloud Messaging pushes and forwards them to notifier 10002 as event 10007,
 * where FCMServerUtility turns them into a system notification and an event-details request. New
 * registration tokens are saved in ApplicationSettings.
 */
package com.fenvedex.thehome;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.setting.ApplicationSettings;

import java.util.Map;
import java.util.Vector;

public class FCMIntentService extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.d("WINWIN","onMessageReceived remoteMessage=" + remoteMessage);
        VCLog.info("PUSH_NOTIFICATION", "FCMIntentService: onMessage: remoteMessage data->" + remoteMessage.getData());
        VCLog.info("PUSH_NOTIFICATION", "FCMIntentService: onMessage: remoteMessage ->" + remoteMessage);
        VCLog.info("PUSH_NOTIFICATION", "FCMIntentService: onMessage: eventId->" + remoteMessage.getData().get("id"));
        Map<String,String> remoteMessageMap = remoteMessage.getData();

        // Order matters because FCMServerUtility.eventNotify reads these five values by index 0 to
        // 4, so reordering or inserting an element shifts every field. A key missing from the data
        // map still adds a null entry, which keeps the size at five.
        Vector<String> vcMessage = new Vector<>();
        vcMessage.add(remoteMessageMap.get("cameraName"));      //cameraName
        vcMessage.add(remoteMessageMap.get("eventEndpoint"));   //eventEndpoint
        vcMessage.add(remoteMessageMap.get("id"));              //id
        vcMessage.add(remoteMessageMap.get("eventTime"));       //eventTime
        vcMessage.add(remoteMessageMap.get("eventType"));       //eventType

        NotifierFactory.getInstance().getNotifier(10002).eventNotify(10007,vcMessage);
    }

    @Override
    public void onNewToken(String refreshedToken)
    {
        VCLog.debug("PUSH_NOTIFICATION","FCMIntentService onNewToken Refreshed token: "+ refreshedToken);
        // Store the refreshed token
        ApplicationSettings.getInstance().setFcmRegistrationId(refreshedToken);
    }
}
