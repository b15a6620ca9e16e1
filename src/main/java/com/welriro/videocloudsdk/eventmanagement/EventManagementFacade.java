package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;

/**
 * Public entry to the events of the customer's cameras and to their e-mail and push notification
 * subscriptions. Each call sends one request; its outcome arrives on notifier 4 (see
 * EventManagementService for the event numbers). Pages count from 0; dates are "yyyy-MM-dd" and
 * times "HH:mm:ss" in UTC unless a method says local.
 */
public class EventManagementFacade {

    private static EventManagementFacade _instance;

    private EventManagementFacade() {
    }

    public static EventManagementFacade getInstance() {
        if (_instance == null) {
            _instance = new EventManagementFacade();
        }
        return _instance;
    }

    /** month is the event's month * 10000 + year, e.g. 12016 for January 2016. Reports 631/632. */
    public void changeEventState(String eventId, String cameraId, int month, String prevState, String newState) {
        VCLog.info("WEBSERVICES", "EventManagementFacade: changeEventState: eventId->" + eventId + " state->" + newState);
        new ChangeEventState(eventId, cameraId, month, prevState, newState).send();
    }

    /** Reports 601/602. */
    public void getEvents(int pageNo, int count) {
        VCLog.info("WEBSERVICES", "EventManagementFacade: getEvents: pageNo->" + pageNo);
        new GetEvents(pageNo, count).send();
    }

    /** Reports 607/608. */
    public void getEventsByDevice(String cameraId, int pageNo, int count) {
        VCLog.info("WEBSERVICES", "EventManagementFacade: getEventsByDevice: cameraId->" + cameraId);
        new GetEventsByDevice(cameraId, pageNo, count).send();
    }

    /** Reports 609/610. */
    public void getEventsByDate(String fromDate, String fromTime, String toDate, String toTime, int pageNo, int count) {
        VCLog.info("WEBSERVICES", "EventManagementFacade: getEventsByDate: from->" + fromDate + " " + fromTime);
        new GetEventsByDate(fromDate, fromTime, toDate, toTime, pageNo, count).send();
    }

    /** Reports 615/616. */
    public void getEventsByDateForDevice(String cameraId, String fromDate, String fromTime, String toDate, String toTime,
                                         int pageNo, int count) {
        VCLog.info("WEBSERVICES", "EventManagementFacade: getEventsByDateForDevice: cameraId->" + cameraId);
        new GetEventsByDateForDevice(cameraId, fromDate, fromTime, toDate, toTime, pageNo, count).send();
    }

    /** state: CREATED, SAVED, ... Reports 617/618. */
    public void getEventsByState(int pageNo, String state, int count) {
        VCLog.info("WEBSERVICES", "EventManagementFacade: getEventsByState: state->" + state);
        new GetEventsByState(pageNo, state, count).send();
    }

    /** Reports 619/620. */
    public void getEventsByStateForDevice(String cameraId, int pageNo, String state, int count) {
        VCLog.info("WEBSERVICES", "EventManagementFacade: getEventsByStateForDevice: cameraId->" + cameraId + " state->" + state);
        new GetEventsByStateForDevice(cameraId, pageNo, state, count).send();
    }

    /** eventType: Motion, Intrusion, ... Reports 625/626. */
    public void getEventsByType(int pageNo, String eventType, int count) {
        VCLog.info("WEBSERVICES", "EventManagementFacade: getEventsByType: eventType->" + eventType);
        new GetEventsByType(pageNo, eventType, count).send();
    }

    /** Reports 627/628. */
    public void getEventsByTypeForDevice(String cameraId, int pageNo, String eventType, int count) {
        VCLog.info("WEBSERVICES", "EventManagementFacade: getEventsByTypeForDevice: cameraId->" + cameraId + " eventType->" + eventType);
        new GetEventsByTypeForDevice(cameraId, pageNo, eventType, count).send();
    }

    /** localDate: one day of the device's time zone, "yyyy-MM-dd". Reports 621/622. */
    public void getEventCountByDateForDevice(String cameraId, String localDate) {
        VCLog.info("WEBSERVICES", "EventManagementFacade: getEventCountByDateForDevice: cameraId->" + cameraId + " date->" + localDate);
        new GetEventCountByDateForDevice(cameraId, localDate).send();
    }

    /** Counts the events of all cameras on the device's current day. Reports 623/624. */
    public void getTodaysEventCount() {
        VCLog.info("WEBSERVICES", "EventManagementFacade: getTodaysEventCount");
        new GetTodaysEventCount().send();
    }

