/*
 * Stand-in video cloud, recordings area (the CRS paths under crs/): the cloud recordings of the
 * cameras, their timeline for a time span, the playback URL of a stretch of recording, the
 * record status of a camera and the marking of an event in a recording. Recordings are created by
 * the stub-only request POST /stub/recording.
 */
package cloudstub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

class RecordingArea {

    /** One recorded span of a camera, UTC "yyyy-MM-dd HH:mm:ss". */
    static class Recording {
        String deviceId, start, end;
        final List<String[]> marks = new ArrayList<>();
    }

    private final CloudServer server;
    private final List<Recording> recordings = new ArrayList<>();
    /** device id -> record status ("recording" or "not_recording") */
    private final Map<String, String> status = new LinkedHashMap<>();
    private int nextPlaybackId = 1;

    RecordingArea(CloudServer server) {
        this.server = server;
        String camera = "/crs/customer/([^/]+)/camera/([^/]+)";
        server.route("GET", camera + "/timeline", this::timeline);
        server.route("GET", camera + "/playback", this::playback);
        server.route("GET", camera + "/record/status", this::recordStatus);
        server.route("GET", camera + "/event/mark", this::markEvent);
        server.route("POST", "/stub/recording", this::seedRecording);
    }

    private static Date parse(String time) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.parse(time);
    }

    /** The recordings of a device that overlap [start, end]. */
    private List<Recording> overlapping(String deviceId, String start, String end) throws ParseException {
        Date from = parse(start), to = parse(end);
        List<Recording> found = new ArrayList<>();
        for (Recording r : recordings) {
            if (r.deviceId.equals(deviceId) && !parse(r.start).after(to) && !parse(r.end).before(from)) {
                found.add(r);
            }
        }
        return found;
    }

    /**
     * POST /stub/recording?deviceId=D&start=yyyy-MM-dd HH:mm:ss&end=yyyy-MM-dd HH:mm:ss
     * [&status=recording|not_recording]: adds a recorded span (UTC) of camera D and sets its
     * record status (default "recording").
     */
    private CloudServer.Reply seedRecording(CloudServer.Call call) throws ParseException {
        Recording r = new Recording();
        r.deviceId = call.query.get("deviceId");
        r.start = call.query.get("start");
        r.end = call.query.get("end");
        if (r.deviceId == null || r.start == null || r.end == null || parse(r.end).before(parse(r.start))) {
            return CloudServer.Reply.error(400, "deviceId, start and end (start <= end) are required");
        }
        recordings.add(r);
        String s = call.query.get("status");
        status.put(r.deviceId, s == null ? "recording" : s);
        return CloudServer.Reply.xml("<recording>" + Xml.tag("deviceId", r.deviceId) + Xml.tag("startTime", r.start)
                + Xml.tag("endTime", r.end) + Xml.tag("recording_status", status.get(r.deviceId)) + "</recording>");
    }

    /** GET .../timeline?startTime&endTime: {@code <timeline><range><startTime/><endTime/></range>...</timeline>}. */
    private CloudServer.Reply timeline(CloudServer.Call call) throws ParseException {
        String start = call.query.get("startTime"), end = call.query.get("endTime");
        if (start == null || end == null) {
            return CloudServer.Reply.error(400, "startTime and endTime are required");
        }
        StringBuilder xml = new StringBuilder("<timeline>");
        for (Recording r : overlapping(call.group(2), start, end)) {
            xml.append("<range>").append(Xml.tag("startTime", r.start)).append(Xml.tag("endTime", r.end)).append("</range>");
        }
        return CloudServer.Reply.xml(xml.append("</timeline>").toString());
    }

    /**
     * GET .../playback?startTime&endTime&streamType: {@code <playback><playback_url>} of the form
     * rtsp://host:port/playback/ID that the app's player splits into the relay host and the id.
     */
    private CloudServer.Reply playback(CloudServer.Call call) throws ParseException {
        String start = call.query.get("startTime"), end = call.query.get("endTime");
        if (start == null || end == null) {
            return CloudServer.Reply.error(400, "startTime and endTime are required");
        }
        if (overlapping(call.group(2), start, end).isEmpty()) {
            return CloudServer.Reply.error(404, "No recording in the given time range");
        }
        String id = "pb" + nextPlaybackId++;
        return CloudServer.Reply.xml("<playback>" + Xml.tag("playback_url", "rtsp://" + CloudServer.HOST + ":8554/playback/" + id)
                + Xml.tag("streamType", call.query.get("streamType")) + "</playback>");
    }

    /** GET .../record/status: {@code <record><recording_status>}; cameras with no recordings are "not_recording". */
    private CloudServer.Reply recordStatus(CloudServer.Call call) {
        String s = status.get(call.group(2));
        return CloudServer.Reply.xml("<record>" + Xml.tag("recording_status", s == null ? "not_recording" : s) + "</record>");
    }

    /** GET .../event/mark?startTime&endTime: marks the span in the recordings it falls in. */
    private CloudServer.Reply markEvent(CloudServer.Call call) throws ParseException {
        String start = call.query.get("startTime"), end = call.query.get("endTime");
        if (start == null || end == null) {
            return CloudServer.Reply.error(400, "startTime and endTime are required");
        }
        List<Recording> found = overlapping(call.group(2), start, end);
        if (found.isEmpty()) {
            return CloudServer.Reply.xml("<result>" + Xml.tag("status", "failure")
                    + Xml.tag("error_message", "No recording in the given time range") + "</result>");
        }
        for (Recording r : found) {
            r.marks.add(new String[] {start, end});
        }
        return CloudServer.Reply.xml("<result>" + Xml.tag("status", "success") + "</result>");
    }
}
