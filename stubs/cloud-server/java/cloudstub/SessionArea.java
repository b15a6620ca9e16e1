/*
 * Stand-in video cloud: the server listing and the SDK's sessions (start, reload, stop, login,
 * logout). Sessions live in server.store.sessions; a request names its session by the sessionKey
 * header. Routes (base http://127.0.0.1:PORT/):
 *   GET  /serverlisting          the <servers> listing naming this stub for every server
 *   POST /vcs/session            new session: <session><sessionKey/><sessionSecret/></session>
 *   POST /vcs/session/reload     new secret for the session (401 when the session is unknown or
 *                                ended by a password change)
 *   POST /vcs/session/stop       suspends the session; its requests get 403 until reloaded
 *   POST /vcs/login              <session><emailId/><password/></session> -> customerId, new secret
 *   POST /vcs/logout             ends the session (also when it is already gone)
 */
package cloudstub;

import java.util.UUID;

class SessionArea {
    private final CloudServer server;

    SessionArea(CloudServer server) {
        this.server = server;
        server.route("GET", "/serverlisting", call -> listing());
        server.route("POST", "/vcs/session", call -> start());
        server.route("POST", "/vcs/session/reload", this::reload);
        server.route("POST", "/vcs/session/stop", this::stop);
        server.route("POST", "/vcs/login", this::login);
        server.route("POST", "/vcs/logout", this::logout);
    }

    /**
     * Null when the request's session may act for the customer; otherwise the refusal: 401 for
     * an unknown session or another customer, 403 for a stopped one (the SDK then reloads it).
     */
    static CloudServer.Reply refuse(CloudServer server, CloudServer.Call call, String customerId) {
        Store.Session session = server.store.sessions.get(String.valueOf(call.header("sessionKey")));
        if (session == null || session.customerId == null || !session.customerId.equals(customerId)) {
            return CloudServer.Reply.error(401, "Unauthorized");
        }
        if (session.stopped) {
            return CloudServer.Reply.error(403, "Session stopped");
        }
        return null;
    }

    /** The web socket is served on the port after the HTTP port (DeviceArea), p2p on the next. */
    private CloudServer.Reply listing() {
        String base = server.base();
        return CloudServer.Reply.xml("<servers>"
                + Xml.tag("vcs", base + "vcs/") + Xml.tag("dms", base + "dms/") + Xml.tag("mp", base + "mp/")
                + Xml.tag("ams", base + "ams/") + Xml.tag("crs", base + "crs/")
                + Xml.tag("ws", "ws://" + CloudServer.HOST + "/") + Xml.tag("wsPort", server.port + 1)
                + Xml.tag("p2p", CloudServer.HOST) + Xml.tag("p2pPort", server.port + 2)
                + Xml.tag("p2pUsername", "") + Xml.tag("p2pPassword", "")
                + "</servers>");
    }

    private CloudServer.Reply start() {
        Store.Session session = new Store.Session();
        session.key = UUID.randomUUID().toString();
        session.secret = UUID.randomUUID().toString();
        server.store.sessions.put(session.key, session);
        return sessionReply(session);
    }

    private CloudServer.Reply reload(CloudServer.Call call) {
        Store.Session session = server.store.sessions.get(String.valueOf(call.header("sessionKey")));
        if (session == null || session.expired) {
            return CloudServer.Reply.error(401, "Session expired");
        }
        session.secret = UUID.randomUUID().toString();
        session.stopped = false;
        return sessionReply(session);
    }

    private CloudServer.Reply stop(CloudServer.Call call) {
        Store.Session session = server.store.sessions.get(String.valueOf(call.header("sessionKey")));
        if (session == null) {
            return CloudServer.Reply.error(401, "Unauthorized");
        }
        session.stopped = true;
        return CloudServer.Reply.xml("<session/>");
    }

    /** Accepts the account's password, or the temporary one of a pending password reset. */
    private CloudServer.Reply login(CloudServer.Call call) {
        Store.Session session = server.store.sessions.get(String.valueOf(call.header("sessionKey")));
        if (session == null) {
            return CloudServer.Reply.error(401, "Unauthorized");
        }
        String email = Xml.get(call.body, "emailId");
        String password = Xml.get(call.body, "password");
        Store.Account account = server.store.accountByEmail(email);
        if (account == null || password == null
                || !(password.equals(account.password) || password.equals(account.resetCode))) {
            return CloudServer.Reply.error(400, "Invalid e-mail or password");
        }
        session.customerId = account.customerId;
        session.secret = UUID.randomUUID().toString();
        session.stopped = false;
        return sessionReply(session);
    }

    /** A session that is already gone counts as logged out too. */
    private CloudServer.Reply logout(CloudServer.Call call) {
        server.store.sessions.remove(String.valueOf(call.header("sessionKey")));
        return CloudServer.Reply.xml("<session/>");
    }

    private static CloudServer.Reply sessionReply(Store.Session session) {
        return CloudServer.Reply.xml("<session>" + Xml.tag("sessionKey", session.key)
                + Xml.tag("sessionSecret", session.secret)
                + (session.customerId == null ? "" : Xml.tag("customerId", session.customerId))
                + "</session>");
    }
}
