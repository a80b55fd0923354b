/*
 * Data holder with a single integer field named seconds_left.
 */
package com.obrovex.vpn.api.model;

public class DailyBonusErrorDetails {
    public int seconds_left;
}
