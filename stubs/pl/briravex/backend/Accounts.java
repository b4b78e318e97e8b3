// Part of the stand-in for the app's backend (see BackendServer): the account side. It holds the
// accounts shipped in data/accounts.json and, while the server runs, their logins, radars, alerts,
// push tokens and wallets; wallets are valued at the latest prices of the Market.
package pl.briravex.backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The accounts of the backend stand-in and the per-account methods of the protocol. */
class Accounts {

    /** The salt of the Facebook login verifier; the app sends md5(id + salt). */
    static final String FACEBOOK_SALT = "YOUR_AUTH_SALT";
    /** Wallet groups drawn with the leverage layout. */
    private static final Set<String> LEVERAGE = Set.of("KSK", "FOREX");
    private static final double TAX = 0.19;

    static class User {
        int oid;
        String email, passwordSha256, nick, facebookId;
        boolean terms, deleted;
        int adsFree;
        JSONArray products;
        List<Long> radar = new ArrayList<>();
        long radarChanged;
        final Map<Long, JSONObject> alerts = new LinkedHashMap<>();
        JSONArray wallets;
        final Set<String> tokens = new HashSet<>();
        final Set<String> pushTokens = new HashSet<>();
    }

    private final Market market;
    final List<User> users = new ArrayList<>();
    private long nextAlertOID = 1;

    Accounts(Path dir, Market market) throws Exception {
        this.market = market;
        JSONArray list = new JSONObject(new String(Files.readAllBytes(dir.resolve("accounts.json")), StandardCharsets.UTF_8)).getJSONArray("users");
        for (int i = 0; i < list.length(); i++) {
            JSONObject u = list.getJSONObject(i);
            User user = new User();
            user.oid = u.getInt("OID");
            user.email = u.getString("email");
            user.passwordSha256 = u.getString("passwordSha256");
            user.nick = u.getString("nick");
            user.facebookId = u.getString("facebookId");
            user.terms = u.getInt("terms") == 1;
            user.adsFree = u.getInt("adsFree");
            user.products = new JSONArray();
            for (int p = 0; p < u.getJSONArray("products").length(); p++) {
                user.products.put(new JSONObject().put("OID", u.getJSONArray("products").getInt(p)));
            }
            for (int r = 0; r < u.getJSONArray("radar").length(); r++) user.radar.add(u.getJSONArray("radar").getLong(r));
            user.radarChanged = Market.epoch(u.getString("radarChanged"));
            JSONArray alerts = u.getJSONArray("alerts");
            for (int a = 0; a < alerts.length(); a++) {
                JSONObject alert = alerts.getJSONObject(a);
                alert.put("User_OID", user.oid).put("ChangeTimestamp", Market.epoch(alert.getString("ChangeTimestamp")));
                user.alerts.put(alert.getLong("OID"), alert);
                nextAlertOID = Math.max(nextAlertOID, alert.getLong("OID") + 1);
            }
            user.wallets = u.getJSONArray("wallets");
            users.add(user);
        }
    }

