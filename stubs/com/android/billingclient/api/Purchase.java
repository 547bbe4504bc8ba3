// Stand-in for Play Billing's purchase: the store's JSON receipt and its signature.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject receipt;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.receipt = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return receipt.optString("orderId");
    }

    public String getSku() {
        return receipt.optString("productId");
    }

    public long getPurchaseTime() {
        return receipt.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return receipt.optString("token", receipt.optString("purchaseToken"));
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    /**
     * Unlike Play Billing's PurchasesResult, which also offers getResponseCode, this stub stores
     * the response code without any getter.
     */
    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchases;

        PurchasesResult(int responseCode, List<Purchase> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
