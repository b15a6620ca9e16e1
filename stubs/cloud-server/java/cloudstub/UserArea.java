/*
 * Stand-in video cloud: customer accounts (server.store.accounts), their e-mail verification and
 * password reset, and the app version file. What the real service would mail (verification code,
 * temporary password) is kept in memory and read with GET /stub/code. Routes:
 *   POST /vcs/customer                        create account (409 when the e-mail is taken)
 *   GET  /vcs/customer/{id}                   customer details
 *   PUT  /vcs/customer/{id}                   name (checks the password)
 *   PUT  /vcs/customer/{id}/email             e-mail (checks the password; unverified again)
 *   PUT  /vcs/customer/{id}/password          password (current or temporary password, or the
 *                                             verification code, which verifies the e-mail); ends
 *                                             the account's sessions, so the app signs in again
 *   POST /vcs/customer/{id}/verification      mails a new verification code
 *   POST /vcs/password/reset                  mails a temporary password
 *   GET  /vcs/email/verify?email=E&code=C     the link of the verification mail
 *   GET  /app_android.xml, /app_version_android.xml   the app version file
 * Stub-only:
 *   GET  /stub/code?email=E                   the code last mailed to E, as plain text
 *   POST /stub/appversion?version=N[&requirement=optional|mandatory]   publishes a new version
 *   POST /stub/account?email=E&password=P[&first=F&last=L]   a verified account, as if created and validated
 *   GET  /stub/account?email=E                the account's details, and <sessions>: how many sessions are signed in to it
 */
package cloudstub;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

class UserArea {
    private final CloudServer server;
    private final SecureRandom random = new SecureRandom();
    /** The code last mailed, by e-mail in lower case. */
    private final Map<String, String> mailedCodes = new HashMap<>();
    /** The published app version: the manifest's versionCode, so the app is up to date. */
    private String appVersion = "103", appRequirement = "optional";

    UserArea(CloudServer server) {
        this.server = server;
        String customer = "/vcs/customer/([^/]+)";
        server.route("POST", "/vcs/customer", this::register);
        server.route("GET", customer, call -> withAccount(call, account -> CloudServer.Reply.xml(detailsXml(account))));
        server.route("PUT", customer, call -> withPassword(call, account -> {
            account.firstName = Xml.get(call.body, "firstName");
            account.lastName = Xml.get(call.body, "lastName");
            return CloudServer.Reply.xml(detailsXml(account));
        }));
        server.route("PUT", customer + "/email", call -> withPassword(call, account -> changeEmail(call, account)));
        server.route("PUT", customer + "/password", call -> withAccount(call, account -> changePassword(call, account)));
        server.route("POST", customer + "/verification", call -> withAccount(call, account -> {
            mail(account, account.verificationCode = code());
            return CloudServer.Reply.xml(detailsXml(account));
        }));
        server.route("POST", "/vcs/password/reset", this::resetPassword);
        server.route("GET", "/vcs/email/verify", this::verify);
        server.route("GET", "/(?:app_android|app_version_android)\\.xml", call -> CloudServer.Reply.xml(
                "<appVersion>" + Xml.tag("version", appVersion) + Xml.tag("requirement", appRequirement) + "</appVersion>"));
        server.route("GET", "/stub/code", this::mailedCode);
        server.route("POST", "/stub/appversion", this::publishVersion);
        server.route("GET", "/stub/account", this::account);
        server.route("POST", "/stub/account", call -> {
            Store.Account account = server.store.addAccount(call.query.get("email"), call.query.get("password"));
            account.firstName = call.query.get("first");
            account.lastName = call.query.get("last");
            account.emailVerified = true;
            return CloudServer.Reply.xml(detailsXml(account));
        });
    }

    private interface AccountHandler {
        CloudServer.Reply handle(Store.Account account) throws Exception;
    }

    /** Runs the handler for the account in the path, when the session is signed in to it. */
    private CloudServer.Reply withAccount(CloudServer.Call call, AccountHandler handler) throws Exception {
        CloudServer.Reply refusal = SessionArea.refuse(server, call, call.group(1));
        if (refusal != null) {
            return refusal;
        }
        Store.Account account = server.store.accounts.get(call.group(1));
        if (account == null) {
            return CloudServer.Reply.error(404, "No such customer");
        }
        return handler.handle(account);
    }

    /** As withAccount, and the body's password must be the account's. */
    private CloudServer.Reply withPassword(CloudServer.Call call, AccountHandler handler) throws Exception {
        return withAccount(call, account -> {
            if (!account.password.equals(Xml.get(call.body, "password"))) {
                return CloudServer.Reply.error(400, "The password is not correct");
            }
            return handler.handle(account);
        });
    }

