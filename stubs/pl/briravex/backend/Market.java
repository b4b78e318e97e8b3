// Part of the stand-in for the app's backend (see BackendServer): the market side. It loads the
// symbol catalogue, the components, the daily and intraday bars and the research data shipped in
// data/, and computes every quote, chart, change, indicator and tab the app asks for from them.
package pl.briravex.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The market data of the backend stand-in and what is computed from it. */
class Market {

    static final ZoneId ZONE = ZoneId.of("Europe/Warsaw");
    /** The broad-market index the quote changes compare with. */
    static final long WIG = 780;
    /** Indices taken as a share's own index, most specific first. */
    private static final long[] CUSTOM_INDICES = {792, 8674, 9489, 790, 791, 9490};

    static class Bar {
        final LocalDate day;
        final long ts;
        final double o, h, l, c, v;

        Bar(LocalDate day, long ts, double o, double h, double l, double c, double v) {
            this.day = day;
            this.ts = ts;
            this.o = o;
            this.h = h;
            this.l = l;
            this.c = c;
            this.v = v;
        }
    }

    static class Sym {
        long oid;
        String shortName, displayName, mediumName, fullName, type, sector, source;
        int precision, fundstype, popularity, openInterest;
        long shares;
        final List<Bar> daily = new ArrayList<>();
        final List<Bar> intraday = new ArrayList<>();

        Bar last() {
            return daily.get(daily.size() - 1);
        }

        double close() {
            return last().c;
        }

        double prevClose() {
            return daily.size() > 1 ? daily.get(daily.size() - 2).c : last().o;
        }

        long time() {
            return intraday.isEmpty() ? last().ts : intraday.get(intraday.size() - 1).ts;
        }
    }

    final Map<Long, Sym> symbols = new LinkedHashMap<>();
    final List<long[]> components = new ArrayList<>();
    private final JSONObject research;

    Market(Path dir) throws IOException, JSONException {
        for (String[] f : rows(dir.resolve("symbols.csv"), ";")) {
            Sym s = new Sym();
            s.oid = Long.parseLong(f[0]);
            s.shortName = f[1];
            s.displayName = f[2];
            s.mediumName = f[3];
            s.fullName = f[4];
            s.precision = Integer.parseInt(f[5]);
            s.fundstype = Integer.parseInt(f[6]);
            s.type = f[7];
            s.sector = f[8];
            s.source = f[9];
            s.popularity = Integer.parseInt(f[10]);
            s.shares = Long.parseLong(f[11]);
            s.openInterest = Integer.parseInt(f[12]);
            symbols.put(s.oid, s);
        }
        for (String[] f : rows(dir.resolve("components.csv"), ";")) {
            components.add(new long[] {Long.parseLong(f[0]), Long.parseLong(f[1]), Long.parseLong(f[2])});
        }
        for (String[] f : rows(dir.resolve("daily.csv"), ",")) {
            LocalDate day = LocalDate.parse(f[1]);
            symbols.get(Long.parseLong(f[0])).daily.add(bar(day, day.atTime(17, 0), f));
        }
        for (String[] f : rows(dir.resolve("intraday.csv"), ",")) {
            LocalDateTime time = LocalDateTime.parse(f[1].replace(' ', 'T'));
            symbols.get(Long.parseLong(f[0])).intraday.add(bar(time.toLocalDate(), time, f));
        }
        research = new JSONObject(new String(Files.readAllBytes(dir.resolve("research.json")), StandardCharsets.UTF_8));
    }

    private static Bar bar(LocalDate day, LocalDateTime time, String[] f) {
        return new Bar(day, epoch(time), Double.parseDouble(f[2]), Double.parseDouble(f[3]),
                Double.parseDouble(f[4]), Double.parseDouble(f[5]), Double.parseDouble(f[6]));
    }

    static long epoch(LocalDateTime time) {
        return time.atZone(ZONE).toEpochSecond();
    }

    /** Parses "yyyy-MM-dd" or "yyyy-MM-dd HH:mm" (Warsaw time) into epoch seconds. */
    static long epoch(String text) {
        return text.length() > 10 ? epoch(LocalDateTime.parse(text.replace(' ', 'T')))
                : epoch(LocalDate.parse(text).atTime(LocalTime.NOON));
    }