    /** Takes an event id or a push notification's event endpoint URL. Reports 603/604. */
    public void getEventDetails(String eventId) {
        VCLog.info("WEBSERVICES", "EventManagementFacade: getEventDetails: eventId->" + eventId);
        new GetEventDetails(eventId).send();
    }

    /** month as for changeEventState. Reports 657/658. */
    public void getEventUrl(String eventId, String cameraId, int month) {
        VCLog.info("WEBSERVICES", "EventManagementFacade: getEventUrl: eventId->" + eventId);
        new GetEventUrl(eventId, cameraId, month).send();
    }

    /** startTime and endTime "yyyy-MM-dd HH:mm:ss" UTC. Reports 653/654. */
    public void getVideoSummary(String deviceId, String startTime, String endTime) {
        VCLog.info("WEBSERVICES", "EventManagementFacade: getVideoSummary: deviceId->" + deviceId);
        new GetVideoSummary(deviceId, startTime, endTime).send();
    }

    /** Adds the given event types per camera for this mobile. Reports 633/634. */
    public void subscribePushNotification(String mobileId, String gcmToken,
                                          ArrayList<IVEventSubscriptionDetails> subscriptionDetails) {
        subscribePushNotification(mobileId, gcmToken, subscriptionDetails, false);
    }

    /** With update true the given event types replace each given camera's types. Reports 633/634. */
    public void subscribePushNotification(String mobileId, String gcmToken,
                                          ArrayList<IVEventSubscriptionDetails> subscriptionDetails, boolean update) {
        VCLog.info("WEBSERVICES", "EventManagementFacade: subscribePushNotification: mobileId->" + mobileId + " update->" + update);
        new SubscribePushNotification(mobileId, gcmToken, subscriptionDetails, update).send();
    }

    /** Removes the camera's (or the given types') subscriptions of the mobile. Reports 635/636. */
    public void unsubscribePushNotification(String mobileId, IVEventSubscriptionDetails subscriptionDetails, boolean sync) {
        VCLog.info("WEBSERVICES", "EventManagementFacade: unsubscribePushNotification: mobileId->" + mobileId);
        new UnsubscribePushNotification(mobileId, subscriptionDetails, sync).send();
    }

    /** Removes every push subscription of the mobile. Reports 637/638. */
    public void unsubscribeAllPushNotification(String mobileId) {
        VCLog.info("WEBSERVICES", "EventManagementFacade: unsubscribeAllPushNotification: mobileId->" + mobileId);
        new UnsubscribePushNotification(mobileId, null, false).send();
    }

    /** Switches pushes to this mobile on or off, keeping its subscriptions. Reports 651/652. */
    public void updatePushNotificationState(String mobileId, boolean isActive) {
        VCLog.info("WEBSERVICES", "EventManagementFacade: updatePushNotificationState: mobileId->" + mobileId + " active->" + isActive);
        new UpdatePushNotificationState(mobileId, isActive).send();
    }

    /** Push subscriptions of every mobile of the customer. Reports 647/648. */
    public void getPushNotificationSubscriptions() {
        getPushNotificationSubscriptions(null);
    }

    /** Push subscriptions of one mobile. Reports 647/648. */
    public void getPushNotificationSubscriptions(String mobileId) {
        VCLog.info("WEBSERVICES", "EventManagementFacade: getPushNotificationSubscriptions: mobileId->" + mobileId);
        new GetPushNotificationSubscriptions(mobileId).send();
    }

    /** Adds the given event types per camera for the customer's e-mail. Reports 639/640. */
    public void subscribeEmailNotification(String appName, ArrayList<IVEventSubscriptionDetails> subscriptionDetails) {
        VCLog.info("WEBSERVICES", "EventManagementFacade: subscribeEmailNotification: appName->" + appName);
        new SubscribeEmailNotification(appName, subscriptionDetails).send();
    }

    /** Removes the e-mail subscriptions of one camera. Reports 641/642. */
    public void unsubscribeEmailNotification(String cameraId) {
        VCLog.info("WEBSERVICES", "EventManagementFacade: unsubscribeEmailNotification: cameraId->" + cameraId);
        new UnsubscribeEmailNotification(new IVEventSubscriptionDetails(cameraId, null)).send();
    }

    /** Removes every e-mail subscription of the customer. Reports 645/646. */
    public void unsubscribeAllEmailNotification() {
        VCLog.info("WEBSERVICES", "EventManagementFacade: unsubscribeAllEmailNotification");
        new UnsubscribeEmailNotification(null).send();
    }

    /** Reports 649/650. */
    public void getEmailNotificationSubscriptions(String appName) {
        VCLog.info("WEBSERVICES", "EventManagementFacade: getEmailNotificationSubscriptions: appName->" + appName);
        new GetEmailNotificationSubscriptions(appName).send();
    }
}
