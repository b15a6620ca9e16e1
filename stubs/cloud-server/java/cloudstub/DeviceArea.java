/*
 * Stand-in video cloud: the customers' devices (cameras). Device list, details, metadata and
 * settings, image streams with generated preview images, add-device tokens, pairing and deletion,
 * and the device web socket (Java-WebSocket server on the port after the HTTP port). Stub-only
 * requests seed cameras, publish a firmware and play a camera's part of pairing and of installing a firmware:
 *   POST /stub/camera?customer=<e-mail or customer id>&name=<name>&status=online|offline[&id=][&model=][&ssid=][&firmware=]
 *   POST /stub/firmware?id=<device id>&version=<version>
 *   POST /stub/pair?token=<add-device token>&name=<name>[&id=][&model=][&ssid=]
 *   GET /stub/camera?id=<device id>   (the camera's details, metadata and settings as kept)
 */
package cloudstub;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class DeviceArea {
    /** Settings a new camera reports until the app changes them (tag, value). */
    private static final String[] DEFAULT_CONFIGURATION = {
            "MARMEnable", "1", "MotionDetectorEnable", "1", "Sensitivity", "80", "EventDelay", "1",
            "PeopleMinWidth", "10", "PeopleMinHeight", "10", "PeopleMaxWidth", "80", "PeopleMaxHeight", "80",
            "IntrusionArea", "0,1,2,3,4,5,6,7,8,9,10,11",
            "MotionDirection", "0", "PIREnable", "0", "AlarmInEnable", "0", "FaceDetectorEnable", "0",
            "CameraTamperEnable", "0", "IntrusionEnable", "0", "AudioAlertEnable", "0",
            "AudioAlertSensitivity", "3", "alertOffline", "1", "PWLED", "1", "MICEnable", "1",
            "MICvolume", "4", "SPKREnable", "1", "SPKRvolume", "4", "IRledBrightness", "50",
            "IMGBrightness", "0", "IMGContrast", "0", "IMGSaturation", "0", "IMGSharpness", "0",
            "IMGNoiseFilter", "1", "IMGDayNightMode", "0", "Stream0Resolution", "720P",
            "Stream0Framerate", "15", "Stream0BitrateValue", "1024", "Stream0Flip", "1",
            "Stream1Resolution", "WVGA", "Stream1Framerate", "10", "Stream1BitrateValue", "512",
            "Stream1Flip", "1", "EnableABR", "1", "DSTEnable", "0", "Timezone", "UTC",
            "recordingMode", "0", "ARMScheduleEnable", "0", "EVENTScheduleEnable", "0"};
    private static final String FIRMWARE_VERSION = "1.0.0";
    private static final Pattern CHILD = Pattern.compile("<([A-Za-z_][\\w.-]*)>(.*?)</\\1>", Pattern.DOTALL);
    private static final Pattern SOCKET_PATH = Pattern.compile("/dms/customer/([^/]+)/device/([^/?]+)/client");
    private static final Map<CloudServer, DeviceArea> AREAS = new HashMap<>();

    static class Camera {
        final String id;
        String customerId, status = "online", model = "POLIP511W";
        /** The newest firmware published for the camera; the installed one is metadata firmwareVersion. */
        String firmware = FIRMWARE_VERSION;
        /** Tag to XML text, as the app sent it (deviceName is URL-encoded, as VCCamera reads it). */
        final Map<String, String> metadata = new LinkedHashMap<>();
        final Map<String, String> configuration = new LinkedHashMap<>();
        /** Seconds between the images of the image stream; 0 when no stream runs. */
        int imageInterval;
        final String proxySession = UUID.randomUUID().toString().replace("-", "");

        Camera(String id, String customerId) {
            this.id = id;
            this.customerId = customerId;
            for (int i = 0; i < DEFAULT_CONFIGURATION.length; i += 2) {
                configuration.put(DEFAULT_CONFIGURATION[i], DEFAULT_CONFIGURATION[i + 1]);
            }
        }
    }

    private final CloudServer server;
    /** by device id, in the order added */
    private final Map<String, Camera> cameras = new LinkedHashMap<>();
    /** add-device token to the customer id it was issued to; removed when a camera uses it */
    private final Map<String, String> tokens = new HashMap<>();
    private int cameraCount;
    private final DeviceSocketServer socketServer;

    DeviceArea(CloudServer server) {
        this.server = server;
        String device = "/dms/customer/([^/]+)/device";
        server.route("GET", device, call -> deviceList(arg(call, 1), false));
        server.route("GET", device + "/metadata", call -> deviceList(arg(call, 1), true));
        server.route("POST", device + "/token", this::issueToken);
        server.route("GET", device + "/([^/]+)", call -> withCamera(call, cam -> CloudServer.Reply.xml(detailsXml(cam))));
        server.route("DELETE", device + "/([^/]+)", call -> withCamera(call, cam -> {
            cameras.remove(cam.id);
            return CloudServer.Reply.xml("");
        }));
        server.route("GET", device + "/([^/]+)/metadata", call -> withCamera(call, cam -> CloudServer.Reply.xml(
                "<metadata>" + metadataTags(cam, "cameraName") + "</metadata>")));
        server.route("POST", device + "/([^/]+)/(configuration|metadata)", this::updateSettings);
        server.route("POST", device + "/([^/]+)/imagestream", call -> withCamera(call, cam -> {
            if (!"online".equals(cam.status)) {
                return CloudServer.Reply.error(400, "device is offline");
            }
            try {
                cam.imageInterval = Integer.parseInt(Xml.get(call.body, "interval").trim());
            } catch (RuntimeException e) {
                return CloudServer.Reply.error(400, "invalid interval");
            }
            return CloudServer.Reply.xml("");
        }));
        server.route("DELETE", device + "/([^/]+)/imagestream", call -> withCamera(call, cam -> {
            cam.imageInterval = 0;
            return CloudServer.Reply.xml("");
        }));
        server.route("POST", "/dms/device/([^/]+)/pair/info", this::pairInfo);
        server.route("GET", "/mp/customer/([^/]+)/(?:device|camera)/([^/]+)/image\\.jpg", call -> withCamera(call,
                cam -> new CloudServer.Reply(200, "image/png", previewPng(cam))));
        server.route("POST", "/stub/camera", this::seedCamera);
        server.route("GET", "/stub/camera", call -> cameras.containsKey(call.query.get("id"))
                ? CloudServer.Reply.xml(detailsXml(cameras.get(call.query.get("id"))))
                : CloudServer.Reply.error(404, "device not found"));
        server.route("POST", "/stub/pair", this::cameraPairs);
        server.route("POST", "/stub/firmware", call -> {
            Camera cam = cameras.get(call.query.get("id"));
            if (cam == null || call.query.get("version") == null) {
                return CloudServer.Reply.error(400, "id of a camera and version needed");
            }
            cam.firmware = call.query.get("version");
            return CloudServer.Reply.xml(detailsXml(cam));
        });

        socketServer = new DeviceSocketServer(websocketPort(server));
        socketServer.start();
        synchronized (AREAS) {
            AREAS.put(server, this);
        }
    }

    /** The port of the device web socket: the one after the HTTP port. */
    static int websocketPort(CloudServer server) {
        return server.port + 1;
    }

    static void stop(CloudServer server) {
        DeviceArea area;
        synchronized (AREAS) {
            area = AREAS.remove(server);
        }
        if (area != null) {
            try {
                area.socketServer.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private interface CameraHandler {
        CloudServer.Reply handle(Camera cam) throws Exception;
    }

    private static String arg(CloudServer.Call call, int i) {
        return URLDecoder.decode(call.group(i), StandardCharsets.UTF_8);
    }

    /** The camera of the path's customer (group 1) and device id (group 2), or 404. */
    private CloudServer.Reply withCamera(CloudServer.Call call, CameraHandler handler) throws Exception {
        Camera cam = cameras.get(arg(call, 2));
        if (cam == null || !cam.customerId.equals(arg(call, 1))) {
            return CloudServer.Reply.error(404, "device not found");
        }
        return handler.handle(cam);
    }

    private CloudServer.Reply deviceList(String customerId, boolean withMetadata) {
        StringBuilder xml = new StringBuilder("<devices>");
        for (Camera cam : cameras.values()) {
            if (cam.customerId.equals(customerId)) {
                xml.append("<device>").append(Xml.tag("deviceId", cam.id)).append(Xml.tag("status", cam.status));
                if (withMetadata) {
                    xml.append("<metadata>").append(metadataTags(cam, "cameraName")).append("</metadata>");
                }
                xml.append("</device>");
            }
        }
        return CloudServer.Reply.xml(xml.append("</devices>").toString());
    }

    /**
     * The metadata tags as VCCamera reads them; the name goes under nameTag (details read
     * deviceName, the metadata document cameraName), the model as cameraType.
     */
    private static String metadataTags(Camera cam, String nameTag) {
        StringBuilder xml = new StringBuilder();
        for (Map.Entry<String, String> e : cam.metadata.entrySet()) {
            String tag = e.getKey().equals("deviceName") ? nameTag : e.getKey();
            xml.append('<').append(tag).append('>').append(e.getValue()).append("</").append(tag).append('>');
        }
        return xml.append(Xml.tag("cameraType", cam.model)).append(Xml.tag("version", cam.firmware))
                .append(Xml.tag("pt", 1)).append(Xml.tag("px", 0)).append(Xml.tag("proxyip", CloudServer.HOST))
                .append(Xml.tag("proxysession", cam.proxySession)).toString();
    }

    private static String detailsXml(Camera cam) {
        StringBuilder xml = new StringBuilder("<device>").append(Xml.tag("deviceId", cam.id))
                .append(Xml.tag("status", cam.status)).append("<metadata>").append(Xml.tag("model", cam.model))
                .append(metadataTags(cam, "deviceName"))
                .append(Xml.tag("rtspUrl", "rtsp://" + CloudServer.HOST + "/live/" + cam.id))
                .append(Xml.tag("hasFirmwareUpdate", !Xml.esc(cam.firmware).equals(cam.metadata.get("firmwareVersion")))).append("</metadata><configuration>");
        for (Map.Entry<String, String> e : cam.configuration.entrySet()) {
            xml.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
        }
        return xml.append("</configuration></device>").toString();
    }

    /** Keeps each child of the posted <configuration> (online cameras only) or <metadata> as sent. */
    private CloudServer.Reply updateSettings(CloudServer.Call call) throws Exception {
        return withCamera(call, cam -> {
            String part = call.group(3);
            String inner = Xml.get(call.body, part);
            if (inner == null) {
                return CloudServer.Reply.error(400, "missing <" + part + ">");
            }
            // the configuration is the camera's own: an offline camera cannot take it
            if (part.equals("configuration") && !"online".equals(cam.status)) {
                return CloudServer.Reply.error(400, "device is offline");
            }
            Map<String, String> settings = part.equals("configuration") ? cam.configuration : cam.metadata;
            Matcher m = CHILD.matcher(inner);
            while (m.find()) {
                settings.put(m.group(1), m.group(2));
            }
            return CloudServer.Reply.xml("");
        });
    }

    private CloudServer.Reply issueToken(CloudServer.Call call) {
        String token = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        tokens.put(token, arg(call, 1));
        return CloudServer.Reply.xml("<addDeviceToken>" + Xml.tag("token", token) + "</addDeviceToken>");
    }

    /** The app registers a device for its customer with an add-device token. */
    private CloudServer.Reply pairInfo(CloudServer.Call call) {
        String deviceId = arg(call, 1);
        String customerId = Xml.get(call.body, "customerId");
        String token = Xml.get(call.body, "deviceToken");
        if (customerId == null || token == null || !customerId.equals(tokens.get(token))) {
            return CloudServer.Reply.error(400, "invalid device token");
        }
        Camera cam = cameras.get(deviceId);
        if (cam != null && !cam.customerId.equals(customerId)) {
            return CloudServer.Reply.error(400, "device belongs to another customer");
        }
        tokens.remove(token);
        if (cam == null) {
            addCamera(deviceId, customerId, null, null, null);
        } else {
            cam.status = "online";
        }
        return CloudServer.Reply.xml("");
    }

    /** A camera that read the QR code registers itself against the add-device token in it. */
    private CloudServer.Reply cameraPairs(CloudServer.Call call) {
        String customerId = tokens.get(String.valueOf(call.query.get("token")));
        if (customerId == null) {
            return CloudServer.Reply.error(400, "unknown device token");
        }
        Camera cam = cameras.get(call.query.get("id"));
        if (cam != null && !cam.customerId.equals(customerId)) {
            return CloudServer.Reply.error(400, "device belongs to another customer");
        }
        tokens.remove(call.query.get("token"));
        if (cam == null) {
            cam = addCamera(call.query.get("id"), customerId, call.query.get("name"), call.query.get("model"), call.query.get("ssid"));
        } else {
            update(cam, call.query.get("name"), call.query.get("model"), call.query.get("ssid"));
        }
        cam.status = "online";
        return CloudServer.Reply.xml(detailsXml(cam));
    }

    /** Seeds a camera for an account, or changes the camera given by id. */
    private CloudServer.Reply seedCamera(CloudServer.Call call) {
        String customer = call.query.get("customer");
        String customerId = null;
        for (Store.Account account : server.store.accounts.values()) {
            if (account.customerId.equals(customer) || (account.email != null && account.email.equalsIgnoreCase(customer))) {
                customerId = account.customerId;
            }
        }
        if (customerId == null) {
            return CloudServer.Reply.error(400, "no account for customer " + customer);
        }
        String status = call.query.getOrDefault("status", "online").toLowerCase();
        if (!status.equals("online") && !status.equals("offline")) {
            return CloudServer.Reply.error(400, "status must be online or offline");
        }
        Camera cam = cameras.get(call.query.get("id"));
        if (cam != null && !cam.customerId.equals(customerId)) {
            return CloudServer.Reply.error(400, "device belongs to another customer");
        }
        if (cam == null) {
            cam = addCamera(call.query.get("id"), customerId, call.query.get("name"), call.query.get("model"), call.query.get("ssid"));
        } else {
            update(cam, call.query.get("name"), call.query.get("model"), call.query.get("ssid"));
        }
        if (call.query.get("firmware") != null) {
            // the camera reports the firmware it installed
            cam.metadata.put("firmwareVersion", Xml.esc(call.query.get("firmware")));
        }
        cam.status = status;
        return CloudServer.Reply.xml(detailsXml(cam));
    }

    private Camera addCamera(String id, String customerId, String name, String model, String ssid) {
        cameraCount++;
        if (id == null || id.isEmpty()) {
            id = String.format("STUBCAM%05d", cameraCount);
        }
        Camera cam = new Camera(id, customerId);
        cam.metadata.put("deviceName", "");
        cam.metadata.put("manufacturer", "Stub");
        cam.metadata.put("firmwareVersion", FIRMWARE_VERSION);
        cam.metadata.put("connectionType", "wireless");
        cam.metadata.put("ssid", "");
        cam.metadata.put("ipAddr", "192.168.1." + (100 + cameraCount % 100));
        cam.metadata.put("macAddr", String.format("02:00:00:00:%02x:%02x", (cameraCount >> 8) & 0xff, cameraCount & 0xff));
        update(cam, name != null ? name : "Camera " + cameraCount, model, ssid);
        cameras.put(id, cam);
        return cam;
    }

    private static void update(Camera cam, String name, String model, String ssid) {
        if (name != null) {
            // URL-encoded with spaces kept, as the app's own settings requests send it
            cam.metadata.put("deviceName", Xml.esc(URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", " ")));
        }
        if (model != null) {
            cam.model = model;
        }
        if (ssid != null) {
            cam.metadata.put("ssid", Xml.esc(ssid));
        }
    }

    /**
     * A 160x90 picture in the camera's own colour (grey when offline) with a bar that moves on with
     * each frame of a running image stream.
     */
    private static byte[] previewPng(Camera cam) throws IOException {
        int width = 160, height = 90;
        int hash = cam.id.hashCode();
        int r = 64 + (hash & 0x7f), g = 64 + ((hash >> 8) & 0x7f), b = 64 + ((hash >> 16) & 0x7f);
        if (!"online".equals(cam.status)) {
            r = g = b = 128;
        }
        long frame = cam.imageInterval > 0 ? System.currentTimeMillis() / 1000 / cam.imageInterval : 0;
        int barX = (int) ((frame * 8) % width);
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                out.write(0);
                for (int x = 0; x < width; x++) {
                    boolean bar = x >= barX && x < barX + 8;
                    out.write(bar ? 255 : r);
                    out.write(bar ? 255 : g);
                    out.write(bar ? 255 : b);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(png);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream headerData = new DataOutputStream(header);
        headerData.writeInt(width);
        headerData.writeInt(height);
        headerData.write(new byte[]{8, 2, 0, 0, 0});
        pngChunk(data, "IHDR", header.toByteArray());
        pngChunk(data, "IDAT", pixels.toByteArray());
        pngChunk(data, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void pngChunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        out.writeInt(body.length);
        out.write(typeBytes);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }

    /**
     * The device web socket (.../dms/customer/<customer id>/device/<device id>/client): greets a
     * known device's client with status 200 and answers each request message with its messageId,
     * meta and status 200.
     */
    private class DeviceSocketServer extends WebSocketServer {
        DeviceSocketServer(int port) {
            super(new InetSocketAddress(CloudServer.HOST, port));
            setReuseAddr(true);
            setDaemon(true);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            Matcher m = SOCKET_PATH.matcher(handshake.getResourceDescriptor());
            boolean known;
            synchronized (server) {
                Camera cam = m.matches() ? cameras.get(m.group(2)) : null;
                known = cam != null && cam.customerId.equals(m.group(1));
            }
            if (!known) {
                conn.send("<response>" + Xml.tag("status", 404) + Xml.tag("message", "device not found") + "</response>");
                conn.close();
                return;
            }
            conn.send("<response>" + Xml.tag("status", 200) + "</response>");
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            String meta = String.valueOf(Xml.get(message, "meta")).replaceAll("^<!\\[CDATA\\[(.*)]]>$", "$1");
            conn.send("<response><messages><message>" + Xml.tag("messageId", Xml.get(message, "messageId"))
                    + Xml.tag("meta", meta) + Xml.tag("status", 200) + "</message></messages></response>");
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            System.err.println("stub cloud: device web socket: " + ex);
        }

        @Override
        public void onStart() {
        }
    }
}