    private static List<String[]> rows(Path file, String separator) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split(separator, -1));
            }
        }
        return rows;
    }

    Sym symbol(long oid) {
        Sym s = symbols.get(oid);
        if (s == null) {
            throw new IllegalArgumentException("unknown symbol " + oid);
        }
        return s;
    }

    /** The time of the newest bar of the market, the "timestamp" of the quote answers. */
    long marketTime() {
        long time = 0;
        for (Sym s : symbols.values()) {
            time = Math.max(time, s.time());
        }
        return time;
    }

    // ---- catalogue and quotes -------------------------------------------------------------

    JSONObject symbolsInit() throws JSONException {
        JSONArray list = new JSONArray();
        for (Sym s : symbols.values()) {
            list.put(new JSONObject().put("OID", s.oid).put("ShortName", s.shortName).put("DisplayName", s.displayName)
                    .put("QuotePrecision", s.precision).put("Fundstype_OID", s.fundstype).put("Type", s.type)
                    .put("Sector", s.sector).put("Source", s.source).put("Popularity", s.popularity));
        }
        JSONArray parts = new JSONArray();
        for (long[] c : components) {
            parts.put(new JSONObject().put("OID", c[0]).put("OwnerOID", c[1]).put("Symbol_OID", c[2]));
        }
        return new JSONObject().put("symbols", list).put("symbolscomponents", parts);
    }

    JSONObject symbolsListData(JSONArray oids) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < oids.length(); i++) {
            Sym s = symbols.get(oids.getLong(i));
            if (s != null) {
                list.put(new JSONObject().put("OID", s.oid).put("QuoteClose", s.close()).put("QuotePrevClose", s.prevClose())
                        .put("QuoteMarketCap", marketCap(s)).put("QuoteChange", s.close() / s.prevClose() - 1)
                        .put("QuoteDateTimestamp", s.time()));
            }
        }
        return new JSONObject().put("timestamp", marketTime()).put("symbols", list);
    }

    /** The market value of the shares in millions of zloty (0 for what has no shares). */
    private static double marketCap(Sym s) {
        return s.close() * s.shares / 1e6;
    }

    JSONObject symbolItemData(long oid) throws JSONException {
        Sym s = symbol(oid);
        Bar last = s.last();
        JSONObject item = new JSONObject().put("OID", s.oid).put("QuoteDateTimestamp", s.time())
                .put("QuoteClose", last.c).put("QuoteOpen", last.o).put("QuoteMin", last.l).put("QuoteMax", last.h)
                .put("QuoteVolume", last.v).put("QuoteMarketCap", marketCap(s)).put("QuotePrevClose", s.prevClose())
                .put("QuoteChange", last.c / s.prevClose() - 1).put("QuoteLop", s.openInterest)
                // No order book is shipped, so bid and ask are 0, as the app takes them when unknown.
                .put("QuoteBid", 0).put("QuoteAsk", 0);
        return new JSONObject().put("timestamp", marketTime()).put("symbol", item);
    }

    // ---- charts ----------------------------------------------------------------------------

    /** Closes of a range: the intraday bars of the last 1-10 sessions, or the daily bars of 1 month to all. */
    JSONObject quotes(long oid, String range) throws JSONException {
        Sym s = symbol(oid);
        List<Bar> bars = new ArrayList<>();
        int sessions = range.endsWith("d") ? Integer.parseInt(range.substring(0, range.length() - 1)) : 0;
        if (sessions > 0) {
            // With daily bars only, the close before the range starts it, so one session still has two points.
            List<Bar> source = s.intraday.isEmpty() ? s.daily : s.intraday;
            LocalDate from = sessionsBack(s, s.intraday.isEmpty() ? sessions + 1 : sessions);
            for (Bar b : source) {
                if (!b.day.isBefore(from)) bars.add(b);
            }
        } else {
            int months = monthsOf(range);
            for (Bar b : s.daily) {
                if (range.equals("max") || (months > 0 && b.day.isAfter(s.last().day.minusMonths(months)))) bars.add(b);
            }
        }
        JSONArray quotes = new JSONArray();
        for (Bar b : bars) {
            quotes.put(new JSONObject().put("c", b.c).put("ts", b.ts));
        }
        return new JSONObject().put("quotes", quotes).put("range", range);
    }

    private static int monthsOf(String range) {
        switch (range) {
            case "1m": return 1;
            case "3m": return 3;
            case "6m": return 6;
            case "1y": return 12;
            case "3y": return 36;
            case "5y": return 60;
            default: return 0;
        }
    }

    /** The first day of the last n sessions of the symbol. */
    private static LocalDate sessionsBack(Sym s, int n) {
        return s.daily.get(Math.max(0, s.daily.size() - n)).day;
    }

    /** Candles of an aggregate: minutes and hours from the intraday bars, days, weeks and months from the daily ones. */
    JSONObject quotesOHLC(long oid, String aggregate) throws JSONException {
        Sym s = symbol(oid);
        Map<String, Integer> minutes = Map.of("1m", 1, "5m", 5, "10m", 10, "20m", 20, "30m", 30, "1h", 60, "2h", 120);
        Map<Long, Bar> buckets = new LinkedHashMap<>();
        Integer step = minutes.get(aggregate);
        List<Bar> source = step != null && !s.intraday.isEmpty() ? s.intraday : s.daily;
        for (Bar b : source) {
            long key;
            if (step != null) {
                key = source == s.daily ? b.day.toEpochDay() : b.ts / (step * 60L);
            } else if (aggregate.equals("1w")) {
                key = b.day.get(IsoFields.WEEK_BASED_YEAR) * 100L + b.day.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
            } else if (aggregate.equals("1mo")) {
                key = b.day.getYear() * 100L + b.day.getMonthValue();
            } else {
                key = b.day.toEpochDay();
            }
            Bar a = buckets.get(key);
            buckets.put(key, a == null ? b : new Bar(a.day, a.ts, a.o, Math.max(a.h, b.h), Math.min(a.l, b.l), b.c, a.v + b.v));
        }
        List<Bar> bars = new ArrayList<>(buckets.values());
        JSONArray quotes = new JSONArray();
        for (Bar b : bars.subList(Math.max(0, bars.size() - 300), bars.size())) {
            quotes.put(new JSONObject().put("o", b.o).put("h", b.h).put("l", b.l).put("c", b.c).put("v", b.v).put("ts", b.ts));
        }
        return new JSONObject().put("quotes", quotes).put("aggregate", aggregate);
    }

    // ---- tabs ------------------------------------------------------------------------------

    /** The change of the close over the last n months, 0 when the history does not reach back so far. */
    static double change(Sym s, int months) {
        LocalDate target = s.last().day.minusMonths(months);
        Bar then = null;
        for (Bar b : s.daily) {
            if (b.day.isAfter(target)) break;
            then = b;
        }
        return then == null ? 0 : s.close() / then.c - 1;
    }

    JSONObject quotesChange(long oid) throws JSONException {
        Sym s = symbol(oid);
        Sym wig = symbols.get(WIG);
        Sym custom = null;
        for (long index : CUSTOM_INDICES) {
            for (long[] c : components) {
                if (custom == null && c[1] == index && c[2] == oid) custom = symbols.get(index);
            }
        }
        JSONObject data = new JSONObject().put("QChCustomName", custom == null ? "" : custom.shortName);
        for (int months : new int[] {3, 6, 12, 24}) {
            data.put("QCh" + months + "mo", change(s, months));
            data.put("QChWIG" + months + "mo", change(wig, months));
            data.put("QChCustom" + months + "mo", custom == null ? 0 : change(custom, months));
        }
        return data;
    }

    JSONArray historicalData(long oid) throws JSONException {
        Sym s = symbol(oid);
        JSONArray rows = new JSONArray();
        for (int i = s.daily.size() - 1; i >= Math.max(0, s.daily.size() - 30); i--) {
            Bar b = s.daily.get(i);
            rows.put(new JSONObject().put("Timestamp", b.ts).put("Open", b.o).put("Max", b.h).put("Min", b.l).put("Close", b.c));
        }
        return rows;
    }

    JSONArray recommendations(long oid) throws JSONException {
        double close = symbol(oid).close();
        JSONArray rows = new JSONArray();
        for (JSONObject r : of(research.getJSONArray("recommendations"), oid)) {
            double value = r.getDouble("Value");
            rows.put(new JSONObject().put("Timestamp", epoch(r.getString("Date"))).put("TypeStr", r.getString("TypeStr"))
                    .put("Value", value).put("CDK", value > 0 ? value / close - 1 : 0).put("SourceName", r.getString("SourceName")));
        }
        return rows;
    }

    JSONArray news(long oid) throws JSONException {
        symbol(oid);
        JSONArray rows = new JSONArray();
        for (JSONObject n : of(research.getJSONArray("news"), oid)) {
            rows.put(new JSONObject().put("Title", n.getString("Title")).put("Body", n.getString("Body"))
                    .put("Timestamp", epoch(n.getString("Time"))).put("SourceName", n.getString("SourceName")).put("Link", n.getString("Link")));
        }
        return rows;
    }

    /** The rows of a research list that belong to the symbol, newest first (the files keep that order). */
    private static List<JSONObject> of(JSONArray rows, long oid) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getLong("Symbol_OID") == oid) list.add(rows.getJSONObject(i));
        }
        return list;
    }

    private JSONObject report(long oid) throws JSONException {
        List<JSONObject> reports = of(research.getJSONArray("finreports"), oid);
        return reports.isEmpty() ? null : reports.get(0);
    }

    JSONObject finreport(long oid) throws JSONException {
        symbol(oid);
        JSONObject report = report(oid);
        if (report == null) return new JSONObject();
        JSONObject labels = research.getJSONObject("finreportLabels");
        JSONObject items = report.getJSONObject("items");
        JSONObject data = new JSONObject().put("OID", oid).put("Year", report.getInt("Year")).put("Quarter", report.getInt("Quarter"));
        for (java.util.Iterator<String> ids = items.keys(); ids.hasNext(); ) {
            String id = ids.next();
            long now = items.getJSONArray(id).getLong(0);
            long before = items.getJSONArray(id).getLong(1);
            data.put(id, now).put(id + "Name", labels.getString(id))
                    .put(id + "Display", String.format(Locale.US, "%,d tys. zł", now).replace(',', ' '))
                    .put("ChYY" + id, before == 0 ? 0 : (double) now / before - 1);
        }
        return data;
    }

    /** Price ratios from the latest report and price (flows of the quarter taken for a year), and profitability. */
    private static Map<String, Double> ratios(Sym s, JSONObject report) throws JSONException {
        JSONObject items = report.getJSONObject("items");
        double cap = s.close() * s.shares / 1000.0;
        Map<String, Double> ratios = new LinkedHashMap<>();
        putRatio(ratios, "CWKCurrent", cap, items, "BalanceCapital", 1);
        putRatio(ratios, "CPCurrent", cap, items, "IncomeRevenues", 4);
        putRatio(ratios, "CZCurrent", cap, items, "IncomeNetProfit", 4);
        putRatio(ratios, "CZOCurrent", cap, items, "IncomeEBIT", 4);
        double profit = 4 * items.getJSONArray("IncomeNetProfit").getDouble(0);
        ratios.put("ROE", profit / items.getJSONArray("BalanceCapital").getDouble(0));
        ratios.put("ROA", profit / items.getJSONArray("BalanceTotalAssets").getDouble(0));
        return ratios;
    }

    private static void putRatio(Map<String, Double> ratios, String id, double cap, JSONObject items, String item, int year)
            throws JSONException {
        if (items.has(item) && items.getJSONArray(item).getDouble(0) != 0) {
            ratios.put(id, cap / (year * items.getJSONArray(item).getDouble(0)));
        }
    }

    JSONObject finratios(long oid) throws JSONException {
        Sym s = symbol(oid);
        JSONObject report = report(oid);
        if (report == null) return new JSONObject();
        Map<String, Double> own = ratios(s, report);
        // The sector average, over the reporting companies of the sector, or of the market when the
        // company is alone in its sector.
        Map<String, List<Double>> sector = new LinkedHashMap<>();
        Map<String, List<Double>> market = new LinkedHashMap<>();
        JSONArray reports = research.getJSONArray("finreports");
        for (int i = 0; i < reports.length(); i++) {
            Sym other = symbol(reports.getJSONObject(i).getLong("Symbol_OID"));
            for (Map.Entry<String, Double> e : ratios(other, reports.getJSONObject(i)).entrySet()) {
                market.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(e.getValue());
                if (other.sector.equals(s.sector)) sector.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(e.getValue());
            }
        }
        JSONObject labels = research.getJSONObject("finratioLabels");
        JSONObject data = new JSONObject().put("OID", oid).put("Year", report.getInt("Year")).put("Quarter", report.getInt("Quarter"));
        for (Map.Entry<String, Double> e : own.entrySet()) {
            String id = e.getKey();
            boolean percent = id.startsWith("RO");
            List<Double> peers = sector.get(id).size() > 1 ? sector.get(id) : market.get(id);
            double average = peers.stream().mapToDouble(Double::doubleValue).average().orElse(e.getValue());
            data.put(id, e.getValue()).put(id + "Name", labels.getString(id))
                    .put(id + "Display", percent ? String.format(Locale.US, "%.2f%%", 100 * e.getValue()) : String.format(Locale.US, "%.2f", e.getValue()))
                    .put(id + "ChToSector", e.getValue() - average)
                    // Lower price ratios than the sector's are the good side, so their colours swap.
                    .put(id + "NCh", percent ? 0 : 1);
        }
        return data;
    }

    JSONObject indicators(long oid) throws JSONException {
        return new JSONObject().put("indicators", Indicators.of(symbol(oid).daily));
    }
}
