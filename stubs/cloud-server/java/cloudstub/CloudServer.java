/*
 * Stand-in for the video cloud that the SDK talks to (not the real service, which commands
 * cameras): a small HTTP server on 127.0.0.1 with in-memory state. Each area of the SDK
 * registers its routes in its own class; replies are built from what earlier requests wrote.
 */
package cloudstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudServer {
    /** The port that src/main/assets/serverSettings points the app at. */
    public static final int DEFAULT_PORT = 18480;
    public static final String HOST = "127.0.0.1";

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** One request: method, path, the groups of the route's pattern, query, headers, body. */
    public static class Call {
        public String method, path, body;
        public Matcher match;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();

        public String group(int i) {
            return match.group(i);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    public static class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply xml(String xml) {
            return new Reply(200, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }

        /** An error in the XML form that VCWebServiceBase reads into ErrorResponse. */
        public static Reply error(int status, String message) {
            return new Reply(status, "application/xml",
                    ("<error><message>" + Xml.esc(message) + "</message></error>").getBytes(StandardCharsets.UTF_8));
        }

        /** An error in the JSON form that VCWebServiceBase reads into ErrorResponseWrapper. */
        public static Reply jsonError(int status, String message) {
            return new Reply(status, "application/json",
                    ("{\"result\":{\"message\":\"" + Xml.esc(message) + "\"}}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    public final int port;
    /** Accounts and sessions; other areas keep their own state in their area objects. */
    public final Store store = new Store();

    public CloudServer(int port) {
        this.port = port;
        Areas.register(this);
    }

    /** http://127.0.0.1:PORT/ */
    public String base() {
        return "http://" + HOST + ":" + port + "/";
    }

    /** Adds a route; regex must match the whole path (without query). */
    public CloudServer route(String method, String regex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(regex), handler));
        return this;
    }

    public CloudServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stub-cloud");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        Areas.stop(this);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e.getMessage()));
        }
        ex.getResponseHeaders().add("Content-Type", reply.type);
        byte[] body = reply.body == null ? new byte[0] : reply.body;
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        Call call = new Call();
        call.method = ex.getRequestMethod();
        call.path = ex.getRequestURI().getRawPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    call.query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        ex.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        call.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(call.path);
            if (route.method.equalsIgnoreCase(call.method) && m.matches()) {
                call.match = m;
                synchronized (this) {
                    return route.handler.handle(call);
                }
            }
        }
        return Reply.error(404, "no route for " + call.method + " " + call.path);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Starts the stand-in alone: java ... cloudstub.CloudServer [port] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new CloudServer(port).start();
        System.out.println("stub cloud listening on http://" + HOST + ":" + port + "/");
    }
}
