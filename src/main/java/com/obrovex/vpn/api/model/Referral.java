/*
 * Plain data holder for one referral: numeric id and email.
 */
package com.obrovex.vpn.api.model;

public class Referral {
    public int id;
    public String email;
}
