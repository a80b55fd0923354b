/*
 * Holds compile-time switches and server addresses; PROXY_POINTS is END_POINT followed by two more
 * hosts, comma-separated.
 */
package com.dorbevex.client;

public class Config {

    public final static boolean WITH_LOGS = false;

    public static final String END_POINT = "http://203.0.113.1";

    public static final String PROXY_POINTS = END_POINT + ",203.0.113.2,203.0.113.3";
}
