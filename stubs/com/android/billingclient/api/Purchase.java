// Stand-in for Play Billing's Purchase: a purchase read from its JSON. The stand-in store never
// makes one; only a test's BillingClient.Store does, from a JSON string.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read from JSON such as
 * {"packageName":"pl.briravex.app","productId":"ads_off_1y2","orderId":"GPA.1","purchaseTime":1700000000000,
 *  "purchaseState":1,"purchaseToken":"token-1","acknowledged":false}.
 * "productIds" (an array) may stand instead of "productId". "purchaseState" holds a
 * {@link PurchaseState} value as it is (1 = PURCHASED, the default when missing).
 */
public class Purchase {

    private final String originalJson;
    private final JSONObject json;

    public Purchase(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return Collections.unmodifiableList(products);
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", PurchaseState.PURCHASED);
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", false);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", null);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }

    /** Values of {@link #getPurchaseState()}. */
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
