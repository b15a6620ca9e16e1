/*
 * Stand-in video cloud, events area: the events of the customers' cameras (lists by date, type,
 * state and device, counts, details, state changes, video URLs, video summary), the media they
 * point at (a thumbnail and a short clip made here), and the e-mail and push notification
 * subscriptions. Events are created by the stub-only request POST /stub/event.
 */
package cloudstub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class EventArea {

    static class Event {
        String id, customerId, deviceId, type, state, time, recordMode, description;
        int duration;
    }

    /** The push subscription of one mobile of a customer. */
    static class Mobile {
        String gcmToken;
        boolean active = true;
        final Map<String, LinkedHashSet<String>> devices = new LinkedHashMap<>();
    }

    private final CloudServer server;
    /** by event id */
    private final Map<String, Event> events = new LinkedHashMap<>();
    private int nextEventId = 1;
    /** customer id -> device id -> subscribed event types */
    private final Map<String, Map<String, LinkedHashSet<String>>> emailSubscriptions = new LinkedHashMap<>();
    /** customer id -> mobile id -> push subscription */
    private final Map<String, Map<String, Mobile>> pushSubscriptions = new LinkedHashMap<>();

    EventArea(CloudServer server) {
        this.server = server;
        String customer = "/vcs/customer/([^/]+)";
        server.route("GET", customer + "/event", this::listEvents);
        server.route("GET", customer + "/event/([^/]+)", this::eventDetails);
        server.route("PUT", customer + "/device/([^/]+)/month/([^/]+)/event/([^/]+)/state", this::changeState);
        server.route("GET", customer + "/device/([^/]+)/month/([^/]+)/event/([^/]+)/url", this::eventUrl);
        server.route("POST", customer + "/device/([^/]+)/summary", this::videoSummary);
        server.route("GET", "/media/event/([^/]+)/thumb\\.jpg", this::thumbnail);
        server.route("GET", "/media/event/([^/]+)/playlist\\.m3u8", this::playlist);
        server.route("GET", "/media/event/([^/]+)/clip\\.ts", this::clip);
        server.route("POST", "/ams/notification/subscription/([^/]+)/([^/]+)", this::subscribePush);
        server.route("GET", "/ams/notification/subscription/([^/]+)(?:/([^/]+))?", this::listPush);
        server.route("DELETE", "/ams/notification/subscription/([^/]+)/([^/]+)", this::unsubscribePush);
        server.route("POST", "/ams/notification/customer/([^/]+)/mobile/([^/]+)/(active|inactive)", this::pushState);
        server.route("POST", "/ams/email/notification/subscription/([^/]+)", this::subscribeEmail);
        server.route("GET", "/ams/email/notification/subscription/([^/]+)", this::listEmail);
        server.route("DELETE", "/ams/email/notification/subscription/([^/]+)", this::unsubscribeEmail);
        server.route("POST", "/stub/event", this::seedEvent);
    }

    // ---- events ----

    /**
     * POST /stub/event?deviceId=D[&customerId=C][&type=Motion][&time=yyyy-MM-ddTHH:mm:ssZ]
     * [&state=CREATED][&duration=10][&recordMode=event][&description=...]. Without customerId the
     * event goes to the account created last; without time it happens now.
     */
    private CloudServer.Reply seedEvent(CloudServer.Call call) {
        String customerId = call.query.get("customerId");
        if (customerId == null) {
            for (String id : server.store.accounts.keySet()) {
                customerId = id;
            }
        }
        String deviceId = call.query.get("deviceId");
        if (customerId == null || deviceId == null) {
            return CloudServer.Reply.error(400, "deviceId and an account (customerId) are required");
        }
        Event event = new Event();
        event.id = "ev" + nextEventId++;
        event.customerId = customerId;
        event.deviceId = deviceId;
        event.type = call.query.getOrDefault("type", "Motion");
        event.time = call.query.getOrDefault("time", utc(new Date()));
        event.state = call.query.getOrDefault("state", "CREATED");
        event.duration = Integer.parseInt(call.query.getOrDefault("duration", "10"));
        event.recordMode = call.query.getOrDefault("recordMode", "event");
        event.description = call.query.getOrDefault("description", "");
        events.put(event.id, event);
        return CloudServer.Reply.xml(eventXml(event));
    }

    /**
     * GET vcs customer/C/event?pageNo&count[&fromDate&fromTime&toDate&toTime][&deviceId]
     * [&eventType][&eventState]: the matching events newest first, one page, with their total.
     */
    private CloudServer.Reply listEvents(CloudServer.Call call) {
        Map<String, String> q = call.query;
        String from = q.containsKey("fromDate") ? q.get("fromDate") + "T" + q.getOrDefault("fromTime", "00:00:00") + "Z" : null;
        String to = q.containsKey("toDate") ? q.get("toDate") + "T" + q.getOrDefault("toTime", "23:59:59") + "Z" : null;
        List<String> types = q.containsKey("eventType") ? Arrays.asList(q.get("eventType").split(",")) : null;
        List<String> states = q.containsKey("eventState") ? Arrays.asList(q.get("eventState").split(",")) : null;
        List<Event> matching = new ArrayList<>();
        for (Event event : customerEvents(call.group(1))) {
            if ((from == null || event.time.compareTo(from) >= 0) && (to == null || event.time.compareTo(to) <= 0)
                    && (!q.containsKey("deviceId") || q.get("deviceId").equals(event.deviceId))
                    && (types == null || containsIgnoreCase(types, event.type))
                    && (states == null || containsIgnoreCase(states, event.state))) {
                matching.add(event);
            }
        }
        int pageNo = Integer.parseInt(q.getOrDefault("pageNo", "0"));
        int count = Integer.parseInt(q.getOrDefault("count", "50"));
        StringBuilder xml = new StringBuilder("<events>").append(Xml.tag("totalEvents", matching.size()));
        for (int i = pageNo * count; i < matching.size() && i < (pageNo + 1) * count; i++) {
            xml.append(eventXml(matching.get(i)));
        }
        return CloudServer.Reply.xml(xml.append("</events>").toString());
    }

    private CloudServer.Reply eventDetails(CloudServer.Call call) {
        Event event = find(call.group(1), call.group(2));
        return event == null ? noEvent() : CloudServer.Reply.xml(eventXml(event));
    }

    /** PUT body <event><state>S</state></event>; state DELETED removes the event. */
    private CloudServer.Reply changeState(CloudServer.Call call) {
        Event event = find(call.group(1), call.group(4));
        String state = Xml.get(call.body, "state");
        if (event == null) {
            return noEvent();
        }
        if (state == null || state.isEmpty()) {
            return CloudServer.Reply.error(400, "state is required");
        }
        event.state = state;
        if ("DELETED".equalsIgnoreCase(state)) {
            events.remove(event.id);
        }
        return CloudServer.Reply.xml(eventXml(event));
    }

    private CloudServer.Reply eventUrl(CloudServer.Call call) {
        Event event = find(call.group(1), call.group(4));
        return event == null ? noEvent() : CloudServer.Reply.xml("<event>" + Xml.tag("eventId", event.id)
                + Xml.tag("videoURL", videoUrl(event)) + "</event>");
    }

    /** POST body <videoSummary><startTime/><endTime/></videoSummary> (UTC "yyyy-MM-dd HH:mm:ss"). */
    private CloudServer.Reply videoSummary(CloudServer.Call call) {
        String start = Xml.get(call.body, "startTime");
        String end = Xml.get(call.body, "endTime");
        if (start == null || end == null) {
            return CloudServer.Reply.error(400, "startTime and endTime are required");
        }
        String from = start.trim().replace(' ', 'T') + "Z";
        String to = end.trim().replace(' ', 'T') + "Z";
        Map<String, Integer> perType = new TreeMap<>();
        int total = 0, seconds = 0;
        for (Event event : customerEvents(call.group(1))) {
            if (event.deviceId.equals(call.group(2)) && event.time.compareTo(from) >= 0 && event.time.compareTo(to) <= 0) {
                perType.merge(event.type, 1, Integer::sum);
                total++;
                seconds += event.duration;
            }
        }
        String message = total + " events, " + seconds + " s of video" + (perType.isEmpty() ? "" : " " + perType)
                + " between " + start + " and " + end;
        return CloudServer.Reply.xml("<videoSummary>" + Xml.tag("status", "success") + Xml.tag("message", message)
                + "</videoSummary>");
    }

    // ---- media ----

    /** A 160x90 JPEG: a gradient whose colour depends on the event type. */
    private CloudServer.Reply thumbnail(CloudServer.Call call) throws Exception {
        Event event = events.get(call.group(1));
        if (event == null) {
            return noEvent();
        }
        int hue = event.type.hashCode();
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 160; x++) {
                int r = ((hue >> 16) & 0xff) * x / 160, g = ((hue >> 8) & 0xff) * y / 90, b = (hue & 0xff) / 2 + 64;
                image.setRGB(x, y, (r << 16) | (g << 8) | b);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return new CloudServer.Reply(200, "image/jpeg", out.toByteArray());
    }

    /** The event's video as a playlist of one part, the form the app downloads part by part. */
    private CloudServer.Reply playlist(CloudServer.Call call) {
        Event event = events.get(call.group(1));
        if (event == null) {
            return noEvent();
        }
        String m3u8 = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + event.duration + "\n#EXTINF:" + event.duration
                + ".0,\n" + server.base() + "media/event/" + event.id + "/clip.ts\n#EXT-X-ENDLIST\n";
        return new CloudServer.Reply(200, "application/vnd.apple.mpegurl", m3u8.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A small MPEG transport stream: program tables naming one H.264 stream, then padding packets
     * (no picture data).
     */
    private CloudServer.Reply clip(CloudServer.Call call) {
        if (!events.containsKey(call.group(1))) {
            return noEvent();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        tsPacket(out, 0x0000, section(0x00, new int[]{0x00, 0x01, 0xF0, 0x00}));
        tsPacket(out, 0x1000, section(0x02, new int[]{0xE1, 0x00, 0xF0, 0x00, 0x1B, 0xE1, 0x00, 0xF0, 0x00}));
        for (int i = 0; i < 8; i++) {
            tsPacket(out, 0x1FFF, null);
        }
        return new CloudServer.Reply(200, "video/mp2t", out.toByteArray());
    }

    /** A table section for program 1 / stream 1 with its CRC: header, body, CRC-32/MPEG-2. */
    private static byte[] section(int tableId, int[] body) {
        int length = 5 + body.length + 4;
        int[] head = {tableId, 0xB0 | (length >> 8), length & 0xff, 0x00, 0x01, 0xC1, 0x00, 0x00};
        byte[] section = new byte[head.length + body.length + 4];
        for (int i = 0; i < head.length; i++) {
            section[i] = (byte) head[i];
        }
        for (int i = 0; i < body.length; i++) {
            section[head.length + i] = (byte) body[i];
        }
        int crc = 0xFFFFFFFF;
        for (int i = 0; i < section.length - 4; i++) {
            crc ^= (section[i] & 0xff) << 24;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        for (int i = 0; i < 4; i++) {
            section[section.length - 4 + i] = (byte) (crc >>> (24 - 8 * i));
        }
        return section;
    }

    /** One 188-byte packet of pid carrying the section (or padding when null). */
    private static void tsPacket(ByteArrayOutputStream out, int pid, byte[] section) {
        byte[] packet = new byte[188];
        Arrays.fill(packet, (byte) 0xFF);
        packet[0] = 0x47;
        packet[1] = (byte) ((section != null ? 0x40 : 0) | (pid >> 8));
        packet[2] = (byte) pid;
        packet[3] = 0x10;
        if (section != null) {
            packet[4] = 0;
            System.arraycopy(section, 0, packet, 5, section.length);
        }
        out.write(packet, 0, packet.length);
    }

    // ---- push subscriptions ----

    /** POST body <pushSubscription><gcmToken/><devices><device><deviceId/><eventTypes><eventType/>… */
    private CloudServer.Reply subscribePush(CloudServer.Call call) {
        Mobile mobile = pushSubscriptions.computeIfAbsent(call.group(1), c -> new LinkedHashMap<>())
                .computeIfAbsent(call.group(2), m -> new Mobile());
        mobile.gcmToken = Xml.get(call.body, "gcmToken");
        addDevices(mobile.devices, call.body, "true".equals(call.query.get("update")));
        return CloudServer.Reply.xml("<pushSubscriptions>" + mobileXml(call.group(2), mobile) + "</pushSubscriptions>");
    }

    private CloudServer.Reply listPush(CloudServer.Call call) {
        StringBuilder xml = new StringBuilder("<pushSubscriptions>");
        for (Map.Entry<String, Mobile> entry : pushSubscriptions.getOrDefault(call.group(1), Map.of()).entrySet()) {
            if (call.group(2) == null || call.group(2).equals(entry.getKey())) {
                xml.append(mobileXml(entry.getKey(), entry.getValue()));
            }
        }
        return CloudServer.Reply.xml(xml.append("</pushSubscriptions>").toString());
    }

    /** DELETE …/C/M[?deviceId=D][&eventType=A,B][&sync=…]; with neither filter all of M's go. */
    private CloudServer.Reply unsubscribePush(CloudServer.Call call) {
        Mobile mobile = pushSubscriptions.getOrDefault(call.group(1), Map.of()).get(call.group(2));
        if (mobile != null) {
            removeTypes(mobile.devices, call.query.get("deviceId"), call.query.get("eventType"));
        }
        return CloudServer.Reply.xml("<pushSubscriptions/>");
    }

    /** Switches pushes to one mobile on or off, keeping its subscriptions. */
    private CloudServer.Reply pushState(CloudServer.Call call) {
        Mobile mobile = pushSubscriptions.getOrDefault(call.group(1), Map.of()).get(call.group(2));
        if (mobile == null) {
            return CloudServer.Reply.error(404, "no push subscription for this mobile");
        }
        mobile.active = "active".equals(call.group(3));
        return CloudServer.Reply.xml("<pushSubscriptions>" + mobileXml(call.group(2), mobile) + "</pushSubscriptions>");
    }

    // ---- e-mail subscriptions ----

    /** POST body <emailSubscription><appName/><devices><device><deviceId/><eventTypes><eventType/>… */
    private CloudServer.Reply subscribeEmail(CloudServer.Call call) {
        Map<String, LinkedHashSet<String>> devices = emailSubscriptions.computeIfAbsent(call.group(1), c -> new LinkedHashMap<>());
        addDevices(devices, call.body, false);
        return CloudServer.Reply.xml(emailXml(devices));
    }

    private CloudServer.Reply listEmail(CloudServer.Call call) {
        return CloudServer.Reply.xml(emailXml(emailSubscriptions.getOrDefault(call.group(1), Map.of())));
    }

    /** DELETE …/C[?deviceId=D][&eventType=A,B]; with neither filter all of C's go. */
    private CloudServer.Reply unsubscribeEmail(CloudServer.Call call) {
        Map<String, LinkedHashSet<String>> devices = emailSubscriptions.get(call.group(1));
        if (devices != null) {
            removeTypes(devices, call.query.get("deviceId"), call.query.get("eventType"));
        }
        return CloudServer.Reply.xml("<emailSubscriptions/>");
    }

    // ---- helpers ----

    private List<Event> customerEvents(String customerId) {
        List<Event> list = new ArrayList<>();
        for (Event event : events.values()) {
            if (event.customerId.equals(customerId)) {
                list.add(event);
            }
        }
        list.sort((a, b) -> b.time.compareTo(a.time));
        return list;
    }

    private Event find(String customerId, String eventId) {
        Event event = events.get(eventId);
        return event != null && event.customerId.equals(customerId) ? event : null;
    }

    private static CloudServer.Reply noEvent() {
        return CloudServer.Reply.error(404, "event not found");
    }

    private String videoUrl(Event event) {
        return server.base() + "media/event/" + event.id + "/playlist.m3u8";
    }

    private String eventXml(Event event) {
        return "<event>" + Xml.tag("eventId", event.id) + Xml.tag("deviceId", event.deviceId)
                + Xml.tag("eventType", event.type) + Xml.tag("eventDate", event.time) + Xml.tag("state", event.state)
                + Xml.tag("isFinalized", "true") + Xml.tag("recordMode", event.recordMode)
                + Xml.tag("description", event.description)
                + Xml.tag("thumbURL", server.base() + "media/event/" + event.id + "/thumb.jpg")
                + Xml.tag("videoURL", videoUrl(event))
                + "<eventMetadata>" + Xml.tag("duration", event.duration) + "</eventMetadata></event>";
    }

    private static String mobileXml(String mobileId, Mobile mobile) {
        return "<pushSubscription>" + Xml.tag("mobileId", mobileId) + Xml.tag("gcmToken", mobile.gcmToken)
                + Xml.tag("state", mobile.active ? "active" : "inactive") + devicesXml(mobile.devices) + "</pushSubscription>";
    }

    private static String emailXml(Map<String, LinkedHashSet<String>> devices) {
        return "<emailSubscriptions>" + devicesXml(devices) + "</emailSubscriptions>";
    }

    private static String devicesXml(Map<String, LinkedHashSet<String>> devices) {
        StringBuilder xml = new StringBuilder("<devices>");
        for (Map.Entry<String, LinkedHashSet<String>> device : devices.entrySet()) {
            xml.append("<device>").append(Xml.tag("deviceId", device.getKey())).append("<eventTypes>");
            for (String type : device.getValue()) {
                xml.append(Xml.tag("eventType", type));
            }
            xml.append("</eventTypes></device>");
        }
        return xml.append("</devices>").toString();
    }

    /** Adds each <device>'s event types to devices, or replaces that device's types. */
    private static void addDevices(Map<String, LinkedHashSet<String>> devices, String body, boolean replace) {
        for (String device : elements(body, "device")) {
            String deviceId = Xml.get(device, "deviceId");
            LinkedHashSet<String> types = new LinkedHashSet<>();
            for (String type : elements(device, "eventType")) {
                types.add(Xml.get(type, "eventType"));
            }
            if (replace || !devices.containsKey(deviceId)) {
                devices.put(deviceId, types);
            } else {
                devices.get(deviceId).addAll(types);
            }
            if (devices.get(deviceId).isEmpty()) {
                devices.remove(deviceId);
            }
        }
    }

    /** Removes the comma-separated types (all when null) of one device (every device when null). */
    private static void removeTypes(Map<String, LinkedHashSet<String>> devices, String deviceId, String eventTypes) {
        for (String id : new ArrayList<>(devices.keySet())) {
            if (deviceId == null || deviceId.equals(id)) {
                if (eventTypes == null) {
                    devices.remove(id);
                } else {
                    devices.get(id).removeAll(Arrays.asList(eventTypes.split(",")));
                    if (devices.get(id).isEmpty()) {
                        devices.remove(id);
                    }
                }
            }
        }
    }

    /** Every <name>…</name> element of xml, whole. */
    private static List<String> elements(String xml, String name) {
        List<String> list = new ArrayList<>();
        Matcher m = Pattern.compile("<" + name + ">.*?</" + name + ">", Pattern.DOTALL).matcher(xml == null ? "" : xml);
        while (m.find()) {
            list.add(m.group());
        }
        return list;
    }

    private static boolean containsIgnoreCase(List<String> values, String value) {
        for (String v : values) {
            if (v.trim().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private static String utc(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
