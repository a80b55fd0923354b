/*
 * Gson fills details with an Item holding a type code from the TYPE_ constants, a value, bonus and
 * remaining-seconds counts, and a nested Balance.
 */
package com.obrovex.vpn.api.response;

import com.obrovex.vpn.api.model.Balance;

public class BalanceResponse extends Response<BalanceResponse.Item> {
    public static final int TYPE_VALUE = 0;
    public static final int TYPE_DISCOUNT = 1;
    public static final int TYPE_PROMO = 2;

    public static class Item {
        public int type; // 0 - value, 1 - discount, 2 - promo
        public int value;
        public int daily_bonus;
        public int seconds_left;
        public Balance balance;
    }
}