    static String hex(String algorithm, String text) throws Exception {
        byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The user the request's user_oid and token name, or null when they name no live login. */
    private User auth(JSONObject p) throws JSONException {
        for (User u : users) {
            if (!u.deleted && u.oid == p.getInt("user_oid") && u.tokens.contains(p.getString("token"))) return u;
        }
        return null;
    }

    /** Status 1 with a new API token; 3 while the terms are not accepted (terms=1 accepts them). */
    private JSONObject loggedIn(User u, JSONObject p) throws JSONException {
        if (p.optInt("terms", 0) == 1) u.terms = true;
        if (!u.terms) return new JSONObject().put("status", 3);
        String token = UUID.randomUUID().toString().replace("-", "");
        u.tokens.add(token);
        return new JSONObject().put("status", 1).put("user_oid", u.oid).put("token", token).put("nick", u.nick);
    }

    JSONObject login(JSONObject p) throws Exception {
        String email = p.getString("email").trim();
        for (User u : users) {
            if (!u.deleted && u.email.equalsIgnoreCase(email)) {
                if (!u.passwordSha256.equals(hex("SHA-256", p.getString("password")))) return new JSONObject().put("status", 0);
                return loggedIn(u, p);
            }
        }
        return new JSONObject().put("status", 2);
    }

    /** A Facebook account signs in when the verifier matches; an unknown one gets an account. */
    JSONObject loginFacebook(JSONObject p) throws Exception {
        String id = p.getString("id");
        if (id.isEmpty() || !hex("MD5", id + FACEBOOK_SALT).equals(p.getString("token"))) return new JSONObject().put("status", 0);
        User user = null;
        for (User u : users) {
            if (!u.deleted && (id.equals(u.facebookId) || u.email.equalsIgnoreCase(p.optString("email")))) user = u;
        }
        if (user == null) {
            user = new User();
            user.oid = users.stream().mapToInt(u -> u.oid).max().orElse(100) + 1;
            user.email = p.optString("email");
            user.passwordSha256 = "";
            user.nick = p.optString("name");
            user.products = new JSONArray();
            user.wallets = new JSONArray();
            users.add(user);
        }
        user.facebookId = id;
        return loggedIn(user, p);
    }

    JSONObject userInfo(JSONObject p) throws JSONException {
        User u = auth(p);
        if (u == null) return new JSONObject().put("status", 2);
        return new JSONObject().put("adsFree", u.adsFree).put("products", u.products);
    }

    JSONObject notificationToken(JSONObject p) throws JSONException {
        User u = auth(p);
        if (u == null) return new JSONObject().put("status", 2);
        u.pushTokens.remove(p.optString("notificationTokenOld"));
        if (!p.optString("notificationToken").isEmpty()) u.pushTokens.add(p.getString("notificationToken"));
        return new JSONObject().put("status", 1);
    }

    JSONObject deleteAccount(JSONObject p) throws JSONException {
        User u = auth(p);
        if (u == null) return new JSONObject().put("status", 2);
        u.deleted = true;
        u.tokens.clear();
        return new JSONObject().put("status", 1);
    }

    /** A client time moved onto the server clock by the offset between the two clocks. */
    private static long serverTime(JSONObject p, long clientTime) throws JSONException {
        return clientTime + (now() - p.getLong("timestamp_system"));
    }

    /** The newer of the two lists wins: the client's is stored, or the server's is sent back. */
    JSONObject syncRadar(JSONObject p) throws JSONException {
        User u = auth(p);
        if (u == null) return new JSONObject().put("status", 2).put("nick", "");
        JSONObject answer = new JSONObject().put("status", 1).put("nick", u.nick);
        long change = p.getLong("timestamp_change");
        if (change > 0 && serverTime(p, change) > u.radarChanged) {
            JSONArray oids = p.getJSONArray("symbol_oids");
            u.radar = new ArrayList<>();
            for (int i = 0; i < oids.length(); i++) u.radar.add(oids.getLong(i));
            u.radarChanged = serverTime(p, change);
            return answer.put("changed", 0);
        }
        return answer.put("changed", 1).put("symbols", new JSONArray(u.radar));
    }

    /**
     * New alerts (ServiceOID 0) get a server OID, newer edits are applied, removed ones dropped;
     * then the price alerts are checked against the latest close and the whole list goes back.
     */
    JSONObject syncAlerts(JSONObject p) throws JSONException {
        User u = auth(p);
        if (u == null) return new JSONObject().put("status", 2);
        JSONArray sent = p.getJSONArray("alerts");
        for (int i = 0; i < sent.length(); i++) {
            JSONObject a = sent.getJSONObject(i);
            long change = serverTime(p, a.getLong("ChangeTimestamp"));
            JSONObject stored = u.alerts.get(a.getLong("ServiceOID"));
            if (a.getLong("ServiceOID") == 0 && !a.getString("Status").equals("RM")) {
                stored = new JSONObject().put("OID", nextAlertOID++).put("User_OID", u.oid).put("ChangeTimestamp", -1);
                u.alerts.put(stored.getLong("OID"), stored);
            }
            if (stored != null && change > stored.getLong("ChangeTimestamp")) {
                stored.put("Symbol_OID", a.getLong("Symbol_OID")).put("Type", a.getString("Type")).put("Value", a.optDouble("Value", 0))
                        .put("Comment", a.optString("Comment", "")).put("Status", a.getString("Status"))
                        .put("ChangeTimestamp", change).put("TriggeredTimestamp", a.optLong("TriggeredTimestamp", 0));
                if (a.getString("Status").equals("RM")) u.alerts.remove(stored.getLong("OID"));
            }
        }
        JSONArray triggers = new JSONArray();
        JSONArray all = new JSONArray();
        for (JSONObject a : u.alerts.values()) {
            String status = a.getString("Status");
            Market.Sym s = market.symbols.get(a.getLong("Symbol_OID"));
            if (s != null && (status.equals("PU") || status.equals("PT"))
                    && ((a.getString("Type").equals("UP") && s.close() >= a.getDouble("Value"))
                    || (a.getString("Type").equals("DOWN") && s.close() <= a.getDouble("Value")))) {
                a.put("Status", "TR").put("TriggeredTimestamp", s.time());
                triggers.put(a.getLong("OID"));
            }
            all.put(a);
        }
        return new JSONObject().put("status", 1).put("changed", 1).put("alerts", all).put("triggers", triggers);
    }

    JSONObject wallets(JSONObject p) throws JSONException {
        User u = auth(p);
        if (u == null) return new JSONObject().put("status", 2).put("nick", "");
        JSONArray list = new JSONArray();
        for (int i = 0; i < u.wallets.length(); i++) {
            JSONObject w = u.wallets.getJSONObject(i);
            list.put(new JSONObject().put("OID", w.getInt("OID")).put("Name", w.getString("Name")));
        }
        return new JSONObject().put("status", 1).put("nick", u.nick).put("wallets", list);
    }

    JSONObject wallet(JSONObject p) throws JSONException {
        User u = auth(p);
        if (u == null) return new JSONObject().put("status", 2).put("nick", "");
        for (int i = 0; i < u.wallets.length(); i++) {
            if (u.wallets.getJSONObject(i).getInt("OID") == p.getInt("oid")) {
                return new JSONObject().put("status", 1).put("nick", u.nick).put("wallet", value(u.wallets.getJSONObject(i)));
            }
        }
        return new JSONObject().put("status", 3).put("nick", u.nick);
    }

    /** Values each position at the latest price, sums each group and makes the wallet's totals. */
    private JSONObject value(JSONObject w) throws JSONException {
        JSONObject items = new JSONObject();
        JSONObject sums = new JSONObject();
        Map<String, double[]> groups = new LinkedHashMap<>();
        double buyAll = w.getDouble("SoldBuyValue"), marketValue = 0;
        LocalDate today = market.symbol(Market.WIG).last().day;
        JSONArray positions = w.getJSONArray("positions");
        for (int i = 0; i < positions.length(); i++) {
            JSONObject pos = positions.getJSONObject(i);
            String group = pos.getString("Group");
            JSONObject item = new JSONObject();
            double buy, profit;
            if (group.equals("DEP")) {
                buy = pos.getDouble("BuyValue");
                long days = ChronoUnit.DAYS.between(LocalDate.parse(pos.getString("Date")), today);
                profit = buy * pos.getDouble("DepInterest") * days / 365;
                item.put("DepInterest", pos.getDouble("DepInterest")).put("Date", pos.getString("Date")).put("DepType", pos.getString("DepType"))
                        .put("BuyValue", buy);
            } else {
                JSONObject symbol = symbol(pos);
                double close = symbol.getDouble("QuoteClose");
                double quantity = pos.getDouble("Quantity");
                item.put("Symbol", symbol);
                if (LEVERAGE.contains(group)) {
                    double leverage = pos.getDouble("Leverage");
                    double notional = pos.getDouble("OpenPrice") * quantity * pos.getDouble("Multiplier");
                    buy = notional / Math.abs(leverage);
                    profit = Math.signum(leverage) * (close - pos.getDouble("OpenPrice")) * quantity * pos.getDouble("Multiplier");
                    item.put("Leverage", leverage).put("BuyValue", buy);
                    if (group.equals("KSK")) item.put("QuantityLeverage", number(quantity) + " x " + number(pos.getDouble("Multiplier")));
                } else {
                    buy = pos.getDouble("BuyValue");
                    profit = quantity * close - buy;
                    item.put("Quantity", number(quantity)).put("QuoteValue", buy);
                }
            }
            item.put("ProfitWithCost", profit).put("ProfitWithCostPercent", profit / buy);
            if (!items.has(group)) items.put(group, new JSONArray());
            items.getJSONArray(group).put(item);
            double[] sum = groups.computeIfAbsent(group, g -> new double[2]);
            sum[0] += buy;
            sum[1] += profit;
            buyAll += buy;
            marketValue += buy + profit;
        }
        for (Map.Entry<String, double[]> e : groups.entrySet()) {
            sums.put(e.getKey(), new JSONObject().put("ProfitWithCost", e.getValue()[1]).put("ProfitWithCostPercent", e.getValue()[1] / e.getValue()[0]));
        }
        double profitAll = marketValue + w.getDouble("SellValueAll") + w.getDouble("DividendAll") + w.getDouble("OtherAll")
                - w.getDouble("CostAll") - buyAll;
        double tax = Math.max(0, profitAll) * TAX;
        return new JSONObject().put("OID", w.getInt("OID")).put("Name", w.getString("Name")).put("_items", items).put("_items_groups_sum", sums)
                .put("BuyValueAll", buyAll).put("SellValueAll", w.getDouble("SellValueAll")).put("MarketValue", marketValue)
                .put("DividendAll", w.getDouble("DividendAll")).put("OtherAll", w.getDouble("OtherAll")).put("CostAll", w.getDouble("CostAll"))
                .put("ProfitAll", profitAll).put("ProfitAllWithCost", profitAll).put("Tax", tax).put("ProfitAllWithTax", profitAll - tax);
    }

    /** The symbol of a position: a market symbol with its latest quote, or the user's own asset. */
    private JSONObject symbol(JSONObject pos) throws JSONException {
        if (pos.has("Symbol")) {
            JSONObject own = pos.getJSONObject("Symbol");
            return new JSONObject().put("OID", "0").put("ShortName", own.getString("ShortName")).put("MediumName", own.getString("DisplayName"))
                    .put("FullName", own.getString("DisplayName")).put("DisplayName", own.getString("DisplayName")).put("Source", "USER")
                    .put("QuoteClose", own.getDouble("Price")).put("QuoteChange", own.getDouble("Price") / own.getDouble("PrevPrice") - 1);
        }
        Market.Sym s = market.symbol(pos.getLong("Symbol_OID"));
        return new JSONObject().put("OID", String.valueOf(s.oid)).put("ShortName", s.shortName).put("MediumName", s.mediumName)
                .put("FullName", s.fullName).put("DisplayName", s.displayName).put("Source", s.source)
                .put("QuoteClose", s.close()).put("QuoteChange", s.close() / s.prevClose() - 1);
    }

    private static String number(double x) {
        return x == Math.rint(x) ? String.valueOf((long) x) : String.valueOf(x);
    }
}
