/*
 * Turns the event web services' callbacks into notifications on notifier 4. Most handlers copy
 * their arguments into a Vector in a fixed order and pass it on. The today's-count,
 * push-subscription, e-mail-subscription and event-URL handlers first parse the reply with the
 * platform DOM parser and report a parse failure as their failure event with code -4. Success
 * payloads lead with the request's own keys; failure payloads lead with code and message, then the
 * keys. getDevicesXml and xmlTag work the other way, building request body XML.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.datamodels.IVEmailSubscription;
import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.datamodels.IVPushSubscription;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Package-private singleton that the event web services call back. It parses what the app does
 * not parse itself and reports every outcome on notifier 4. Event lists go out as raw XML, which
 * the app's VCEventList reads. Failures carry {Integer errorCode, String message, ...}.
 */
class EventManagementService {

    /**
     * The notifier is looked up from the factory on each notify call rather than cached in a
     * field.
     */
    private static final int NOTIFIER_ID = 4;

    private static EventManagementService _instance;

    private EventManagementService() {
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static EventManagementService getInstance() {
        if (_instance == null) {
            _instance = new EventManagementService();
        }
        return _instance;
    }

    /**
     * Logs the event number, then hands data unchanged to notifier 4; handlers that already hold a
     * list (633, 639, 647, 649) pass it directly instead of wrapping it in a Vector.
     */
    private void notify(int eventType, Object data) {
        VCLog.info("WEBSERVICES", "EventManagementService: notify: eventType->" + eventType);
        NotifierFactory.getInstance().getNotifier(NOTIFIER_ID).eventNotify(eventType, data);
    }

    /**
     * Copies the values into a Vector in argument order, boxing ints to Integer, so listeners read
     * it by position, e.g. notifyVector(602, 500, "Server error", 2) gives [500, "Server error",
     * 2]; with no values, as for 651, the Vector is empty rather than null.
     */
    private void notifyVector(int eventType, Object... values) {
        Vector<Object> data = new Vector<Object>();
        for (Object value : values) {
            data.add(value);
        }
        notify(eventType, data);
    }

    /**
     * Payload [pageNo, XML]; the failure 602 puts code and message first and the page last.
     */
    void handleGetEventsSuccess(int pageNo, String response) {
        notifyVector(601, pageNo, response);
    }

    void handleGetEventsFailure(int pageNo, int errorCode, String errorMessage) {
        notifyVector(602, errorCode, errorMessage, pageNo);
    }

    /**
     * Unlike the other success payloads, 603 also carries the HTTP status code, between the event
     * id and the reply body.
     */
    void handleGetEventDetailsSuccess(String eventId, int statusCode, String response) {
        notifyVector(603, eventId, statusCode, response);
    }

    void handleGetEventDetailsFailure(String eventId, int errorCode, String errorMessage) {
        notifyVector(604, errorCode, errorMessage, eventId);
    }

    /**
     * 607 puts the page before the device id, while the failure 608 ends with the device id and
     * has no page.
     */
    void handleGetEventsByDeviceSuccess(String deviceId, int pageNo, String response) {
        notifyVector(607, pageNo, deviceId, response);
    }

    void handleGetEventsByDeviceFailure(String deviceId, int errorCode, String errorMessage) {
        notifyVector(608, errorCode, errorMessage, deviceId);
    }

    /**
     * Echoes the query from the model, six entries: [page, fromDate, fromTime, toDate, toTime,
     * XML].
     */
    void handleGetEventsByDateSuccess(GetEventsQueryModel qModel, String response) {
        notifyVector(609, qModel.getPageNo(), qModel.getFromDate(), qModel.getFromTime(), qModel.getToDate(),
                qModel.getToTime(), response);
    }

    /**
     * 610 carries only code and message, no query values.
     */
    void handleGetEventsByDateFailure(int errorCode, String errorMessage) {
        notifyVector(610, errorCode, errorMessage);
    }

    /**
     * Same as 609's payload with the camera id in front, seven entries.
     */
    void handleGetEventsByDateForDeviceSuccess(GetEventsQueryModel qModel, String response) {
        notifyVector(615, qModel.getCameraId(), qModel.getPageNo(), qModel.getFromDate(), qModel.getFromTime(),
                qModel.getToDate(), qModel.getToTime(), response);
    }

    void handleGetEventsByDateForDeviceFailure(String deviceId, int errorCode, String errorMessage) {
        notifyVector(616, errorCode, errorMessage, deviceId);
    }

    /**
     * Order is page, state, XML; the per-device 619 below puts the device id first.
     */
    void handleGetEventsByStateSuccess(int pageNo, String state, String response) {
        notifyVector(617, pageNo, state, response);
    }

    void handleGetEventsByStateFailure(String state, int errorCode, String errorMessage) {
        notifyVector(618, errorCode, errorMessage, state);
    }

    void handleGetEventsByStateForDeviceSuccess(String deviceId, int pageNo, String state, String response) {
        notifyVector(619, deviceId, pageNo, state, response);
    }

    /**
     * 620 appends the device id, then the state, after code and message.
     */
    void handleGetEventsByStateForDeviceFailure(String deviceId, String state, int errorCode, String errorMessage) {
        notifyVector(620, errorCode, errorMessage, deviceId, state);
    }

    /**
     * 621 passes the count reply unparsed, unlike 623, which reads the number itself.
     */
    void handleGetEventCountByDateForDeviceSuccess(String deviceId, String response) {
        notifyVector(621, deviceId, response);
    }

    void handleGetEventCountByDateForDeviceFailure(String deviceId, int errorCode, String errorMessage) {
        notifyVector(622, errorCode, errorMessage, deviceId);
    }

    /** Reads &lt;totalEvents&gt; of the event list reply. */
    void handleGetTodaysEventCountSuccess(String response) {
        try {
            NodeList total = parse(response).getElementsByTagName("totalEvents");
            // Takes the first totalEvents element at any depth; a reply with none counts as 0, and
            // e.g. <events><totalEvents> 7 </totalEvents></events> gives 7 after trimming.
            int count = total.getLength() > 0 ? Integer.parseInt(total.item(0).getTextContent().trim()) : 0;
            notifyVector(623, count);
        } catch (Exception e) {
            VCLog.error("WEBSERVICES", "EventManagementService: handleGetTodaysEventCountSuccess: Exception->" + e.getMessage());
            // A malformed document or a non-numeric total (NumberFormatException) ends here and is
            // reported as 624 with code -4.
            handleGetTodaysEventCountFailure(-4, "Invalid XML Response");
        }
    }

    void handleGetTodaysEventCountFailure(int errorCode, String errorMessage) {
        notifyVector(624, errorCode, errorMessage);
    }

    void handleGetEventsByTypeSuccess(int pageNo, String eventType, String response) {
        notifyVector(625, pageNo, eventType, response);
    }

    void handleGetEventsByTypeFailure(String eventType, int errorCode, String errorMessage) {
        notifyVector(626, errorCode, errorMessage, eventType);
    }

    void handleGetEventsByTypeForDeviceSuccess(String deviceId, int pageNo, String eventType, String response) {
        notifyVector(627, deviceId, pageNo, eventType, response);
    }

    void handleGetEventsByTypeForDeviceFailure(String deviceId, String eventType, int errorCode, String errorMessage) {
        notifyVector(628, errorCode, errorMessage, deviceId, eventType);
    }

    void handleChangeEventStateSuccess(String eventId, String cameraId, String prevState, String newState) {
        notifyVector(631, eventId, cameraId, prevState, newState);
    }

    void handleChangeEventStateFailure(String eventId, String cameraId, int errorCode, String errorMessage) {
        notifyVector(632, errorCode, errorMessage, eventId, cameraId);
    }

    void handleSubscribePushNotificationSuccess(ArrayList<IVEventSubscriptionDetails> subscriptionDetails) {
        notify(633, subscriptionDetails);
    }

    void handleSubscribePushNotificationFailure(int errorCode, String errorMessage) {
        notifyVector(634, errorCode, errorMessage);
    }

    /** With neither camera nor event types every subscription of the mobile went: 637/638. */
    void handleUnsubscribePushNotificationSuccess(String cameraId, ArrayList<String> eventTypes) {
        // Any other combination, such as a camera id with a null type list, reports 635; the
        // payload is [cameraId, eventTypes] either way, so 637 arrives as [null, null].
        notifyVector(cameraId == null && eventTypes == null ? 637 : 635, cameraId, eventTypes);
    }

    void handleUnsubscribePushNotificationFailure(String cameraId, ArrayList<String> eventTypes, int errorCode, String errorMessage) {
        // Both keys follow code and message even when null, e.g. [500, "msg", null, null] for 638.
        notifyVector(cameraId == null && eventTypes == null ? 638 : 636, errorCode, errorMessage, cameraId, eventTypes);
    }

    void handleSubscribeEmailNotificationSuccess(ArrayList<IVEventSubscriptionDetails> subscriptionDetails) {
        notify(639, subscriptionDetails);
    }

    void handleSubscribeEmailNotificationFailure(int errorCode, String errorMessage) {
        notifyVector(640, errorCode, errorMessage);
    }

    /** With neither camera nor event types every e-mail subscription went: 645/646. */
    void handleUnsubscribeEmailNotificationSuccess(String cameraId, ArrayList<String> eventTypes) {
        // A camera id with a null type list gives 641 with [cameraId, null].
        notifyVector(cameraId == null && eventTypes == null ? 645 : 641, cameraId, eventTypes);
    }

    void handleUnsubscribeEmailNotificationFailure(String cameraId, ArrayList<String> eventTypes, int errorCode, String errorMessage) {
        notifyVector(cameraId == null && eventTypes == null ? 646 : 642, errorCode, errorMessage, cameraId, eventTypes);
    }

    /**
     * Reads &lt;pushSubscriptions&gt;&lt;pushSubscription&gt;&lt;mobileId/&gt;&lt;gcmToken/&gt;&lt;state&gt;active|inactive&lt;/state&gt;
     * &lt;devices&gt;&lt;device&gt;&lt;deviceId/&gt;&lt;eventTypes&gt;&lt;eventType/&gt;...
     */
    void handleGetPushNotificationSubscriptionsSuccess(String response) {
        try {
            ArrayList<IVPushSubscription> subscriptions = new ArrayList<IVPushSubscription>();
            // getElementsByTagName searches all descendants, so pushSubscription elements are
            // found at any depth below the root.
            NodeList mobiles = parse(response).getElementsByTagName("pushSubscription");
            for (int i = 0; i < mobiles.getLength(); i++) {
                Element mobile = (Element) mobiles.item(i);
                // Any state other than "active" in any case, including a missing state element,
                // marks the mobile inactive; a missing mobileId or gcmToken is passed as null.
                IVPushSubscription subscription = new IVPushSubscription(getText(mobile, "mobileId"),
                        getText(mobile, "gcmToken"), "active".equalsIgnoreCase(getText(mobile, "state")));
                // Searches only inside this mobile's element, so each device is attached to the
                // mobile that contains it.
                NodeList devices = mobile.getElementsByTagName("device");
                for (int j = 0; j < devices.getLength(); j++) {
                    Element device = (Element) devices.item(j);
                    IVPushSubscription.CameraDevices cameraDevices = new IVPushSubscription.CameraDevices(getText(device, "deviceId"));
                    addEventTypes(device, cameraDevices.getEventTypes());
                    subscription.getCameraDevices().add(cameraDevices);
                }
                subscriptions.add(subscription);
            }
            // A reply with no pushSubscription elements gives 647 with an empty list, not a
            // failure.
            notify(647, subscriptions);
        } catch (Exception e) {
            VCLog.error("WEBSERVICES", "EventManagementService: handleGetPushNotificationSubscriptionsSuccess: Exception->" + e.getMessage());
            // Any parse error reports 648 with code -4 instead of 647.
            handleGetPushNotificationSubscriptionsFailure(-4, "Invalid XML Response");
        }
    }

    void handleGetPushNotificationSubscriptionsFailure(int errorCode, String errorMessage) {
        notifyVector(648, errorCode, errorMessage);
    }

    /**
     * Reads &lt;emailSubscriptions&gt;&lt;devices&gt;&lt;device&gt;&lt;deviceId/&gt;&lt;eventTypes&gt;&lt;eventType/&gt;...
     */
    void handleGetEmailNotificationSubscriptionsSuccess(String response) {
        try {
            ArrayList<IVEmailSubscription> subscriptions = new ArrayList<IVEmailSubscription>();
            // Every device element in the document is read, whatever its parent; a missing
            // deviceId becomes null.
            NodeList devices = parse(response).getElementsByTagName("device");
            for (int i = 0; i < devices.getLength(); i++) {
                Element device = (Element) devices.item(i);
                IVEmailSubscription subscription = new IVEmailSubscription(getText(device, "deviceId"));
                addEventTypes(device, subscription.getEventTypes());
                subscriptions.add(subscription);
            }
            // No device elements gives 649 with an empty list.
            notify(649, subscriptions);
        } catch (Exception e) {
            VCLog.error("WEBSERVICES", "EventManagementService: handleGetEmailNotificationSubscriptionsSuccess: Exception->" + e.getMessage());
            handleGetEmailNotificationSubscriptionsFailure(-4, "Invalid XML Response");
        }
    }

    void handleGetEmailNotificationSubscriptionsFailure(int errorCode, String errorMessage) {
        notifyVector(650, errorCode, errorMessage);
    }

    void handleUpdatePushNotificationStateSuccess() {
        // 651 carries an empty Vector; the state that was set is not echoed.
        notifyVector(651);
    }

    void handleUpdatePushNotificationStateFailure(int errorCode, String errorMessage) {
        notifyVector(652, errorCode, errorMessage);
    }

    /**
     * The server's status and message strings are passed through unchecked.
     */
    void handleGetVideoSummarySuccess(String deviceId, String status, String message) {
        notifyVector(653, deviceId, status, message);
    }

    void handleGetVideoSummaryFailed(int errorCode, String errorMessage, String deviceId) {
        notifyVector(654, errorCode, errorMessage, deviceId);
    }

    /** Reads &lt;videoURL&gt; of the reply and reports {eventId, url}. */
    void handleGetEventUrlSuccess(String eventId, String response) {
        try {
            NodeList url = parse(response).getElementsByTagName("videoURL");
            // Only the first videoURL element counts, and its trimmed text is reported even if
            // empty.
            if (url.getLength() > 0) {
                notifyVector(657, eventId, url.item(0).getTextContent().trim());
                return;
            }
        } catch (Exception e) {
            VCLog.error("WEBSERVICES", "EventManagementService: handleGetEventUrlSuccess: Exception->" + e.getMessage());
        }
        // Reached both when parsing throws and when no videoURL element exists, so each case
        // reports 658 with -4; the early return above keeps a found URL from also reporting
        // failure.
        handleGetEventUrlFailure(eventId, -4, "Invalid XML Response");
    }

    void handleGetEventUrlFailure(String eventId, int errorCode, String errorMessage) {
        notifyVector(658, errorCode, errorMessage, eventId);
    }

    /**
     * &lt;devices&gt;&lt;device&gt;&lt;deviceId&gt;c1&lt;/deviceId&gt;&lt;eventTypes&gt;&lt;eventType&gt;Motion&lt;/eventType&gt;...
     * for subscription requests. A null type list is sent as no eventTypes element (all types).
     */
    static String getDevicesXml(ArrayList<IVEventSubscriptionDetails> subscriptionDetails) {
        // A null list gives just <devices></devices>.
        StringBuilder xml = new StringBuilder("<devices>");
        if (subscriptionDetails != null) {
            for (IVEventSubscriptionDetails details : subscriptionDetails) {
                // The camera id goes through xmlTag, so &, < and > are escaped, and a null id
                // gives an empty deviceId element.
                xml.append("<device>").append(xmlTag("deviceId", details.getCameraId()));
                // A null type list leaves out eventTypes entirely, e.g.
                // <device><deviceId>c1</deviceId></device>; an empty list still writes
                // <eventTypes></eventTypes>, which is a different request.
                if (details.getEventTypes() != null) {
                    xml.append("<eventTypes>");
                    for (String eventType : details.getEventTypes()) {
                        xml.append(xmlTag("eventType", eventType));
                    }
                    xml.append("</eventTypes>");
                }
                xml.append("</device>");
            }
        }
        return xml.append("</devices>").toString();
    }

    /** &lt;name&gt;value&lt;/name&gt; with the value escaped; null gives an empty element. */
    static String xmlTag(String name, String value) {
        // & is replaced first so the & of the entities added for < and > is not escaped again,
        // e.g. "a<b&c" becomes "a&lt;b&amp;c"; quotes are left as they are because the value only
        // appears as element text.
        String text = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }

    private static Document parse(String xml) throws Exception {
        // Builds a new factory and builder on each call and reads the string through a
        // StringReader, so no byte encoding is involved; malformed XML throws to the caller's
        // catch.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    private static String getText(Element parent, String name) {
        // Picks the first matching descendant at any depth, not only a direct child; returns null
        // when there is none and the trimmed text otherwise.
        NodeList nodes = parent.getElementsByTagName(name);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null;
    }

    private static void addEventTypes(Element parent, ArrayList<String> eventTypes) {
        // Collects every eventType descendant in document order, appending to the given list
        // without clearing it first.
        NodeList types = parent.getElementsByTagName("eventType");
        for (int i = 0; i < types.getLength(); i++) {
            eventTypes.add(types.item(i).getTextContent().trim());
        }
    }
}
