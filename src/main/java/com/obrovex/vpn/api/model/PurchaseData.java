/*
 * An immutable value object that holds five purchase strings. They are set once in the constructor
 * and read back through getters.
 */
package com.obrovex.vpn.api.model;

// a Google Play purchase as ApiFacade.checkPurchase registers it
public class PurchaseData {
    private final String itemType;
    private final String orderId;
    private final String packageName;
    private final String productId;
    private final String purchaseToken;

    /**
     * The values are stored exactly as given, with no checks, so any of them may be null or empty.
     */
    public PurchaseData(String itemType, String orderId, String packageName, String productId, String purchaseToken) {
        this.itemType = itemType;
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