    /** Needs a started session; the account is signed in by a login afterwards. */
    private CloudServer.Reply register(CloudServer.Call call) {
        if (!server.store.sessions.containsKey(String.valueOf(call.header("sessionKey")))) {
            return CloudServer.Reply.error(401, "Unauthorized");
        }
        String email = Xml.get(call.body, "emailId");
        String password = Xml.get(call.body, "password");
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return CloudServer.Reply.error(400, "E-mail and password are required");
        }
        if (server.store.accountByEmail(email) != null) {
            return CloudServer.Reply.error(409, "This e-mail is already registered");
        }
        Store.Account account = server.store.addAccount(email, password);
        account.firstName = Xml.get(call.body, "firstName");
        account.lastName = Xml.get(call.body, "lastName");
        account.country = Xml.get(call.body, "country");
        account.zipCode = Xml.get(call.body, "zipCode");
        mail(account, account.verificationCode = code());
        return CloudServer.Reply.xml("<customer>" + Xml.tag("customerId", account.customerId) + "</customer>");
    }

    private CloudServer.Reply changeEmail(CloudServer.Call call, Store.Account account) {
        String email = Xml.get(call.body, "emailId");
        if (email == null || email.isEmpty()) {
            return CloudServer.Reply.error(400, "An e-mail is required");
        }
        Store.Account other = server.store.accountByEmail(email);
        if (other != null && other != account) {
            return CloudServer.Reply.error(409, "This e-mail is already registered");
        }
        account.email = email;
        account.emailVerified = false;
        mail(account, account.verificationCode = code());
        return CloudServer.Reply.xml(detailsXml(account));
    }

    /**
     * The current password may also be the temporary one of a pending reset, or the verification
     * code mailed at account creation (the account validation screen), which verifies the e-mail.
     */
    private CloudServer.Reply changePassword(CloudServer.Call call, Store.Account account) {
        String current = Xml.get(call.body, "password");
        String newPassword = Xml.get(call.body, "newPassword");
        boolean verification = current != null && current.equals(account.verificationCode);
        if (current == null || !(current.equals(account.password) || current.equals(account.resetCode) || verification)) {
            return CloudServer.Reply.error(400, "The current password is not correct");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            return CloudServer.Reply.error(400, "A new password is required");
        }
        if (verification) {
            account.emailVerified = true;
            account.verificationCode = null;
        }
        account.password = newPassword;
        account.resetCode = null;
        // sessions signed in with the old password end: the SDK's reload then fails (114) and the
        // app starts a new session and signs in with the new password; the change that validates
        // a new account keeps them, as the app goes on with its session
        for (Store.Session session : server.store.sessions.values()) {
            if (!verification && account.customerId.equals(session.customerId)) {
                session.stopped = true;
                session.expired = true;
            }
        }
        return CloudServer.Reply.xml(detailsXml(account));
    }

    /** Needs a started session (the user is not signed in yet). */
    private CloudServer.Reply resetPassword(CloudServer.Call call) {
        if (!server.store.sessions.containsKey(String.valueOf(call.header("sessionKey")))) {
            return CloudServer.Reply.error(401, "Unauthorized");
        }
        Store.Account account = server.store.accountByEmail(Xml.get(call.body, "emailId"));
        if (account == null) {
            return CloudServer.Reply.error(400, "No account with this e-mail");
        }
        mail(account, account.resetCode = code());
        return CloudServer.Reply.xml("<customer/>");
    }

    private CloudServer.Reply verify(CloudServer.Call call) {
        Store.Account account = server.store.accountByEmail(call.query.get("email"));
        if (account == null || account.verificationCode == null || !account.verificationCode.equals(call.query.get("code"))) {
            return CloudServer.Reply.error(400, "The verification code is not valid");
        }
        account.emailVerified = true;
        account.verificationCode = null;
        return text(200, "E-mail verified");
    }

    private CloudServer.Reply account(CloudServer.Call call) {
        Store.Account account = server.store.accountByEmail(call.query.get("email"));
        if (account == null) {
            return CloudServer.Reply.error(404, "No account with this e-mail");
        }
        long sessions = server.store.sessions.values().stream()
                .filter(session -> account.customerId.equals(session.customerId)).count();
        return CloudServer.Reply.xml(detailsXml(account).replace("</customer>", Xml.tag("sessions", sessions) + "</customer>"));
    }

    private CloudServer.Reply mailedCode(CloudServer.Call call) {
        String email = call.query.get("email");
        String code = email == null ? null : mailedCodes.get(email.toLowerCase());
        return code == null ? text(404, "No code was mailed to " + email) : text(200, code);
    }

    private CloudServer.Reply publishVersion(CloudServer.Call call) {
        String version = call.query.get("version");
        if (version == null || !version.matches("\\d+")) {
            return CloudServer.Reply.error(400, "version must be a version code");
        }
        appVersion = version;
        appRequirement = call.query.getOrDefault("requirement", "optional");
        return text(200, "app version " + appVersion + " " + appRequirement);
    }

    private void mail(Store.Account account, String code) {
        mailedCodes.put(account.email.toLowerCase(), code);
    }

    /** Six digits, as typed from a mail. */
    private String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private static String detailsXml(Store.Account account) {
        return "<customer>" + Xml.tag("customerId", account.customerId) + Xml.tag("firstName", account.firstName)
                + Xml.tag("lastName", account.lastName) + Xml.tag("emailId", account.email)
                + Xml.tag("country", account.country) + Xml.tag("emailVerified", account.emailVerified) + "</customer>";
    }

    private static CloudServer.Reply text(int status, String text) {
        return new CloudServer.Reply(status, "text/plain", text.getBytes(StandardCharsets.UTF_8));
    }
}
