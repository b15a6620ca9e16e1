/*
 * Turns push events into alerts the user can see. The single instance is created lazily by
 * getInstance and registers itself on notifier 10002. There FCMIntentService raises event 10007
 * with a five-element vector, and eventNotify posts a notification when the app is not in the
 * foreground and always asks EventManagementFacade for the event's details. _prepareNotification
 * builds the notification and picks the screen it opens from static flags in VCApplication, while
 * removeNotification clears all the app's notifications.
 */
package com.fenvedex.thehome;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.deviceinterface.DateTimeUtils;
import com.fenvedex.thehome.ui.ScrPerimeterSecurityNew;
import com.fenvedex.thehome.ui.ScrSplash;

import java.util.Vector;

public class FCMServerUtility implements IEventListener
{
    private static FCMServerUtility  _fcmServerUtility;
    /**
     * Every push notification uses this one id, so each new alert replaces the previous one in the
     * shade instead of stacking.
     */
    private static final int FCM_NOTIFICATION_ID = 1001;

    //Private empty constructor
    private FCMServerUtility()
    {
        VCLog.info("PUSH_NOTIFICATION", "FCMServerUtility: empty constructor");
    }

    public static FCMServerUtility getInstance()
    {
        VCLog.info("PUSH_NOTIFICATION", "FCMServerUtility: getInstance");
        //Check if instance is already created, if not then create it
        if(_fcmServerUtility == null)
        {
            _fcmServerUtility = new FCMServerUtility();
            _fcmServerUtility.registerListener();
        }
        return _fcmServerUtility;
    }
    private void registerListener()
    {
        VCLog.info("PUSH_NOTIFICATION", "FCMServerUtility: registerListener");
        NotifierFactory.getInstance().getNotifier(10002).registerListener(this, 1000);
    }

    private void unregisterListener()
    {
        VCLog.info("PUSH_NOTIFICATION", "FCMServerUtility: unregisterListener");
        NotifierFactory.getInstance().getNotifier(10002).unRegisterListener(this);
    }

    @Override
    public int eventNotify(int notifyEventId, Object notifyEventData)
    {
        VCLog.info("PUSH_NOTIFICATION", "FCMServerUtility: eventNotify: eventType->"+notifyEventId);
        // Returns 2 when event 10007 was handled and 3 for any other event id, which is otherwise
        // ignored.
        int returnStatus = 3;
        switch (notifyEventId)
        {
            case 10007:
            {
                // The indices follow the order in which FCMIntentService adds the data fields.
                // Only the endpoint and event type are used below; camera name, id and event time
                // are read but not shown to the user.
                Vector<String> vcMessage = (Vector<String>)notifyEventData;

                String cameraName = vcMessage.get(0);
                String eventEndpoint = vcMessage.get(1);
                String id = vcMessage.get(2);
                String eventTime = vcMessage.get(3);
                String eventName = vcMessage.get(4);
                final Context appScopeContext = VCApplication.getAppContext();

                // The system notification is posted only while no foreground process lists this
                // package. When the user is already in the app, only the event-details request
                // runs.
                if (!VCApplication.isApplicationInForeground())
                {
                    final NotificationManager notificationManager = (NotificationManager) appScopeContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(FCM_NOTIFICATION_ID, _prepareNotification(appScopeContext, eventName).build());
                }
                EventManagementFacade.getInstance().getEventDetails(eventEndpoint);
                returnStatus = 2;
            }
            break;
        }
        return returnStatus;
    }

    private NotificationCompat.Builder _prepareNotification(final Context appScopeContext, String eventType)
    {
        VCLog.info("PUSH_NOTIFICATION", "FCMServerUtility: _prepareNotification");
        // Building a notification sets this static flag as a side effect, even if the notification
        // is never tapped.
        VCApplication.isOpenAlertsListScreen = true;
        Intent intent ;
        // If the app is already running, a tap opens ScrPerimeterSecurityNew. Otherwise ScrSplash
        // is started in a new, cleared task, so the app goes through its start-up screen first.
        if(VCApplication.isAppRunning)
        {
            intent = new Intent(appScopeContext, ScrPerimeterSecurityNew.class);
        }
        else
        {
            intent = new Intent(appScopeContext, ScrSplash.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        String msgTitle = VCApplication.getAppContext().getString(R.string.msg_notification_title);
        String dateTime = DateTimeUtils.getFormattedTime(DateTimeUtils.ALERT_NOTIFICATION_TIMESTAMP_FORMAT);
        // The timestamp is the device's current time when the notification is built, not the
        // eventTime from the push. For eventType "Motion", the type fills the placeholder in
        // msg_notification_msg, then " at " and the formatted time are appended.
        String messageBody = String.format(VCApplication.getAppContext().getString(R.string.msg_notification_msg), eventType) + " at "+dateTime;
        // Request code 0 is shared by every notification, so FLAG_UPDATE_CURRENT makes each new
        // alert overwrite the earlier pending intent. FLAG_ONE_SHOT lets it fire only once, and
        // FLAG_IMMUTABLE is needed on Android 12 and later.
        final PendingIntent pendingIntent = PendingIntent.getActivity(appScopeContext,
                0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            VCLog.debug("PUSH_NOTIFICATION", "FCMServerUtility: _prepareNotification for 26 or above");
            //Required for API 26 or above
            String channelId = "VCNotificationChannel";
            String channelName = "VCNotificationChannel";
            NotificationManager notificationsManager = (NotificationManager) appScopeContext.getSystemService(Context.NOTIFICATION_SERVICE);
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();

            // Creating a channel whose id already exists does not reset it, so running this on
            // every alert keeps any sound or importance changes the user made in system settings.
            NotificationChannel fcmChannel = new NotificationChannel(channelId,channelName, NotificationManager.IMPORTANCE_DEFAULT);
            fcmChannel.enableVibration(true);
            fcmChannel.enableLights(true);
            fcmChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attributes);
            fcmChannel.setDescription("FCM channel");
            notificationsManager.createNotificationChannel(fcmChannel);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(appScopeContext, channelId)
                    .setContentTitle(msgTitle)
                   .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setSmallIcon(R.drawable.notify_alert)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setChannelId(channelId);
            return notificationBuilder;
        }
        else
        {
            // Below API 26 the channel id passed here is ignored, so the sound comes from
            // setDefaults rather than from channel attributes.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(appScopeContext,"VCNotificationChannel")
                    .setContentTitle(msgTitle)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setSmallIcon(R.drawable.notify_alert)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND);

            return notificationBuilder;
        }
    }

    /**
     * Cancels every notification this app has posted, not just FCM_NOTIFICATION_ID.
     */
    public void removeNotification(){
        //dismiss all notifications of the app
        final Context appScopeContext = VCApplication.getAppContext();
        final NotificationManager notificationManager = (NotificationManager) appScopeContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();// cancel all notification
    }

}
