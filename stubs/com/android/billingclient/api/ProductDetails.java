// Stand-in for Play Billing's ProductDetails: a subscription the stand-in store offers, with one
// offer holding one pricing phase.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class ProductDetails {

    private final String productId;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String productId, String offerToken, String formattedPrice) {
        this.productId = productId;
        // Every product here has exactly one subscription offer holding one pricing phase, and the
        // list is never null; in Play Billing it can hold several offers, and it is null for a
        // one-time product.
        this.subscriptionOfferDetails = Collections.singletonList(
                new SubscriptionOfferDetails(offerToken, formattedPrice));
    }

    public String getProductId() {
        return productId;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    @Override
    public String toString() {
        return "ProductDetails: productId=" + productId;
    }

    /** One way to buy the subscription. */
    public static class SubscriptionOfferDetails {

        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, String formattedPrice) {
            this.offerToken = offerToken;
            this.pricingPhases = new PricingPhases(
                    Collections.singletonList(new PricingPhase(formattedPrice)));
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    /** The price steps of an offer. */
    public static class PricingPhases {

        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    /** One price step. */
    public static class PricingPhase {

        private final String formattedPrice;

        PricingPhase(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
