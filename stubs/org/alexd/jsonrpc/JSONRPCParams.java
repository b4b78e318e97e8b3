// Stand-in for the alexd JSON-RPC library's JSONRPCParams: only the protocol version the app names.
package org.alexd.jsonrpc;

/**
 * Holds the protocol version constant passed to {@link JSONRPCClient#create}.
 */
public final class JSONRPCParams {

    /** Protocol versions this client speaks: only JSON-RPC 2.0. */
    public enum Versions {
        VERSION_2
    }

    private JSONRPCParams() {
    }
}
