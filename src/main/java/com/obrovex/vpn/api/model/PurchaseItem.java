/*
 * Pairs a purchase id with its Status.State, filled by Gson.
 */
package com.obrovex.vpn.api.model;

public class PurchaseItem {
    public int purchase_id;
    public Status.State status;
}
