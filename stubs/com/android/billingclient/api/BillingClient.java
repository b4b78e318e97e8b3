// Stand-in for Play Billing's BillingClient: no store here; it answers unpaid. It knows one
// subscription, priced 49,99 zł with one offer; it owns nothing, and every purchase flow ends as
// cancelled by the user. Answers come on the main thread.
//
// Test hook: BillingClient.store (a BillingClient.Store) decides what is owned, what a purchase
// flow buys and how an acknowledgement answers. Its default answers unpaid. A test may put its own
// subclass there, e.g.
//   BillingClient.store = new BillingClient.Store() {
//       @Override public Purchase buy(ProductDetails product, String offerToken) { return new Purchase(json); }
//   };
// and put `new BillingClient.Store()` back when done. Nothing outside tests sets it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    /** Price shown for the subscription. */
    static final String PRICE = "49,99 zł";

    /** What the stand-in store owns and sells; replaced only by tests. */
    public static Store store = new Store();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Connects to the stand-in store; setup always finishes OK. */
    public void startConnection(final BillingClientStateListener listener) {
        connectionState = ConnectionState.CONNECTING;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                connectionState = ConnectionState.CONNECTED;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    /** Answers with the purchases the store owns: none, unless a test's store says otherwise. */
    public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connectionState != ConnectionState.CONNECTED) {
                    listener.onQueryPurchasesResponse(
                            new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<Purchase>());
                    return;
                }
                List<Purchase> owned = store.owned(params.getProductType());
                listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK),
                        owned != null ? new ArrayList<>(owned) : new ArrayList<Purchase>());
            }
        });
    }

    /** Answers with one subscription for each product of type SUBS asked about. */
    public void queryProductDetailsAsync(final QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<ProductDetails> details = new ArrayList<>();
                if (connectionState != ConnectionState.CONNECTED) {
                    listener.onProductDetailsResponse(
                            new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), details);
                    return;
                }
                for (QueryProductDetailsParams.Product product : params.getProductList()) {
                    if (ProductType.SUBS.equals(product.getProductType())) {
                        details.add(new ProductDetails(product.getProductId(),
                                "offer-" + product.getProductId(), PRICE));
                    }
                }
                listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    /**
     * Starts a purchase flow. It ends on the client's PurchasesUpdatedListener: USER_CANCELED with
     * no purchases, unless a test's store returns a purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (connectionState != ConnectionState.CONNECTED) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        List<BillingFlowParams.ProductDetailsParams> items = params.getProductDetailsParamsList();
        if (items.isEmpty()) {
            return new BillingResult(BillingResponseCode.ERROR);
        }
        final BillingFlowParams.ProductDetailsParams item = items.get(0);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener == null) {
                    return;
                }
                Purchase purchase = store.buy(item.getProductDetails(), item.getOfferToken());
                if (purchase == null) {
                    purchasesUpdatedListener.onPurchasesUpdated(
                            new BillingResult(BillingResponseCode.USER_CANCELED), null);
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(
                            new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int code = connectionState == ConnectionState.CONNECTED
                        ? store.acknowledge(params.getPurchaseToken())
                        : BillingResponseCode.SERVICE_DISCONNECTED;
                listener.onAcknowledgePurchaseResponse(new BillingResult(code));
            }
        });
    }

    /**
     * The stand-in store's answers. This default owns nothing and sells nothing; tests may
     * override its methods and set {@link BillingClient#store}.
     */
    public static class Store {

        /** Purchases owned of the given product type; none here. */
        public List<Purchase> owned(String productType) {
            return Collections.emptyList();
        }

        /** The purchase a flow ends with, or null when the user cancels; always null here. */
        public Purchase buy(ProductDetails product, String offerToken) {
            return null;
        }

        /** Response code for acknowledging a purchase token; OK here. */
        public int acknowledge(String purchaseToken) {
            return BillingResponseCode.OK;
        }
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Accepted; the stand-in store makes no pending purchases. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;

        private ConnectionState() {
        }
    }
}
