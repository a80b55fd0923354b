/*
 * Response subclass whose details are a single PurchaseItem.
 */
package com.obrovex.vpn.api.response;

import com.obrovex.vpn.api.model.PurchaseItem;

public class PurchaseResponse extends Response<PurchaseItem> {
}
