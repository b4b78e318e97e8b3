// Stand-in for the alexd JSON-RPC library's exception: a failed call (transport, HTTP or RPC error).
package org.alexd.jsonrpc;

/**
 * Thrown by {@link JSONRPCClient#callJSONObject} when the call cannot be made or the server
 * answers with an error.
 */
public class JSONRPCException extends Exception {

    public JSONRPCException(String message) {
        super(message);
    }

    public JSONRPCException(String message, Throwable cause) {
        super(message, cause);
    }
}
