// Stand-in for the app's backend, which can't be had: a small JSON-RPC 2.0 server over HTTP that
// answers every method the app calls (../shared/backend-protocol.md) from the data files in
// data/ (symbol catalogue, daily and intraday bars, research, accounts), computing the answers
// from them. Account state (logins, radars, alerts, push tokens, deletions) lives in memory while
// it runs. Tests start it in their JVM; alone it starts with the README's command.
package pl.briravex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;

/** The backend stand-in: one POST endpoint, one JSON-RPC call per request. */
public class BackendServer {

    /** Where the data files are, relative to the project folder the build runs in. */
    public static final Path DATA = Paths.get(System.getProperty("briravex.backend.data", "stubs/pl/briravex/backend/data"));
    /** The port the server takes when none is given. */
    public static final int PORT = 18089;

    private final HttpServer http;
    private final Market market;
    private final Accounts accounts;

    public BackendServer(int port, Path data) throws Exception {
        market = new Market(data);
        accounts = new Accounts(data, market);
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/api/", this::handle);
    }

    /** A server on the port of an address such as the app's API address setting. */
    public static BackendServer forAddress(String address) throws Exception {
        return new BackendServer(URI.create(address).getPort(), DATA);
    }

    public BackendServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object id = JSONObject.NULL;
        JSONObject answer;
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            id = request.opt("id");
            String method = request.getString("method");
            JSONObject params = request.optJSONObject("params");
            JSONObject result;
            synchronized (this) {
                result = call(method, params != null ? params : new JSONObject());
            }
            answer = result == null
                    ? new JSONObject().put("error", new JSONObject().put("code", -32601).put("message", "Method not found: " + method))
                    : new JSONObject().put("result", result);
        } catch (Exception e) {
            answer = error(e);
        }
        byte[] body;
        try {
            body = answer.put("jsonrpc", "2.0").put("id", id).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            body = "{\"jsonrpc\":\"2.0\",\"error\":{\"code\":-32603,\"message\":\"internal error\"}}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject error(Exception e) {
        try {
            return new JSONObject().put("error", new JSONObject().put("code", -32602).put("message", String.valueOf(e.getMessage())));
        } catch (Exception unexpected) {
            return new JSONObject();
        }
    }

    /** Runs one method; null for a method the protocol does not have. */
    JSONObject call(String method, JSONObject p) throws Exception {
        switch (method) {
            case "getSymbolsInit": return market.symbolsInit();
            case "getSymbolsListData": return market.symbolsListData(p.getJSONArray("oids"));
            case "getSymbolItemData": return market.symbolItemData(p.getLong("oid"));
            case "getSymbolQuotes": return market.quotes(p.getLong("oid"), p.getString("range"));
            case "getSymbolQuotesOHLC": return market.quotesOHLC(p.getLong("oid"), p.getString("aggregate"));
            case "getSymbolRecommendations": return data(market.recommendations(p.getLong("symbol_oid")));
            case "getSymbolHistoricalData": return data(market.historicalData(p.getLong("symbol_oid")));
            case "getSymbolNews": return data(market.news(p.getLong("symbol_oid")));
            case "getSymbolQuotesChange": return data(market.quotesChange(p.getLong("symbol_oid")));
            case "getSymbolIndicators": return data(market.indicators(p.getLong("symbol_oid")));
            case "getSymbolFinreport": return data(market.finreport(p.getLong("symbol_oid")));
            case "getSymbolFinratios": return data(market.finratios(p.getLong("symbol_oid")));
            case "login":
            case "login2": return accounts.login(p);
            case "loginFacebook":
            case "loginFacebook2": return accounts.loginFacebook(p);
            case "getUserInfo": return accounts.userInfo(p);
            case "setNotificationToken": return accounts.notificationToken(p);
            case "deleteAccount": return accounts.deleteAccount(p);
            case "syncRadar": return accounts.syncRadar(p);
            case "syncAlerts": return accounts.syncAlerts(p);
            case "getWallets": return accounts.wallets(p);
            case "getWallet": return accounts.wallet(p);
            default: return null;
        }
    }

    private static JSONObject data(Object data) throws Exception {
        return new JSONObject().put("data", data);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Starts the server: the port (default 18089) and the data folder may be given as arguments. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new BackendServer(port, args.length > 1 ? Paths.get(args[1]) : DATA).start();
        System.out.println("Backend stand-in: http://localhost:" + port + "/api/ (data: " + (args.length > 1 ? args[1] : DATA) + ")");
        Thread.currentThread().join();
    }
}
