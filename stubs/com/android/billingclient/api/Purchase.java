/* Stand-in for Play Billing's Purchase: a purchase, its token and whether it is acknowledged. */
package com.android.billingclient.api;

public final class Purchase {

    private final String purchaseToken;
    private final int purchaseState;
    private final boolean acknowledged;

    Purchase(String purchaseToken, int purchaseState, boolean acknowledged) {
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /**
     * Only PURCHASED is defined here, while Play Billing's PurchaseState also has
     * UNSPECIFIED_STATE and PENDING.
     */
    public interface PurchaseState {
        int PURCHASED = 1;
    }
}
