/*
 * Carries one flag, is_exist, used as SearchResponse's details.
 */
package com.obrovex.vpn.api.model;

public class Search {
    public boolean is_exist;
}
