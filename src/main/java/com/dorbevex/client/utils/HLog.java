/*
 * Logging hooks for debug and error; both bodies do nothing.
 */
package com.dorbevex.client.utils;

public class HLog {

    public static void d(String tag, String message) {
    }

    public static void e(String tag, String message) {
    }

}
