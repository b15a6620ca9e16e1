/*
 * Stand-in video cloud: billing. Plans (products), each camera's subscription, the cards on file
 * per customer, coupons and transaction history, on the VCS server (XML) and the billing portal
 * (JSON). Nothing is ever paid: a card is saved only from a card token of the billing stand-in,
 * a purchase receipt is refused, and every subscription request ends with a payment error in its
 * processing log. A camera the billing side has not seen yet is on the free "basic" plan.
 * Stub-only requests (query parameters; customer = e-mail or customer id of an account):
 *   POST /stub/plan?id=<product id>&name=<plan name>&price=<per month>&events=<marked events>&days=<storage days>[&type=]
 *   POST /stub/card?customer=..&last4=<4 digits>&month=<1-12>&year=<yyyy>[&default=true]
 *   POST /stub/coupon?code=<code>&name=<name>&percent=<percent off>
 *   POST /stub/transaction?customer=..&camera=<id>&plan=<plan name>&reason=manual|subscription_update|subscription_cycle&amount=<paid>[&date=<epoch s>]
 *   POST /stub/subscription?customer=..&camera=<id>&plan=<plan id or name>[&end=<epoch s>][&downgradeTo=<plan name>]
 */
package cloudstub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class BillingArea {
    /** Card tokens of the billing stand-in: tok_LAST4_MONTH_YEAR_N. */
    private static final Pattern TOKEN = Pattern.compile("tok_(\\d{4})_(\\d{1,2})_(\\d{4})_\\d+");
    private static final String DECLINED = "Your card was declined.";
    private static final String NO_CARD = "No payment card on file.";

    static class Plan {
        String id, name, type, price;
        int events, days;
    }

    static class Card {
        String id, last4;
        int month, year;
        boolean isDefault;
    }

    static class Subscription {
        String cameraId, plan, activation, downgradeTo;
        long periodEnd;
    }

    static class Transaction {
        String cameraId, plan, reason, amount;
        long date;
    }

    private final CloudServer server;
    /** by product id, in the order added */
    private final Map<String, Plan> plans = new LinkedHashMap<>();
    /** customer id to camera id to subscription */
    private final Map<String, Map<String, Subscription>> subscriptions = new LinkedHashMap<>();
    /** customer id to cards, in the order added */
    private final Map<String, List<Card>> cards = new LinkedHashMap<>();
    private final Map<String, String[]> coupons = new LinkedHashMap<>();
    private final Map<String, List<Transaction>> transactions = new LinkedHashMap<>();
    /** log id of a subscription request to its outcome */
    private final Map<String, String> logs = new LinkedHashMap<>();
    private final Set<String> usedTokens = new HashSet<>();
    private int cardCount, logCount;

    BillingArea(CloudServer server) {
        this.server = server;
        // The catalogue the app's plan screen is built for (basic, cloud7, cloud30).
        addPlan("basic", "basic", "basic", "0.00", 3, 1);
        addPlan("cloud7_cam2_monthly", "cloud7", "cloud7", "4.99", 10, 7);
        addPlan("cloud30_cam2_monthly", "cloud30", "cloud30", "9.99", 50, 30);

        String vcs = "/vcs/customer/([^/]+)";
        String portal = "/portal/api/customer/([^/]+)";
        server.route("GET", "/portal/api/plan", call -> CloudServer.Reply.json(plansJson()));
        server.route("GET", vcs + "/subscription", this::allSubscriptions);
        server.route("GET", vcs + "/device/([^/]+)/subscription",
                call -> CloudServer.Reply.xml(subscriptionXml(subscription(arg(call, 1), arg(call, 2)))));
        // A store purchase receipt: the stand-in verifies none, so no plan is bought this way.
        server.route("POST", vcs + "/device/([^/]+)/subscription",
                call -> CloudServer.Reply.error(402, "purchase receipt could not be verified, nothing was paid"));
        server.route("GET", portal + "/device/([^/]+)/subscription", this::portalSubscription);
        server.route("POST", portal + "/device/([^/]+)/subscription", this::createSubscription);
        server.route("GET", "/portal/api/log/([^/]+)/subscription", this::subscriptionStatus);
        server.route("GET", portal + "/card", call -> CloudServer.Reply.json(cardsJson(arg(call, 1))));
        server.route("POST", portal + "/card", this::addCard);
        server.route("PUT", portal + "/card/([^/]+)", this::updateCard);
        server.route("DELETE", portal + "/card/([^/]+)", this::deleteCard);
        server.route("PUT", portal + "/card/([^/]+)/default", this::makeDefault);
        server.route("GET", portal + "/coupon/([^/]+)", this::coupon);
        server.route("GET", portal + "/transaction", call -> CloudServer.Reply.json(transactionsJson(arg(call, 1))));

        server.route("POST", "/stub/plan", this::seedPlan);
        server.route("POST", "/stub/card", this::seedCard);
        server.route("POST", "/stub/coupon", this::seedCoupon);
        server.route("POST", "/stub/transaction", this::seedTransaction);
        server.route("POST", "/stub/subscription", this::seedSubscription);
    }

    private static String arg(CloudServer.Call call, int i) {
        return URLDecoder.decode(call.group(i), StandardCharsets.UTF_8);
    }

    private static String str(String s) {
        if (s == null) {
            return "null";
        }
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private Plan addPlan(String id, String name, String type, String price, int events, int days) {
        Plan plan = new Plan();
        plan.id = id;
        plan.name = name;
        plan.type = type;
        plan.price = price;
        plan.events = events;
        plan.days = days;
        plans.put(id, plan);
        return plan;
    }

    /** By product id or plan name, ignoring case; null if none. */
    private Plan plan(String idOrName) {
        for (Plan plan : plans.values()) {
            if (plan.id.equalsIgnoreCase(idOrName) || plan.name.equalsIgnoreCase(idOrName)) {
                return plan;
            }
        }
        return null;
    }

    private String plansJson() {
        StringBuilder json = new StringBuilder("[");
        for (Plan plan : plans.values()) {
            json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(str(plan.id))
                    .append(",\"name\":").append(str(plan.name)).append(",\"type\":").append(str(plan.type))
                    .append(",\"price_per_month\":").append(str(plan.price))
                    .append(",\"max_marked_events\":").append(plan.events).append("}");
        }
        return json.append("]").toString();
    }

    /** The camera's subscription; a camera seen for the first time starts on the basic plan. */
    private Subscription subscription(String customerId, String cameraId) {
        Map<String, Subscription> ofCustomer = subscriptions.computeIfAbsent(customerId, k -> new LinkedHashMap<>());
        Subscription sub = ofCustomer.get(cameraId);
        if (sub == null) {
            sub = new Subscription();
            sub.cameraId = cameraId;
            sub.plan = "basic";
            sub.activation = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            ofCustomer.put(cameraId, sub);
        }
        return sub;
    }

    /** Marked events are counted on the event side, not here, so none show as used. */
    private String subscriptionXml(Subscription sub) {
        Plan plan = plan(sub.plan);
        boolean paid = !"basic".equalsIgnoreCase(sub.plan);
        String expiry = sub.periodEnd == 0 ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(sub.periodEnd * 1000));
        return "<subscription>" + Xml.tag("deviceId", sub.cameraId) + Xml.tag("subscriptionPlan", sub.plan)
                + Xml.tag("activationDate", sub.activation) + Xml.tag("expiryDate", expiry)
                + Xml.tag("markToSave", plan == null ? 0 : plan.events) + Xml.tag("markToSaveUsed", 0)
                + "<subscriptionrules>" + rule("MAX-STORAGE-DAYS", plan == null ? 1 : plan.days)
                + rule("FACE-RECOGNITION", paid) + rule("CONTINUOUS_RECORDING", paid)
                + "</subscriptionrules></subscription>";
    }

    private static String rule(String key, Object value) {
        return "<rule>" + Xml.tag("rulekey", key) + Xml.tag("rulevalue", value) + "</rule>";
    }

    private CloudServer.Reply allSubscriptions(CloudServer.Call call) {
        StringBuilder xml = new StringBuilder("<subscriptions>");
        for (Subscription sub : subscriptions.getOrDefault(arg(call, 1), new LinkedHashMap<>()).values()) {
            xml.append(subscriptionXml(sub));
        }
        return CloudServer.Reply.xml(xml.append("</subscriptions>").toString());
    }

    /**
     * The portal's view: a paid plan has a billing period and metadata naming the plan it runs
     * on (or, with a pending downgrade, the plan it changes to, upgrade false); the free plan has
     * no subscription and the lookup reports failed.
     */
    private CloudServer.Reply portalSubscription(CloudServer.Call call) {
        Subscription sub = subscription(arg(call, 1), arg(call, 2));
        if ("basic".equalsIgnoreCase(sub.plan)) {
            return CloudServer.Reply.json("{\"result\": \"failed\", \"subscription\": null}");
        }
        boolean downgrading = sub.downgradeTo != null;
        return CloudServer.Reply.json("{\"subscription\": {\"id\": " + str("sub_" + sub.cameraId)
                + ", \"status\": \"active\", \"current_period_end\": " + sub.periodEnd
                + ", \"cancel_at_period_end\": " + downgrading + ", \"metadata\": {\"upgrade\": " + !downgrading
                + ", \"plan_name\": " + str(downgrading ? sub.downgradeTo : sub.plan) + "}}}");
    }

    /**
     * Takes the request and answers with the log id to poll; the log always ends in a payment
     * error, so no plan changes.
     */
    private CloudServer.Reply createSubscription(CloudServer.Call call) {
        JsonObject body;
        try {
            body = JsonParser.parseString(call.body).getAsJsonObject();
        } catch (RuntimeException e) {
            return CloudServer.Reply.jsonError(400, "invalid request body");
        }
        String planId = body.has("plan_id") && !body.get("plan_id").isJsonNull() ? body.get("plan_id").getAsString() : null;
        if (planId == null || plan(planId) == null) {
            return CloudServer.Reply.jsonError(400, "no such plan: " + planId);
        }
        String logId = "log_" + (++logCount);
        logs.put(logId, cards.getOrDefault(arg(call, 1), new ArrayList<>()).isEmpty() ? NO_CARD : DECLINED);
        return CloudServer.Reply.json("{\"log_id\":" + str(logId) + "}");
    }

    private CloudServer.Reply subscriptionStatus(CloudServer.Call call) {
        String result = logs.get(arg(call, 1));
        if (result == null) {
            return CloudServer.Reply.error(404, "no such subscription request");
        }
        return CloudServer.Reply.json("{\"result\":" + str(result) + ",\"status\":\"complete\",\"closeConfirmBox\":\"true\"}");
    }

    private List<Card> cardsOf(String customerId) {
        return cards.computeIfAbsent(customerId, k -> new ArrayList<>());
    }

    private Card card(String customerId, String cardId) {
        for (Card card : cardsOf(customerId)) {
            if (card.id.equals(cardId)) {
                return card;
            }
        }
        return null;
    }

    private static String cardJson(String customerId, Card card, boolean sameCard) {
        return "{\"card_id\":" + str(card.id) + ",\"last_four\":" + str(card.last4) + ",\"expiryMonth\":"
                + card.month + ",\"expiryYear\":" + card.year + ",\"stripe_customer_id\":" + str("cus_" + customerId)
                + ",\"default_card\":" + card.isDefault + ",\"same_card\":" + sameCard + "}";
    }

    private String cardsJson(String customerId) {
        StringBuilder json = new StringBuilder("[");
        for (Card card : cardsOf(customerId)) {
            json.append(json.length() > 1 ? "," : "").append(cardJson(customerId, card, false));
        }
        return json.append("]").toString();
    }

    /** The card a token of the billing stand-in stands for, once per token; null if invalid. */
    private Matcher token(String body) {
        try {
            String token = JsonParser.parseString(body).getAsJsonObject().get("token").getAsString();
            Matcher m = TOKEN.matcher(token);
            return m.matches() && usedTokens.add(token) ? m : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Card addCard(String customerId, String last4, int month, int year, boolean isDefault) {
        List<Card> list = cardsOf(customerId);
        Card card = new Card();
        card.id = "card_" + (++cardCount);
        card.last4 = last4;
        card.month = month;
        card.year = year;
        card.isDefault = isDefault || list.isEmpty();
        if (card.isDefault) {
            list.forEach(c -> c.isDefault = false);
        }
        list.add(card);
        return card;
    }

    private CloudServer.Reply addCard(CloudServer.Call call) {
        String customerId = arg(call, 1);
        Matcher m = token(call.body);
        if (m == null) {
            return CloudServer.Reply.jsonError(400, "invalid or used card token");
        }
        int month = Integer.parseInt(m.group(2));
        int year = Integer.parseInt(m.group(3));
        for (Card card : cardsOf(customerId)) {
            if (card.last4.equals(m.group(1)) && card.month == month && card.year == year) {
                return CloudServer.Reply.json(cardJson(customerId, card, true));
            }
        }
        return CloudServer.Reply.json(cardJson(customerId, addCard(customerId, m.group(1), month, year, false), false));
    }

    /** The card id "default" stands for the customer's default card. */
    private CloudServer.Reply updateCard(CloudServer.Call call) {
        String customerId = arg(call, 1);
        Card card = "default".equals(arg(call, 2))
                ? cardsOf(customerId).stream().filter(c -> c.isDefault).findFirst().orElse(null)
                : card(customerId, arg(call, 2));
        if (card == null) {
            return CloudServer.Reply.jsonError(404, "no such card");
        }
        Matcher m = token(call.body);
        if (m == null) {
            return CloudServer.Reply.jsonError(400, "invalid or used card token");
        }
        card.last4 = m.group(1);
        card.month = Integer.parseInt(m.group(2));
        card.year = Integer.parseInt(m.group(3));
        return CloudServer.Reply.json(cardJson(customerId, card, false));
    }

    /** Removing the primary card makes the oldest remaining card primary. */
    private CloudServer.Reply deleteCard(CloudServer.Call call) {
        String customerId = arg(call, 1);
        Card card = card(customerId, arg(call, 2));
        if (card == null) {
            return CloudServer.Reply.jsonError(404, "no such card");
        }
        List<Card> list = cardsOf(customerId);
        list.remove(card);
        if (card.isDefault && !list.isEmpty()) {
            list.get(0).isDefault = true;
        }
        return CloudServer.Reply.json("{\"deleted\":true,\"card_id\":" + str(card.id) + "}");
    }

    private CloudServer.Reply makeDefault(CloudServer.Call call) {
        String customerId = arg(call, 1);
        Card card = card(customerId, arg(call, 2));
        if (card == null) {
            return CloudServer.Reply.jsonError(404, "no such card");
        }
        cardsOf(customerId).forEach(c -> c.isDefault = c == card);
        return CloudServer.Reply.json(cardJson(customerId, card, false));
    }

    /** The SDK reads this request's errors in the XML form. */
    private CloudServer.Reply coupon(CloudServer.Call call) {
        String[] coupon = coupons.get(arg(call, 2));
        if (coupon == null) {
            return CloudServer.Reply.error(400, "No such coupon: " + arg(call, 2));
        }
        return CloudServer.Reply.json("{\"id\":" + str(coupon[0]) + ",\"name\":" + str(coupon[1])
                + ",\"percent_off\":" + coupon[2] + "}");
    }

    /** Newest first, as the billing portal lists them. */
    private String transactionsJson(String customerId) {
        StringBuilder json = new StringBuilder();
        List<Transaction> list = new ArrayList<>(transactions.getOrDefault(customerId, new ArrayList<>()));
        list.sort((a, b) -> Long.compare(b.date, a.date));
        for (Transaction t : list) {
            json.append(json.length() > 0 ? "," : "").append("{\"cameraId\":").append(str(t.cameraId))
                    .append(",\"date\":").append(t.date).append(",\"billing_reason\":").append(str(t.reason))
                    .append(",\"planName\":").append(str(t.plan)).append(",\"amount_paid\":").append(str(t.amount))
                    .append("}");
        }
        return "{\"list\":[" + json + "]}";
    }

    /** The customer id of the account with this id or e-mail, or null. */
    private String customerId(String customer) {
        for (Store.Account account : server.store.accounts.values()) {
            if (account.customerId.equals(customer) || (account.email != null && account.email.equalsIgnoreCase(customer))) {
                return account.customerId;
            }
        }
        return null;
    }

    private static int number(CloudServer.Call call, String name) {
        return Integer.parseInt(call.query.get(name).trim());
    }

    private CloudServer.Reply seedPlan(CloudServer.Call call) {
        Map<String, String> q = call.query;
        if (q.get("id") == null || q.get("name") == null || q.get("price") == null) {
            return CloudServer.Reply.error(400, "id, name and price are required");
        }
        try {
            Plan plan = addPlan(q.get("id"), q.get("name"), q.getOrDefault("type", q.get("name")), q.get("price"),
                    number(call, "events"), number(call, "days"));
            return CloudServer.Reply.json("{\"id\":" + str(plan.id) + "}");
        } catch (RuntimeException e) {
            return CloudServer.Reply.error(400, "events and days must be numbers");
        }
    }

    private CloudServer.Reply seedCard(CloudServer.Call call) {
        String customerId = customerId(call.query.get("customer"));
        if (customerId == null) {
            return CloudServer.Reply.error(400, "no account for customer " + call.query.get("customer"));
        }
        String last4 = call.query.getOrDefault("last4", "");
        try {
            int month = number(call, "month");
            int year = number(call, "year");
            if (!last4.matches("\\d{4}") || month < 1 || month > 12) {
                throw new IllegalArgumentException();
            }
            Card card = addCard(customerId, last4, month, year, "true".equalsIgnoreCase(call.query.get("default")));
            return CloudServer.Reply.json(cardJson(customerId, card, false));
        } catch (RuntimeException e) {
            return CloudServer.Reply.error(400, "last4 (4 digits), month (1-12) and year are required");
        }
    }

    private CloudServer.Reply seedCoupon(CloudServer.Call call) {
        String code = call.query.get("code");
        try {
            if (code == null || call.query.get("name") == null) {
                throw new IllegalArgumentException();
            }
            coupons.put(code, new String[] {code, call.query.get("name"), String.valueOf(number(call, "percent"))});
            return CloudServer.Reply.json("{\"id\":" + str(code) + "}");
        } catch (RuntimeException e) {
            return CloudServer.Reply.error(400, "code, name and percent (a number) are required");
        }
    }

    private CloudServer.Reply seedTransaction(CloudServer.Call call) {
        String customerId = customerId(call.query.get("customer"));
        if (customerId == null) {
            return CloudServer.Reply.error(400, "no account for customer " + call.query.get("customer"));
        }
        Transaction t = new Transaction();
        t.cameraId = call.query.get("camera");
        t.plan = call.query.get("plan");
        t.reason = call.query.get("reason");
        t.amount = call.query.get("amount");
        if (t.cameraId == null || t.reason == null || t.amount == null) {
            return CloudServer.Reply.error(400, "camera, reason and amount are required");
        }
        try {
            t.date = call.query.containsKey("date") ? Long.parseLong(call.query.get("date").trim())
                    : System.currentTimeMillis() / 1000;
        } catch (NumberFormatException e) {
            return CloudServer.Reply.error(400, "date must be seconds since the epoch");
        }
        transactions.computeIfAbsent(customerId, k -> new ArrayList<>()).add(t);
        return CloudServer.Reply.json("{\"count\":" + transactions.get(customerId).size() + "}");
    }

    private CloudServer.Reply seedSubscription(CloudServer.Call call) {
        String customerId = customerId(call.query.get("customer"));
        if (customerId == null) {
            return CloudServer.Reply.error(400, "no account for customer " + call.query.get("customer"));
        }
        Plan plan = plan(call.query.getOrDefault("plan", ""));
        String camera = call.query.get("camera");
        if (plan == null || camera == null) {
            return CloudServer.Reply.error(400, "camera and a known plan are required");
        }
        Subscription sub = subscription(customerId, camera);
        sub.plan = plan.name;
        sub.downgradeTo = call.query.get("downgradeTo");
        try {
            sub.periodEnd = call.query.containsKey("end") ? Long.parseLong(call.query.get("end").trim())
                    : System.currentTimeMillis() / 1000 + 30L * 24 * 3600;
        } catch (NumberFormatException e) {
            return CloudServer.Reply.error(400, "end must be seconds since the epoch");
        }
        return CloudServer.Reply.xml(subscriptionXml(sub));
    }
}
