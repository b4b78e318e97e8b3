// Part of the stand-in for the app's backend (see BackendServer): the twelve technical indicators
// of the symbol tab, computed from the daily bars, each with its buy / sell signal.
package pl.briravex.backend;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** Computes the indicators the app shows (RSI, STS, MACD, TRIX, WilliamsR, CCI, ROC, ULT, FI, MFI, BOP, EMV). */
final class Indicators {

    private Indicators() {
    }

    static JSONObject of(List<Market.Bar> bars) throws JSONException {
        JSONObject all = new JSONObject();
        int n = bars.size();
        if (n < 40) return all;
        double[] o = new double[n], h = new double[n], l = new double[n], c = new double[n], v = new double[n];
        for (int i = 0; i < n; i++) {
            Market.Bar b = bars.get(i);
            o[i] = b.o;
            h[i] = b.h;
            l[i] = b.l;
            c[i] = b.c;
            v[i] = b.v;
        }
        boolean volume = v[n - 1] > 0;

        double rsi = rsi(c, 14);
        put(all, "RSI", "RSI (14 sesji)", rsi, signal(rsi < 30, rsi > 70));

        double hh = max(h, n - 14, n), ll = min(l, n - 14, n);
        double sts = hh == ll ? 50 : 100 * (c[n - 1] - ll) / (hh - ll);
        put(all, "STS", "Oscylator stochastyczny (14)", sts, signal(sts < 20, sts > 80));

        double[] macd = new double[n];
        double[] fast = ema(c, 12), slow = ema(c, 26);
        for (int i = 0; i < n; i++) macd[i] = fast[i] - slow[i];
        double signalLine = ema(macd, 9)[n - 1];
        put(all, "MACD", "MACD (12, 26, 9)", macd[n - 1], signal(macd[n - 1] > signalLine, macd[n - 1] < signalLine));

        double[] triple = ema(ema(ema(c, 15), 15), 15);
        double trix = 100 * (triple[n - 1] / triple[n - 2] - 1);
        put(all, "TRIX", "TRIX (15)", trix, signal(trix > 0, trix < 0));

        double williams = hh == ll ? -50 : -100 * (hh - c[n - 1]) / (hh - ll);
        put(all, "WilliamsR", "Williams %R (14)", williams, signal(williams < -80, williams > -20));

        double[] tp = new double[n];
        for (int i = 0; i < n; i++) tp[i] = (h[i] + l[i] + c[i]) / 3;
        double mean = 0, deviation = 0;
        for (int i = n - 20; i < n; i++) mean += tp[i] / 20;
        for (int i = n - 20; i < n; i++) deviation += Math.abs(tp[i] - mean) / 20;
        double cci = deviation == 0 ? 0 : (tp[n - 1] - mean) / (0.015 * deviation);
        put(all, "CCI", "CCI (20)", cci, signal(cci < -100, cci > 100));

        double roc = 100 * (c[n - 1] / c[n - 13] - 1);
        put(all, "ROC", "ROC (12)", roc, signal(roc > 0, roc < 0));

        double ult = 100 * (4 * ultimate(h, l, c, 7) + 2 * ultimate(h, l, c, 14) + ultimate(h, l, c, 28)) / 7;
        put(all, "ULT", "Oscylator Ultimate (7, 14, 28)", ult, signal(ult < 30, ult > 70));

        double bop = 0;
        for (int i = n - 14; i < n; i++) bop += (h[i] == l[i] ? 0 : (c[i] - o[i]) / (h[i] - l[i])) / 14;
        put(all, "BOP", "Balance of Power (14)", bop, signal(bop > 0, bop < 0));

        if (volume) {
            double[] force = new double[n];
            for (int i = 1; i < n; i++) force[i] = (c[i] - c[i - 1]) * v[i];
            double fi = ema(force, 13)[n - 1];
            put(all, "FI", "Force Index (13)", fi, signal(fi > 0, fi < 0));

            double up = 0, down = 0;
            for (int i = n - 14; i < n; i++) {
                if (tp[i] > tp[i - 1]) up += tp[i] * v[i];
                else if (tp[i] < tp[i - 1]) down += tp[i] * v[i];
            }
            double mfi = down == 0 ? 100 : 100 - 100 / (1 + up / down);
            put(all, "MFI", "Money Flow Index (14)", mfi, signal(mfi < 20, mfi > 80));

            double emv = 0;
            for (int i = n - 14; i < n; i++) {
                double move = (h[i] + l[i]) / 2 - (h[i - 1] + l[i - 1]) / 2;
                double box = h[i] == l[i] || v[i] == 0 ? 0 : (v[i] / 100000000) / (h[i] - l[i]);
                emv += (box == 0 ? 0 : move / box) / 14;
            }
            put(all, "EMV", "Ease of Movement (14)", emv, signal(emv > 0, emv < 0));
        }
        return all;
    }

    private static int signal(boolean buy, boolean sell) {
        return buy ? 1 : sell ? -1 : 0;
    }

    private static void put(JSONObject all, String key, String name, double value, int action) throws JSONException {
        String label = action > 0 ? "kupuj" : action < 0 ? "sprzedaj" : "neutralnie";
        all.put(key, new JSONObject().put("name", name)
                .put("value", String.format(Locale.US, "%.2f (%s)", value, action > 0 ? "sygnał kupna" : action < 0 ? "sygnał sprzedaży" : "brak sygnału"))
                .put("action_name", label).put("action_value", action));
    }

    private static double[] ema(double[] x, int period) {
        double[] e = new double[x.length];
        double k = 2.0 / (period + 1);
        e[0] = x[0];
        for (int i = 1; i < x.length; i++) e[i] = x[i] * k + e[i - 1] * (1 - k);
        return e;
    }

    private static double rsi(double[] c, int period) {
        double gain = 0, loss = 0;
        for (int i = 1; i <= period; i++) {
            gain += Math.max(0, c[i] - c[i - 1]) / period;
            loss += Math.max(0, c[i - 1] - c[i]) / period;
        }
        for (int i = period + 1; i < c.length; i++) {
            gain = (gain * (period - 1) + Math.max(0, c[i] - c[i - 1])) / period;
            loss = (loss * (period - 1) + Math.max(0, c[i - 1] - c[i])) / period;
        }
        return loss == 0 ? 100 : 100 - 100 / (1 + gain / loss);
    }

    private static double ultimate(double[] h, double[] l, double[] c, int period) {
        double pressure = 0, range = 0;
        for (int i = c.length - period; i < c.length; i++) {
            double low = Math.min(l[i], c[i - 1]);
            pressure += c[i] - low;
            range += Math.max(h[i], c[i - 1]) - low;
        }
        return range == 0 ? 0.5 : pressure / range;
    }

    private static double max(double[] x, int from, int to) {
        double m = x[from];
        for (int i = from; i < to; i++) m = Math.max(m, x[i]);
        return m;
    }

    private static double min(double[] x, int from, int to) {
        double m = x[from];
        for (int i = from; i < to; i++) m = Math.min(m, x[i]);
        return m;
    }
}
