/*
 * Pair of maximum and current amounts; isEmpty is true when either of them is zero.
 */
package com.obrovex.vpn.api.model;

public class Balance {

    public long max;
    public long current;

    @Override
    public String toString() {
        return "Balance{" +
                "max=" + max +
                ", current=" + current +
                '}';
    }

    public boolean isEmpty() {
        return max == 0 || current == 0;
    }
}
