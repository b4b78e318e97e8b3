// Stand-in for Play Billing's BillingResult: the response code of a stand-in store call.
package com.android.billingclient.api;

/**
 * The outcome of a billing call: one of the {@link BillingClient.BillingResponseCode} values.
 */
public class BillingResult {

    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult: responseCode=" + responseCode;
    }
}
