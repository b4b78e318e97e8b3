// Stand-in for the alexd JSON-RPC library's JSONRPCClient: a real JSON-RPC 2.0 call, one HTTP POST
// per call over HttpURLConnection, parsed with org.json.
package org.alexd.jsonrpc;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts {"id":n,"method":m,"params":{...},"jsonrpc":"2.0"} to the URI and returns the answer's
 * "result" object. A non-null "error" in the answer, a failed connection, or an answer that is not
 * a JSON object with an object "result" (or a string holding one) throws {@link JSONRPCException}.
 */
public class JSONRPCClient {

    private static final String TAG = "JSONRPCClient";
    private static final Random RANDOM = new Random();

    private final String uri;
    private int connectionTimeout = 0;
    private int soTimeout = 0;
    private boolean debug = false;

    private JSONRPCClient(String uri) {
        this.uri = uri;
    }

    /** Makes a client for the given endpoint; only {@link JSONRPCParams.Versions#VERSION_2} exists. */
    public static JSONRPCClient create(String uri, JSONRPCParams.Versions version) {
        return new JSONRPCClient(uri);
    }

    /** Connect timeout in milliseconds; 0 waits forever. */
    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    /** Read timeout in milliseconds; 0 waits forever. */
    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    /** When true, each request and response is written to the log. */
    public void setDebug(Boolean debug) {
        this.debug = Boolean.TRUE.equals(debug);
    }

    /** Calls a method with named params and returns the "result" object of the answer. */
    public JSONObject callJSONObject(String method, JSONObject params) throws JSONRPCException {
        String request;
        try {
            JSONObject body = new JSONObject();
            body.put("id", RANDOM.nextInt(Integer.MAX_VALUE));
            body.put("method", method);
            body.put("params", params != null ? params : new JSONObject());
            body.put("jsonrpc", "2.0");
            request = body.toString();
        } catch (JSONException e) {
            throw new JSONRPCException("Cannot build request: " + e.getMessage(), e);
        }
        if (debug) {
            Log.d(TAG, "Request: " + request);
        }

        String response = post(request);
        if (debug) {
            Log.d(TAG, "Response: " + response);
        }

        try {
            JSONObject answer = new JSONObject(response);
            if (answer.has("error") && !answer.isNull("error")) {
                Object error = answer.get("error");
                String message = error instanceof JSONObject
                        ? ((JSONObject) error).optString("message", error.toString())
                        : error.toString();
                throw new JSONRPCException(message);
            }
            Object result = answer.opt("result");
            if (result instanceof String) {
                return new JSONObject((String) result);
            }
            return answer.getJSONObject("result");
        } catch (JSONException e) {
            throw new JSONRPCException("Invalid response: " + e.getMessage(), e);
        }
    }

    private String post(String request) throws JSONRPCException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(connectionTimeout);
            connection.setReadTimeout(soTimeout);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Content-Encoding", "UTF-8");
            byte[] bytes = request.getBytes(StandardCharsets.UTF_8);
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }

            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in != null ? read(in) : "";
            // A JSON-RPC server may send its error object with an HTTP error status; that body is
            // read like any other. Only an error status without a JSON body fails here.
            if (status >= 400 && !text.trim().startsWith("{")) {
                throw new JSONRPCException("HTTP " + status + " from " + uri);
            }
            return text;
        } catch (IOException e) {
            throw new JSONRPCException("Call to " + uri + " failed: " + e, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = stream.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
